/*
 * Shows either the registration or the forgotten-password web page, chosen by the "serviceType"
 * intent extra. It uses a WebView with the same settings and progress handling as the main screen,
 * and the left button simply closes the screen.
 */
package com.miravex.screen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miravex.util.HtmlChromeClient;
import com.miravex.util.HtmlWebViewClient;

public class WebScreen2 extends Activity implements View.OnClickListener{	
	
	private WebView mWebView=null;	
	private Button btn_back;
	TextView tv_title;
	String webTitle;
	ProgressBar pb;	
	
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_screen2);		
		initWebView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the cache on every resume; this depends on initWebView having run in onCreate.
		mWebView.clearCache(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ws2_btn_left:
			// Closes the screen directly, unlike the main screen's left button, which steps back
			// through page history.
			finish();
			break;		
		default:
			break;
		}		
	}
	
	private void initWebView(){		
		btn_back=(Button)findViewById(R.id.ws2_btn_left);
		btn_back.setOnClickListener(this);
		tv_title=(TextView)findViewById(R.id.ws2_tv_title);
		pb=(ProgressBar)findViewById(R.id.ws2_progress);
		
		// The registration page is the default and stays when there are no extras or serviceType
		// is missing (it defaults to 2). A value of 1 switches to the forgotten-password page. Any
		// other value keeps the registration URL but leaves the title unset.
		String url="http://m.cinema.example/regist.html";
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){	
			int serviceType = bundle.getInt("serviceType", 2);
			if(serviceType==2){
				url="http://m.cinema.example/regist.html";
				tv_title.setText("注册");
			}else if(serviceType==1){
				url="http://m.cinema.example/forget.html";
				tv_title.setText("忘记密码");
			}
		}
		
		mWebView=(WebView)findViewById(R.id.ws2_webview);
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
				// The bar tracks load progress and is hidden 2.5 seconds after reaching 100.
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
				webTitle=title;
			}
		}));
		mWebView.clearCache(true); // 清除Webview的缓存     
		mWebView.loadUrl(url);	
	}
}
