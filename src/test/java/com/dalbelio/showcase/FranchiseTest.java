/*
 * Exercises a franchise app reached through ShowcaseTest.logInAndOpen with app code 818, whose
 * home opens its child-app screens by tapping icons named applist, appfavorite and appmap. Helpers
 * find rows of the app list's TLListLayout and items of the map's BalloonItemizedOverlay by title,
 * so a test can act on one child app. Tests cover the list's search filter, a star seen on the
 * favourites, list and map, a child app opened and left, and a child whose configuration fails.
 */
package com.dalbelio.showcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.adapter.item.AppItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.adapter.item.TLTableItem;
import com.dalbelio.component.AppListActivity;
import com.dalbelio.component.AppMapActivity;
import com.dalbelio.component.LauncherActivity;
import com.dalbelio.component.ShowcaseLauncherActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.overlay.AppOverlayItem;
import com.dalbelio.overlay.BalloonItemizedOverlay;
import com.dalbelio.overlay.TLOverlayItem;
import com.dalbelio.views.AppIconView;
import com.dalbelio.views.TLListLayout;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * A franchise app (sample app 818, type 1): its home names the child-app screens; the list with its
 * search and stars, the favourites, the map, and a child app opened and left again.
 */
@RunWith(RobolectricTestRunner.class)
public class FranchiseTest extends StandInTest {

	/** The franchise's home after the showcase login. */
	private static Activity home() throws Exception {
		// Each call opens a new login screen and logs in again, so every test starts from a
		// freshly opened home.
		return ShowcaseTest.logInAndOpen("818", "franchise", "fc818");
	}

	/** Opens a screen of the home by its icon. */
	private static Activity open(Activity home, String name) throws Exception {
		// The icon is found by its text anywhere under the home's window, and the screen its tap
		// starts is returned.
		AppHost.tap(home.getWindow().getDecorView(), name);
		return AppHost.next(home);
	}

	private static TLListLayout list(Activity appList) {
		return (TLListLayout) appList.findViewById(R.id.app_list_list);
	}

	private static AppItem item(Activity appList, String title) {
		// Every row is cast to AppItem, so a row of any other type fails here; null comes back
		// when no row has the title.
		for (TLItem item : list(appList).getData()) {
			if (((AppItem) item).title.equals(title)) {
				return (AppItem) item;
			}
		}
		return null;
	}

	@Test
	public void childAppListIsFilteredAsYouType() throws Exception {
		Activity appList = open(home(), "applist");
		assertEquals(AppListActivity.class, appList.getClass());
		assertTrue(AppHost.texts(list(appList)).containsAll(List.of("Cafe 817 Kyoto", "Cafe 817 Sapporo")));

		((EditText) appList.findViewById(R.id.input_bar_text_field)).setText("Sapp");
		// The filter takes effect only after queued work has run, so the rows are read after
		// idling.
		AppHost.idle();
		List<String> shown = AppHost.texts(list(appList));
		assertTrue(shown.toString(), shown.contains("Cafe 817 Sapporo") && !shown.contains("Cafe 817 Kyoto"));
	}

	@Test
	public void aStarIsKeptAcrossTheScreens() throws Exception {
		Activity home = home();
		Activity appList = open(home, "applist");
		// The row is the parent of the view showing the title, and its star is looked up inside
		// that row only.
		View row = (View) AppHost.find(list(appList), "Cafe 817 Kyoto").getParent();
		row.findViewById(R.id.app_star).performClick();
		AppHost.idle();

		// Each screen is opened anew from the home, so the one star must reach the favourites, the
		// list and the map.
		List<String> favourites = AppHost.texts(open(home, "appfavorite").findViewById(R.id.app_favorite_viewflow));
		assertTrue(favourites.toString(), favourites.contains("Cafe 817 Kyoto") && !favourites.contains("Cafe 817 Sapporo"));
		assertTrue(item(open(home, "applist"), "Cafe 817 Kyoto").isChecked);
		AppMapActivity map = (AppMapActivity) open(home, "appmap");
		ImageView star = (ImageView) overlayItem(map, "Cafe 817 Kyoto").findViewById(R.id.star);
		// The balloon's star must be drawn from icon_favorite_touch to show the child app as
		// starred.
		assertEquals(R.drawable.icon_favorite_touch, shadowOf(star.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aChildAppOpensAndComingBackRestoresTheFranchise() throws Exception {
		Activity home = home();
		AppHost.tap(home.getWindow().getDecorView(), "applist");
		Intent intent = shadowOf(home).getNextStartedActivity();
		// The list is built through a controller so the test can later pause, stop, restart and
		// resume it around the child app.
		ActivityController<AppListActivity> appList = Robolectric.buildActivity(AppListActivity.class, intent).setup();
		List<TLItem> rows = list(appList.get()).getData();
		// The click position is Sapporo's index in the adapter data, so the test does not depend
		// on row order.
		list(appList.get()).getListView().performItemClick(null, rows.indexOf(item(appList.get(), "Cafe 817 Sapporo")), 0);

		Activity launcher = AppHost.next(appList.get());
		assertEquals(ShowcaseLauncherActivity.class, launcher.getClass());
		// The list is stopped before the child opens; restarting it afterwards must set the
		// configuration back to 818 as a franchise.
		appList.pause().stop();
		Activity child = AppHost.next(launcher);
		assertEquals(LauncherActivity.class, child.getClass());
		assertEquals("Cafe 817 Sapporo", MisterparkConfiguration.getInstance().bundleDisplayName);

		appList.restart().resume();
		assertEquals("818", MisterparkConfiguration.getInstance().appId);
		assertEquals(MisterparkConfiguration.AppType.FRANCHISE, MisterparkConfiguration.getInstance().type);
	}

	@Test
	public void aChildAppWhoseConfigurationFailsToLoadIsNotOpened() throws Exception {
		Activity home = home();
		AppHost.tap(home.getWindow().getDecorView(), "applist");
		AppListActivity appList = (AppListActivity) AppHost.open(shadowOf(home).getNextStartedActivity());
		// The item is clicked directly, with app id 8189, so no list row is needed for an app
		// whose configuration is expected to fail.
		appList.onItemClick(null, 0, 0, new AppItem(appList, "8189", null, "Cafe 817 Osaka", "e1.e2"));
		AppHost.alert();
		assertEquals(appList.getString(R.string.request_failed), AppHost.latestAlert());
		assertNull(shadowOf(appList).getNextStartedActivity());
	}

	@Test
	public void theMapShowsTheChildAppsAndATapOnOneOpensIt() throws Exception {
		AppMapActivity map = (AppMapActivity) open(home(), "appmap");
		MapView mapView = (MapView) map.findViewById(R.id.maps_view);
		AppOverlayItem kyoto = overlayItem(map, "Cafe 817 Kyoto");
		// The latitude is in microdegrees: 35011636 is 35.011636 degrees.
		assertEquals(35011636, kyoto.getPoint().getLatitudeE6());

		// Centring on the item puts its point on screen before it is turned into pixels for the
		// tap.
		mapView.getController().setCenter(kyoto.getPoint());
		Point at = mapView.getProjection().toPixels(kyoto.getPoint(), null);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same pixel and time make one tap on the marker, after which the
		// balloon's frame must be visible.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
		assertEquals(View.VISIBLE, ((View) kyoto.getMainView().getParent()).getVisibility());

		kyoto.getMainView().performClick();
		Activity launcher = AppHost.next(map);
		assertEquals(ShowcaseLauncherActivity.class, launcher.getClass());
		assertEquals("Cafe 817 Kyoto", MisterparkConfiguration.getInstance().bundleDisplayName);
	}

	@Test
	public void anAppPageShowsItsAppsAgainWhenItIsMadeAgain() throws Exception {
		Activity home = home();
		TLTableItem page = new TLTableItem(home);
		page.addItem(new AppIconView(home, "819", null, "Cafe 817 Kyoto", "secret"));
		// The first getView builds the page; the second must still show the app icon that was
		// added before.
		page.getView();
		assertEquals(List.of("Cafe 817 Kyoto"), AppHost.texts(page.getView()));
	}

	private static AppOverlayItem overlayItem(AppMapActivity map, String title) {
		// Only BalloonItemizedOverlay overlays are searched, each of their items is cast to
		// AppOverlayItem, and null comes back when none has the title.
		for (Overlay overlay : ((MapView) map.findViewById(R.id.maps_view)).getOverlays()) {
			if (overlay instanceof BalloonItemizedOverlay) {
				for (TLOverlayItem item : ((BalloonItemizedOverlay) overlay).getOverlays()) {
					if (((AppOverlayItem) item).title.equals(title)) {
						return (AppOverlayItem) item;
					}
				}
			}
		}
		return null;
	}
}
