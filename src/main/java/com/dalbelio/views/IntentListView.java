/*
 * A list whose items each carry an Intent in their tag; tapping an item starts that activity from
 * the view's context.
 */
package com.dalbelio.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.dalbelio.adapter.item.TLItem;

/**
 * Item을 누르면 해당 Intent로 넘어가는 리스트뷰
 * 
 */
public class IntentListView extends TLListLayout {

	public IntentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void addItem(TLItem item, Intent intent) {
		// Overwrites any tag the item already had, so the tag must not be used for anything else
		// on items added here.
		item.setTag(intent);
		super.addItem(item);
	}
	
	@Override
	public boolean onItemClick(View view, int position, long id, TLItem item) {
		// Items added through the plain addItem have no Intent tag and are ignored, but the click
		// is still reported as handled.
		Object tag = item.getTag();
		
		if(tag != null && tag instanceof Intent) {
			Intent intent = (Intent) tag;
			getContext().startActivity(intent);
		}

		return true;
	}
	
}
