/*
 * Shows a dialog with the given text. When the user accepts, it downloads the file at url on a
 * background thread into update.apk in the cache directory and hands that file to the system
 * package installer. Update must run on the main thread with a context that can show dialogs.
 * DownloadAsyncTask reads the outer context and url, and a null download result becomes a toast
 * instead of the install intent.
 */
package com.miravex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.tool.utils.DataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 提示新版本，确认后下载安装包并交给系统安装
 */
public class UpdateUtil {

	private Context context;

	private String content;

	private String url;

	public UpdateUtil(Context context, String content, String url) {
		this.context = context;
		this.content = content;
		this.url = url;
	}

	public void Update() {
		// The second button has a null listener, so it only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle("版本更新").setMessage(content)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new DownloadAsyncTask().execute();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private class DownloadAsyncTask extends AsyncTask<Object, Object, File> {
		@Override
		protected File doInBackground(Object... params) {
			// Every download writes to the same file name, replacing the previous one.
			File file = new File(context.getCacheDir(), "update.apk");
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				// Any status other than 200 gives null, which onPostExecute reports as a failed
				// download.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			// 安装程序需要能读取缓存目录中的安装包
			file.setReadable(true, false);
			return file;
		}

		@Override
		protected void onPostExecute(File file) {
			if (file == null) {
				DataUtil.showShortToast(context, "下载失败");
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// NEW_TASK is required when the stored context is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
