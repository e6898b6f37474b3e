/*
 * Holds a button row's title, tint colour and click listener, which ButtonItemView applies when
 * bound; the no-argument form leaves the title and listener null and the tint at 0.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalbelio.R;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class ButtonItem extends Item {
	public String						title;
	public int							tintColor;
	public View.OnClickListener			listener;
	
	public ButtonItem() {
		this(null, 0, null);
	}
	
	public ButtonItem(String title, int tintColor, View.OnClickListener listener) {
		this.title = title;
		this.tintColor = tintColor;
		this.listener = listener;
	}
	
	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.button_item, parent);
	}
}
