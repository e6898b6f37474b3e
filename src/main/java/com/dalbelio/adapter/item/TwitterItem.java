/*
 * Binds one tweet-like entry (avatar, user name, date and text) to a row_twitter bubble row. The
 * text is HTML-unescaped with commons-lang StringEscapeUtils once, at construction. getViewElement
 * gives all three labels the bubble text color and tints the bubble background with the alpha from
 * the shared configuration. makeView fills the values on each bind and hides the avatar when there
 * is no URL.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLAsyncImageView;

import org.apache.commons.lang.StringEscapeUtils;

public class TwitterItem extends TLItem {
	private String imageUrl;
	private String username;
	private String date;
	private String content;

    private MisterparkConfiguration configuration;

	public TwitterItem(Context context, String imageUrl, String username,
			String date, String content) {
		super(context);
        // Read in the constructor because getViewElement needs the twitter background alpha.
        configuration = MisterparkConfiguration.getInstance();
		this.imageUrl = imageUrl;
		this.username = username;
		this.date = date;
		this.content = StringEscapeUtils.unescapeHtml(content);
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_twitter;
	}

	@Override
	public ViewElement getViewElement(int position, View parentView) {
		TwitterViewElement element = new TwitterViewElement();
		element.main = parentView.findViewById(R.id.row_main);
		element.image = (TLAsyncImageView) parentView.findViewById(R.id.image);
		element.username = (TextView) parentView.findViewById(R.id.username);
		element.content = (TextView) parentView.findViewById(R.id.content);
		element.date = (TextView) parentView.findViewById(R.id.date);

		element.image.setBackgroundBorder();
		element.image.setDefaultImageResource(R.drawable.default_image);
		element.username.setTextColor(Theme.bubbleTextColor);
		element.content.setTextColor(Theme.bubbleTextColor);
		element.date.setTextColor(Theme.bubbleTextColor);
        // SRC_IN keeps the drawable's shape but replaces its colors with the bubble color, so the
        // alpha chosen in configuration shows through.
        element.main.getBackground().setColorFilter(Theme.getBubbleBackground(configuration.components.twitter.backgroundAlpha),
                PorterDuff.Mode.SRC_IN);

		return element;
	}

	@Override
	public View makeView(int position, View parentView, ViewElement element) {
		TwitterViewElement viewElement = (TwitterViewElement) element;

		viewElement.username.setText(username);
		if (TextUtils.isEmpty(imageUrl)) {
			viewElement.image.setVisibility(View.GONE);
		} else {
			// The default drawable is set before the URL so a reused row does not briefly show the
			// previous avatar.
			viewElement.image.setImageResource(R.drawable.default_image);
			viewElement.image.setVisibility(View.VISIBLE);
			viewElement.image.setUrl(imageUrl);
		}

		viewElement.content.setText(content);
		viewElement.date.setText(date);

		return parentView;
	}

	public class TwitterViewElement implements ViewElement {
		public View main;
		public TLAsyncImageView image;
		public TextView username;
		public TextView content;
		public TextView date;
	}
}
