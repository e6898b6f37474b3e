/*
 * Describes one link row in a themed list. getViewElement looks up the row_link child views and
 * applies the theme text color and a placeholder favicon. makeView then fills that holder for a
 * given position. Rows alternate between two cell backgrounds, both drawn with the link
 * component's background alpha from the shared configuration singleton. The favicon area is hidden
 * when no domain is set, and a badge appears when the inherited badgeCount is positive.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

public class LinkItem extends TLFlashableItem {

	public MisterparkConfiguration configuration;

	public String title;

	public String faviconUrl;

	public LinkItem(Context context, String title, String faviconUrl) {
		super(context);
		this.title = title;
		this.faviconUrl = faviconUrl;
		configuration = MisterparkConfiguration.getInstance();
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_link;
	}

	@Override
	public ViewElement getViewElement(int position, View convertView) {
		LinkViewElement viewElement = new LinkViewElement();
		viewElement.favicon = (TLAsyncImageView) convertView.findViewById(R.id.image);
		viewElement.title = (TextView) convertView.findViewById(R.id.title);
		viewElement.faviconHolder = convertView.findViewById(R.id.image_holder);
		viewElement.badge = (TLBadgeView) convertView.findViewById(R.id.badge);
		viewElement.title.setTextColor(Theme.cellText);
		viewElement.favicon.setDefaultImageResource(R.drawable.default_image);
		return viewElement;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element) {
		LinkViewElement ve = (LinkViewElement) element;
		ve.title.setText(title);
		// Even positions (0, 2, …) use the first background and odd ones the second, which gives
		// striped rows.
		if (position % 2 == 0) {
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable(configuration.components.link.backgroundAlpha));
		} else {
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(configuration.components.link.backgroundAlpha));
		}
		if (TextUtils.isEmpty(faviconUrl)) {
			ve.faviconHolder.setVisibility(View.GONE);
		} else {
			ve.faviconHolder.setVisibility(View.VISIBLE);
			// faviconUrl is appended, without encoding, as the domain query value of a remote
			// favicon lookup.
			ve.favicon.setUrl("http://www.google.com/s2/favicons?domain=" + faviconUrl);
		}
		if (badgeCount > 0) {
			ve.badge.setVisibility(View.VISIBLE);
			// The badge text is a fixed "N", not the count, so any positive badgeCount looks the
			// same.
			ve.badge.setText("N");
		} else {
			ve.badge.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class LinkViewElement implements ViewElement {
		public TLAsyncImageView favicon;
		public TextView title;
		public View faviconHolder;
		public TLBadgeView badge;
	}
}
