/*
 * Splash screen that shows the app version. When a network connection is found, it opens
 * LoginScreen after a 2000 ms delay; without one, it shows a dialog whose only button closes this
 * screen.
 */
package com.miravex.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.tool.utils.DataUtil;

public class StartScreen extends Activity{
	
	TextView tv_version;
	
	private int serviceType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_start);
		DataUtil.start();
		
		initView();
		
		// 有网络时延时进入登录页，否则提示后退出
		if (DataUtil.isConnectNet(this)) {
			
			Handler handler = new Handler();
			// The delayed runnable finishes this screen after starting LoginScreen, so Back does
			// not return to the splash.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(StartScreen.this, LoginScreen.class);
					startActivity(intent);
					finish();
				}
			}, 2000);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        // setCancelable(false) means Back cannot dismiss the dialog; the user must press the
	        // button, which finishes the activity.
	        builder.setMessage("网络连接失败，请检查您的网络设置")
	               .setCancelable(false)
	               .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                        dialog.cancel();
	                        StartScreen.this.finish();
	                   }

	               });
	        builder.show();
		}
	}
	
	private void initView(){
		tv_version = (TextView) findViewById(R.id.start_version);
		tv_version.setText("V" + DataUtil.getAppVersionName(this));
	}
}
