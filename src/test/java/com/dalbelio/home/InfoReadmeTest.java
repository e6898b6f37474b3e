/*
 * Opens the info, readme and testbed routes by name through AppHost.open and checks their texts
 * and the intents their buttons start. On the info page, the phone and e-mail buttons first show a
 * confirm alert, and an intent starts only after the positive button. The privacy policy link and
 * the readme's powered-by button start links taken from string resources.
 */
package com.dalbelio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.component.InfoActivity;
import com.dalbelio.component.TestbedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The info page (job 5), the readme (job 6) and the testbed route, opened from the home the way its
 * icons open them.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoReadmeTest extends StandInTest {

	@Test
	public void infoShowsTheAppAndCallsOnlyAfterTheConfirm() throws Exception {
		Activity info = AppHost.open("info");
		List<String> texts = AppHost.texts(info.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Cafe 817", "(c) Cafe 817", "Ver. 1.0",
				"Cafe 817 serves coffee and cakes near the station.", "shop817@example.com", "03-0000-0817")));

		info.findViewById(R.id.phone_number).performClick();
		assertEquals("03-0000-0817", AppHost.latestAlert());
		AppHost.press(DialogInterface.BUTTON_NEGATIVE);
		// The negative button must start nothing, so the call intent is checked only after a
		// second tap and the positive button.
		assertNull(shadowOf(info).getNextStartedActivity());
		info.findViewById(R.id.phone_number).performClick();
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent's data is the tel: scheme plus the number exactly as it is shown.
		assertEquals("tel:03-0000-0817", call.getDataString());

		info.findViewById(R.id.email).performClick();
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("mailto:shop817@example.com", shadowOf(info).getNextStartedActivity().getDataString());
		info.findViewById(R.id.info_privacy_policy).performClick();
		// The expected link is read from resources, so this check follows any change to the
		// string.
		assertEquals(info.getString(R.string.appzone_privacy_policy_link), shadowOf(info).getNextStartedActivity().getDataString());
	}

	@Test
	public void readmeFillsInTheNamesAndLeadsToTheInfo() throws Exception {
		Activity readme = AppHost.open("readme");
		// contents3 is expected to hold a single text with the names filled in. The brackets come
		// from the list's toString.
		assertEquals("[DalbelioはDUMMY PROVIDERのサービスで作成されたアプリです。]", AppHost.texts(readme.findViewById(R.id.contents3)).toString());
		readme.findViewById(R.id.powered_by_button).performClick();
		assertEquals(readme.getString(R.string.appzone_info_link), shadowOf(readme).getNextStartedActivity().getDataString());
		// The link to the info page is found by its resource text and must open InfoActivity.
		AppHost.tap(readme.getWindow().getDecorView(), readme.getString(R.string.appzone_readme_to_appinfo));
		assertEquals(InfoActivity.class, AppHost.next(readme).getClass());
	}

	@Test
	public void testbedRouteOpensTheTestbed() throws Exception {
		assertEquals(TestbedActivity.class, AppHost.open("testbed").getClass());
	}
}
