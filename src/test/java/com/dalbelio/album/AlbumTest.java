/*
 * Walks the album tab of the sample app served by StandInServer: the category list, one category's
 * thumbnail grid, and the photo pager. New-marks and counts come from BadgeManager. Opening a
 * photo must clear its badge both on the grid and in its category's count, while opening an
 * unmarked photo leaves both alone. With one category, the tab skips the category list. A separate
 * check covers TLImageView showing a cached bitmap when a second URL is set while a first load is
 * still pending. swipeLeft builds the touch stream the pager needs to turn a page.
 */
package com.dalbelio.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.component.AlbumActivity;
import com.dalbelio.component.AlbumContainerActivity;
import com.dalbelio.component.AlbumItemActivity;
import com.dalbelio.component.CommentListActivity;
import com.dalbelio.views.AlbumViewFlow;
import com.dalbelio.views.CommentButton;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLImageView;
import com.dalbelio.views.TLListLayout;
import com.dalbelio.views.TLListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import greendroid.util.GDUtils;
import server.StandInServer;

/**
 * The album of the sample app: categories, the thumbnail grid with its new-marks and the photo pager.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest extends StandInTest {

	@Test
	public void containerOpensACategoryAPhotoAndTheNextPhoto() throws Exception {
		// AppHost.tab opens the home's "album" tab and returns the activity shown in it.
		Activity container = AppHost.tab(AppHost.start(), "album");
		assertEquals(AlbumContainerActivity.class, container.getClass());
		TLListView categories = ((TLListLayout) container.findViewById(R.id.listview)).getListView();
		// "Shop" holds one photo newer than the badge cutoff.
		assertEquals(Arrays.asList("1", "Shop"), AppHost.texts(categories.getChildAt(0)).subList(0, 2));
		// Position 0 with id 0 triggers the list's item click as a tap on the first row would.
		categories.performItemClick(categories.getChildAt(0), 0, 0);

		Activity album = AppHost.next(container);
		assertEquals(AlbumActivity.class, album.getClass());
		// Collects every TLAsyncImageView below the grid, one per photo, so the count is the
		// number of photos in the category.
		List<TLAsyncImageView> thumbnails = AppHost.find(album.findViewById(R.id.listview), TLAsyncImageView.class);
		assertEquals(3, thumbnails.size());
		// The grid's texts are the title plus one "N" mark, so exactly one of the three photos is
		// new.
		assertEquals(Arrays.asList("Shop", "N"), AppHost.texts(album.getWindow().getDecorView()));
		thumbnails.get(0).performClick();

		Activity photos = AppHost.next(album);
		assertEquals(AlbumItemActivity.class, photos.getClass());
		AlbumViewFlow pager = photos.findViewById(R.id.album_layout_viewflow);
		assertEquals(Arrays.asList("Terrace", "+"), AppHost.texts(pager.getSelectedView()));
		// Opening the photo cleared its badge: on the grid and in the category's count.
		assertFalse(BadgeManager.getInstance(photos).isComponentHasBadge("album", 33));
		// The album is resumed by hand and the looper drained; after that its "N" mark is gone and
		// the category row no longer starts with a count.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(album);
		AppHost.idle();
		assertEquals(Arrays.asList("Shop"), AppHost.texts(album.getWindow().getDecorView()));
		assertEquals("Shop", AppHost.texts(categories.getChildAt(0)).get(0));

		// Dragging left turns the pager to the next photo, "Counter", whose comment button opens
		// the comment list.
		swipeLeft(pager);
		AppHost.idle();
		assertEquals(Arrays.asList("Counter", "+"), AppHost.texts(pager.getSelectedView()));
		AppHost.find(pager.getSelectedView(), CommentButton.class).get(0).performClick();
		Intent comments = shadowOf(photos).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		// The comment list gets type 1 and the id "32" of the photo now shown, not of the first
		// photo.
		assertEquals(1, comments.getIntExtra("CommentListActivity.type", -1));
		assertEquals("32", comments.getStringExtra("CommentListActivity.id"));
	}

	@Test
	public void photoWithoutANewMarkLeavesTheCategoryCount() throws Exception {
		Activity container = AppHost.tab(AppHost.start(), "album");
		TLListView categories = ((TLListLayout) container.findViewById(R.id.listview)).getListView();
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		Activity album = AppHost.next(container);
		// "Counter" is not new: the "Shop" category keeps its one new photo.
		AppHost.find(album.findViewById(R.id.listview), TLAsyncImageView.class).get(1).performClick();
		AppHost.next(album);
		// Category counts are keyed by category id; "1" is the "Shop" row seen in the first test.
		assertEquals(1, BadgeManager.getInstance(album).getCategoryBadgeCount("album", "1"));
	}

	@Test
	public void oneCategoryOpensItsAlbumDirectly() throws Exception {
		// The server is asked for one category; finally resets the setting to 0 even when an
		// assertion fails, since the server outlives this test.
		StandInServer.setAlbumCategories(1);
		try {
			Activity album = AppHost.tab(AppHost.start(), "album");
			// With one category the tab shows AlbumActivity directly instead of the container.
			assertEquals(AlbumActivity.class, album.getClass());
			assertEquals(Arrays.asList("Photos", "N"), AppHost.texts(album.getWindow().getDecorView()));
			assertEquals(3, AppHost.find(album.findViewById(R.id.listview), TLAsyncImageView.class).size());
		} finally {
			StandInServer.setAlbumCategories(0);
		}
	}

	@Test
	public void aCachedPhotoSetWhileAnotherLoadsStaysShownAndCached() throws Exception {
		Activity home = AppHost.start();
		String loading = "http://127.0.0.1:" + StandInServer.PORT + "/media/photo_31.png";
		String cached = "http://127.0.0.1:" + StandInServer.PORT + "/media/photo_32.png";
		Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		GDUtils.getImageCache(home).put(cached, photo);
		TLImageView image = new TLImageView(home);
		// The first URL starts a load that is still pending when the second URL, already in the
		// image cache, is set.
		image.setUrl(loading);
		image.setUrl(cached);
		AppHost.idle();
		// After the queued work runs, the view still shows the cached bitmap, and the cache entry
		// is the same object, so the earlier load neither replaced nor evicted it.
		assertSame(photo, ((BitmapDrawable) image.getDrawable()).getBitmap());
		assertSame(photo, GDUtils.getImageCache(home).get(cached));
	}

	/** A quick finger stroke from right to left across the view. */
	static void swipeLeft(View v) {
		// Down at 0.8 of the width at time t, then seven moves 10 ms apart that step 0.1 of the
		// width left each time (i=1 gives 0.7w, i=7 gives 0.1w), then up at 0.1w after 80 ms: 70%
		// of the width in 80 ms, fast enough to read as a fling.
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * 0.8f, y, 0));
		for (int i = 1; i <= 7; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, v.getWidth() * (0.8f - 0.1f * i), y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, v.getWidth() * 0.1f, y, 0));
	}
}
