/*
 * Checks how the app starts against StandInServer: where the launcher flow ends up, a home notice
 * that is shown only once, and the failure alert when the server is down. Each test drives
 * activities through AppHost and reads dialogs through Robolectric's ShadowAlertDialog. The first
 * test also draws the home's decor view into a bitmap and writes it out as a PNG. The second test
 * fixes the root controller to "grid", which StandInTest's resetRoot undoes after each test. The
 * third stops the shared server and restarts it in finally, so later tests in the class still find
 * it running.
 */
package com.dalbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.utils.TLUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * The start job: from the launcher intent to the root controller of the stand-in server's sample app.
 * It is also the start command of the README: it saves a picture of the home screen under target/ and
 * prints the texts on it (-Dstandin.root=grid|launcher|table|tabbar chooses the home).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends StandInTest {

	@Test
	public void launcherOpensTheRootControllerWithTheComponents() throws Exception {
		Activity home = AppHost.start();
		MisterparkConfiguration configuration = MisterparkConfiguration.getInstance();

		// TLNavigator maps the configured rootController name to a class, so equality proves the
		// launcher flow ended on that controller's screen and not on an intermediate one.
		assertEquals(TLNavigator.getInstance().getUrlClass(configuration.rootController), home.getClass());
		// A null here means nothing was stored under the app id with the file name the string
		// resource gives.
		assertNotNull(TLUtility.readFromFileWithAppId(home, home.getString(R.string.mobitle_configuration)));

		View screen = home.getWindow().getDecorView();
		List<String> texts = AppHost.texts(screen);
		// Passing the whole list as the message shows every text that was found when the board
		// title is missing.
		assertTrue(texts.toString(), texts.contains(configuration.components.board.title));
		assertEquals("Version 2 is out. Open the release notes?", AppHost.latestAlert());

		// The picture takes the decor view's laid-out size, and NATIVE graphics mode on the class
		// makes draw produce real pixels; PNG is lossless, so the quality value 100 does not
		// change the output.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The file name carries the root controller, so a root controller named grid gives
		// target/start-grid.png and runs with different homes do not overwrite each other.
		File file = new File("target/start-" + configuration.rootController + ".png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Home screen (" + home.getClass().getSimpleName() + "), picture in " + file + ":");
		for (String text : texts) {
			System.out.println("  " + text);
		}
	}

	/** The backend's notice shows on the home once, its ok button opens the link, and no splash stays under the home. */
	@Test
	public void homeShowsTheNoticeOnceAndLeavesNoSplashBehind() throws Exception {
		// Fixes the home for this test only; StandInTest's @After resetRoot sets it back to null.
		StandInServer.setRootController("grid");
		RootActivity root = Robolectric.buildActivity(RootActivity.class, AppHost.launcherIntent()).setup().get();
		// A root that is finishing shows that the splash does not stay under the home.
		Activity home = AppHost.next(root);
		assertTrue(root.isFinishing());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notice", shadowOf(notice).getTitle().toString());
		// The notice's link action sits on the negative button; pressing it must start an
		// ACTION_VIEW intent from the home, read here through its shadow.
		AppHost.press(DialogInterface.BUTTON_NEGATIVE);
		Intent link = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://127.0.0.1:" + StandInServer.PORT + "/api/817/mc/", link.getDataString());

		// A second start must show no new dialog, so the latest alert is still the same notice
		// object.
		AppHost.start();
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void serverDownShowsTheAlertAndNoHome() throws Exception {
		// With the server stopped, the start's request fails; the finally block restarts it so the
		// class's other tests and @AfterClass still find it.
		StandInServer.stop();
		try {
			final RootActivity root = Robolectric.buildActivity(RootActivity.class, AppHost.launcherIntent()).setup().get();
			// The request ends off the main flow, so the test polls until some alert has been
			// shown.
			AppHost.runUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			});
			// Runs the work still queued on the looper before the alert text is read.
			AppHost.idle();
			assertEquals(root.getString(R.string.request_failed), AppHost.latestAlert());
			// No started activity means the root never moved on to a home.
			assertNull(shadowOf(root).getNextStartedActivity());
		} finally {
			StandInServer.start();
		}
	}
}
