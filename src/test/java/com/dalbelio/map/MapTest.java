package com.dalbelio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.adapter.item.MapListElementItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.component.DPMapActivity;
import com.dalbelio.component.DPMapListActivity;
import com.dalbelio.overlay.BalloonItemizedOverlay;
import com.dalbelio.overlay.TLOverlayItem;
import com.dalbelio.utils.PermissionUtil;
import com.dalbelio.views.TLListLayout;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import greendroid.app.GDMapActivity;

/**
 * The store map job: the shops of the map feed in sections by prefecture, a shop on the map with its
 * balloon, and the route from my location to it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends StandInTest {

	private static List<TLItem> rows(Activity list) {
		return ((TLListLayout) list.findViewById(R.id.listview)).getData();
	}

	/** Opens the map on the shop of the given title from the list. */
	private static DPMapActivity openShop(String title) throws Exception {
		DPMapListActivity list = (DPMapListActivity) AppHost.open("map");
		List<TLItem> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i) instanceof MapListElementItem && ((MapListElementItem) rows.get(i)).title.equals(title)) {
				((TLListLayout) list.findViewById(R.id.listview)).getListView().performItemClick(null, i, i);
			}
		}
		return (DPMapActivity) AppHost.next(list);
	}

	private static MapView map(Activity activity) {
		return (MapView) activity.findViewById(R.id.maps_view);
	}

	/** Clicks the action bar item at the position. */
	private static void clickItem(Activity activity, int position) {
		((GDMapActivity) activity).getGDActionBar().getItem(position).getItemView().performClick();
	}

	@Test
	public void listShowsTheShopsInSectionsByPrefWithNewMarks() throws Exception {
		DPMapListActivity list = (DPMapListActivity) AppHost.open("map");
		assertEquals("[Tokyo, Cafe 817 Marunouchi, Tokyo, Chiyoda-ku, Marunouchi 1-9-1, Cafe 817 Shibuya, Tokyo, Shibuya-ku, Dogenzaka 2-1,"
				+ " Osaka, N, Cafe 817 Umeda, Osaka, Kita-ku, Umeda 3-1-1]", AppHost.texts(list.findViewById(R.id.listview)).toString());
	}

	@Test
	public void openingAShopCentresTheMapOnItWithItsBalloon() throws Exception {
		DPMapActivity shop = openShop("Cafe 817 Umeda");
		GeoPoint center = map(shop).getMapCenter();
		assertEquals(34702485, center.getLatitudeE6(), 10);
		assertEquals(135495951, center.getLongitudeE6(), 10);
		assertEquals("[Cafe 817 Umeda, Osaka, Kita-ku Umeda 3-1-1, Opened in May]", AppHost.texts(map(shop)).toString());
	}

	/** Under a locale that writes a decimal comma, the route still has dots in its coordinates. */
	@Test
	@Config(qualifiers = "de")
	public void confirmingTheBalloonOpensTheRouteFromMyLocation() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		DPMapActivity shop = openShop("Cafe 817 Shibuya");
		clickItem(shop, 1);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(35.6);
		here.setLongitude(139.7);
		shadowOf((LocationManager) shop.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		AppHost.idle();
		assertEquals(35600000, map(shop).getMapCenter().getLatitudeE6(), 10);

		balloon(shop).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(shop.getString(R.string.map_route_find), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		Intent route = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertTrue(route.getDataString(), route.getDataString().matches("http://maps.google.com/maps\\?saddr=35\\.60+,139\\.70+&daddr=35\\.658\\d*,139\\.701\\d*"));
	}

	@Test
	public void locateAsksForThePermissionFirstThenTogglesMyLocation() throws Exception {
		DPMapActivity shop = openShop("Cafe 817 Shibuya");
		clickItem(shop, 1);
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(shop).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shop.onRequestPermissionsResult(6, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(shop.getString(R.string.wait_for_receive_location), ShadowToast.getTextOfLatestToast());
		clickItem(shop, 1);
		assertEquals(shop.getString(R.string.cancel_receive_location), ShadowToast.getTextOfLatestToast());

		balloon(shop).performClick();
		assertEquals(shop.getString(R.string.map_route_unavailable), ShadowToast.getTextOfLatestToast());
		// The tap turned the location on for the route: leaving the map stops it, coming back starts it.
		LocationManager locations = (LocationManager) shop.getSystemService(Context.LOCATION_SERVICE);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(shop);
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(shop);
		assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void aStorageResultIsNotTakenForTheLocationOne() throws Exception {
		DPMapActivity shop = openShop("Cafe 817 Shibuya");
		PermissionUtil.hasStoragePermission(shop);
		ShadowActivity.PermissionsRequest storage = shadowOf(shop).getLastRequestedPermission();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shop.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void aTapWhereAShopWasDoesNothingOnceTheMapIsCleared() throws Exception {
		DPMapActivity shop = openShop("Cafe 817 Umeda");
		Point at = map(shop).getProjection().toPixels(map(shop).getMapCenter(), null);
		for (Overlay overlay : map(shop).getOverlays()) {
			if (overlay instanceof BalloonItemizedOverlay) {
				((BalloonItemizedOverlay) overlay).clear();
			}
		}
		long now = SystemClock.uptimeMillis();
		map(shop).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		map(shop).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
		assertNull(balloon(shop));
	}

	/** The balloon's contents, the part of the balloon a tap goes to. */
	private static View balloon(Activity shop) {
		for (Overlay overlay : map(shop).getOverlays()) {
			if (overlay instanceof BalloonItemizedOverlay) {
				for (TLOverlayItem item : ((BalloonItemizedOverlay) overlay).getOverlays()) {
					if (((BalloonItemizedOverlay) overlay).isExpand(item)) {
						return item.getMainView();
					}
				}
			}
		}
		return null;
	}
}
