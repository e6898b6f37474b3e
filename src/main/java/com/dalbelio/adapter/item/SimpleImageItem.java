/*
 * Shows a single remote image in a row_simple_image row. getViewElement finds the async image view
 * and sets its default drawable once, and makeView hands it the item's url on each bind.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.views.TLAsyncImageView;

public class SimpleImageItem extends TLItem {
	public String url;

	public SimpleImageItem(Context context, String url) {
		super(context);
		this.url = url;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_simple_image;
	}

	@Override
	public ViewElement getViewElement(int position, View parentView) {
		SimpleViewElement element = new SimpleViewElement();
		element.imageView = (TLAsyncImageView) parentView
				.findViewById(R.id.simple_image_view);
		element.imageView.setDefaultImageResource(R.drawable.default_image);

		return element;
	}

	@Override
	public View makeView(int position, View parentView, ViewElement element) {
		SimpleViewElement simpleElement = (SimpleViewElement) element;
		// Only the URL changes per bind, and the default image set in getViewElement is not
		// reapplied here.
		simpleElement.imageView.setUrl(url);
		
		return parentView;
	}

	public class SimpleViewElement implements ViewElement {
		public TLAsyncImageView imageView;
	}
}
