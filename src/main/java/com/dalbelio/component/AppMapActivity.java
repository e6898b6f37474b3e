/*
 * Shows configured child apps as balloon markers on a map next to the user's own location, and
 * recenters on that location from the action bar. onCreate builds the map, the location overlay
 * and the balloon overlay once. Each onResume turns location updates back on, reloads the
 * application's configuration record string from the session and refreshes the markers. onPause
 * turns location updates off. Clicking an app marker stores the current configuration record
 * string in the session so the next onResume can restore it.
 */
package com.dalbelio.component;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.overlay.AppOverlayItem;
import com.dalbelio.overlay.BalloonItemizedOverlay;
import com.dalbelio.overlay.TLOverlayItem;
import com.dalbelio.utils.AppSession;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import greendroid.app.GDMapActivity;
import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

import java.util.ArrayList;
import java.util.List;

public class AppMapActivity extends GDMapActivity implements AppOverlayItem.OnAppClickListener {
    
	/**
	 * Position 0 is the only action bar item added in onCreate. runOnFirstFix delays the camera
	 * move until a location fix exists, and runs it at once if one already does. Every position
	 * returns true, so each click counts as handled.
	 */
	@Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        switch (position) {
            case 0:
                myLocationOverlay.runOnFirstFix(new Runnable() {
                    public void run() {
                        mapView.getController().animateTo(myLocationOverlay.getMyLocation());
                    }
                });
                break;
            default:
                break;
        }
        return true;
    }
	
	/**
	 * Intent extra key read in onCreate; when the extra is absent, the flag defaults to true.
	 */
	public static final String EXTRA_IS_EXPAND_BALLOON = "AppMapActivity.is_expand_balloon";
	
	private final static int TAG_BALLOON_CLICK = 0;
	
	private boolean isExpandBalloon;
	private List<TLOverlayItem> appOverlays;
	private BalloonItemizedOverlay overlay;
	private MisterparkApplication application;
	private MyLocationOverlay myLocationOverlay;
	private MisterparkConfiguration configuration;
	private AppSession appSession;
	private MapView mapView;
	private String configurationRecords;
	
	@Override
	protected boolean isRouteDisplayed() {
        return false;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.map_layout);
		application = (MisterparkApplication) getApplication();
		configuration = MisterparkConfiguration.getInstance();
		isExpandBalloon = getIntent().getBooleanExtra(EXTRA_IS_EXPAND_BALLOON, true);
		setTitle(R.string.appmap);
		// set ActionBar
		ActionBar actionBar = getGDActionBar();
        actionBar.setType(ActionBar.Type.Empty);
        // SCREEN mode blends the theme tint into the stock action bar background rather than
        // replacing it.
        actionBar.getBackground().setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.SCREEN);
        addActionBarItem(ActionBarItem.Type.Export);
		appSession = new AppSession(this);
		FrameLayout contentView = getContentView();
        contentView.setBackgroundColor(Theme.mainBackground);
		mapView = (MapView) findViewById(R.id.maps_view);
		// Overlays draw in list order, so the location overlay goes in before the balloon overlay
		// and the markers sit above the location dot.
		myLocationOverlay = new MyLocationOverlay(AppMapActivity.this, mapView);
		mapView.getOverlays().add(myLocationOverlay);

		// create a standard marker Icon with our resource drawable
		Drawable marker = getResources().getDrawable(R.drawable.marker2);
		// center the marker bounds on its anchor point
		int markerWidth = marker.getIntrinsicWidth() / 2;
		int markerHeight = marker.getIntrinsicHeight() / 2;
		marker.setBounds(-markerWidth, -markerHeight, markerWidth, markerHeight);
		// create the overlay and add it to the map
		overlay = new BalloonItemizedOverlay(marker, mapView);
		overlay.setHideOnTap(true);
		mapView.getOverlays().add(overlay);
		mapView.setBuiltInZoomControls(true);
		mapView.displayZoomControls(true);
		// Starts at zoom level 18, close enough to tell nearby markers apart.
		mapView.getController().setZoom(18);
		// initial overlays
		appOverlays = overlay.getOverlays();
	}
	
	/**
	 * On the first call, builds one marker per configured child app. On later calls, only
	 * refreshes each existing marker's star against the session's current app list.
	 */
	private void refreshOverlays() {
		ArrayList<AppSession.AppInfo> appInfos = appSession.getAppList();
		AppOverlayItem appOverlayItem;
		if (overlay.isEmpty()) {
			for (MisterparkConfiguration.ChildApps child : configuration.childs) {
				// A child with no lat or lng is placed at 0 on that axis instead of being skipped.
				int lat = 0;
				int lng = 0;
				if (child.lat != null)
					lat = child.lat;
				if (child.lng != null) 
					lng = child.lng;
				appOverlayItem = new AppOverlayItem(this, lat, lng, child.icon72, child.title, child.appId, child.requestSecret);
				appOverlayItem.setOnAppClickListener(this);
				appOverlayItem.fillStar(false);
				
				// Stars the marker if any saved app has the same appId; it stops at the first
				// match.
				for (AppSession.AppInfo appInfo : appInfos) {
					if (appInfo.id.equals(child.appId)){
						appOverlayItem.fillStar(true);
						break;
					}
				}
				
				overlay.addOverlay(appOverlayItem);
			}
		}
		else {
			// Only AppOverlayItem instances are added in the branch above, so the cast holds for
			// markers this activity created.
			for (TLOverlayItem overlayItem : overlay.getOverlays()) {
				appOverlayItem = (AppOverlayItem) overlayItem;
				appOverlayItem.fillStar(false);
				for (AppSession.AppInfo appInfo : appInfos) {
					if (appInfo.id.equals(appOverlayItem.appId)){
						appOverlayItem.fillStar(true);
						break;
					}
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		myLocationOverlay.enableMyLocation();
		// Restores the record string saved by onAppClick before the markers are refreshed, so
		// returning from an app brings back the earlier configuration.
		application.setConfigurationRecordString(appSession.getTempConfiguration());
		refreshOverlays();
	}
	
	/**
	 * 调用 MyLocationOverlay.disableMyLocation() 来关闭定位。
	 */
	@Override
	protected void onPause() {
		super.onPause();
		myLocationOverlay.disableMyLocation();
	}

	@Override
	public void onAppClick(AppOverlayItem appOverlayItem) {
		// Saves the live configuration record string so onResume can put it back when this
		// activity returns to the front.
		appSession.putTempConfiguration(application.getConfigurationRecordString());
	}
	
}
