/*
 * Binds a menu-style table cell (image, title and badge) to a row_table row. getViewElement tints
 * the row background once with the navigation bar color. makeView sets the image URL and title,
 * and shows a badge only while badgeCount is positive.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

public class TableItem extends TLItem {
	public TableItem(Context context, String id, String imageUrl, String title) {
		super(context);
		this.id = id;
		this.imageUrl = imageUrl;
		this.title = title;
	}

	public class TableViewElement implements ViewElement {
		public String currentId;
		public TLAsyncImageView image;
		public TextView title;
		public TLBadgeView badgeView;
	}

	private TableViewElement viewElement;
	private String imageUrl;
	private String title;

	@Override
	public int getLayoutId() {
		return R.layout.row_table;
	}

	@Override
	public ViewElement getViewElement(int position, View parentView) {
		TableViewElement element = new TableViewElement();
		element.image = (TLAsyncImageView) parentView.findViewById(R.id.image);
		element.title = (TextView) parentView.findViewById(R.id.title);
		element.badgeView = (TLBadgeView) parentView.findViewById(R.id.badge);

		element.title.setTextColor(Theme.menuText);

		// MULTIPLY combines the tint with the existing background drawable's colors rather than
		// replacing them.
		parentView.getBackground().setColorFilter(Theme.navigationBarTint,
				PorterDuff.Mode.MULTIPLY);

		return element;
	}

	@Override
	public View makeView(int position, View parentView, ViewElement element) {
		viewElement = (TableViewElement) element;
		// currentId records the id of the item last bound to this element.
		viewElement.currentId = id;
		viewElement.image.setDefaultImageDrawable(null);
		viewElement.image.setVisibility(View.VISIBLE);
		viewElement.image.setUrl(imageUrl);
		viewElement.title.setText(title);

		if (badgeCount > 0) {
			viewElement.badgeView.setVisibility(View.VISIBLE);
			// The count is shown as plain decimal text, so 3 becomes "3".
			viewElement.badgeView.setText(""+badgeCount);
		} else {
			viewElement.badgeView.setVisibility(View.GONE);
		}

		return parentView;
	}

}
