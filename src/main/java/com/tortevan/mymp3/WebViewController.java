/*
 * Keeps link navigation inside the WebView by loading each requested URL in it.
 */
package com.tortevan.mymp3;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewController extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
