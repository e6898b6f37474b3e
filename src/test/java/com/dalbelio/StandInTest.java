package com.dalbelio;

import android.support.v4.content.FileProvider;

import com.dalbelio.badge.BadgeManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import server.StandInServer;

/**
 * The base of the tests that run the app against the stand-in server: the server runs for the whole class
 * (each Robolectric sandbox has its own copy of the server class), and what outlives a test in the sandbox
 * is reset around each test.
 */
public abstract class StandInTest {

	/**
	 * This runs once per class, in the sandbox's own copy of the server class.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/** The screens of earlier tests are never destroyed: they stop observing the badges here. */
	@Before
	public void dropOldScreens() {
		// The manager is shared by the whole sandbox; this drops every observer, including those
		// left by earlier tests.
		BadgeManager.getInstance(RuntimeEnvironment.getApplication()).deleteObservers();
	}

	/**
	 * FileProvider keeps the roots it resolved in a static cache, which outlives the test's data
	 * directory when the sandbox is reused.
	 */
	@Before
	public void forgetFileProviderRoots() throws Exception {
		// This reads a private static field by name; if the support library renames it,
		// getDeclaredField throws NoSuchFieldException.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/** The sample app's home goes back to the one of standin.root or the data. */
	@After
	public void resetRoot() {
		// null hands the choice back to standin.root or the data.
		StandInServer.setRootController(null);
	}

	/** The entries the server keeps of a form of the sample app ("inquiry", "reservation"). */
	protected static JsonArray kept(String component) throws Exception {
		// The trailing slash is part of the path the server answers.
		InputStream in = new URL("http://127.0.0.1:" + StandInServer.PORT + "/api/817/" + component + "/").openStream();
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		// getAsJsonObject throws if the body is not a JSON object.
		return new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("entry");
	}
}
