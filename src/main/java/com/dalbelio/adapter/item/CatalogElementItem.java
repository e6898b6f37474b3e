/*
 * Shows one catalog product row in the layout it shares with section headers, hiding the header
 * part and filling the element part. The image and price are hidden when empty, and a badge
 * reading N appears when badgeCount is positive.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;

public class CatalogElementItem extends CatalogItem {
	public String title;
	public String description;
	public String price;
	public String imageURL;

	public MisterparkConfiguration configuration;

	public CatalogElementItem(Context c, String id, String title, String description, String price, String imageURL) {
		super(c);
		this.id = id;
		this.title = title;
		// A null description is stored as an empty string; any other description is trimmed of
		// surrounding whitespace.
		if (description != null) {
			this.description = description.trim();
		} else {
			this.description = "";
		}
		this.price = price;
		this.imageURL = imageURL;

		this.configuration = MisterparkConfiguration.getInstance();
	}

	@Override
	public View makeView(int index, View parent, ViewElement element) {
		CatalogViewElement e = (CatalogViewElement) element;
		if (index % 2 == 0) {
			// Row backgrounds alternate by index parity and take their alpha from the catalog
			// configuration.
			parent.setBackgroundDrawable(Theme.getCellBackgroundDrawable(configuration.components.catalog.backgroundAlpha));
		} else {
			parent.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(configuration.components.catalog.backgroundAlpha));
		}

		if (TextUtils.isEmpty(this.imageURL)) {
			e.image.setVisibility(View.GONE);
		} else {
			e.image.setVisibility(View.VISIBLE);
			e.image.setUrl(imageURL);
		}

		// Both visibilities are set on each bind because CatalogSectionItem uses the same layout
		// and shows the opposite part.
		e.sectionView.setVisibility(View.GONE);
		e.elementView.setVisibility(View.VISIBLE);

		e.title.setText(title);
		e.content.setText(description);
		if (TextUtils.isEmpty(price)) {
			e.price.setVisibility(View.GONE);
		} else {
			e.price.setText(price);
			e.price.setVisibility(View.VISIBLE);
		}

		if (this.badgeCount > 0) {
			e.badge.setVisibility(View.VISIBLE);
			e.badge.setText("N");
		} else {
			e.badge.setVisibility(View.GONE);
		}
		return parent;
	}
}
