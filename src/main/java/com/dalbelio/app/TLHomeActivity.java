/*
 * Home-screen variant of the themed GreenDroid activity. It sets up the same layout, extras, tint,
 * colors and navigation background as TLActivity, but first switches the action bar to the Empty
 * type. It does not wrap the home button or override the action bar item methods. onResume shows
 * the pending root notice and push payload once when the application flag is set, then clears the
 * volatile badge of NavigationManager's last component on every resume. onActivityResult turns a
 * successful coupon-item result into a confirmation alert. As in TLActivity,
 * setActionBarContentView inflates into the content holder, so subclass layouts can be added only
 * after onCreate.
 */
package com.dalbelio.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.component.CouponActivity;
import com.dalbelio.component.CouponItemActivity;
import com.dalbelio.configuration.Theme;
import com.dalbelio.managers.NavigationManager;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.AsyncBackgroundAdapter;

import greendroid.app.GDActivity;
import greendroid.widget.ActionBar;

public class TLHomeActivity extends GDActivity {
	
	/**
	 * Same values as the keys in TLActivity, so both classes read the same Intent extras.
	 */
	public static final String TLEXTRA_ITEM_ID = "TLActivity.extra_item_id";
	public static final String TLEXTRA_CATEGORY_ID = "TLActivity.extra_category_id";
	public static final String TLEXTRA_MOVE_TO_ITEM = "TLActivity.extra_move_to_item";
	
	private ActionBar actionBar;
	private FrameLayout contentHolder;
		
	private TextView actionBarTitleTextView;
	
	private boolean showPushMessage;
	
	/**
	 * Read from the launching Intent in onCreate; null ids when absent, false when the move flag
	 * is missing.
	 */
	protected String tlItemId;
	protected String tlCategoryId;
	protected boolean tlMoveToItem;
	
	protected Boolean fromRoot = null;
	
	private RelativeLayout mainBackground;
	private RelativeLayout urlColorBackground;
	private AsyncBackgroundAdapter naviBackground;
	private AsyncBackgroundAdapter urlBackground;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Goes to the superclass because the override below inflates into contentHolder, which is
		// not yet found.
		super.setActionBarContentView(R.layout.tl_activity_layout);
		
		// The type is set before the bar is cached, tinted and given its navigation background.
		getGDActionBar().setType(ActionBar.Type.Empty);

		actionBar = getGDActionBar();
			
		// Uses the cached bar, so it must follow the assignment above.
		naviBackground = new AsyncBackgroundAdapter(this, actionBar);
		contentHolder = (FrameLayout) findViewById(R.id.tl_activity_content_holder);
		mainBackground = (RelativeLayout) findViewById(R.id.tl_activity_main_bg);
		urlColorBackground = (RelativeLayout) findViewById(R.id.tl_activity_content_bg);
		actionBarTitleTextView = (TextView) findViewById(R.id.gd_action_bar_title);
		urlBackground = new AsyncBackgroundAdapter(this, findViewById(R.id.tl_activity_content_bg), AsyncBackgroundAdapter.ScaleType.FIT_TOP);
		tlItemId = getIntent().getStringExtra(TLEXTRA_ITEM_ID);
		tlCategoryId = getIntent().getStringExtra(TLEXTRA_CATEGORY_ID);
		tlMoveToItem = getIntent().getBooleanExtra(TLEXTRA_MOVE_TO_ITEM, false);
		
		actionBar.getBackground().setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.SCREEN);
		
		setMainBackgroundColor(Theme.mainBackground);
		// An empty or null theme URL leaves the navigation background untouched.
		setNavigationBackgroundUrl(Theme.navigationBackgroundUrl);
		
		if (actionBarTitleTextView != null) {
			actionBarTitleTextView.setTextColor(Theme.navigationBarTextColor);
		}
		
		// INVISIBLE keeps the title's space while hiding its text.
		if(!Theme.navigationBarTextEnabled && actionBarTitleTextView != null){
			actionBarTitleTextView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MisterparkApplication application = (MisterparkApplication)getApplication();
		// The flag is cleared first so the root's notice and the payload are shown only once per flag set.
		if(application.fromRoot()) {
			application.setFromRoot(false);
			
			TLUtility.showIssueAlert(this, getIntent().getExtras());
			application.showPushPayload(this);
		}
		
		// Runs on every resume, not only after the root flag; the component name comes from
		// NavigationManager's shared instance.
		String lastComponent = NavigationManager.getInstance(this.getApplicationContext()).lastComponent;
		BadgeManager.getInstance(this.getApplicationContext()).removeVolatileBadge(lastComponent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; any other result code, or a request code other than
		// COUPON_ITEM_INTENT, is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CouponActivity.COUPON_ITEM_INTENT:
				// data is read without a null check, so a RESULT_OK for that request must come with
				// an Intent; a missing boolean counts as false and shows no alert.
				final boolean result = data.getBooleanExtra(CouponItemActivity.EXTRA_RESULT, false);
		    	if (result) {
		    		TLUtility.simpleAlert(this, null, R.string.use_coupon_success, R.string.use_coupon_success_confirm);
		    	}
		    	break;
			}
		}
	}
	
	public void setNavigationBackgroundUrl(String url) {
		// Empty or null URLs are skipped.
		if (!TextUtils.isEmpty(url)){
			naviBackground.setUrl(url);
		}
	}
	
	public void setMainBackgroundColor(int color) {
		mainBackground.setBackgroundColor(color);
	}
	
	public void setBackgroundUrl(String url, int alpha) {
		// The alpha is applied only together with a non-empty URL.
		if (!TextUtils.isEmpty(url)) {
			urlBackground.setUrl(url);
			urlBackground.setAlpha(alpha);
		}
	}
	
	public void setBackground(String url, int color) {
		// Matching TLUtility.getColor(0, 255) selects the URL image at alpha 255; any other color
		// is shown as the color layer and the URL is ignored.
		if (color==TLUtility.getColor(0, 255)) {
			setBackgroundUrl(url);
		} else {
			setBackgroundColor(color);
		}
	}
	
	public void setBackgroundUrl(String url) {
		setBackgroundUrl(url, 255);
	}
	
	public void setBackgroundColor(int color){
		// Color 0 hides the shared content background view, including any URL image loaded into
		// it.
		if (color==0) {
			urlColorBackground.setVisibility(View.GONE);
		}else {
			urlColorBackground.setVisibility(View.VISIBLE);
			urlColorBackground.setBackgroundColor(color);
		}
	}
	
	@Override
	public void setActionBarContentView(int layoutResId) {
		LayoutInflater.from(this).inflate(layoutResId, contentHolder);
	}
}
