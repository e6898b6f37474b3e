/*
 * Checks BadgeManager's rules on the application-wide instance. setUp loads the fixed FEED and
 * only then adds an observer that records every BadgeManagerEvent in this test's list, so events
 * counts just the calls the test makes. tearDown removes the observer, because the manager
 * outlives the test instance that owns the list. Each test then changes counts, items, volatile
 * badges or the visible components, and checks the resulting counts together with the number, type
 * and fields of the events.
 */
package com.dalbelio.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalbelio.badge.BadgeManager.BadgeManagerEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observer;

/**
 * The badge rules: the feed is parsed, counts never go below 0, only badged items lower them, and
 * each change reaches the observers with its type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE)
public class BadgeManagerTest {
	/**
	 * board has badged items 12 and 13, category "3" with count 2, and is not volatile; link has
	 * item 5 and is volatile.
	 */
	private static final String FEED = "{\"components\": {"
			+ "\"board\": {\"items\": [12, 13], \"categories\": {\"3\": 2}, \"count\": 2, \"volatile\": false},"
			+ "\"link\": {\"items\": [5], \"count\": 1, \"volatile\": true}}}";

	private BadgeManager manager;
	private final ArrayList<BadgeManagerEvent> events = new ArrayList<BadgeManagerEvent>();
	/**
	 * Casts every notification argument, so an update sent with any other object would throw here.
	 */
	private final Observer observer = (o, data) -> events.add((BadgeManagerEvent) data);

	@Before
	public void setUp() {
		manager = BadgeManager.getInstance(RuntimeEnvironment.getApplication());
		manager.setBadgeInfoFromResponse(FEED);
		manager.addObserver(observer);
	}

	@After
	public void tearDown() {
		manager.deleteObserver(observer);
	}

	@Test
	public void parsesFeed() {
		assertEquals(2, manager.getComponentBadgeCount("board"));
		assertTrue(manager.isComponentHasBadge("board", 12));
		assertFalse(manager.isComponentHasBadge("board", 14));
		assertEquals(2, manager.getCategoryBadgeCount("board", "3"));
		// A null category and a component missing from the feed both read as 0 instead of failing.
		assertEquals(0, manager.getCategoryBadgeCount("board", null));
		assertEquals(0, manager.getComponentBadgeCount("album"));
	}

	@Test
	public void emptyResponseLeavesNoBadges() {
		// Both an empty string and null clear the badges loaded in setUp.
		manager.setBadgeInfoFromResponse("");
		assertEquals(0, manager.getComponentBadgeCount("board"));
		manager.setBadgeInfoFromResponse(null);
		assertFalse(manager.isComponentHasBadge("board", 12));
	}

	@Test
	public void categoryCountStopsAtZero() {
		// Category "3" goes 2 to 1 to 0 and then stays at 0, so only the first two calls send
		// events; category "4" has no count and sends none, for 2 events in all.
		for (int i = 0; i < 3; i++) {
			manager.addCountToCategory("board", "3", -1);
		}
		manager.addCountToCategory("board", "4", -1);
		assertEquals(0, manager.getCategoryBadgeCount("board", "3"));
		assertEquals(2, events.size());
		// assertSame holds because the event carries the same type string constant, not merely an
		// equal one.
		assertSame("type_category", events.get(0).type);
		assertEquals("3", events.get(0).itemId);
		assertEquals(-1, events.get(0).badgeDelta.intValue());
	}

	@Test
	public void removingItemUnbadgesItOnce() {
		// Item 12 is unbadged once, taking the count from 2 to 1; the repeat call and the unknown
		// id 99 change nothing and send no event.
		manager.removeComponentItemId("board", 12);
		manager.removeComponentItemId("board", 12);
		manager.removeComponentItemId("board", 99);
		assertFalse(manager.isComponentHasBadge("board", 12));
		assertEquals(1, manager.getComponentBadgeCount("board"));
		assertEquals(1, events.size());
		assertSame("type_item", events.get(0).type);
		assertEquals("board", events.get(0).componentName);
		assertEquals("12", events.get(0).itemId);
	}

	@Test
	public void removingAllItemsClearsComponent() {
		manager.removeComponentItemIds("link");
		assertFalse(manager.isComponentHasBadge("link", 5));
		assertEquals(0, manager.getComponentBadgeCount("link"));
	}

	@Test
	public void onlyVolatileBadgeGoesOnReturn() {
		// Only the volatile link loses its count; board keeps 2 and null is ignored, giving a
		// single event.
		manager.removeVolatileBadge("link");
		manager.removeVolatileBadge("board");
		manager.removeVolatileBadge(null);
		assertEquals(0, manager.getComponentBadgeCount("link"));
		assertEquals(2, manager.getComponentBadgeCount("board"));
		assertEquals(1, events.size());
	}

	@Test
	public void addedItemsCountOnce() {
		// The second list overlaps on 2, so the badged items are the union {1, 2, 3} and the count
		// is 3, with coupon absent from the feed created on first add.
		manager.addComponentItems("coupon", new ArrayList<Integer>(Arrays.asList(1, 2)));
		manager.addComponentItems("coupon", new ArrayList<Integer>(Arrays.asList(2, 3)));
		assertEquals(3, manager.getComponentBadgeCount("coupon"));
		assertTrue(manager.isComponentHasBadge("coupon", 3));
	}

	@Test
	public void refreshDropsHiddenComponents() {
		// Refreshing with only "board" visible drops link's count to 0 and sends a type_refresh
		// event first.
		manager.refreshComponentBadgeInfo(new String[] {"board"});
		assertEquals(0, manager.getComponentBadgeCount("link"));
		assertEquals(2, manager.getComponentBadgeCount("board"));
		assertSame("type_refresh", events.get(0).type);
	}
}
