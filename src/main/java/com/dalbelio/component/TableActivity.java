/*
 * Home screen that lists the configured components as items with icons, titles and badge counts.
 * Items are built in componentsOrder from the components map. Each is tagged with its url for
 * navigation and identified by its component name so badge events can find it. The activity
 * observes BadgeManager from onCreate until onDestroy. A "type_refresh" event recomputes every
 * badge, and any other event updates only the named component. onResume also refreshes all badges
 * and runs the new-coupon action once after the app has been opened from a notification.
 */
package com.dalbelio.component;

import android.os.Bundle;
import android.view.View;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.adapter.item.TableItem;
import com.dalbelio.app.TLHomeActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.badge.BadgeManager.BadgeManagerEvent;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.MisterparkConfiguration.Components.Component;
import com.dalbelio.configuration.Theme;
import com.dalbelio.coupon.CouponManager;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLListView;
import com.dalbelio.views.TLListView.OnItemClickListener;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class TableActivity extends TLHomeActivity implements OnItemClickListener, Observer {
	public static final String TAG = "MISTERPARK";

	private TLListView listView;
	private MisterparkConfiguration configuration;
	private TLNavigator navigator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.table_layout);
		
		configuration = MisterparkConfiguration.getInstance();
		navigator = TLNavigator.getInstance();
		
		setBackground(configuration.getHomeImageURL(this), Theme.getHomeBgColor(this));
		setTitle(configuration.bundleDisplayName);
		
		listView = (TLListView) findViewById(R.id.listview);
		listView.setDivider(null);
		listView.setDividerHeight(10);
		
		listView.setOnItemClickListener(this);
		listView.setVerticalFadingEdgeEnabled(true);
		
		for(String url : configuration.componentsOrder) {
			Component component = (Component) TLUtility.getValueOf(configuration.components,url);
			TableItem item = new TableItem(this, url, component.iconUrl, component.title);
			// The component name serves as the id that getItemById and getComponentBadgeCount look
			// up in update and refreshBadge.
			item.id = component.name;
			// performItemClick reads this url back to navigate.
			item.setTag(url);
			listView.addItem(item);
		}
		
		listView.notifyDataSetChanged();
		
		BadgeManager.getInstance(getApplicationContext()).addObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		BadgeManagerEvent event = (BadgeManagerEvent)data;
		BadgeManager badgeMgr = BadgeManager.getInstance(getApplicationContext());
		if (event.type.equals("type_refresh")) {
			refreshBadge();
		} else {
			// An event for a component not in the list finds no item, and the list is still
			// redrawn.
			TLItem item = listView.getItemById(event.componentName);
			if (item != null) {
				item.badgeCount = badgeMgr.getComponentBadgeCount(event.componentName);
			}
			listView.notifyDataSetChanged();
		}
	}
	
	/**
	 * Sets each item's badge count from BadgeManager, looked up by item id, then redraws the list
	 * once.
	 */
	private void refreshBadge() {
		ArrayList<TLItem> itemList = listView.getData();
		BadgeManager badgeMgr = BadgeManager.getInstance(getApplicationContext());
		for (TLItem item : itemList) {
			int badgeCount = badgeMgr.getComponentBadgeCount(item.id);
			item.badgeCount = badgeCount;
		}
		listView.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		 // Removing the observer stops BadgeManager from keeping a reference to this activity
		 // after it is destroyed.
		 BadgeManager.getInstance(getApplicationContext()).deleteObserver(this);
		 super.onDestroy();
	}
	
	@Override
	public boolean performItemClick(View view, int position, long id, TLItem item) {
		navigator.startActivity(this, (String) item.getTag());
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshBadge();
		
		MisterparkApplication mpApp = (MisterparkApplication)getApplication();
		if (mpApp.fromNotification.get()) { 
			CouponManager couponMgr = CouponManager.getInstance(getApplicationContext());
			couponMgr.doNewCouponAction(this);
			// Clearing the flag after the action keeps it from repeating on later resumes.
			mpApp.fromNotification.set(false);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
