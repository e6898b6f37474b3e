/*
 * Shows the home screen as a grid of icons, one per name in the configured component order, and
 * opens the matching component when an icon is tapped. onCreate builds the grid through setGridbar
 * and only then registers with the BadgeManager singleton as an Observer; onDestroy unregisters.
 * Badge counts are re-read for all icons in refreshBadge on each resume and on refresh events,
 * while other events update a single icon. gridBarLastIndex carries the last visible grid position
 * across pause and resume and across badge redraws, so the grid reopens where the user left it.
 */
package com.dalbelio.component;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.adapter.item.GridIconItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.TLHomeActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.coupon.CouponManager;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.Gridbar;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.taptwo.android.widget.CircleFlowIndicator;

public class LauncherActivity extends TLHomeActivity implements GridIconItem.OnClickListener,
		Observer {
	private static final String ARGS_PAGE_INDEX = "PAGE_INDEX";
	private Gridbar gridbar;
	private int displayWidth;
	private RelativeLayout gridbarHolder;
	private CircleFlowIndicator indicator;
	/**
	 * Last visible grid position, saved in onPause and before a single-badge redraw, and restored
	 * without animation in onResume and after that redraw.
	 */
	private int gridBarLastIndex;
	private TLNavigator navigator;
	private WindowManager mWinMgr;
	private MisterparkConfiguration configuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setActionBarContentView(R.layout.launcher_layout);
		this.configuration = MisterparkConfiguration.getInstance();
		this.navigator = TLNavigator.getInstance();
		this.setTitle(configuration.bundleDisplayName);
		this.gridbarHolder = (RelativeLayout) this
				.findViewById(R.id.gridbar_holder);
		this.indicator = (CircleFlowIndicator) this
				.findViewById(R.id.flow_indicator);
		this.mWinMgr = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		this.displayWidth = mWinMgr.getDefaultDisplay().getWidth();
		this.setBackground(configuration.getHomeImageURL(this),
				Theme.getHomeBgColor(this));
		this.indicator.setColor(Theme.menuBackground, Theme.menuBorder);
		// The grid is built with three rows and three columns.
		this.setGridbar(3, 3);
		// Registered after the grid exists, because update and refreshBadge both dereference
		// gridbar.
		BadgeManager.getInstance(this.getApplicationContext()).addObserver(
				this);
	}

	@Override
	protected void onDestroy() {
		// java.util.Observable keeps a reference to each observer, so the activity must be removed
		// here or the singleton would keep calling into a destroyed activity.
		BadgeManager.getInstance(this.getApplicationContext())
				.deleteObserver(this);
		super.onDestroy();
	}

	private void setGridbar(int rows, int cols) {

		int intervalHorizontal = this.getResources().getDimensionPixelSize(
				R.dimen.launcher_interval_horizontal);
		int intervalVertical = this.getResources().getDimensionPixelSize(
				R.dimen.launcher_interval_vertical);
		int marginLeft = this.getResources().getDimensionPixelSize(
				R.dimen.launcher_left_margin);
		int marginTop = this.getResources().getDimensionPixelSize(
				R.dimen.launcher_top_margin);
		int marginRight = this.getResources().getDimensionPixelSize(
				R.dimen.launcher_right_margin);
		int marginBottom = this.getResources().getDimensionPixelSize(
				R.dimen.launcher_bottom_margin);

		// Clears the holder first, so a repeated call replaces the grid instead of stacking a
		// second one.
		this.gridbarHolder.removeAllViews();
		this.gridbar = new Gridbar(this);
		this.gridbar.setFlowIndicator(this.indicator);
		this.gridbar.setSize(rows, cols);
		this.gridbar.setInterval(intervalVertical, intervalHorizontal);
		this.gridbar.setMargins(marginLeft, marginTop, marginRight,
				marginBottom);

		RelativeLayout.LayoutParams gridbarParam = gridbar.getLayoutParams();
		this.gridbarHolder.addView(gridbar, gridbarParam);

		// A name with no matching component still gets an icon: the name itself becomes title and
		// id, with no background or icon URL and alpha 255, so a name such as "link" with no
		// component shows the title "link".
		for (int i = 0; i < configuration.componentsOrder.length; i++) {
			String url = configuration.componentsOrder[i];
			MisterparkConfiguration.Components.Component component = (MisterparkConfiguration.Components.Component) TLUtility.getValueOf(
					configuration.components, url);

			GridIconItem item = new GridIconItem(
					this,
					url,
					component == null ? null : component.iconBg,
					component == null ? null : component.iconUrl,
					component == null ? url : component.title,
					component == null ? 255 : component.iconBgAlpha);
			item.setOnClickListener(this);
			// The id is what onClick hands to the navigator and what badge lookups are keyed on.
			item.id = component == null ? url : component.name;
			this.gridbar.addItem(item);
		}

		// The grid is notified once, after every item has been added.
		this.gridbar.notifyDataSetChanged();
	}

	/**
	 * Sets every icon's badgeCount from BadgeManager by its id, then redraws the grid once.
	 */
	private void refreshBadge() {
		ArrayList<GridIconItem> items = this.gridbar.getItems();
		BadgeManager badgeManager = BadgeManager
				.getInstance(this.getApplicationContext());
		for (GridIconItem item : items) {
			int badgeCount = badgeManager.getComponentBadgeCount(item.id);
			item.badgeCount = badgeCount;
		}
		this.gridbar.notifyDataSetChanged();
	}

	@Override
	public void onClick(GridIconItem item, View v) {
		String url = item.id;
		this.navigator.startActivity(this, url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The saved position is restored before badges are refreshed.
		this.gridbar.setSelectionNotAnimated(gridBarLastIndex);
		this.refreshBadge();
		MisterparkApplication application = (MisterparkApplication) this.getApplication();
		// The flag is cleared after the coupon action runs, so that action happens only once per
		// launch from a notification.
		if (application.fromNotification.get()) {
			CouponManager.getInstance(getApplicationContext()).doNewCouponAction(this);
			application.fromNotification.set(false);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// data is expected to be a BadgeManagerEvent; any other object fails the cast.
		BadgeManager.BadgeManagerEvent event = (BadgeManager.BadgeManagerEvent) data;
		BadgeManager badgeManager = BadgeManager
				.getInstance(this.getApplicationContext());
		// A "type_refresh" event recounts every icon; any other type updates only the icon named
		// by componentName, if the grid has one.
		if (event.type.equals("type_refresh")) {
			// force fresh

			this.refreshBadge();
		} else {
			TLItem item = this.gridbar.getItemById(event.componentName);
			if (item != null)
				item.badgeCount = badgeManager
						.getComponentBadgeCount(event.componentName);
			// The position is captured before the redraw and reapplied after it, so a single badge
			// change keeps the user's place in the grid.
			this.gridBarLastIndex = this.gridbar.getLastVisiblePosition();
			this.gridbar.notifyDataSetChanged();
			this.gridbar.setSelectionNotAnimated(gridBarLastIndex);
		}
	}

	@Override
	protected void onPause() {
		this.gridBarLastIndex = this.gridbar.getLastVisiblePosition();
		super.onPause();
	}

}
