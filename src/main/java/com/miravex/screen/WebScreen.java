/*
 * Hosts the app's main web page in a WebView, loading a portal address that carries the stored
 * token as a query parameter. The title bar's left button steps back in page history and its right
 * button opens a share dialog. On creation, two background tasks post requests: one may close the
 * screen based on the returned app info, and the other may start an update prompt. After the page
 * load starts, the stored user id is registered as a push alias through a Handler message. The
 * back key is intercepted so the screen closes only on a second press within two seconds.
 */
package com.miravex.screen;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.miravex.model.AppInfo;
import com.miravex.model.CheckInfo;
import com.miravex.model.ResultInfo;
import com.miravex.util.AppUtil;
import com.miravex.util.HtmlChromeClient;
import com.miravex.util.HtmlWebViewClient;
import com.miravex.util.ImageUtil;
import com.miravex.util.UpdateUtil;
import com.tool.utils.DataUtil;
import com.tool.utils.HttpService;
import com.tool.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class WebScreen extends Activity implements View.OnClickListener{	
	
	private WebView mWebView=null;	
	private Button btn_back,btn_share;
	TextView tv_title;
	String webTitle;
	String url;
	ProgressBar pb;
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	String userId;
	public static final String URL_UPDATE = "http://203.0.113.10:58080/lspo/news/getAppInfo.do"; 
	
	/**
	 * The url must be built before initWebView, which loads it. Both tasks post their requests off
	 * the main thread and report back through onPostExecute.
	 */
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_screen);	
		JPushInterface.init(getApplicationContext());
		String token=AppUtil.getRecord(WebScreen.this, "token");
		url="http://m.portal.example"+"?app_token="+token;
		//检查应用信息和apk升级版本
		new CheckAppInfoAsyncTask().execute();
		new CheckVersionAsyncTask().execute();
		initWebView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Drops the WebView cache each time the screen comes to the foreground, including the
		// first resume right after onCreate. It relies on initWebView having assigned mWebView.
		mWebView.clearCache(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ws_btn_left:
			// With no page history the left button does nothing; leaving the screen goes through
			// the back key instead.
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}
			break;
		case R.id.ws_btn_right:
			// Called with silent false and no platform, so the share dialog lets the user pick a
			// target.
			showShare(false, null);
			break;
		default:
			break;
		}		
	}
	
	private void initWebView(){		
		btn_back=(Button)findViewById(R.id.ws_btn_left);
		btn_back.setOnClickListener(this);
		tv_title=(TextView)findViewById(R.id.ws_tv_title);
		btn_share=(Button)findViewById(R.id.ws_btn_right);
		btn_share.setOnClickListener(this);
		pb=(ProgressBar)findViewById(R.id.ws_progress);
		
		mWebView=(WebView)findViewById(R.id.ws_webview);
		WebSettings webSettings=mWebView.getSettings();
		webSettings.setSavePassword(true);  
        webSettings.setSaveFormData(true);  
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT );
		webSettings.setAppCacheMaxSize(8*1024*1024); 			//缓存最多可以有8M  
		webSettings.setAllowFileAccess(true); 
		webSettings.setAppCacheEnabled(false);
		
		mWebView.setWebViewClient(new HtmlWebViewClient(this));		
		mWebView.setWebChromeClient(new HtmlChromeClient(this,new HtmlChromeClient.OnWebProgressChangedListener() {	
			@Override
			public void onProgressChanged(int newProgress) {
				// Progress runs from 0 to 100; at 100 the bar stays visible another 2.5 seconds
				// before it is hidden.
				pb.setProgress(newProgress);
				if(newProgress==100){
					new Handler().postDelayed(new Runnable() {						
						@Override
						public void run() {
							pb.setVisibility(View.GONE);
						}
					}, 2500);//2.5秒后隐藏
				}
			}
			@Override
			public void onTitleReceived(String title) {
				// The last received page title is kept as the share title and text in showShare.
				webTitle=title;
			}
		}));
		mWebView.clearCache(true); // 清除Webview的缓存     
		mWebView.loadUrl(url);	
		// The alias step uses the user id saved earlier under the "userId" record.
		userId=AppUtil.getRecord(WebScreen.this, "userId");
		startAlias();
	}
	
	private void startAlias() {
		// Nothing is registered when the id is empty or fails the tag-and-alias check; otherwise
		// the Handler performs the registration.
		if (!StrUtils.isEmpty(userId)) {
			if (!AppUtil.isValidTagAndAlias(userId)) {
				
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userId));
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of Back is handled here, so Back never navigates page history; every
		// other event goes to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exitBy2Click();
			return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Static, so the flag is shared by all instances of this screen. A Timer clears it 2000 ms
	 * after the first press, and a press while it is true calls finish. Example: presses at 0 ms
	 * and 1500 ms close the screen, while presses at 0 ms and 2500 ms only show the toast twice.
	 */
	private static Boolean isExit = false;
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(WebScreen.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
		}
	}
						
	// 使用快捷分享功能
	private void showShare(boolean silent, String platform) {	
		// The title falls back to a fixed label when no page title arrived. The same title and the
		// current URL feed the title, text, comment and site fields.
		final String webUrl=mWebView.getUrl();
		if (StrUtils.isEmpty(webTitle)) {
			webTitle="示例影院分享";
		}
		final String title=webTitle;
		final String content="【示例影院分享】："+webTitle+";【链接】："+webUrl;
	 	OnekeyShare oks = new OnekeyShare();		 	
		oks.setAddress("");
		oks.setTitle(title);   
	 		
		// 标题的网络链接
		oks.setTitleUrl(webUrl);   
	 		
		// 分享文本
		oks.setText(content); 
	 		
		// 使用本地图片分享
		ImageUtil.getInstance(WebScreen.this);
		// The logo drawable is converted to a bitmap and written to the cache directory under
		// "logo", and that file path becomes the share image.
		String imagePath = ImageUtil.writeToCacheDir(DataUtil.drawableToBitmap(getResources().getDrawable(R.drawable.logo)), "logo");  
		oks.setImagePath(imagePath);  
		
		oks.setUrl(webUrl);
	 		
		oks.setComment(content);   
	 		
		// 分享此内容的网站名称
		oks.setSite(this.getStringValue(R.string.app_name));
	 		
		// 分享此内容的网站地址
		oks.setSiteUrl(webUrl);  
	 		
		oks.setVenueName(this.getStringValue(R.string.app_name));
	 		
		oks.setVenueDescription("This is a beautiful place!");   
	
		oks.setSilent(silent);
	 	 
		// The platform is set only when the caller passes one; with null, the dialog offers the
		// choice.
		if(platform != null){
			oks.setPlatform(platform);
		}
		
        oks.setDialogMode();   
	 		
		oks.show(WebScreen.this);  
	 }
	 private String getStringValue(int sid){
		return getResources().getString(sid);
	}
	// 别名的回调处理
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {   
		@Override  
	    public void gotResult(int code, String alias, Set<String> tags) { 
			// Code 0 initialises push again, and code 6002 posts the alias message again after 60
			// seconds (1000 * 60 ms). Any other code is only logged.
			switch (code) {
			case 0:
				JPushInterface.init(getApplicationContext());
				break;
			case 6002:
				// 延迟 60 秒重新发送设置别名的消息
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;
			default:
				String logs = "Failed with errorCode = " + code;
				Log.e("JPush", logs);
				break;
			}
		}
	};	
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// The alias comes from the userId field, not from msg.obj, so a delayed retry uses
				// whatever userId holds when it runs.
				JPushInterface.setAliasAndTags(getApplicationContext(), userId, null, mAliasCallback);
				break;	
			}
		}
	}; 
	
	//检查应用信息，取得appKey时关闭页面
	private class CheckAppInfoAsyncTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			Map<String, String> parmas = new HashMap<String, String>();
			parmas.put("appKey","YOUR_APP_KEY");
			return HttpService.post(parmas,URL_UPDATE);
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null result or a body that is not valid JSON leaves the screen open. Only parsed
			// data with a non-null appKey calls finish.
			if (result != null) {
				Gson gson = new Gson();
				ResultInfo<AppInfo> aInfo = null;
				try {
					aInfo = gson.fromJson(
							(String) result, new TypeToken<ResultInfo<AppInfo>>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					// 不是JSON，不作处理
				}
				if (aInfo != null) {
					if (aInfo.getData().getAppKey() != null) {
						finish();
					}
				}
			}
			super.onPostExecute(result);
		}
	}
	
	
	//检查版本
	private class CheckVersionAsyncTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			Map<String, String> parmas = new HashMap<String, String>();			    
			// The installed version name is the only parameter sent.
			parmas.put("version", DataUtil.getAppVersionName(WebScreen.this));
			return HttpService.post(parmas, "http://m.cinema.example/api/android.php?do=new");
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				Gson gson = new Gson();
				CheckInfo cInfo=null;
				try {
					cInfo=gson.fromJson((String)result,CheckInfo.class);
				} catch (JsonSyntaxException e) {
					// 不是JSON，不作处理
				}
				if(cInfo!=null){
					// The update prompt appears only when backcode equals 1 and a download URL is
					// present. The text stacks the current version, the new version and the change
					// notes on separate lines. UpdateUtil gets a fixed download address, not the
					// returned one.
					if(cInfo.getBackcode()==1 && cInfo.getDownload_url()!=null){
						String cur="当前版本号："+DataUtil.getAppVersionName(WebScreen.this);
						String next="\n新版本号："+cInfo.getVersion();
						String remark="\n更新内容：\n"+cInfo.getHtml();		
						String content=cur+next+remark;
						UpdateUtil uu=new UpdateUtil(WebScreen.this,content,"http://m.cinema.example/api/android.php?do=download");
						uu.Update();
					}
				}			
			}
			super.onPostExecute(result);
		}
	}
	
}
