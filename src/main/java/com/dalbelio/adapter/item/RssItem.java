/*
 * Binds one feed entry (optional image, title, content text and optional date) to a row_rss row.
 * getViewElement looks up the row's views once and applies theme colors and a three-line limit on
 * the content. makeView then fills them on each bind, picks one of two cell backgrounds by row
 * parity and hides the image when there is no URL. Content goes through TLUtility.removeHtmlTag
 * once, at construction.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLAsyncImageView;

public class RssItem extends TLItem {
	private String imageUrl;
	private String title;
	private String content;
	private String date;
    private MisterparkConfiguration configuration;

	public RssItem(Context context, String imageUrl, String title,
			String content, String date) {
		super(context);
		this.imageUrl = imageUrl;
		this.title = title;
		this.content = TLUtility.removeHtmlTag(content);
		this.date = date;
        // The configuration singleton is cached so makeView can read the RSS background alpha on
        // every bind.
        configuration = MisterparkConfiguration.getInstance();
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_rss;
	}

	@Override
	public ViewElement getViewElement(int position, View mainView) {
		RssViewElement element = new RssViewElement();
		element.image = (TLAsyncImageView) mainView.findViewById(R.id.image);
		element.title = (TextView) mainView.findViewById(R.id.title);
		element.content = (TextView) mainView.findViewById(R.id.content);
		element.date = (TextView) mainView.findViewById(R.id.date);
		element.image.setBackgroundBorder();
		element.image.setDefaultImageResource(R.drawable.default_image);
		element.title.setTextColor(Theme.cellText);
		element.content.setTextColor(Theme.cellText2);
		element.content.setMaxLines(3);
		element.date.setTextColor(Theme.cellText2);

		return element;
	}

	@Override
	public View makeView(int position, View parentView, ViewElement element) {
		RssViewElement viewElement = (RssViewElement) element;

        // Even positions (0, 2, 4) take the first cell background and odd ones the second, both
        // with the same alpha, so adjacent rows alternate.
        if (position % 2 == 0) {
            parentView.setBackgroundDrawable(Theme.getCellBackgroundDrawable(configuration.components.rss.backgroundAlpha));
        } else {
            parentView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(configuration.components.rss.backgroundAlpha));
        }
		// TextUtils.isEmpty treats both null and "" as no image, so the view is removed from the
		// layout instead of showing the default.
		if (TextUtils.isEmpty(imageUrl)) {
			viewElement.image.setVisibility(View.GONE);
		} else {
			// Resetting to the default drawable first keeps a reused row from showing the previous
			// entry's picture while the new URL loads.
			viewElement.image.setImageResource(R.drawable.default_image);
			viewElement.image.setUrl(imageUrl, 40);
			viewElement.image.setVisibility(View.VISIBLE);
		}

		viewElement.title.setText(title);
		viewElement.content.setText(content);

		// A null date hides the date view; a date shows it again on a reused view.
		if (date != null) {
			viewElement.date.setText(date);
			viewElement.date.setVisibility(View.VISIBLE);
		} else {
			viewElement.date.setVisibility(View.GONE);
		}

		return parentView;
	}

	public class RssViewElement implements ViewElement {
		public TLAsyncImageView image;
		public TextView title;
		public TextView content;
		public TextView date;
	}
}
