/*
 * Serves as the base for catalog rows: element and section items share the row_dp_catalog layout
 * and this view element, and each subclass's makeView shows one part and hides the other.
 * getViewElement finds the child views and applies styling that does not depend on the item, such
 * as theme colours, the default image and a three-line limit on the description.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

public abstract class CatalogItem extends TLItem {
	public CatalogItem(Context c) {
		super(c);
	}

	public class CatalogViewElement implements TLItem.ViewElement {
		public View					elementView;
		public TLAsyncImageView		image;
		public TextView				title;
		public TextView				content;
		public TextView				price;
		public TLBadgeView			badge;
		public View					sectionView;
		public TextView				section;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_dp_catalog;
	}

	@Override
	public ViewElement getViewElement(int index, View parent) {
		CatalogViewElement e = new CatalogViewElement();
		e.elementView = parent.findViewById(R.id.element_view);
		e.image = (TLAsyncImageView) parent.findViewById(R.id.image);
		e.title = (TextView) parent.findViewById(R.id.title);
		e.content = (TextView) parent.findViewById(R.id.content);
		e.price = (TextView) parent.findViewById(R.id.price);
		e.badge = (TLBadgeView) parent.findViewById(R.id.badge);
		// The badge text is preset to N, the same text CatalogElementItem sets when it shows the
		// badge.
		e.badge.setText("N");
		e.sectionView = parent.findViewById(R.id.section_view);
		e.sectionView.setBackgroundColor(Theme.sectionedBackground);
		e.section = (TextView) parent.findViewById(R.id.section);

		e.image.setBackgroundBorder();
		e.image.setDefaultImageResource(R.drawable.default_image);
		e.title.setTextColor(Theme.cellText);
		e.content.setTextColor(Theme.cellText2);
		e.content.setMaxLines(3);
		e.price.setTextColor(Theme.cellText2);
		e.section.setTextColor(Theme.sectionedText);

		return e;
	}
}
