/*
 * Shows the user's favorite apps, as kept by AppSession, on a 3-by-3 icon grid with a page
 * indicator, and switches to the app the user picks. onResume puts the saved temporary
 * configuration string back into the application and rebuilds the grid; when there are no
 * favorites it shows the empty layout instead. Tapping an icon saves the current configuration
 * string as the temporary one and runs an IconSplashRefreshRequest for that app. On success,
 * setData starts ShowcaseLauncherActivity with the icon hidden.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.adapter.item.GridIconItem;
import com.dalbelio.app.TLActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.request.IconSplashRefreshRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.AppSession;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.Gridbar;

import greendroid.widget.ActionBar;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;

/**
 * AppFavorite activity AppFavorite模块
 * 
 */
public class AppFavoriteActivity extends TLActivity implements
		GridIconItem.OnClickListener, Requestable {

	// properties
	private static final int TAG_ITEM_CLICK = 0;
	private Gridbar gridbar;
	private MisterparkConfiguration configuration;
	private AppSession appSession;
	private CircleFlowIndicator indicator;
	private View contentLayout;
	private View emptyLayout;
	private String configurationRecords;
	private MisterparkApplication mApplication;
	private RelativeLayout gridbarHolder;

	// onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.app_favorite_layout);
		// The app_favorite string is a format pattern that receives the app name.
		String title = String.format(getString(R.string.app_favorite),
				getString(R.string.app_name));
		setTitle(title);
		getGDActionBar().setType(ActionBar.Type.Empty);
		appSession = new AppSession(AppFavoriteActivity.this);
		mApplication = (MisterparkApplication) getApplication();
		configuration = MisterparkConfiguration.getInstance();
		setBackgroundUrl(configuration.homeImageURL);

		gridbarHolder = (RelativeLayout) findViewById(R.id.gridbar_holder);
		indicator = (CircleFlowIndicator)findViewById(R.id.viewflowindic);
		
		emptyLayout = findViewById(R.id.app_favorite_empty);
		contentLayout = findViewById(R.id.app_favorite_viewflow);

		setGridbar(3, 3);
	}

	private void setGridbar(int row, int col) {
		int interval_horizontal = getResources().getDimensionPixelSize(
				R.dimen.launcher_interval_horizontal);
		int interval_vertical = getResources().getDimensionPixelSize(
				R.dimen.launcher_interval_vertical);
		int left_margin = getResources().getDimensionPixelSize(
				R.dimen.launcher_left_margin);
		int top_margin = getResources().getDimensionPixelSize(
				R.dimen.launcher_top_margin);
		int right_margin = getResources().getDimensionPixelSize(
				R.dimen.launcher_right_margin);
		int bottom_margin = getResources().getDimensionPixelSize(
				R.dimen.launcher_bottom_margin);
		
		// Removing the holder's children first means a repeated call replaces the grid instead of
		// stacking a second one.
		gridbarHolder.removeAllViews();
		gridbar = new Gridbar(this);
		this.gridbar.setFlowIndicator(indicator);
		gridbar.setSize(row, col);
		gridbar.setInterval(interval_vertical, interval_horizontal);
		gridbar.setMargins(left_margin, top_margin, right_margin, bottom_margin);
		RelativeLayout.LayoutParams gridbarParam = gridbar.getLayoutParams();
		gridbarHolder.addView(gridbar, gridbarParam);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Puts back the configuration string that onClick saved before switching apps. The grid is
		// then rebuilt from the current favorite list on every resume, so changes made while away
		// show up.
		mApplication.setConfigurationRecordString(appSession.getTempConfiguration());
		this.gridbar.clear();
		ArrayList<AppSession.AppInfo> apps = appSession.getAppList();
		for (AppSession.AppInfo app: apps) {
			GridIconItem item = new GridIconItem(this, app.url, app.name);
			item.setTag(app);
			item.setOnClickListener(this);
			this.gridbar.addItem(item);
		}
		this.gridbar.notifyDataSetChanged();

		// An empty favorite list swaps the grid for the empty layout; exactly one of the two views
		// is visible at a time.
		if (apps.size() <= 0) {
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 重写此监听，获得子应用信息，传递其他应用
	 */
	@Override
	public void onClick(GridIconItem item, View v) {
		AppSession.AppInfo app = (AppSession.AppInfo) item.getTag();
		// The current configuration string is saved before switching so that onResume can put it
		// back when the user returns.
		appSession.putTempConfiguration(this.mApplication.getConfigurationRecordString());
		IconSplashRefreshRequest request = new IconSplashRefreshRequest(this, mApplication, app.id, app.requestSecret);
		request.runAsyncDialog(this, TAG_ITEM_CLICK, R.string.app_loading);
	}

	@Override
	public void setData(int tag, Object data) {
		if (tag == TAG_ITEM_CLICK) {
			// Reached only when the refresh request succeeds; failures go to setException instead.
			Intent intent = new Intent(this, ShowcaseLauncherActivity.class);
			intent.putExtra(ShowcaseLauncherActivity.EXTRA_SHOW_ICON, false);
			this.startActivity(intent);
		}
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}
}
