/*
 * Activity that only runs TLActivity's onCreate, adding no layout or behaviour.
 */
package com.dalbelio.component;

import android.os.Bundle;

import com.dalbelio.app.TLActivity;

public class YoutubeItemActivity extends TLActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
