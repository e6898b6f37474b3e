/*
 * Checks the catalog screens against the server's catalog data. category taps a row of the
 * container's list and returns the product list it starts. Each product row shows price text
 * chosen by its price type. A tap opens either a web page or, for a shop product, an item screen
 * whose bottom button opens the shop page in MCActivity. Paging uses the more row that the adapter
 * builds just past the data's end, together with the action bar refresh. A bottom request run
 * twice is checked through the server's request log, and BadgeManager's counts are read after a
 * product is opened.
 */
package com.dalbelio.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.app.TLActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.component.CatalogContainerActivity;
import com.dalbelio.component.CatalogItemActivity;
import com.dalbelio.component.CatalogItemWebActivity;
import com.dalbelio.component.DPCatalogActivity;
import com.dalbelio.component.MCActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.request.CatalogBottomFeedRequest;
import com.dalbelio.views.MoreButton;
import com.dalbelio.views.TLListLayout;
import com.dalbelio.views.TLListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The catalog of the sample app: categories, the product list with its prices and pages, the product
 * page, and the shop ("mc") pages.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest extends StandInTest {

	@Test
	public void categoryListsProductsWithPricesAndOpensTheProductPage() throws Exception {
		Activity container = AppHost.tab(AppHost.start(), "catalog");
		assertEquals(CatalogContainerActivity.class, container.getClass());
		Activity products = category(container, 0);
		assertEquals(DPCatalogActivity.class, products.getClass());
		// Rows are read through the inner TLListView by position.
		TLListView list = ((TLListLayout) products.findViewById(R.id.listview)).getListView();
		// multi_price shows the main price (of three), single_price its price, any other type its free word.
		assertEquals(Arrays.asList("N", "Cafe latte", "Hot or iced", "¥500"), AppHost.texts(list, 0));
		assertEquals(Arrays.asList("Orange juice", "Fresh", "¥520"), AppHost.texts(list, 1));
		// Row 4's price type is neither multi nor single, so it shows its free word instead of an
		// amount.
		assertEquals(Arrays.asList("Seasonal tea", "Ask the staff", "Market price"), AppHost.texts(list, 4));

		// The click passes the row's position as a real tap would, and the id is left at 0.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity page = AppHost.next(products);
		assertEquals(CatalogItemWebActivity.class, page.getClass());
		assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("Orange juice"));
		String url = shadowOf((WebView) page.findViewById(R.id.tl_webview)).getLastLoadedUrl();
		// The web page loads the item's catalog path for product 47, under the shop's API path.
		assertTrue(url, url.endsWith("/api/817/catalog/item/47/"));
		// Orange juice is not new: the category keeps the count of its new Cafe latte.
		assertEquals(1, BadgeManager.getInstance(page).getCategoryBadgeCount("catalog", "5"));
	}

	@Test
	public void moreLoadsTheNextPageAndRefreshStartsAgain() throws Exception {
		TLActivity products = (TLActivity) category(AppHost.tab(AppHost.start(), "catalog"), 0);
		TLListView list = ((TLListLayout) products.findViewById(R.id.listview)).getListView();
		// The more row is the adapter's view at one past the last data index. The same MoreButton
		// object is kept so that its visibility can be checked after each load.
		MoreButton more = AppHost.find(list.getAdapter().getView(list.getData().size(), null, list), MoreButton.class).get(0);
		assertEquals(5, list.getData().size());
		more.performClick();
		// idle runs the queued work until the page request has been handled.
		AppHost.idle();
		// The second page adds two products, making seven. It is the last page, so the more row
		// hides.
		assertEquals(7, list.getData().size());
		assertEquals(Arrays.asList("Water", "Free refill"), AppHost.texts(list, 5));
		assertEquals(Arrays.asList("Blend coffee", "House blend", "¥400"), AppHost.texts(list, 6));
		assertEquals(View.GONE, more.getVisibility());

		// Action bar item 0 reloads from page one, which drops the appended products and shows the
		// more row again.
		products.getGDActionBar().getItem(0).getItemView().performClick();
		AppHost.idle();
		assertEquals(5, list.getData().size());
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	@Test
	public void shopProductOpensItsItemScreenWhoseButtonOpensThePurchasePage() throws Exception {
		// Category 1 holds shop products, whose tap opens CatalogItemActivity rather than a web
		// page.
		Activity products = category(AppHost.tab(AppHost.start(), "catalog"), 1);
		TLListView list = ((TLListLayout) products.findViewById(R.id.listview)).getListView();
		assertEquals("Coffee beans 200g", AppHost.texts(list, 1).get(0));
		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity item = AppHost.next(products);
		assertEquals(CatalogItemActivity.class, item.getClass());
		List<String> texts = AppHost.texts(item.getWindow().getDecorView());
		// The price on the item screen has the yen sign and a thousands separator.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Coffee beans 200g", "¥1,200", "Our house blend to take home.")));

		// The bottom button opens the shop's detail page for this product's code.
		item.findViewById(R.id.bottom_button).performClick();
		Activity shop = AppHost.next(item);
		assertEquals(MCActivity.class, shop.getClass());
		assertEquals("https://ec817.shop.example/products/detail.php?product_id=G-048",
				shadowOf((WebView) shop.findViewById(R.id.tl_webview)).getLastLoadedUrl());
	}

	@Test
	public void mcRouteShowsTheShopComponentsPage() throws Exception {
		Activity shop = AppHost.open("mc");
		assertEquals(MCActivity.class, shop.getClass());
		// The "mc" route loads the configured mc feed URL as it is.
		assertEquals(MisterparkConfiguration.getInstance().components.mc.feedURL,
				shadowOf((WebView) shop.findViewById(R.id.tl_webview)).getLastLoadedUrl());
	}

	@Test
	public void aBottomRequestRunTwiceAsksForTheSamePage() throws Exception {
		Activity products = category(AppHost.tab(AppHost.start(), "catalog"), 0);
		// "1" is the id the next page follows, and 2 is the page number.
		CatalogBottomFeedRequest request = new CatalogBottomFeedRequest(products, products.getIntent().getStringExtra("bottomFeedUrl"),
				"1", 2, products.getIntent().getStringExtra("categoryId"), false);
		request.request();
		request.request();
		List<String> sent = AppHost.requestedUrls("/bottom/");
		assertEquals(2, sent.size());
		// Only the path and the category parameter are checked, not the category's value.
		assertTrue(sent.get(0), sent.get(0).contains("/catalog/bottom/?category="));
		// Running the request twice asks for the same URL, because running it does not advance its
		// page.
		assertEquals(sent.get(0), sent.get(1));
	}

	/** Taps a category of the container and returns its product list. */
	static Activity category(Activity container, int position) throws Exception {
		// The position must be a laid-out child of the list, because getChildAt returns only views
		// that exist.
		TLListView categories = ((TLListLayout) container.findViewById(R.id.listview)).getListView();
		categories.performItemClick(categories.getChildAt(position), position, 0);
		// next returns the activity that the tap started.
		return AppHost.next(container);
	}
}
