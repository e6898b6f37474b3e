/*
 * Describes a category list row with text, an optional date, an optional image and a numeric
 * badge. The date string is converted once in the constructor by TLDateMapper with the UPDATE
 * output type. makeView then shows or hides each optional part from the stored values. The
 * background alpha comes from each item rather than from configuration.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

public class CategoryItem extends TLItem {
	private String contents;
	private String date;
	private String imageUrl;
	private int alpha;
	private String feedURL;
	private MisterparkConfiguration configuration;

	public CategoryItem(Context c, String contents, String date, int alpha) {
		// Delegates with a null image URL, so the image view is hidden.
		this(c, contents, date, null, alpha);
	}

	public CategoryItem(Context c, String contents, String date, String imageUrl, int alpha) {
		super(c);
		this.contents = contents;
		this.date = TLDateMapper.map(c, date, TLDateMapper.OutputType.UPDATE);
		this.imageUrl = imageUrl;
		this.alpha = alpha;
	}

	/**
	 * Only this constructor stores feedURL; the others leave it null.
	 */
	public CategoryItem(Context c, String contents, String date, String imageUrl, String feedURL, int alpha) {
		super(c);
		this.contents = contents;
		this.date = TLDateMapper.map(c, date, TLDateMapper.OutputType.UPDATE);
		this.imageUrl = imageUrl;
		this.alpha = alpha;
		this.feedURL = feedURL;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_category;
	}

	public class CategoryViewElement implements TLItem.ViewElement {
		public TextView contents;
		public TextView date;
		public TLAsyncImageView imageView;
		public TLBadgeView badgeView;
	}

	@Override
	public ViewElement getViewElement(int index, View parent) {
		CategoryViewElement e = new CategoryViewElement();
		e.contents = (TextView) parent.findViewById(R.id.category_contents);
		e.date = (TextView) parent.findViewById(R.id.category_date);
		e.imageView = (TLAsyncImageView) parent.findViewById(R.id.category_image);
		e.badgeView = (TLBadgeView) parent.findViewById(R.id.badge);

		e.contents.setTextColor(Theme.cellText);
		e.date.setTextColor(Theme.cellText2);
		e.imageView.setDefaultImageResource(R.drawable.default_image);
		e.imageView.setBackgroundBorder();

		return e;
	}

	@Override
	public View makeView(int index, View parent, ViewElement element) {
		CategoryViewElement e = (CategoryViewElement) element;

		e.contents.setText(contents);

		if (date == null) {
			e.date.setVisibility(View.GONE);
		} else {
			e.date.setVisibility(View.VISIBLE);
			e.date.setText(date);
		}

		// Even and odd indices alternate between the two cell backgrounds, and both use this
		// item's alpha.
		if (index % 2 == 0) {
			parent.setBackgroundDrawable(Theme.getCellBackgroundDrawable(alpha));
		} else {
			parent.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(alpha));
		}

		// TextUtils.isEmpty treats null and empty alike, so either one hides the image.
		if (TextUtils.isEmpty(this.imageUrl)) {
			e.imageView.setVisibility(View.GONE);
		} else {
			e.imageView.setVisibility(View.VISIBLE);
			e.imageView.setUrl(imageUrl);
		}

		// Unlike catalog rows, the badge shows the actual count, so 3 shows "3", and zero or a
		// negative count hides it.
		if (badgeCount > 0) {
			e.badgeView.setVisibility(View.VISIBLE);
			e.badgeView.setText("" + this.badgeCount);
		} else {
			e.badgeView.setVisibility(View.GONE);
		}

		return parent;
	}
}
