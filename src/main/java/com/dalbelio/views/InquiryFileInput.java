/*
 * Form row for attaching a photo: inflates inquiry_file_input into itself and exposes the photo
 * area, camera button and preview image as public fields for the caller to wire up. It also shows
 * a label and a required marker.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbelio.R;

public class InquiryFileInput extends LinearLayout {
	private boolean isRequired;
	private TextView name;
	private TextView require;
	
	public ImageView photoArea;
	public ImageButton cameraButton;
	public ImageView previewImageView;
	
	public InquiryFileInput(Context context) {
		super(context);
		init(context, null);
	}

	public InquiryFileInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.inquiry_file_input, this, true);

		name = (TextView)findViewById(R.id.name);
		require = (TextView)findViewById(R.id.require);
		previewImageView = (ImageView)findViewById(R.id.previewImage);
		photoArea = (ImageView)findViewById(R.id.imageView1);
		cameraButton = (ImageButton)findViewById(R.id.cameraBtn);
	}
	
	/**
	 * The required marker is shown when true and set to GONE otherwise, so when hidden it takes no
	 * layout space.
	 */
	public void setRequire(boolean isRequired) {
		this.isRequired = isRequired;
		if (this.isRequired) {
			require.setVisibility(View.VISIBLE);
		} else {
			require.setVisibility(View.GONE);
		}
	}
	
	public void setLabel(String label) {
		name.setText(label);
	}
}
