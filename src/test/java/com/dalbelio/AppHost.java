package com.dalbelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalbelio.views.TLBlackIconButton;
import com.dalbelio.views.TLListLayout;
import com.dalbelio.views.TLListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

/**
 * The host's part of a run under Robolectric: starts the app from its launcher intent, runs the main
 * looper while the app's background requests go on, and creates the activities the app starts.
 */
public final class AppHost {

	private AppHost() {
	}

	/** Runs the main looper (in steps of fake time) until the condition holds; fails after 20 s. */
	public static void runUntil(Callable<Boolean> condition) throws Exception {
		// Real time, because the app's requests run on real threads.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The sleep gives those threads time to work. idleFor then moves the fake clock by 100
			// ms and runs whatever falls due.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The launcher intent of the app, as the device's home screen sends it. */
	public static Intent launcherIntent() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Starts RootActivity from the launcher intent and returns the activity it opens (the home screen). */
	public static Activity start() throws Exception {
		ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class, launcherIntent()).setup();
		return next(root.get());
	}

	/** Creates, starts and resumes the activity that {@code from} started last; fails if none is started in 20 s. */
	public static Activity next(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each call removes and returns the next started intent, or null when none is
				// left.
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return open(started[0]);
	}

	/** Creates, starts and resumes the activity an intent names, and runs its first requests. */
	public static Activity open(Intent intent) throws Exception {
		// The intent must name its component; an implicit intent fails here.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Lets running requests finish: the main looper runs until nothing is left for a short while. */
	public static void idle() throws Exception {
		// No condition is checked: about 0.6 s of real time and 3 s of looper time pass whatever
		// happens.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The texts shown in a view tree, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// INVISIBLE and GONE subtrees are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Starts the app and opens the route's screen from home, as its icon does. */
	public static Activity open(String route) throws Exception {
		Activity home = start();
		TLNavigator.getInstance().startActivity(home, route);
		return next(home);
	}

	/** Taps the home tab of a component and returns the screen it opens. */
	public static Activity tab(Activity home, String component) throws Exception {
		LinearLayout tabbar = home.findViewById(R.id.tabbar_bottom_bar);
		for (int i = 0; i < tabbar.getChildCount(); i++) {
			// Every matching tab is clicked, and each child must be a TLBlackIconButton.
			if (component.equals(((TLBlackIconButton) tabbar.getChildAt(i)).getUrl())) {
				tabbar.getChildAt(i).performClick();
			}
		}
		return next(home);
	}

	/** Clicks row i of the screen's list and returns the screen it opens. */
	public static Activity open(Activity from, int i) throws Exception {
		click(list(from), i);
		return next(from);
	}

	/** The list of a screen (R.id.listview). */
	public static TLListLayout list(Activity activity) {
		return (TLListLayout) activity.findViewById(R.id.listview);
	}

	/** Row i as the list's adapter draws it. */
	public static View row(TLListLayout list, int i) {
		TLListView view = list.getListView();
		// A fresh view built with no convertView, not the one on screen.
		return view.getTLBaseAdapter().getView(i, null, view);
	}

	/** Clicks row i as the list's adapter draws it. */
	public static void click(TLListLayout list, int i) {
		// The row's position and id are both i.
		list.getListView().performItemClick(row(list, i), i, i);
	}

	/** The ids of the list's items, in order. */
	public static List<String> ids(TLListLayout list) {
		List<String> ids = new ArrayList<String>();
		// Counts TLBaseAdapter's items, without the footer that rows() includes.
		for (int i = 0; i < list.getListView().getTLBaseAdapter().getCount(); i++) {
			ids.add(list.getItem(i).id);
		}
		return ids;
	}

	/** The row views of a list as its adapter draws them, the footer row last. */
	public static List<View> rows(TLListLayout list) {
		TLListView listView = list.getListView();
		ListAdapter adapter = listView.getAdapter();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getView(i, null, listView));
		}
		return rows;
	}

	/** The "more" button, inside the list's footer. */
	public static View moreButton(TLListLayout list) {
		ListAdapter adapter = list.getListView().getAdapter();
		// The footer is the adapter's last position, and the button is its first child.
		return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
	}

	/** The texts of row i of a list as its adapter draws it, on screen or not. */
	public static List<String> texts(TLListView list, int i) {
		return texts(list.getTLBaseAdapter().getView(i, null, list));
	}

	/** Clicks the nearest ancestor of the TextView showing text that takes clicks. */
	public static void tap(View root, String text) {
		View view = find(root, text);
		// The text must be shown and some ancestor must take clicks; otherwise this throws.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The TextView showing the text. */
	public static View find(View view, String text) {
		// The whole text must match.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		// null when no TextView in the tree shows the text. The search is depth-first, so the
		// first match wins.
		return null;
	}

	/** The views of a class in a view tree, in order. */
	public static <T extends View> List<T> find(View v, Class<T> cls) {
		List<T> out = new ArrayList<T>();
		// The root itself counts.
		if (cls.isInstance(v)) {
			out.add(cls.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(find(((ViewGroup) v).getChildAt(i), cls));
			}
		}
		return out;
	}

	/** The text field of a screen by its id. */
	public static EditText field(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	/** The urls the app has logged as requested (tag MP_REQUEST) that contain the given part, in order. */
	public static List<String> requestedUrls(String part) {
		// Only messages starting with "request url:" count.
		return ShadowLog.getLogsForTag("MP_REQUEST").stream().map(l -> l.msg)
				.filter(m -> m.startsWith("request url:") && m.contains(part)).collect(Collectors.toList());
	}

	/** The message of the alert shown last. */
	public static String latestAlert() {
		// Throws when no alert has been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The alert shown last (not a picker or the progress dialog), once it is up. */
	public static AlertDialog alert() throws Exception {
		runUntil(() -> {
			AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
			// The exact-class check skips subclasses such as ProgressDialog and DatePickerDialog.
			return a != null && a.getClass() == AlertDialog.class && a.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the dialog shown last; its listener runs on the main looper. */
	public static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// The click posts the listener to the main looper, and idle() runs it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
