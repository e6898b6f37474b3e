/*
 * Checks the link, RSS and YouTube screens. Each is opened by route through AppHost, lists its
 * feed from the server, and is read row by row. A tap opens a WebViewActivity, an RSS item page or
 * an ACTION_VIEW intent. Two cases cover an RSS row view reused across item types and an empty RSS
 * feed URL set in the shared configuration before the screen opens.
 */
package com.dalbelio.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.TLNavigator;
import com.dalbelio.WebViewActivity;
import com.dalbelio.adapter.TLBaseAdapter;
import com.dalbelio.adapter.item.BoardItem;
import com.dalbelio.adapter.item.RssItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.component.RssItemActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.views.TLListLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The link, RSS and YouTube screens of the sample app: each lists its feed from the stand-in server and
 * a tap opens what it should.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest extends StandInTest {

	@Test
	public void linksShowNewMarksAndATapOpensTheUrlInTheWebView() throws Exception {
		Activity links = AppHost.open("link");
		// rows returns the row views of the list in order.
		List<View> rows = AppHost.rows((TLListLayout) links.findViewById(R.id.listview));

		assertEquals(4, rows.size());
		assertEquals(Arrays.asList("N", "Bean supplier"), AppHost.texts(rows.get(0)));
		assertEquals(Arrays.asList("Station map"), AppHost.texts(rows.get(1)));
		assertEquals(Arrays.asList("Our website"), AppHost.texts(rows.get(2)));
		// The first link row shows its image holder.
		assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.image_holder).getVisibility());
		// The favicon of the link's host replaces the default image.
		ImageView favicon = rows.get(0).findViewById(R.id.image);
		// The favicon loads asynchronously, so runUntil waits until the drawable is no longer the
		// default resource.
		AppHost.runUntil(() -> shadowOf(favicon.getDrawable()).getCreatedFromResId() != R.drawable.default_image);

		((TLListLayout) links.findViewById(R.id.listview)).getListView().performItemClick(rows.get(0), 0, 0);
		Activity web = AppHost.next(links);
		assertEquals(WebViewActivity.class, web.getClass());
		// The web screen takes its title from the link's name and loads the link's URL.
		assertEquals("Bean supplier", web.getTitle().toString());
		assertEquals("https://example.com/beans", shadowOf((WebView) web.findViewById(R.id.tl_webview)).getLastLoadedUrl());
	}

	@Test
	public void rssListsItemsWithDateAndTextAndATapOpensTheItemPage() throws Exception {
		Activity rss = AppHost.open("rss");
		TLListLayout list = (TLListLayout) rss.findViewById(R.id.listview);
		List<View> rows = AppHost.rows(list);

		assertEquals(4, rows.size());
		assertEquals(Arrays.asList("Roasting day", "We roasted 20kg today.", "2024/05/03 18:00"), AppHost.texts(rows.get(0)));
		// A row whose entry has an image shows the image view, and row 2's entry has none, so its
		// image is hidden.
		assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.image).getVisibility());
		assertEquals(Arrays.asList("Hello blog", "First post.", "2024/04/01 18:00"), AppHost.texts(rows.get(2)));
		assertEquals(View.GONE, rows.get(2).findViewById(R.id.image).getVisibility());

		list.getListView().performItemClick(rows.get(0), 0, 0);
		Activity item = AppHost.next(rss);
		assertEquals(RssItemActivity.class, item.getClass());
		assertEquals("Roasting day", item.getTitle().toString());
		// The item page is built as HTML data, so the shadow's last loadDataWithBaseURL holds the
		// entry's body.
		String page = shadowOf((WebView) item.findViewById(R.id.rss_item_layout_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<p>We roasted 20kg today.</p>"));
		// The page also carries a link to the shop's mc path.
		assertTrue(page, page.contains("href=\"http://127.0.0.1:8817/api/817/mc/\""));
	}

	@Test
	public void aReusedRowShowsTheRssEntryItIsGivenWithItsDate() throws Exception {
		Activity rss = AppHost.open("rss");
		// A bare adapter holding a board item and two RSS items, one undated and one dated.
		TLBaseAdapter adapter = new TLBaseAdapter(rss);
		adapter.setData(new ArrayList<TLItem>(Arrays.asList(new BoardItem(rss, "1", null, "A post", "Post text", "2024/05/01 18:00", false, 0),
				new RssItem(rss, null, "Undated", "No date here.", null), new RssItem(rss, null, "Dated", "With a date.", "2024/05/02 18:00"))));
		// Position 1 is drawn into the view made for the board row at position 0. The undated RSS
		// entry must show only its title and text.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(Arrays.asList("Undated", "No date here."), AppHost.texts(row));
		// Reusing that undated row for the dated entry must show the date again.
		assertEquals(Arrays.asList("Dated", "With a date.", "2024/05/02 18:00"), AppHost.texts(adapter.getView(2, row, null)));
	}

	@Test
	public void rssWithoutAFeedUrlShowsItsToast() throws Exception {
		Activity home = AppHost.start();
		// The feed URL is emptied in the configuration singleton after the app start and before
		// the RSS screen opens.
		MisterparkConfiguration.getInstance().components.rss.feedUrl = "";
		TLNavigator.getInstance().startActivity(home, "rss");
		Activity rss = AppHost.next(home);

		// With no URL the screen shows the empty_rss toast and lists nothing.
		assertEquals(rss.getString(R.string.empty_rss), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((TLListLayout) rss.findViewById(R.id.listview)).getData().size());
	}

	@Test
	public void youtubeListsVideosAndATapOpensTheVideoUrl() throws Exception {
		Activity videos = AppHost.open("youtube");
		TLListLayout list = (TLListLayout) videos.findViewById(R.id.listview);
		List<View> rows = AppHost.rows(list);

		// Only the first video is new, so "N" appears on row 0 and not on row 1.
		assertEquals(3, rows.size());
		assertTrue(AppHost.texts(rows.get(0)).toString(), AppHost.texts(rows.get(0)).containsAll(Arrays.asList("Latte art basics", "N")));
		assertTrue(AppHost.texts(rows.get(1)).contains("How we roast"));
		assertFalse(AppHost.texts(rows.get(1)).contains("N"));
		assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.comment_button).getVisibility());

		list.getListView().performItemClick(rows.get(0), 0, 0);
		// A tap hands the video URL to an ACTION_VIEW intent instead of opening an app screen.
		Intent view = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.youtube.com/watch?v=latte817", view.getDataString());
	}
}
