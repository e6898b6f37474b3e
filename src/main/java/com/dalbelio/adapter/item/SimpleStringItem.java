/*
 * Shows one string in a row_simple_string row, following the TLItem split of one-time view lookup
 * and styling in getViewElement and per-bind text in makeView.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;

public class SimpleStringItem extends TLItem {
	public String contents;

	public SimpleStringItem(Context context, String contents) {
		super(context);
		this.contents = contents;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_simple_string;
	}

	@Override
	public ViewElement getViewElement(int position, View parentView) {
		SimpleViewElement element = new SimpleViewElement();
		element.contents = (TextView) parentView
				.findViewById(R.id.simple_string_contents);
		// The navigation bar tint is applied to the whole row once, when the view element is
		// built, not on every bind.
		parentView.setBackgroundColor(Theme.navigationBarTint);
		return element;
	}

	@Override
	public View makeView(int position, View parentView, ViewElement element) {
		SimpleViewElement simpleElement = (SimpleViewElement) element;
		simpleElement.contents.setText(contents);
		return parentView;
	}

	public class SimpleViewElement implements ViewElement {
		public TextView contents;
	}
}
