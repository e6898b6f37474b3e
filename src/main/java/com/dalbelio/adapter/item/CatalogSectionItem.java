/*
 * Shows a section header row by hiding the element part of the shared catalog layout and writing
 * the section title into the header part.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;

public class CatalogSectionItem extends CatalogItem {
	private String section;

	public CatalogSectionItem(Context c, String section) {
		super(c);
		this.section = section;
	}

	@Override
	public View makeView(int index, View parent, ViewElement element) {
		CatalogViewElement e = (CatalogViewElement) element;
		e.elementView.setVisibility(View.GONE);
		e.sectionView.setVisibility(View.VISIBLE);

		e.section.setText(section);

		return parent;
	}
}
