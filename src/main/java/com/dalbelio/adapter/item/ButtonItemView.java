/*
 * Binds a ButtonItem's title, tint colour and click listener onto a gradient button row.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.util.AttributeSet;

import com.dalbelio.R;
import com.dalbelio.views.GradientButton;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class ButtonItemView extends GradientButton implements ItemView {
	public ButtonItemView(Context context) {
		super(context);
	}
	
	public ButtonItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void prepareItemView() {
		
	}
	
	@Override
	public void setObject(Item object) {
		ButtonItem buttonItem = (ButtonItem) object;
		
		// findViewById also matches this view itself, so the lookup works whether
		// button_item_button is this view or a child of it.
		GradientButton buttonView = (GradientButton) findViewById(R.id.button_item_button);
		buttonView.setText(buttonItem.title);
		buttonView.setBackgroundColor(buttonItem.tintColor);
		buttonView.setOnClickListener(buttonItem.listener);
	}
}
