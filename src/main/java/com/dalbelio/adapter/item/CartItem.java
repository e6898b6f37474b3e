/*
 * Represents one shopping-cart row and stores the product's fields. Through the TLItem contract,
 * getViewElement looks up the row's child views and applies theme text colours, and makeView fills
 * them with this item's data and alternating backgrounds. The item is the click listener for both
 * the remove and modify buttons and forwards each click to whichever callbacks have been
 * registered.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLAsyncImageView;

public class CartItem extends TLItem implements View.OnClickListener {
	public String id;
	public String title;
	public String description;
	public String price;
	public String imageURL;
	public int count;
	public OnRemoveClickListener removeListener;
	public OnModifyClickListener modifyListener;
	private String countText;

	public CartItem(Context c, String id, String title, String description, String price, String imageURL, int count) {
		super(c);
		this.id = id;
		this.title = title;
		this.description = description;
		this.price = price;
		this.imageURL = imageURL;
		this.count = count;
		// The count text is formatted once here, and makeView shows this string, so changing count
		// later does not change what is displayed.
		this.countText = String.format(c.getString(R.string.cart_count_format), count);
	}

	public void setOnRemoveClickListener(OnRemoveClickListener listener) {
		this.removeListener = listener;
	}
	
	public void setOnModifyClickListener(OnModifyClickListener listener) {
		this.modifyListener = listener;
	}

	/**
	 * Holds the row's child views found by getViewElement, for makeView to fill.
	 */
	public class CartViewElement implements TLItem.ViewElement {
		public TLAsyncImageView image;
		public TextView title;
		public TextView content;
		public TextView price;
		public TextView count;
		public Button removeButton;
		public Button modifyButton;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_cart;
	}

	@Override
	public ViewElement getViewElement(int index, View parent) {
		CartViewElement e = new CartViewElement();
		e.image = (TLAsyncImageView) parent.findViewById(R.id.image);
		e.title = (TextView) parent.findViewById(R.id.title);
		e.content = (TextView) parent.findViewById(R.id.content);
		e.price = (TextView) parent.findViewById(R.id.price);
		e.count = (TextView) parent.findViewById(R.id.count);
		e.removeButton = (Button) parent.findViewById(R.id.remove_button);
		e.modifyButton = (Button) parent.findViewById(R.id.modify_button);

		e.title.setTextColor(Theme.cellText);
		e.content.setTextColor(Theme.cellText2);
		e.price.setTextColor(Theme.cellText2);

		return e;
	}

	@Override
	public View makeView(int index, View parent, ViewElement element) {
		CartViewElement e = (CartViewElement) element;
		// Even rows use the first cell background and odd rows the second, so indices 0 and 2
		// match and index 1 differs.
		if (index % 2 == 0) {
			parent.setBackgroundDrawable(Theme.getCellBackgroundDrawable());
		} else {
			parent.setBackgroundDrawable(Theme.getCellBackgroundDrawable2());
		}

		e.image.setUrl(imageURL);
		e.title.setText(title);
		e.content.setText(description);
		e.price.setText(price);
		e.count.setText(countText);
		
		e.removeButton.setOnClickListener(this);
		e.modifyButton.setOnClickListener(this);

		return parent;
	}


	public static interface OnRemoveClickListener {
		public void onRemoveClick(CartItem item, View view);
	}
	
	public static interface OnModifyClickListener {
		public void onModifyClick(CartItem item, View view);
	}


	@Override
	public void onClick(View view) {
		// A click on either button runs both callbacks, remove first, and each one receives the
		// clicked view.
		if (removeListener != null) {
			removeListener.onRemoveClick(this, view);
		}
		
		if (modifyListener != null) {
			modifyListener.onModifyClick(this, view);
		}
	}
}
