/*
 * Full-screen viewer that loads the image at the URL given in the EXTRA_URL intent extra into an
 * asynchronous image view.
 */
package com.dalbelio.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalbelio.R;
import com.dalbelio.views.TLAsyncImageView;

public class GuestBookAttachmentImageActivity extends Activity {
	/**
	 * Intent key for the image URL, which is read once in onCreate.
	 */
	public static final String EXTRA_URL = "GuestBookAttachmentImageActivity.extra_url";
	
	private String url;
	private TLAsyncImageView imageView;

	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.guestbook_attachment_image_layout);
		
		intent = getIntent();
		url = intent.getStringExtra(EXTRA_URL);
		imageView = (TLAsyncImageView) findViewById(R.id.image);
		
		imageView.setUrl(url);
	}
}
