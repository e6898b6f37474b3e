package com.dalbelio.badge;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Badge state of one component: the badged item ids, a count per category id, the number shown on
 * the component's home icon, and whether that number goes away once the component has been seen.
 * Serializable because CouponManager keeps the coupon badge in a file.
 */
public class ComponentBadgeInfo implements Serializable {
	/**
	 * The stored coupon badge is read back only while this value stays the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private, so only the badge package changes these.
	 */
	HashSet<Integer> itemIds = new HashSet<Integer>();
	HashMap<String, Integer> categoryCounts = new HashMap<String, Integer>();
	/**
	 * Not derived from itemIds; it can differ from itemIds.size().
	 */
	int count;
	boolean isVolatile;
}
