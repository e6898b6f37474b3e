package com.dalbelio.showcase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.RootActivity;
import com.dalbelio.StandInTest;
import com.dalbelio.component.ShowcaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import server.StandInServer;

/**
 * A showcase build (R.bool.showcase true, here through the resources' shadow): the launcher goes to
 * the login form with the server's issue notice, whose ok button opens its link.
 */
@RunWith(RobolectricTestRunner.class)
// The instrumented package (which holds no class) only gives this class a sandbox of its own: resources
// made in a sandbox shared with other tests keep the plain ShadowResources, which this shadow cannot stand in for.
@Config(shadows = ShowcaseBuildTest.ShowcaseBuildResources.class, instrumentedPackages = "com.dalbelio.showcase.build")
public class ShowcaseBuildTest extends StandInTest {

	/** Resources with R.bool.showcase true; every other value as built. */
	@Implements(Resources.class)
	public static class ShowcaseBuildResources extends ShadowResources {
		@RealObject
		private Resources real;

		@Implementation
		protected boolean getBoolean(int id) {
			// R.bool.showcase is true whatever was built. Other ids go to the real method through
			// the reflector, since calling real.getBoolean would come back into this shadow.
			return id == R.bool.showcase || reflector(ResourcesReflector.class, real).getBoolean(id);
		}

		@ForType(Resources.class)
		interface ResourcesReflector {
			/**
			 * Direct runs the framework's own body, not the shadow's.
			 */
			@Direct
			boolean getBoolean(int id);
		}
	}

	@Test
	public void launcherOpensTheLoginWithTheIssueNoticeWhoseOkOpensItsLink() throws Exception {
		// The launcher intent starts RootActivity as the home screen would.
		RootActivity root = Robolectric.buildActivity(RootActivity.class, AppHost.launcherIntent()).setup().get();
		Activity login = AppHost.next(root);
		assertEquals(ShowcaseActivity.class, login.getClass());

		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notice", shadowOf(notice).getTitle().toString());
		assertEquals("Version 2 is out. Open the release notes?", shadowOf(notice).getMessage().toString());
		// The notice's ok is its negative button.
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		Intent link = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The link points at the local server on StandInServer.PORT.
		assertEquals("http://127.0.0.1:" + StandInServer.PORT + "/api/817/mc/", link.getDataString());
	}
}
