/*
 * Lists coupons that have not expired, merging a fresh server batch with the entries kept in
 * CouponSession. reload clears the list and starts a CouponRequest, whose result comes back to
 * setData under TAG_COUPON_LIST. A failure falls back to reloadWithoutRequest, which rebuilds the
 * list from the saved entries alone. Both paths go through feedEntries, which filters the entries,
 * builds the items and writes the kept entries back to the session; both then call the optional
 * listener and refresh the view.
 */
package com.dalbelio.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.adapter.item.CouponItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.component.CouponItemActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.CouponRecords;
import com.dalbelio.record.CouponRecords.Entry;
import com.dalbelio.request.CouponRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.CouponSession;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.utils.TLUtility;

import java.util.ArrayList;
import java.util.Date;

public class CouponListView extends TLListLayout implements Requestable {
	private final static int TAG_COUPON_LIST = 0;

	private OnReloadedListener listener;

	private CouponSession session;
	private String lastId;

	public interface OnReloadedListener {
		public void onReloaded(CouponListView view);
	}

	public CouponListView(Context context) {
		super(context);
		init(context);
	}

	public CouponListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setOnReloadedListener(OnReloadedListener listener) {
		this.listener = listener;
	}

	private void init(Context context) {
		session = new CouponSession(context);
	}

	public void reload() {
		clear();

		CouponRequest request = new CouponRequest(getContext(), session.getVersion());
		request.runAsyncDialog(this, TAG_COUPON_LIST);
	}

	public void reloadWithoutRequest() {
		clear();

		Entry[] entries = session.getSavedEntries();
		feedEntries(entries);

		// The listener is optional, and it is called before the view is refreshed.
		if (listener != null) {
			listener.onReloaded(this);
		}

		notifyDataSetChanged();
	}

	public TLItem getItemById(String id) {
		return getListView().getItemById(id);
	}

	/**
	 * An entry is skipped when its expire_date can't be turned into a Date or the date is not
	 * after now. Only the kept entries are passed to saveEntries, so expired coupons are left out
	 * of what gets saved.
	 */
	private void feedEntries(Entry[] entries) {
		ArrayList<Entry> addedEntries = new ArrayList<Entry>();
		BadgeManager badgeManager = BadgeManager.getInstance(getContext());
		for (Entry entry : entries) {
			Date expireDate = TLDateMapper.getDate(getContext(), entry.expire_date);
			// check expire date
			if (expireDate != null && expireDate.getTime() > System.currentTimeMillis()) {
				CouponItem item = new CouponItem(getContext(), entry.id, entry.title, entry.subtitle, entry.expire_date_begin,
						entry.expire_date, entry.thumbnailURL, entry.imageURL, entry.description);
				// Overwrites id with the entry id in string form; onItemClick sends this value to
				// CouponItemActivity.
				item.id = ""+entry.id;
				
				// A coupon with a pending badge in BadgeManager gets a count of 1 and any other
				// gets 0, so the count is set afresh on each rebuild.
				if(badgeManager.isComponentHasBadge("coupon", entry.id)){
					item.badgeCount = 1;
				}else{
					item.badgeCount = 0;
				}

				addItem(item);
				addedEntries.add(entry);
			}
		}

		session.saveEntries(addedEntries);
	}

	@Override
	public void setData(int tag, Object data) {
		switch (tag) {
		case TAG_COUPON_LIST:
			CouponRecords records = (CouponRecords) data;

			Entry[] savedEntries = session.getSavedEntries();
			Entry[] newRecords = records.entry;
			// New records and saved entries are merged before filtering, so coupons known only
			// from earlier saves still show while they remain unexpired.
			Entry[] mergedEntries = (Entry[]) TLUtility.mergeArray(newRecords, savedEntries);

			feedEntries(mergedEntries);

			// Stores the batch's max_sequence in the session after the list is built.
			session.saveMaxId(records.max_sequence);

			if (listener != null) {
				listener.onReloaded(this);
			}
			notifyDataSetChanged();
			break;
		}
	}

	/**
	 * A failed request is reported, and the list falls back to the saved coupons, which also
	 * tells the listener that the reload is over.
	 */
	@Override
	public void setException(int tag, Exception exception) {
		exception.printStackTrace();
		TLUtility.simpleAlert(getContext(), MisterparkConfiguration.getInstance().bundleDisplayName, R.string.request_failed);
		reloadWithoutRequest();
	}

	@Override
	public boolean onItemClick(View view, int position, long id, TLItem item) {
		// Hands the coupon's id, image URL, description and title to CouponItemActivity as extras;
		// the key for the number comes from a string resource.
		CouponItem couponItem = (CouponItem) item;
		Intent intent = new Intent(getContext(), CouponItemActivity.class);
		intent.putExtra(getContext().getString(R.string.coupon_number), couponItem.id);
		intent.putExtra("coupon_image_url", couponItem.imageURL);
		intent.putExtra("coupon_description", couponItem.description);
		intent.putExtra(CouponItemActivity.EXTRA_TITLE, couponItem.title);
		getContext().startActivity(intent);
		return true;
	}
}
