/*
 * Shows map entries as pins with balloons, centers the map on one chosen entry, and offers the
 * user's position and a route to a tapped pin. The records and the chosen entry come as
 * serializable intent extras; without records the map feed is requested, and setData passes the
 * result to reloadRecord. The export action toggles location tracking when permission is already
 * granted, and the permission callback starts tracking once permission is granted. isLocationOn
 * records that this activity turned location on, so onStop switches it off and onResume switches
 * it back on. Tapping a balloon asks for confirmation and then opens a maps directions URL from
 * the current fix to the pin.
 */
package com.dalbelio.component;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.dalbelio.R;
import com.dalbelio.app.TLMapActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.overlay.BalloonItemizedOverlay;
import com.dalbelio.overlay.BalloonOverlayItem;
import com.dalbelio.record.MapRecords;
import com.dalbelio.request.MapFeedRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.GeoPointToLocationAdapter;
import com.dalbelio.utils.PermissionUtil;
import com.dalbelio.utils.TLUtility;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import greendroid.widget.ActionBarItem;

import java.util.Locale;

public class DPMapActivity extends TLMapActivity implements Requestable , BalloonOverlayItem.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
	private static final String TAG = "MISTERPARK";
	private static final int TAG_RELOAD = 0;
	public static final String EXTRA_RECORDS = "DPMapActivity.extra_records";
	public static final String EXTRA_ENTRY = "DPMapActivity.extra_entry";

	private MisterparkConfiguration configuration;
	private MisterparkConfiguration.Components.MapComponent component;
	/**
	 * Set when tracking or a balloon tap turns location on and cleared when tracking is toggled
	 * off; onStop and onResume act on it.
	 */
	private boolean isLocationOn;

	
	private MapView mapView;
	private BalloonItemizedOverlay overlay;
	private MyLocationOverlay myLocationOverlay;

	
	private Intent intent;
	private MapRecords record;
	/**
	 * The entry whose balloon is shown and whose point centers the map; the first entry is used
	 * when none was passed.
	 */
	private MapRecords.Entry entry;

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String permissions[], @NonNull int[] grantResults) {
		// Only the location request code is handled; other codes are ignored.
		switch (requestCode) {
			case PermissionUtil.APP_PERMISSIONS_LOCATION: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Tracking starts on a grant; a denied or cancelled request leaves the map
					// unchanged.
					startTrackMyLocation();

				}
				return;
			}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.dp_map_layout);
		configuration = MisterparkConfiguration.getInstance();
		component = configuration.components.map;

		intent = getIntent();
		record = (MapRecords)intent.getSerializableExtra(EXTRA_RECORDS);
		entry = (MapRecords.Entry)intent.getSerializableExtra(EXTRA_ENTRY);
		setTitle(component.title);
		addActionBarItem(ActionBarItem.Type.List, R.id.action_bar_list);
        addActionBarItem(ActionBarItem.Type.Export, R.id.action_bar_export);

		mapView = (MapView) findViewById(R.id.maps_view);

		// Created here, but added to the map only when moveToMyLocation first runs.
		myLocationOverlay = new MyLocationOverlay(this, mapView);
		Drawable drawable = this.getResources().getDrawable(R.drawable.map_pin_red);
		// setting the bounds to avoid invisible overlay
		drawable.setBounds(-6, -35, 25, 4);
		overlay = new BalloonItemizedOverlay(drawable, mapView);
		overlay.setHideOnTap(true);
		overlay.setIsToggleBalloon(true);
		mapView.getOverlays().add(overlay);
		mapView.setBuiltInZoomControls(true);
		mapView.displayZoomControls(true);
		// Zoom 18 is applied again on the first location fix.
		mapView.getController().setZoom(18);
		reloadOverlays();
	}
	
	private void reloadOverlays() {
		if (record == null) {
			MapFeedRequest request = new MapFeedRequest(this);
			request.runAsyncDialog(this, TAG_RELOAD);
		} else {
			reloadRecord(record);
		}
	}
	
	/**
	 * Rebuilds every pin from the given records and stores them as the current record.
	 */
	private void reloadRecord(MapRecords record) {
		this.record = record;
		overlay.clear();
		// With no chosen entry and an empty list, entry stays null, so no balloon opens and the
		// map is not centered.
		if (entry == null && record.entry.length > 0) {
			entry = record.entry[0];
		}
		for (MapRecords.Entry e : record.entry) {
			// The balloon text joins both address lines with a space. Each item is tagged with its
			// entry and reports taps to onClick.
			BalloonOverlayItem item = new BalloonOverlayItem(this, e.getGeoPoint(), e.title, e.address1 + " " + e.address2, e.description);
			item.setOnClickListener(this);
			item.setTag(e);
			overlay.addOverlay(item);
			
			// Entries are matched by id, so an entry passed on its own still finds its pin among
			// the records.
			if (entry != null && entry.id.equals(e.id)) {
				overlay.showBalloon(item);
				mapView.getController().setCenter(entry.getGeoPoint());
			}
		}
	}

	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	
	@Override
	public void setData(int tag, Object data) {
		switch (tag) {
		case TAG_RELOAD:
			reloadRecord((MapRecords)data);
			break;
		}
	}

	
	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}

	
	/**
	 * Toggles location. The first call turns it on and moves to the first fix; the next call turns
	 * it off and redraws the map.
	 */
	private void startTrackMyLocation() {
		if (!myLocationOverlay.isMyLocationEnabled()) {
			isLocationOn = true;
			myLocationOverlay.enableMyLocation();
			moveToMyLocation();
			TLUtility.showToast(this, R.string.wait_for_receive_location, Toast.LENGTH_SHORT);
		} else {
			isLocationOn = false;
			myLocationOverlay.disableMyLocation();
			mapView.invalidate();
			TLUtility.showToast(this, R.string.cancel_receive_location, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		int id = item.getItemId();
		if (id == R.id.action_bar_export) {
            // Tracking toggles here only when PermissionUtil reports the location permission.
            if (PermissionUtil.hasLocationPermission(this)) {

                startTrackMyLocation();
            }
		} else if (id == R.id.action_bar_list) {
			// The list action closes the map and returns to the previous screen.
			finish();
		}
		return true;
	}

	private void moveToMyLocation() {
		myLocationOverlay.enableMyLocation();
		// Runs on the first fix, zooming to 18 and animating to the user's position.
		myLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				mapView.getController().setZoom(18);
				mapView.getController().animateTo(myLocationOverlay.getMyLocation());
			}
		});
		// The check keeps repeated toggles from adding the overlay twice.
		if (!mapView.getOverlays().contains(myLocationOverlay)) {
			mapView.getOverlays().add(myLocationOverlay);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Location stopped in onStop starts again.
		if (isLocationOn) {
			myLocationOverlay.enableMyLocation();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
        // Location is turned off on stop only if this activity turned it on (tracking or a
        // balloon tap).
        if(isLocationOn) {
            myLocationOverlay.disableMyLocation();
        }
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(final BalloonOverlayItem item) {
        if (PermissionUtil.hasLocationPermission(this)) {
			// Location is enabled (and stopped in onStop) before reading, but getMyLocation can
			// still be null without a fix, which shows the route-unavailable toast.
			myLocationOverlay.enableMyLocation();
			isLocationOn = true;
			final GeoPoint myPoint = myLocationOverlay.getMyLocation();
			if (myPoint != null) {
				// The cancel label is on the positive button and the confirm label on the negative
				// one, so the route opens only on BUTTON_NEGATIVE.
				TLUtility.simpleAlert(this, configuration.bundleDisplayName, getString(R.string.map_route_find), R.string.map_route_cancel, R.string.map_route_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_NEGATIVE) {
									// send pos
									Location srcLoc = new GeoPointToLocationAdapter(myPoint);
									Location dstLoc = new GeoPointToLocationAdapter(item.getPoint());
									// Locale.US keeps a dot as the decimal separator, so %f gives
									// 35.681200 rather than the 35,681200 that a German locale
									// would produce.
									String uri = String.format(Locale.US, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", srcLoc.getLatitude(), srcLoc.getLongitude(), dstLoc.getLatitude(),
											dstLoc.getLongitude());
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
									startActivity(intent);
								}
							}
						});
			} else {
				TLUtility.showToast(this, R.string.map_route_unavailable, Toast.LENGTH_SHORT);
			}
		}
	}


	/**
	 * A fragment with no behavior beyond the base onCreate.
	 */
	public static class DPMapFragment extends Fragment {

		@Override
		public void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
	}
}
