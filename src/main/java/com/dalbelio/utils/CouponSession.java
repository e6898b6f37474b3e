/*
 * Persists coupon entries as an array, and a version string that saveMaxId sets, both in private
 * storage under keys taken from string resources. saveEntries also writes the entry count to
 * BadgeSession, so the badge count follows every save, including the one useCoupon makes after
 * dropping a coupon.
 */
package com.dalbelio.utils;

import android.content.Context;

import com.dalbelio.R;
import com.dalbelio.adapter.item.CouponItem;
import com.dalbelio.record.CouponRecords.Entry;

import java.util.ArrayList;

public class CouponSession extends TLSession {
	public CouponSession(Context context) {
		super(context);
	}

	public String getVersion() {
		String version = (String)TLUtility.readFromPrivateStorageWithAppId(getContext(), getContext().getString(R.string.coupon_version));
		if (version == null) {
			// "0" is returned when no version has been saved.
			version = "0";
		}
		return version;
	}
	
	public void clear() {
		TLUtility.writeToFileWithAppId(getContext(), "0", getContext().getString(R.string.coupon_version));
	}
	
	public Entry[] getSavedEntries() {
		Object tmp = TLUtility.readFromPrivateStorageWithAppId(getContext(), getContext().getString(R.string.coupon_entries));
		if (tmp != null) {
			return (Entry[])tmp;
		} else {
			return new Entry[0];
		}
	}
	
	public CouponItem getCouponItemById(String id) {
	    CouponItem result = null;
		Entry[] entries = getSavedEntries();
		// A null or non-numeric id throws NumberFormatException; an id with no saved entry returns
		// null.
		int tId = Integer.parseInt(id);
		for (Entry entry : entries) {
			if (entry.id == tId) {
				result = new CouponItem(getContext(), entry.id, entry.title, entry.subtitle, entry.expire_date_begin, entry.expire_date, entry.thumbnailURL, entry.imageURL, entry.description);
				break;
			}
		}
		return result;
	}
	
	public void saveEntries(ArrayList<Entry> entries) {
		Entry[] array = new Entry[entries.size()];
		for (int i = 0; i < entries.size(); i++) {
			array[i] = entries.get(i);
		}
		// The count is written as decimal text, for example three entries gives "3", before the
		// entries themselves are saved.
		BadgeSession.saveCouponCount(getContext(), "" + entries.size());
		TLUtility.writeToPrivateStorageWithAppId(getContext(), array, getContext().getString(R.string.coupon_entries));
	}
	
	public void saveMaxId(String id) {
		TLUtility.writeToPrivateStorageWithAppId(getContext(), id, getContext().getString(R.string.coupon_version));
	}

	public void useCoupon(int id) {
		Entry[] entries = getSavedEntries();
		ArrayList<Entry> results = new ArrayList<Entry>();
		for (Entry entry : entries) {
			// Every entry with that id is dropped; an unknown id still rewrites the same list and
			// count.
			if (id != entry.id) {
				results.add(entry);
			}
		}
		saveEntries(results);
	}
}
