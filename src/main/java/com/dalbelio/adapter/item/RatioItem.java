/*
 * Shows one row with a proportion bar. The constructor turns count and total into a fraction.
 * getViewElement sets a RatioBoxImageView's background, bar and text colors from the theme.
 * makeView passes the row's contents text and fraction to that view.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.RatioBoxImageView;

public class RatioItem extends TLItem {

	private String contents;
	private int count;
	private float ratio;

	public RatioItem(Context context, String contents, int count, int total) {
		super(context);
		this.contents = contents;
		this.count = count;
		// The cast makes this float division, so 3 of 12 gives 0.25 instead of integer 0; a total
		// of 0 gives Infinity, or NaN when count is also 0.
		this.ratio = (float) count / total;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_ratio;
	}

	@Override
	public ViewElement getViewElement(int position, View convertView) {
		RatioViewElement viewElement = new RatioViewElement();
		viewElement.imageView = (RatioBoxImageView) convertView.findViewById(R.id.row_ratio_image);
		viewElement.imageView.setBackgroundColor(Theme.contentBackground);
		viewElement.imageView.setRatioBarColor(Theme.navigationBarTint);
		viewElement.imageView.setCountTextColor(Theme.cellText);
		viewElement.imageView.setContentsTextColor(Theme.cellText2);
		viewElement.imageView.setRatioTextColor(Theme.cellText);
		return viewElement;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element) {
		RatioViewElement viewElement = (RatioViewElement) element;
		viewElement.imageView.setContents(contents);
		viewElement.imageView.setRatio(ratio);
		return convertView;
	}

	public class RatioViewElement implements ViewElement {
		public RatioBoxImageView imageView;
	}
}
