/*
 * Describes a row in a "more" list that shows a title and a remotely loaded icon. It also carries
 * a component URL, which callers read back through getUrl. getViewElement looks up the title and
 * icon views and sets the theme text color. makeView fills them and picks one of two cell
 * backgrounds by position parity.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLAsyncImageView;

public class MoreItem extends TLItem {

	public MoreItem(Context context, String title, String iconUrl, String componentUrl) {
		super(context);
		this.title = title;
		this.iconUrl = iconUrl;
		this.componentUrl = componentUrl;
	}

	private String title;
	private String iconUrl;
	private String componentUrl;

	@Override
	public int getLayoutId() {
		return R.layout.row_more;
	}

	public String getUrl() {
		return this.componentUrl;
	}

	@Override
	public ViewElement getViewElement(int position, View convertView) {
		MoreViewElement viewElement = new MoreViewElement();
		viewElement.title = (TextView) convertView.findViewById(R.id.title);
		viewElement.icon = (TLAsyncImageView) convertView.findViewById(R.id.icon);
		viewElement.title.setTextColor(Theme.cellText);
		return viewElement;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element) {
		MoreViewElement ve = (MoreViewElement) element;
		ve.title.setText(title);
		ve.icon.setUrl(iconUrl);
		if (position % 2 == 0) {
			// Unlike the link and map rows, these backgrounds take no alpha value from the
			// configuration.
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable());
		} else {
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2());
		}
		return convertView;
	}

	public class MoreViewElement implements ViewElement {
		public TextView title;
		public TLAsyncImageView icon;
	}

}
