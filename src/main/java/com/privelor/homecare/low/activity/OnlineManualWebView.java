/*
 * Keeps followed links inside the same WebView by loading each URL there and reporting it as
 * handled.
 */
package com.privelor.homecare.low.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OnlineManualWebView extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
