/*
 * Lists coupons in a CouponListView set up from the coupon component, with a refresh action that
 * reloads the list. Between onCreate and onDestroy the screen observes BadgeManager and, for
 * coupon item events, resets a row's badge from the manager's current state. Tapping a coupon
 * opens CouponItemActivity for a result, and a RESULT_OK result whose EXTRA_RESULT is true shows a
 * success alert. Every resume after the first calls reloadWithoutRequest on the list.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.adapter.item.CouponItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.TLActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.CouponListView;
import com.dalbelio.views.TLListLayout;

import greendroid.widget.ActionBarItem;
import greendroid.widget.LoaderActionBarItem;

import java.util.Observable;
import java.util.Observer;

public class CouponActivity extends TLActivity implements 
	CouponListView.OnReloadedListener, TLListLayout.OnItemClickListener, Observer {
	/**
	 * Request code for the coupon detail screen, checked in onActivityResult.
	 */
	public static final int COUPON_ITEM_INTENT = 500;
	private MisterparkApplication application;
	private MisterparkConfiguration.Components.CouponComponent component;
	private CouponListView listView;
	private LoaderActionBarItem refreshItem;
	/**
	 * Stays true until the first onResume, which follows the reload already started in onCreate.
	 */
	private boolean isFirst = true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.coupon_layout);
		application = (MisterparkApplication)getApplication();
		component = MisterparkConfiguration.getInstance().components.coupon;
		setBackgroundUrl(component.backgroundUrl, component.backgroundAlpha);
        addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);
	    refreshItem = (LoaderActionBarItem) getGDActionBar().getItem(0);
	    setTitle(component.title);
        listView = (CouponListView)findViewById(R.id.coupon_list);
        listView.setOnItemClickListener(this);
        listView.setOnReloadedListener(this);
        listView.reload();
        BadgeManager.getInstance(getApplicationContext()).addObserver(this);
    }

	@Override
	protected void onDestroy(){
		BadgeManager.getInstance(getApplicationContext()).deleteObserver(this);

		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		//reloadWithoutRequest
		if(isFirst == false)
			listView.reloadWithoutRequest();
		else
			isFirst = false;
		
	}
	@Override
	public void update(Observable observable, Object data) {

		Log.i("MP_TEST", "update table component");
		
		BadgeManager.BadgeManagerEvent e = (BadgeManager.BadgeManagerEvent)data;
		BadgeManager badgeManager = BadgeManager.getInstance( getApplicationContext() );
		
		
		// Coupon rows carry coupon ids, so only an item event names one of them; its badge is read
		// again from the manager instead of applying a delta.
		if(e.type == BadgeManager.BadgeManagerEvent.TYPE_ITEM && "coupon".equals(e.componentName)){
			TLItem t = listView.getItemById(e.itemId);
			if(null != t){
				// The badge becomes a flag (1 if the manager still holds this coupon's badge, 0 if
				// not) rather than a count. Integer.valueOf throws NumberFormatException for a
				// non-numeric item id.
				t.badgeCount = badgeManager.isComponentHasBadge("coupon", Integer.valueOf(e.itemId)) ? 1 : 0;
			}
		}
		
		// The list is redrawn for every event, including those skipped above.
		listView.notifyDataSetChanged();
	}

	// MENUS BEGIN

	  @Override
	  public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
	    switch (item.getItemId()) {
	    case R.id.action_bar_refresh:
	    	// Starts a new reload; the spinner is cleared when the list calls onReloaded.
	    	listView.reload();
	    	break;
	    default:
	    	break;
	    }	    
	    return true;
	  }
	
	public void onReloaded(CouponListView view){
		refreshItem.setLoading(false);
	}
	
	public boolean onItemClick(View view , int position , long id , TLItem item){
		// The cast assumes every row in this list is a CouponItem.
		CouponItem couponItem = (CouponItem)item;
		
		Intent intent = new Intent(CouponActivity.this, CouponItemActivity.class);
		// The extra key is a string resource, so the detail screen must read it through the same
		// resource.
		intent.putExtra(getString(R.string.coupon_number), couponItem.id);
		intent.putExtra("coupon_image_url", couponItem.imageURL);
		intent.putExtra("coupon_description", couponItem.description);
    	intent.putExtra(CouponItemActivity.EXTRA_TITLE, couponItem.title);
    	startActivityForResult(intent, COUPON_ITEM_INTENT);
    	
		// Returns false, unlike the catalog list, which returns true.
		return false;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) { 
		// See which child activity is calling us back.
        if(resultCode == RESULT_OK && requestCode==COUPON_ITEM_INTENT){
        	boolean result = intent.getBooleanExtra(CouponItemActivity.EXTRA_RESULT, false);
        	if(result)
        		TLUtility.simpleAlert(this, null, com.dalbelio.R.string.use_coupon_success, com.dalbelio.R.string.use_coupon_success_confirm);
        }
    } 
	
}
