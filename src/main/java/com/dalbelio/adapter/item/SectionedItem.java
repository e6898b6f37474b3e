package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.ViewGroup;

import com.dalbelio.R;

import greendroid.widget.item.TextItem;
import greendroid.widget.itemview.ItemView;

/**
 * Section header of a greendroid list: its text on a coloured band (see SectionedItemView).
 */
public class SectionedItem extends TextItem {

	/**
	 * Colours of the band and the text that SectionedItemView uses; ints, so both are 0 until a
	 * caller sets them.
	 */
	public int sectionedBackgroundColor;
	public int sectionedTextColor;

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.sectioned_item, parent);
	}
}
