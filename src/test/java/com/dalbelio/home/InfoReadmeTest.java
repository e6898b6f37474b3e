package com.dalbelio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.component.InfoActivity;
import com.dalbelio.component.TestbedActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/**
 * The info page (job 5), the readme (job 6) and the testbed route, opened from the home the way its
 * icons open them.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoReadmeTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	static Activity open(String route) throws Exception {
		Activity home = AppHost.start();
		TLNavigator.getInstance().startActivity(home, route);
		return AppHost.next(home);
	}

	/** Presses a button of the dialog shown last; its listener runs on the main looper. */
	static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void infoShowsTheAppAndCallsOnlyAfterTheConfirm() throws Exception {
		Activity info = open("info");
		List<String> texts = AppHost.texts(info.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Cafe 817", "(c) Cafe 817", "Ver. 1.0",
				"Cafe 817 serves coffee and cakes near the station.", "shop817@example.com", "03-0000-0817")));

		info.findViewById(R.id.phone_number).performClick();
		assertEquals("03-0000-0817", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(info).getNextStartedActivity());
		info.findViewById(R.id.phone_number).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:03-0000-0817", call.getDataString());

		info.findViewById(R.id.email).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("mailto:shop817@example.com", shadowOf(info).getNextStartedActivity().getDataString());
		info.findViewById(R.id.info_privacy_policy).performClick();
		assertEquals(info.getString(R.string.appzone_privacy_policy_link), shadowOf(info).getNextStartedActivity().getDataString());
	}

	@Test
	public void readmeFillsInTheNamesAndLeadsToTheInfo() throws Exception {
		Activity readme = open("readme");
		assertEquals("[DalbelioはDUMMY PROVIDERのサービスで作成されたアプリです。]", AppHost.texts(readme.findViewById(R.id.contents3)).toString());
		readme.findViewById(R.id.powered_by_button).performClick();
		assertEquals(readme.getString(R.string.appzone_info_link), shadowOf(readme).getNextStartedActivity().getDataString());
		HomeScreensTest.tap(readme.getWindow().getDecorView(), readme.getString(R.string.appzone_readme_to_appinfo));
		assertEquals(InfoActivity.class, AppHost.next(readme).getClass());
	}

	@Test
	public void testbedRouteOpensTheTestbed() throws Exception {
		assertEquals(TestbedActivity.class, open("testbed").getClass());
	}
}
