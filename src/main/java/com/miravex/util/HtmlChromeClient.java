/*
 * Forwards a WebView's loading progress and page title to the listener given to the constructor,
 * then lets the base class handle them as usual. The listener must not be null, because both
 * callbacks call it unconditionally.
 */
package com.miravex.util;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class HtmlChromeClient extends WebChromeClient {

	public interface OnWebProgressChangedListener {
		void onProgressChanged(int newProgress);

		void onTitleReceived(String title);
	}

	private OnWebProgressChangedListener listener;

	public HtmlChromeClient(Context context, OnWebProgressChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// newProgress runs from 0 to 100 as the page loads.
		listener.onProgressChanged(newProgress);
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		listener.onTitleReceived(title);
		super.onReceivedTitle(view, title);
	}
}
