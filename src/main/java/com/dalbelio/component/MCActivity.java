package com.dalbelio.component;

import android.content.Intent;
import android.os.Bundle;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.WebViewActivity;
import com.dalbelio.configuration.MisterparkConfiguration;

/**
 * The "mc" component: a web page shown like WebViewActivity. It shows the "title"/"url" extras when
 * a caller gives a url, and otherwise the mc component's title and feed URL.
 */
public class MCActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// A caller-given url keeps the caller's title, even a missing one; only a missing url
		// brings in the mc component's title and feed URL.
		if (intent.getStringExtra("url") == null) {
			// Put into the intent before WebViewActivity.onCreate reads the extras.
			MisterparkConfiguration configuration = ((MisterparkApplication) getApplication()).getConfiguration();
			intent.putExtra("title", configuration.components.mc.title);
			intent.putExtra("url", configuration.components.mc.feedURL);
		}
		super.onCreate(savedInstanceState);
	}
}
