/*
 * Keeps the coupon list and its badge in step with the server. loadCoupon starts a CouponRequest
 * whose result arrives through setData, which hands it to setCoupons; that merges it with the
 * entries saved in CouponSession, keeps only unexpired ones and passes the newly seen ids to
 * BadgeManager under "coupon". Separately, a received coupon id waits in private preferences until
 * doNewCouponAction consumes it and, if that coupon is saved, opens its detail screen.
 */
package com.dalbelio.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalbelio.R;
import com.dalbelio.adapter.item.CouponItem;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.badge.ComponentBadgeInfo;
import com.dalbelio.component.CouponActivity;
import com.dalbelio.component.CouponItemActivity;
import com.dalbelio.record.CouponRecords;
import com.dalbelio.record.CouponRecords.Entry;
import com.dalbelio.request.CouponRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.CouponSession;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.utils.TLUtility;

import java.util.ArrayList;
import java.util.Date;

public class CouponManager implements Requestable
{
	private static final String COUPON_BADGE_FILE = "coupon_badge_file";
	private static CouponManager mInstance = null;
	public Context mContext;
	private CouponSession mCouponSession;
	private static final String LAST_COUPON_ID_KEY = "last_coupon_id";
	private static final String PREF_NAME = "coupon_pref";

	public CouponManager(Context context)
	{
		mContext = context;
		mCouponSession = new CouponSession(context);
	}

	public static CouponManager getInstance(Context context)
	{
		// Lazily creates the shared instance; later calls return it unchanged and ignore their
		// context.
		if (mInstance == null)
		{
			mInstance = new CouponManager(context);
		}
		return mInstance;
	}
	
	public void loadCouponSynchronously()
	{
	}

	public void setReceivedCouponId(String couponId)
	{
		// One key holds the id, so a second call before it is consumed replaces the first; apply()
		// writes to disk in the background but the value is readable at once.
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(LAST_COUPON_ID_KEY, couponId);
		editor.apply();
	}

	public String getReceivedCouponId()
	{
		// Returns an empty string, not null, when nothing is stored.
		return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(LAST_COUPON_ID_KEY, "");
	}

	public String getAndConsumeReceivedCouponId()
	{
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Read before the remove, so the id is returned once and the next call gets the empty
		// string.
		String coupon_id = pref.getString(LAST_COUPON_ID_KEY, "");
		editor.remove(LAST_COUPON_ID_KEY);
		editor.apply();

		return coupon_id;
	}

	public void saveCurrentCouponBadge()
	{
		// Nothing is written when BadgeManager holds no "coupon" info; restoreCouponBadge reads
		// this file back and does nothing if the read yields null.
		ComponentBadgeInfo info = BadgeManager.getInstance(mContext).getComponentBadgeInfo("coupon");
		if (info != null)
		{
			TLUtility.writeToFileWithAppId(mContext, info, COUPON_BADGE_FILE);
		}
	}

	public void restoreCouponBadge()
	{
		Object obj = TLUtility.readFromFileWithAppId(mContext, COUPON_BADGE_FILE);
		if (obj != null)
		{
			ComponentBadgeInfo info = (ComponentBadgeInfo) obj;
			BadgeManager.getInstance(mContext).setComponentBadgeInfo("coupon", info);
		}
	}

	public void loadCoupon(Requestable requestable, int tag)
	{
		CouponRequest request = new CouponRequest(mContext, mCouponSession.getVersion());
		String url = request.getRequestUrl();
		// Only an http or https URL starts the background request; anything else reports null to
		// the caller at once, on the calling thread.
		if (url != null && url.startsWith("http"))
		{
			request.runThread(requestable, tag);
		}
		else
		{
			requestable.setData(tag, null);
		}
	}

	public void setCoupons(CouponRecords records)
	{
		if (records != null)
		{
			Entry[] existingCoupons = mCouponSession.getSavedEntries();
			Entry[] coupons = records.entry;
			// save current max sequence
			mCouponSession.saveMaxId(records.max_sequence);

			// containers for saving
			ArrayList<Entry> existingEntries = new ArrayList<Entry>();
			ArrayList<Entry> newEntries = new ArrayList<Entry>();
			ArrayList<Integer> newEntryIds = new ArrayList<Integer>();
			// to check existing item while traversing new coupon set
			ArrayList<Integer> existingEntryIds = new ArrayList<Integer>();

			// An entry survives only if its expire date parses and lies strictly after now, so an
			// unparseable date drops it.
			for (Entry e : existingCoupons)
			{
				Date date = TLDateMapper.getDate(mContext, e.expire_date);
				if (date != null && date.getTime() > System.currentTimeMillis())
				{
					existingEntries.add(e);
					existingEntryIds.add(e.id);
				}
			}

			// Example: saved ids [3, 5] with 5 expired, received [5, 7, 3] all unexpired: existing
			// keeps [3], new gets [5, 7], the saved list becomes [5, 7, 3] and the badge gets [5,
			// 7]; for id 3 the saved copy wins.
			for (Entry e : coupons)
			{
				Date date = TLDateMapper.getDate(mContext, e.expire_date);
				if (date != null && date.getTime() > System.currentTimeMillis())
				{
					// if this item does not exist in the exisitng entries
					if (existingEntryIds.indexOf(e.id) == -1)
					{
						newEntries.add(e);
						newEntryIds.add(e.id);
					}
				}
			}

			// add new items in front of the list
			newEntries.addAll(existingEntries);
			// save the list
			mCouponSession.saveEntries(newEntries);
    // Reloads the badge info last saved to file before adding, so the new ids go on top of that
    // saved state.
    restoreCouponBadge();
			// only new entries' ids are inserted
			BadgeManager.getInstance(mContext).addComponentItems("coupon", newEntryIds);
		}
	}

	/**
	 * Scans the saved entries by numeric id; expiry is not rechecked here.
	 */
	public boolean hasCoupon(int coupon_id)
	{
		boolean result = false;
		Entry[] coupons = mCouponSession.getSavedEntries();
		for (Entry e : coupons)
		{
			if (e.id == coupon_id)
			{
				result = true;
				break;
			}
		}
		return result;
	}

	public void doNewCouponAction(Activity activity)
	{
		// The id is consumed before the lookup, so it is cleared even when no matching coupon is
		// saved.
		String coupon_id = getAndConsumeReceivedCouponId();

		if (coupon_id != null && !"".equals(coupon_id))
		{
			// A non-numeric stored id makes parseInt throw NumberFormatException.
			boolean hasCoupon = hasCoupon(Integer.parseInt(coupon_id));
			if (hasCoupon)
			{
				CouponItem coupon = mCouponSession.getCouponItemById(coupon_id);
				Log.i("BADGE","HAS COUPON "+coupon_id+", "+coupon);
				Intent openCoupon = new Intent(activity, CouponItemActivity.class);
				openCoupon.putExtra(mContext.getString(R.string.coupon_number), coupon.id);
				openCoupon.putExtra("coupon_image_url", coupon.imageURL);
				openCoupon.putExtra("coupon_description", coupon.description);
				openCoupon.putExtra("from_home", true);
				openCoupon.putExtra(CouponItemActivity.EXTRA_TITLE, coupon.title);
				// The result comes back to the given activity's onActivityResult under
				// CouponActivity's coupon item request code.
				activity.startActivityForResult(openCoupon, CouponActivity.COUPON_ITEM_INTENT);
			}
			else
			{
				Log.i("BADGE","NO COUPON");
			}
		}
	}

	public void setData(int tag, Object data)
	{
		// Null data, which loadCoupon sends when the URL is unusable, is ignored; anything else
		// must be CouponRecords.
		if (data != null)
		{
			CouponRecords record = (CouponRecords) data;
			setCoupons(record);
		}
	}

	public void setException(int tag, Exception e)
	{
	}

}
