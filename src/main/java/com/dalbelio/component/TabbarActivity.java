/*
 * Home screen with one button per configured component in a bottom tab bar, over a themed
 * background and a slide animation. Each button carries its component's url, and a tap routes that
 * url through the navigator. The slide animation runs between onResume and onPause. onResume also
 * runs the new-coupon action once after the app has been opened from a notification.
 */
package com.dalbelio.component;

import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.app.TLHomeActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.coupon.CouponManager;
import com.dalbelio.views.SlideAnimateView;
import com.dalbelio.views.TLBlackIconButton;

public class TabbarActivity extends TLHomeActivity implements OnClickListener {
	private static final int TAG_HOME = 0;

	private MisterparkApplication application;
	private MisterparkConfiguration configuration;
	private TLNavigator navigator;
	private LinearLayout tabbar;
	private SlideAnimateView slideView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBarContentView(R.layout.tabbar_layout);
		
		application = (MisterparkApplication) getApplication();
		configuration = MisterparkConfiguration.getInstance();
		navigator = TLNavigator.getInstance();

		setBackground(configuration.getHomeImageURL(this), Theme.getHomeBgColor(this));
		setTitle(configuration.bundleDisplayName);
		
		getContentView();
		tabbar = (LinearLayout) findViewById(R.id.tabbar_bottom_bar);
		slideView = (SlideAnimateView) findViewById(R.id.slide_animation);
		
		fillTabbar(configuration.componentsOrder);
		slideView.reload();
		slideView.start();
	}
	
	private void fillTabbar(String[] components) {
		
		// A weight of 1 on every button splits the bar's width equally among them.
		LinearLayout.LayoutParams tabParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f);

		for (int i = 0; i < components.length; i++) {
			// The "more" button appears only when at least two components would not fit. If
			// TABBAR_MAX_SIZE were 4, six components give four buttons plus "more", while five
			// components give five normal buttons, because 5 > 5 fails.
			final String url = components[i];
			// too many components: the last slot becomes a "more" button
			if(i==application.TABBAR_MAX_SIZE && components.length>application.TABBAR_MAX_SIZE+1) {
				TLBlackIconButton more_button = new TLBlackIconButton(this, "more");
				more_button.setOnClickListener(this);
				tabbar.addView(more_button, tabParam);
				break;
			}
			
			TLBlackIconButton appzone_button = new TLBlackIconButton(this, url);
			appzone_button.setIconColorFilter(Color.WHITE, Mode.SRC_ATOP);
			appzone_button.setOnClickListener(this);		
			tabbar.addView(appzone_button, tabParam);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The "more" button also reaches this handler, and its url "more" goes to the navigator
		// like any other.
		TLBlackIconButton b = (TLBlackIconButton) v;
		navigator.startActivity(this, b.getUrl());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		slideView.restart();
		if (application.fromNotification.get()) {
			CouponManager.getInstance(getApplicationContext()).doNewCouponAction(this);
			// Clearing the flag after the action keeps it from running again on later resumes.
			application.fromNotification.set(false);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		slideView.stop();
	}
}
