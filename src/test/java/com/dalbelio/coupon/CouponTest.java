/*
 * Checks coupon syncing and coupon use. At app start CouponSession saves the coupons and a
 * version, and BadgeManager counts the coupons. Opening the list through a controller fetches the
 * coupons newer than that version and puts them in front of the saved ones. The controller is kept
 * in a field so that a test can pause and resume the list and the After hook can destroy it. Tests
 * that add to StandInServer or stop it start it again in a finally block, so later tests see the
 * usual data.
 */
package com.dalbelio.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.TLNavigator;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.component.CouponActivity;
import com.dalbelio.record.CouponRecords;
import com.dalbelio.utils.CouponSession;
import com.dalbelio.views.TLListLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import greendroid.app.GDActivity;
import server.StandInServer;

/**
 * The coupon job: the coupons newer than the app's max_sequence are fetched at the start and on the list's
 * refresh and merged, expired ones left out; a coupon is used from its page.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends StandInTest {

	/**
	 * Set only by openList, so it stays null in a test that never opens the list, which closeList
	 * checks.
	 */
	private ActivityController<CouponActivity> controller;

	/** Robolectric keeps the app's singletons from test to test; a new start of the app has no CouponManager yet. */
	@Before
	public void freshCouponManager() {
		// The field name must match CouponManager's static field, or ReflectionHelpers throws and
		// the setup fails.
		ReflectionHelpers.setStaticField(CouponManager.class, "mInstance", null);
	}

	/** The list leaves the shared BadgeManager's observers, as it does when the user leaves it. */
	@After
	public void closeList() {
		if (controller != null) {
			// Pause, stop and destroy run in lifecycle order, so the list leaves its observers as
			// it would on a real exit.
			controller.pause().stop().destroy();
		}
	}

	/** The coupon list opened from the home screen; its controller is kept to pause and resume it. */
	CouponActivity openList(Activity home) throws Exception {
		TLNavigator.getInstance().startActivity(home, "coupon");
		// The navigator only queues the intent. The activity is built from it, setup runs create,
		// start and resume, and idle then lets the fetch finish.
		controller = Robolectric.buildActivity(CouponActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		AppHost.idle();
		return controller.get();
	}

	static TLListLayout list(Activity activity) {
		return (TLListLayout) activity.findViewById(R.id.coupon_list);
	}

	static List<Integer> savedIds(Activity activity) {
		List<Integer> ids = new ArrayList<Integer>();
		// A new CouponSession is read each time, so the ids reflect what is saved at that moment.
		for (CouponRecords.Entry e : new CouponSession(activity).getSavedEntries()) {
			ids.add(e.id);
		}
		return ids;
	}

	@Test
	public void newerCouponsArriveOnceAndExpiredOnesStayOut() throws Exception {
		Activity home = AppHost.start();
		// The start saved coupons 51 and 52 together with the version the next fetch asks from.
		assertEquals(Arrays.asList(51, 52), savedIds(home));
		assertEquals("53", new CouponSession(home).getVersion());
		// The coupon component's badge counts both saved coupons.
		assertEquals(2, BadgeManager.getInstance(home).getComponentBadgeCount("coupon"));

		// The shop publishes a coupon; a new server start forgets it again.
		StandInServer.addCoupon("817", "{\"id\": 54, \"title\": \"Cake set\", \"subtitle\": \"Weekdays\", \"description\": \"Cake and a drink.\","
				+ " \"pub_date\": \"2024-06-01 00:00:00\", \"expire_date_begin\": \"2024-06-01 00:00:00\", \"expire_date\": \"2099-12-31 23:59:59\"}");
		try {
			Activity coupons = openList(home);
			TLListLayout list = list(coupons);
			// Coupon 54, fetched when the list opened, comes before the saved ones.
			assertEquals(Arrays.asList("54", "51", "52"), AppHost.ids(list));
			List<String> first = AppHost.texts(AppHost.row(list, 1));
			assertTrue(first.toString(), first.containsAll(Arrays.asList("10% off", "Any drink", "N")));
			// Row 1 (coupon 51) shows the N mark, while the newly fetched 54 shows no badge view.
			assertEquals(View.GONE, AppHost.row(list, 0).findViewById(R.id.badge).getVisibility());

			((GDActivity) coupons).getGDActionBar().getItem(0).getItemView().performClick();
			AppHost.idle();
			// The refresh returns 54 again but it is not added twice, and the version now follows
			// it.
			assertEquals(Arrays.asList("54", "51", "52"), AppHost.ids(list));
			assertEquals("54", new CouponSession(home).getVersion());
		} finally {
			// Restarting the server drops the added coupon for the tests that follow.
			StandInServer.stop();
			StandInServer.start();
		}
	}

	@Test
	public void aFailedRefreshAlertsAndShowsTheSavedCouponsAgain() throws Exception {
		CouponActivity coupons = openList(AppHost.start());
		View refresh = ((GDActivity) coupons).getGDActionBar().getItem(0).getItemView();
		// The server is stopped only after the list has loaded, so only the refresh fails.
		StandInServer.stop();
		try {
			refresh.performClick();
			AppHost.alert();
			assertEquals(coupons.getString(R.string.request_failed), AppHost.latestAlert());
			// After the failure the list shows the saved coupons 51 and 52 again.
			assertEquals(Arrays.asList("51", "52"), AppHost.ids(list(coupons)));
			// The refresh item's progress bar is hidden again after the failure.
			assertEquals(View.GONE, refresh.findViewById(R.id.gd_action_bar_item_progress_bar).getVisibility());
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void usingACouponRemovesItAndTheListShowsTheSuccess() throws Exception {
		Activity home = AppHost.start();
		CouponActivity coupons = openList(home);
		AppHost.click(list(coupons), 0);
		Activity item = AppHost.next(coupons);
		List<String> texts = AppHost.texts(item.findViewById(R.id.text));
		assertTrue(texts.toString(), texts.contains("Show this screen at the counter."));
		// Opening coupon 51 lowers the coupon badge from 2 to 1.
		assertEquals(1, BadgeManager.getInstance(home).getComponentBadgeCount("coupon"));

		item.findViewById(R.id.coupon_item_button).performClick();
		assertEquals(item.getString(R.string.use_coupon_message), AppHost.latestAlert());
		// The negative button is the one that uses the coupon. The item finishes and 51 leaves the
		// saved entries.
		AppHost.press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(item.isFinishing());
		assertEquals(Arrays.asList(52), savedIds(item));

		controller.pause();
		// Robolectric does not hand back the finished item's result by itself, so the test
		// delivers it between pause and resume, as the framework would.
		shadowOf(coupons).receiveResult(item.getIntent(), shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
		controller.resume();
		assertEquals(item.getString(R.string.use_coupon_success), AppHost.latestAlert());
		// On resume the list shows the success alert and is rebuilt without the used coupon.
		assertEquals(Arrays.asList("52"), AppHost.ids(list(coupons)));
	}
}
