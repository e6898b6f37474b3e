package com.dalbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

		assertEquals(TLNavigator.getInstance().getUrlClass(configuration.rootController), home.getClass());
		assertNotNull(TLUtility.readFromFileWithAppId(home, home.getString(R.string.mobitle_configuration)));

		View screen = home.getWindow().getDecorView();
		List<String> texts = AppHost.texts(screen);
		assertTrue(texts.toString(), texts.contains(configuration.components.board.title));

		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/start-" + configuration.rootController + ".png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Home screen (" + home.getClass().getSimpleName() + "), picture in " + file + ":");
		for (String text : texts) {
			System.out.println("  " + text);
		}
	}

	@Test
	public void serverDownShowsTheAlertAndNoHome() throws Exception {
		StandInServer.stop();
		try {
			final RootActivity root = Robolectric.buildActivity(RootActivity.class, AppHost.launcherIntent()).setup().get();
			AppHost.runUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			});
			AppHost.idle();
			assertEquals(root.getString(R.string.request_failed), AppHost.latestAlert());
			assertNull(shadowOf(root).getNextStartedActivity());
		} finally {
			StandInServer.start();
		}
	}
}
