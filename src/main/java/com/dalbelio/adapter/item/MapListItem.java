/*
 * Base for both kinds of map-list row, which share one row_map_list layout. That layout holds an
 * element area (title, two address lines, badge) and a section header area. getViewElement looks
 * up all of these child views and applies theme colors. Subclasses then only decide in makeView
 * which area is visible and what text it carries.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLBadgeView;

public abstract class MapListItem extends TLItem {

	public MapListItem(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_map_list;
	}

	@Override
	public ViewElement getViewElement(int position, View convertView) {
		MapListViewElement viewElement = new MapListViewElement();
		viewElement.elementView = convertView.findViewById(R.id.element_view);
		viewElement.title = (TextView) convertView.findViewById(R.id.title);
		viewElement.address1 = (TextView) convertView.findViewById(R.id.address1);
		viewElement.address2 = (TextView) convertView.findViewById(R.id.address2);
		viewElement.sectionView = convertView.findViewById(R.id.section_view);
		viewElement.sectionView.setBackgroundColor(Theme.sectionedBackground);
		viewElement.section = (TextView) convertView.findViewById(R.id.section);
		viewElement.badge = (TLBadgeView) convertView.findViewById(R.id.badge);
		viewElement.title.setTextColor(Theme.cellText);
		viewElement.address1.setTextColor(Theme.cellText2);
		// Each address line is capped at two lines, so a long address cannot grow the row without
		// limit.
		viewElement.address1.setMaxLines(2);
		viewElement.address2.setTextColor(Theme.cellText2);
		viewElement.address2.setMaxLines(2);
		viewElement.section.setTextColor(Theme.sectionedText);

		return viewElement;
	}

	/**
	 * Holds the views of both areas, so one holder works whether the row is later bound as an
	 * element or as a section.
	 */
	public class MapListViewElement implements ViewElement {
		public View elementView;
		public TextView title;
		public TextView address1;
		public TextView address2;
		public View sectionView;
		public TextView section;
		public TLBadgeView badge;
	}
}
