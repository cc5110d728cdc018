/*
 * Keeps link navigation inside the WebView by loading each requested URL in the same view.
 */
package com.miravex.util;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面中的链接在同一个WebView中打开
 */
public class HtmlWebViewClient extends WebViewClient {

	public HtmlWebViewClient(Context context) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true tells the WebView that the app has handled the URL itself.
		view.loadUrl(url);
		return true;
	}
}
