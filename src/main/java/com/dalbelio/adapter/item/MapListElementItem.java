/*
 * Fills a shared map-list row for one place. It copies the title and two address lines out of a
 * MapRecords.Entry when built. In makeView it shows the element part of the row and hides the
 * section header part. Backgrounds alternate by position parity using the map component's
 * background alpha, empty address lines are hidden, and the badge shows "N" for a positive
 * inherited badgeCount.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.record.MapRecords;

public class MapListElementItem extends MapListItem {

	public MisterparkConfiguration configuration;

	public MapRecords.Entry entry;
	public String title;
	public String address1;
	public String address2;

	public MapListElementItem(Context context, MapRecords.Entry entry) {
		super(context);
		this.entry = entry;
		title = entry.title;
		address1 = entry.address1;
		address2 = entry.address2;
		configuration = MisterparkConfiguration.getInstance();
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element) {
		MapListViewElement viewElement = (MapListViewElement) element;

		if (position % 2 == 0) {
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable(configuration.components.map.backgroundAlpha));
		} else {
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(configuration.components.map.backgroundAlpha));
		}
		// The same row layout also serves section headers, so a recycled header row must have its
		// header hidden and its element view shown again here.
		viewElement.sectionView.setVisibility(View.GONE);
		viewElement.elementView.setVisibility(View.VISIBLE);
		viewElement.title.setText(title);
		// isEmpty treats both null and "" as empty, so either one collapses that line instead of
		// leaving a blank gap.
		if (TextUtils.isEmpty(address1)) {
			viewElement.address1.setVisibility(View.GONE);
		} else {
			viewElement.address1.setText(address1);
			viewElement.address1.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(address2)) {
			viewElement.address2.setVisibility(View.GONE);
		} else {
			viewElement.address2.setText(address2);
			viewElement.address2.setVisibility(View.VISIBLE);
		}
		if (badgeCount > 0) {
			viewElement.badge.setVisibility(View.VISIBLE);
			viewElement.badge.setText("N");
		} else {
			viewElement.badge.setVisibility(View.GONE);
		}
		return convertView;
	}
}
