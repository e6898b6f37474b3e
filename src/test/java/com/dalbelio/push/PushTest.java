package com.dalbelio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.dalbelio.AppHost;
import com.dalbelio.AppzoneFirebaseMessagingService;
import com.dalbelio.R;
import com.dalbelio.RootActivity;
import com.dalbelio.StandInTest;
import com.dalbelio.TLNavigator;
import com.dalbelio.adapter.item.GridIconItem;
import com.dalbelio.component.CouponItemActivity;
import com.dalbelio.component.PushActivity;
import com.dalbelio.service.DeviceTokenRegisterService;
import com.dalbelio.views.Gridbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import server.StandInServer;

/**
 * Push: the device token is registered at start and unregistered from the push screen, and a data
 * message from the push host posts a notification, shows its payload on the home screen and
 * reloads the badges.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends StandInTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the service the app's receiver started, as the system would. */
	private static void runStartedService() throws Exception {
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(DeviceTokenRegisterService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(DeviceTokenRegisterService.class, started).create().startCommand(0, 1);
	}

	/** Starts the app and lets its registration finish. */
	private static Activity startRegistered() throws Exception {
		Activity home = AppHost.start();
		runStartedService();
		AppHost.runUntil(() -> com.dalbelio.managers.NotificationManager.isDeviceTokenRegistered(app()));
		return home;
	}

	/** The push host delivers a data message to the app's messaging service. */
	private static void push(String message, String timestamp, String type, String couponId) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("message", message);
		data.put("timestamp", timestamp);
		data.put("link", "");
		if (type != null) {
			data.put("type", type);
		}
		if (couponId != null) {
			data.put("coupon-id", couponId);
		}
		Robolectric.buildService(AppzoneFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
	}

	private static Notification notification() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	/** Taps the notification: its intent resolves to an activity of the app, which starts and opens home. */
	private static Activity tap(Notification notification) throws Exception {
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		ResolveInfo target = app().getPackageManager().resolveActivity(intent, 0);
		assertEquals(RootActivity.class.getName(), target.activityInfo.name);
		assertTrue(intent.getBooleanExtra("notification", false));
		Intent started = new Intent(intent).setClassName(app(), target.activityInfo.name);
		return AppHost.next(AppHost.open(started));
	}

	@Test
	public void startRegistersTheTokenOnTheServer() throws Exception {
		final boolean[] told = new boolean[1];
		LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				told[0] = true;
			}
		}, new IntentFilter(DeviceTokenRegisterService.DEVICE_TOKEN_REGISTER_BROADCAST));
		startRegistered();
		assertTrue(StandInServer.deviceTokens("817").contains(FirebaseInstanceId.getInstance().getToken()));
		AppHost.runUntil(() -> told[0]);
	}

	@Test
	public void turningPushOffUnregistersTheToken() throws Exception {
		Activity home = startRegistered();
		TLNavigator.getInstance().startActivity(home, "push");
		final PushActivity push = (PushActivity) AppHost.next(home);
		assertEquals(View.VISIBLE, push.findViewById(R.id.push_cancel_button).getVisibility());

		push.findViewById(R.id.push_cancel_button).performClick();
		AppHost.idle();
		runStartedService();
		AppHost.runUntil(() -> push.findViewById(R.id.push_ok_button).getVisibility() == View.VISIBLE);
		assertFalse(StandInServer.deviceTokens("817").contains(FirebaseInstanceId.getInstance().getToken()));
		assertFalse(com.dalbelio.managers.NotificationManager.isNotificationOn(push));
		assertEquals(R.drawable.push_image_off, shadowOf(((ImageView) push.findViewById(R.id.push_image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void messageNotifiesAndItsTapShowsThePayloadOnHome() throws Exception {
		startRegistered();
		push("Sale today", "1717200000", null, null);
		Notification notification = notification();
		assertNotNull(notification);
		assertEquals(1717200000000L, notification.when);

		tap(notification);
		assertEquals("Sale today", AppHost.latestAlert());
	}

	@Test
	public void repeatedPayloadPostsNothingNew() throws Exception {
		push("Sale today", "1717200000", null, null);
		Notification first = notification();
		assertNotNull(first);
		push("Sale today", "1717200000", null, null);
		assertSame(first, notification());
	}

	@Test
	public void couponPushForACouponNotHeldShowsTheNoCouponMessage() throws Exception {
		startRegistered();
		push("A coupon for you", "1717200100", "coupon", "999");
		tap(notification());
		assertEquals(app().getString(R.string.no_coupon_message), AppHost.latestAlert());
	}

	@Test
	public void couponPushForAHeldCouponOpensItWithThePushTextOnTheTabbarHome() throws Exception {
		StandInServer.setRootController("tabbar");
		startRegistered();
		push("A coupon for you", "1717200150", "coupon", "51");
		Activity coupon = AppHost.next(tap(notification()));
		assertEquals(CouponItemActivity.class, coupon.getClass());
		assertEquals("10% off", coupon.getIntent().getStringExtra("CouponItemActivity.extra_title"));
		assertEquals("A coupon for you", AppHost.latestAlert());
	}

	@Test
	public void badgePushUpdatesTheHomeBadgeCount() throws Exception {
		StandInServer.setRootController("grid");
		Activity home = startRegistered();
		final GridIconItem guestbook = AppHost.find(home.getWindow().getDecorView(), Gridbar.class).get(0).getItemById("guestbook");
		final int before = guestbook.badgeCount;

		postToGuestbook("Hello from another phone");
		push("", "1717200200", "badge", null);
		AppHost.runUntil(() -> guestbook.badgeCount == before + 1);
	}

	/** Someone else posts to the guestbook, so the server has a new item to badge. */
	private static void postToGuestbook(String content) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT + "/api/817/guestbook/post/").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("username=someone&content=" + content.replace(' ', '+')).getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
	}
}
