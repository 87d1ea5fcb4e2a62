/*
 * Shows one full-screen WebView loaded from the page bundled in the app's assets; setContentView
 * must run before findViewById, or the lookup finds nothing.
 */
package com.branolia.result;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The app's info screen, opened from the drawer's Info item: shows the info page shipped in assets.
 */
public class webActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		WebView web = findViewById(R.id.web);
		web.loadUrl("file:///android_asset/info.html");
	}
}
