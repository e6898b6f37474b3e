/*
 * Builds the home grid. onCreate applies the home background and theme, then setGridbar turns each
 * entry of configuration.componentsOrder into a GridIconItem inside a paged Gridbar with a flow
 * indicator. Clicking an icon hands its id to TLNavigator as the route to open. The activity
 * observes BadgeManager from onCreate until onDestroy: a refresh event recounts every icon, while
 * any other event updates one icon and restores the scroll position. onResume also recounts,
 * clears the volatile badge of the last opened component and runs the pending coupon action when
 * the app was opened from a notification.
 */
package com.dalbelio.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.adapter.item.GridIconItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.TLActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.coupon.CouponManager;
import com.dalbelio.managers.NavigationManager;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.Gridbar;

import greendroid.widget.ActionBar;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.taptwo.android.widget.CircleFlowIndicator;

/**
 * 그리드바 액티비티
 *
 * Home screen that lays out every configured component as a paged icon grid and keeps icon
 * badge counts in step with BadgeManager.
 */
public class GridbarActivity extends TLActivity implements GridIconItem.OnClickListener, Observer {
	private TLNavigator navigator;
	private MisterparkConfiguration configuration;

	private RelativeLayout gridbarHolder;
	private CircleFlowIndicator indicator;
	private Gridbar gridbar;
	
	private int displayWidth;

	private WindowManager mWinMgr;
	/**
	 * The last visible grid position, saved in onPause and again before each single-badge rebuild
	 * in update.
	 */
	private int gridBarLastIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.gridbar_layout);

		configuration = MisterparkConfiguration.getInstance();
		navigator = TLNavigator.getInstance();

		setTitle(configuration.bundleDisplayName);

		getGDActionBar().setType(ActionBar.Type.Empty);

		gridbarHolder = (RelativeLayout) findViewById(R.id.gridbar_holder);
		indicator = (CircleFlowIndicator) findViewById(R.id.flow_indicator);

		mWinMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		displayWidth = mWinMgr.getDefaultDisplay().getWidth();

		setBackground(configuration.getHomeImageURL(this), Theme.getHomeBgColor(this));
		indicator.setColor(Theme.menuBackground, Theme.menuBorder);
		// Called only after the indicator colours are set, because setGridbar attaches this
		// indicator to the new Gridbar.
		setGridbar(configuration.grid_x, configuration.grid_y);

		TextView actionBarTitleTextView = (TextView)findViewById(R.id.gd_action_bar_title);
		if( actionBarTitleTextView != null ) {
			actionBarTitleTextView.setTextColor(Theme.navigationBarTextColor);
		}
		
		if(!Theme.navigationBarTextEnabled) {
			if( actionBarTitleTextView != null ) {
				actionBarTitleTextView.setVisibility(View.INVISIBLE);
			}
		}
		
		// Registered on the application-context BadgeManager and removed in onDestroy; without
		// that removal the manager would keep calling a destroyed activity.
		BadgeManager.getInstance(getApplicationContext()).addObserver(this);
	}

	@Override
	protected void onDestroy() {
		BadgeManager.getInstance(getApplicationContext()).deleteObserver(this);
		super.onDestroy();
	}

	private void setGridbar(int width, int height) {
		// Clears any previous grid so that a repeat call replaces the icons instead of stacking a
		// second Gridbar.
		gridbarHolder.removeAllViews();

		gridbar = new Gridbar(this);
		gridbar.setFlowIndicator(indicator);

		gridbar.setSize(width, height);

		RelativeLayout.LayoutParams gridbarParam = gridbar.getLayoutParams();

		gridbarHolder.addView(gridbar, gridbarParam);

		MisterparkConfiguration.Components.Component component;

		for (int i = 0; i < configuration.componentsOrder.length; i++) {
			String url = configuration.componentsOrder[i];

			// A componentsOrder entry with no matching component yields null. The icon then uses
			// the entry string as its title and id, has no background or icon image, and gets
			// alpha 255.
			component = (MisterparkConfiguration.Components.Component) TLUtility.getValueOf(configuration.components, url);

			String bgUrl = component == null ? null : component.iconBg;
			String iconUrl = component == null ? null : component.iconUrl;
			String title = component == null ? url : component.title;
			int iconAlpha = component == null ? 255 : component.iconBgAlpha;

			GridIconItem item = new GridIconItem(this, url, bgUrl, iconUrl, title, iconAlpha);
			item.setOnClickListener(this);
			// This id serves both as the navigation route in onClick and as the key for badge
			// counts, so it must match the names BadgeManager uses.
			item.id = component == null ? url : component.name;
			gridbar.addItem(item);
		}
		
		// Notified once after all items are added rather than once per item.
		gridbar.notifyDataSetChanged();
	}

	/**
	 * Overwrites every item's badge count with the manager's current count for its id, then
	 * redraws the grid a single time.
	 */
	private void refreshBadge() { 
		ArrayList<GridIconItem> items = gridbar.getItems();

		BadgeManager badgeManager = BadgeManager.getInstance(this.getApplicationContext());
		
		for (GridIconItem item : items) {
			int badgeCount = badgeManager.getComponentBadgeCount(item.id);
			item.badgeCount = badgeCount;
		}
		
		gridbar.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(GridIconItem item, View v) {
		String url = item.id;		
		navigator.startActivity(this, url);
	}

	@Override
	public void update(Observable observable, Object object) {
		// Assumes every notification from BadgeManager carries a BadgeManagerEvent; any other
		// argument would fail this cast.
		BadgeManager.BadgeManagerEvent event = (BadgeManager.BadgeManagerEvent) object;
		BadgeManager badgeManager = BadgeManager.getInstance(this.getApplicationContext());
		
		// Only "type_refresh" recounts all icons. Any other type updates just the named
		// component's icon.
		if (event.type.equals("type_refresh")) {
			refreshBadge();
		} else {
			TLItem item = gridbar.getItemById(event.componentName);
			// The named component may have no icon on the grid, in which case only the redraw
			// happens.
			if( item != null ) {
				item.badgeCount = badgeManager.getComponentBadgeCount(event.componentName);				
			}
			
			gridBarLastIndex = gridbar.getLastVisiblePosition();
			gridbar.notifyDataSetChanged();
			// Restores the position saved before the rebuild so a badge change does not scroll the
			// grid back to its start.
			gridbar.setSelectionNotAnimated(gridBarLastIndex);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Recounts every icon each time the screen returns to the front, so counts changed while
		// the screen was hidden are shown.
		refreshBadge();

		String lastComponent = NavigationManager.getInstance(getApplicationContext()).lastComponent;
		BadgeManager.getInstance(getApplicationContext()).removeVolatileBadge(lastComponent);

		Log.i("MISTERPARK", "LAST COMP: " + lastComponent);

		MisterparkApplication application = (MisterparkApplication) getApplication();
		// The flag is cleared right after use, so the coupon action runs once for each launch from
		// a notification rather than on every resume.
		if (application.fromNotification.get()) {
			CouponManager.getInstance(getApplicationContext()).doNewCouponAction(this);
			application.fromNotification.set(false);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The coupon result; without RESULT_OK the intent extra is not read.
		if( resultCode == RESULT_OK && requestCode == CouponActivity.COUPON_ITEM_INTENT) {
			// Defaults to false when the extra is absent, so the success alert appears only when
			// the coupon screen reports success explicitly.
			boolean result = intent.getBooleanExtra(CouponItemActivity.EXTRA_RESULT, false);
			
			if( result ) {
				TLUtility.simpleAlert(this, null, R.string.use_coupon_success, R.string.use_coupon_success_confirm);
			}
		}
	}
	
	@Override
	protected void onPause() {
		gridBarLastIndex = gridbar.getLastVisiblePosition();
		super.onPause();
	};
}
