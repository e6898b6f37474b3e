/*
 * Drives the showcase login screen, opened directly by intent, through AppHost. logIn fills the
 * three fields, taps go and polls until a screen has been started or a new alert other than a
 * progress dialog shows; logInAndOpen adds the launcher's icon tap and returns the app's first
 * screen, and FranchiseTest builds on it. Tests cover a good login with its saved icon and splash,
 * a wrong or empty password, a form filled from the last attempt, and the no-network warning.
 */
package com.dalbelio.showcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.component.ShowcaseActivity;
import com.dalbelio.component.ShowcaseLauncherActivity;
import com.dalbelio.component.TabbarActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.utils.TLUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

/**
 * The showcase job: log in with an app code, id and password, then open the app through its icon and
 * splash. The login form is opened as a screen of its own (RootActivity goes there only in a showcase
 * build: ShowcaseBuildTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ShowcaseTest extends StandInTest {

	static ShowcaseActivity openLogin() throws Exception {
		return (ShowcaseActivity) AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ShowcaseActivity.class));
	}

	/** Fills the form, taps go and waits until the login is done (a screen opens or an alert shows). */
	static void logIn(final ShowcaseActivity login, String appCode, String id, String password) throws Exception {
		AppHost.field(login, R.id.showcase_appcode_edit_text).setText(appCode);
		AppHost.field(login, R.id.showcase_id_edit_text).setText(id);
		AppHost.field(login, R.id.showcase_password_edit_text).setText(password);
		// The alert already showing before the tap is kept, so that an old alert cannot end the
		// wait at once.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		login.findViewById(R.id.go_button).performClick();
		AppHost.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog is itself an AlertDialog, so a progress dialog shown during the
				// login is ruled out, or the wait would stop before the answer.
				return shadowOf(login).peekNextStartedActivity() != null || (alert != before && !(alert instanceof ProgressDialog));
			}
		});
	}

	/** Logs in and opens the app through the launcher's icon; returns the app's root controller. */
	static Activity logInAndOpen(String appCode, String id, String password) throws Exception {
		ShowcaseActivity login = openLogin();
		logIn(login, appCode, id, password);
		// Only a good login starts the launcher, so callers must pass a working app code, id and
		// password.
		ShowcaseLauncherActivity launcher = (ShowcaseLauncherActivity) AppHost.next(login);
		launcher.findViewById(R.id.showcase_launcher_icon_button).performClick();
		return AppHost.next(launcher);
	}

	@Test
	public void goodPasswordOpensTheAppThroughItsIconAndSplash() throws Exception {
		ShowcaseActivity login = openLogin();
		logIn(login, "817", "demo", "demo817");
		ShowcaseLauncherActivity launcher = (ShowcaseLauncherActivity) AppHost.next(login);
		Button icon = (Button) launcher.findViewById(R.id.showcase_launcher_icon_button);
		assertEquals("Cafe 817", icon.getText().toString());
		// A good login must leave the app's icon and splash saved as files named app_icon and
		// app_splash.
		assertNotNull(TLUtility.readFromFile(launcher, "app_icon"));
		assertNotNull(TLUtility.readFromFile(launcher, "app_splash"));

		icon.performClick();
		// Right after the tap the launcher shows its image view, before the app's own screen is
		// opened.
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.showcase_launcher_image_view).getVisibility());
		Activity home = AppHost.next(launcher);
		assertEquals(TabbarActivity.class, home.getClass());
		// Opening the app loads its configuration, so the global app id becomes 817.
		assertEquals("817", MisterparkConfiguration.getInstance().appId);
	}

	@Test
	public void wrongPasswordShowsTheLoginErrorAndOpensNothing() throws Exception {
		ShowcaseActivity login = openLogin();
		logIn(login, "817", "demo", "wrong");
		assertEquals(login.getString(R.string.showcase_login_error), AppHost.latestAlert());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void formIsFilledFromTheLastLoginAndAnEmptyFieldSendsNothing() throws Exception {
		// This login fails, yet its values must be offered the next time the form opens.
		logIn(openLogin(), "818", "franchise", "nope");
		ShowcaseActivity login = openLogin();
		assertEquals("818", AppHost.field(login, R.id.showcase_appcode_edit_text).getText().toString());
		assertEquals("franchise", AppHost.field(login, R.id.showcase_id_edit_text).getText().toString());
		assertEquals("nope", AppHost.field(login, R.id.showcase_password_edit_text).getText().toString());

		// An empty password gets the same login error as a wrong one and starts nothing.
		logIn(login, "818", "franchise", "");
		assertEquals(login.getString(R.string.showcase_login_error), AppHost.latestAlert());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginWarnsOfNoNetworkOnADeviceWithoutAMobileRadio() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is disconnected and there is no mobile network info at all, as on a device without
		// a mobile radio.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		ShowcaseActivity login = openLogin();
		// The warning must show as soon as the form opens, with no login attempt.
		assertEquals(login.getString(R.string.exception_unconnect), AppHost.latestAlert());
	}
}
