package com.dalbelio.component;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.app.TLActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLAsyncImageView;

/**
 * Shown after an inquiry was sent: the closing image ("image_url") and the server's message
 * ("alert_msg"), which also pops up as an alert titled "alert_title".
 */
public class InquiryFinishActivity extends TLActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.inquiry_finish);
		// The title is the inquiry component's, whatever the form said.
		setTitle(MisterparkConfiguration.getInstance().components.inquiry.title);
		setMainBackgroundColor(Color.WHITE);

		// Any of the three extras may be missing.
		String imageUrl = getIntent().getStringExtra("image_url");
		String alertTitle = getIntent().getStringExtra("alert_title");
		String alertMsg = getIntent().getStringExtra("alert_msg");

		// The image view starts hidden and is shown only when the form has a closing image.
		if (!TextUtils.isEmpty(imageUrl)) {
			TLAsyncImageView imageView = (TLAsyncImageView) findViewById(R.id.image);
			imageView.setVisibility(View.VISIBLE);
			imageView.setUrl(imageUrl);
		}

		((TextView) findViewById(R.id.text)).setText(alertMsg);

		// The alert shows only with a message; its title may be null. A null message leaves the
		// text view empty.
		if (alertMsg != null) {
			TLUtility.simpleAlert(this, alertTitle, alertMsg);
		}
	}
}
