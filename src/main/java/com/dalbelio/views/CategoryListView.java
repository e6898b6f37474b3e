/*
 * A list of category rows, each a CategoryItem with an optional subtitle, background url and
 * alpha, added together with the Intent that the IntentListView base keeps for that row.
 */
package com.dalbelio.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.dalbelio.adapter.item.CategoryItem;

public class CategoryListView extends IntentListView {
	
	public CategoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void addItem(String title, String subTitle, String backgroundUrl, Intent intent, int alpha) {
		this.addItem(new CategoryItem(this.getContext(), title, subTitle, backgroundUrl, alpha), intent);
	}
	
	/**
	 * These shorter overloads pass null for the missing subtitle, background url and intent.
	 */
	public void addItem(String title, String subTitle, int alpha) {
		this.addItem(title, subTitle, null, null, alpha);
	}
	
	public void addItem(String title, int alpha) {
		this.addItem(title, null, null, null, alpha);
	}
}
