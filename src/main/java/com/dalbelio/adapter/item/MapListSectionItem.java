/*
 * Shows a section header in the map list by hiding the element area of the shared row and setting
 * the header text; it sets no background and no badge.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;

public class MapListSectionItem extends MapListItem {

	private String section;

	public MapListSectionItem(Context context, String section) {
		super(context);
		this.section = section;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element) {
		MapListViewElement viewElement = (MapListViewElement) element;
		viewElement.elementView.setVisibility(View.GONE);
		viewElement.sectionView.setVisibility(View.VISIBLE);
		viewElement.section.setText(section);
		return convertView;
	}
}
