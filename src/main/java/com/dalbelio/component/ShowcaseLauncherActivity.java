/*
 * Full-screen launcher for a showcase app. It shows the downloaded app icon as a labelled button.
 * Tapping it, or opening the activity with EXTRA_SHOW_ICON set to false, hides the button, shows
 * the splash view, optionally fetches a fresh splash image, and two seconds later navigates to the
 * configuration's root controller. The icon and splash come from the "app_icon" and "app_splash"
 * files that ShowcaseActivity writes. Both request callbacks, setData and setException, end in
 * launchApp, so the launch goes ahead whether or not the splash download works.
 */
package com.dalbelio.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.SplashImageRequest;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.SplashView;

import java.io.ByteArrayInputStream;

public class ShowcaseLauncherActivity extends Activity implements OnClickListener,
		Requestable {
	/**
	 * Passed with the splash request and matched in setData to recognise its result.
	 */
	private static final int TAG_SPLASH_IMAGE = 2;
	
	/**
	 * Intent extra read in onCreate; when absent it defaults to true, so the icon is shown.
	 */
	public static final String EXTRA_SHOW_ICON = "ShowcaseLauncherActivity.extra_show_icon";

	private Button button;
	private SplashView imageView;
	private MisterparkApplication application;
	private MisterparkConfiguration configuration;
	private TLNavigator navigator;
	private Intent intent;
	private Handler handler = new Handler();
	private boolean isShowIcon = true;

	@Override
	public void setException(int tag, Exception ex) {
		// A failed splash request still launches the app, just without a fresh image.
		launchApp();
	}

	@Override
	public void setData(int tag, Object data) {
		switch (tag) {
		case TAG_SPLASH_IMAGE:
			Bitmap splashImage = (Bitmap) data;
			// A null bitmap keeps the splash already loaded from the "app_splash" file in
			// onCreate.
			if (splashImage != null) {
				this.imageView.setSplashImageBitmap(splashImage);
				Log.i("MP", "start with splash" + splashImage);
			}
			launchApp();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		application = (MisterparkApplication) getApplication();
		configuration = application.getConfiguration();
		navigator = application.getNavigator();

		setContentView(R.layout.showcase_launcher_layout);

		intent = getIntent();
		isShowIcon = intent.getBooleanExtra(ShowcaseLauncherActivity.EXTRA_SHOW_ICON, true);
		
		button = (Button) findViewById(R.id.showcase_launcher_icon_button);
		imageView = (SplashView) findViewById(R.id.showcase_launcher_image_view);
		
		// The stored splash is shown first, and onClick may replace it with a freshly downloaded
		// one.
		byte[] image_bytes = (byte[]) TLUtility.readFromFile(this, "app_splash");
		if(image_bytes!=null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(image_bytes, 0, image_bytes.length);
			imageView.setSplashImageBitmap(bitmap);
		}
		
		// Without the icon, onClick runs straight away, so setupIcon is skipped and the splash
		// flow starts immediately.
		if (!isShowIcon) {
			onClick(button);
		} else {
			setupIcon();
		}
	}

	private void setupIcon() {
		if (!TextUtils.isEmpty(configuration.bundleDisplayName))
			button.setText(configuration.bundleDisplayName);
		else
			button.setText("No Name");
		
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(Color.TRANSPARENT);
		
		byte[] icon_bytes = (byte[]) TLUtility.readFromFile(this, "app_icon");
		Bitmap iconBitmap = null;
		if(icon_bytes!=null) iconBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(icon_bytes));
		
		BitmapDrawable bd = null;
		
		// Falls back to default_image when the icon file is missing or its bytes do not decode.
		if(iconBitmap==null) {
			bd = new BitmapDrawable(BitmapFactory.decodeResource( getResources(), R.drawable.default_image ));
		} else {
			bd = new BitmapDrawable(iconBitmap);
		}
		int iconWidth = TLUtility.getPixelFromDip(this, 78);
		Theme.setIconDrawable(bd);
		// setCompoundDrawables draws nothing without explicit bounds, so the icon gets a 78 dip
		// square here.
		bd.setBounds(new Rect(0, 0, iconWidth, iconWidth));
		button.setCompoundDrawables(null, bd, null, null);
		button.setTypeface(null, Typeface.BOLD);
		button.setOnClickListener(this);
	}

	public void launchApp() {

		// The 2000 ms delay keeps the splash visible. The activity finishes only when the
		// navigator reports a started activity, so a failed navigation leaves this screen open.
		// The original extras are forwarded to the root controller.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (navigator.startActivity(ShowcaseLauncherActivity.this,
						configuration.rootController, getIntent().getExtras())) {
					ShowcaseLauncherActivity.this.finish();
				}
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		button.setVisibility(View.INVISIBLE);
		imageView.setVisibility(View.VISIBLE);
		// A null or empty splash480 launches at once without a network request.
		if (configuration.splash480 != null && !"".equals(configuration.splash480)) {
			Log.i("MP", "start with splash");
			new SplashImageRequest(this, configuration.splash480).runThread(
					this, TAG_SPLASH_IMAGE);
		} else {
			launchApp();
		}
	}
}
