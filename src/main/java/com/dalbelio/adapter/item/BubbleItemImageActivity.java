/*
 * Displays a single image loaded from the URL in the imageUrl extra, which BubbleItemView sets
 * when its attachment image is tapped.
 */
package com.dalbelio.adapter.item;

import android.app.Activity;
import android.os.Bundle;

import com.dalbelio.R;

import greendroid.widget.AsyncImageView;

public class BubbleItemImageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bubble_item_image_layout);
		
		// Requires the starting intent to carry extras.
		String imageUrl = getIntent().getExtras().getString("imageUrl");
		
		AsyncImageView imageView = (AsyncImageView) findViewById(R.id.bubble_item_image_view);
		imageView.setUrl(imageUrl);
	}
}
