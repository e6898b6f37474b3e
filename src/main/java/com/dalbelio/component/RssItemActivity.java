/*
 * Shows one feed entry. It takes the "title" and "content" extras that RssActivity put in the
 * item's Bundle, sets the title, and loads the prebuilt HTML page into a WebView with no base URL.
 */
package com.dalbelio.component;

import android.os.Bundle;
import android.webkit.WebView;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.app.TLActivity;

public class RssItemActivity extends TLActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionBarContentView(R.layout.rss_item_layout);
		MisterparkApplication app = (MisterparkApplication)getApplication();
		app.getConfiguration();
		
		WebView webView = (WebView)findViewById(R.id.rss_item_layout_webview);
		
		Bundle bundle = getIntent().getExtras();
		String html = bundle.getString("content");
		String title = bundle.getString("title");
		
		setTitle(title);
		
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
