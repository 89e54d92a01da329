/*
 * Loads the manual URL into the layout's WebView with JavaScript and zoom on, keeps links inside
 * that view, and lets the back key step back through page history before the screen closes.
 */
package com.privelor.homecare.low.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.privelor.homecare.low.R;
import com.privelor.homecare.low.data.HOMECARE;

public class OnlineMenualActivity extends Activity {
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menual);
		wv = (WebView) findViewById(R.id.wv);

		WebSettings webSettings = wv.getSettings();
		webSettings.setUseWideViewPort(true);

		webSettings.setSupportZoom(true);
		// /자바스크립트 활성화
		webSettings.setJavaScriptEnabled(true);
		// 클라이언트 설정
		wv.setWebViewClient(new OnlineManualWebView());
		// The client is set above first, so links followed from this first page also stay in the
		// view.
		wv.loadUrl(HOMECARE.URL_MANUAL);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 전단계로 이동
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		// With no page history left, default handling closes the activity.
		return super.onKeyDown(keyCode, event);
	}

}
