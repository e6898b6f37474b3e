/*
 * Displays one comment row with a thumbnail, user name, text and publication date. getViewElement
 * finds the child views and sets the default image, border and theme colours, and makeView fills
 * in this comment's values and alternates the background by index. Unlike CategoryItem, the raw
 * pubDate string is kept and converted by a per-item TLDateMapper each time the row is bound.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.views.TLAsyncImageView;

public class CommentItem extends TLItem {
	public String			id;
	public String			username;
	public String			contents;
	public String			thumbnailURL;
	public String			pubDate;
	
	private TLDateMapper	dateMapper;
	
	public class CommentViewElement implements TLItem.ViewElement {
		public TLAsyncImageView		thumbnailView;
		public TextView				usernameView;
		public TextView				contentsView;
		public TextView				pubDateView;
	}
	
	public CommentItem(Context c, String id, String username, String contents, String thumbnailURL, String pubDate) {
		super(c);
		this.id = id;
		this.username = username;
		this.contents = contents;
		this.thumbnailURL = thumbnailURL;
		this.pubDate = pubDate;
		// The mapper uses the DEFAULT output format and the context from TLItem.
		dateMapper = new TLDateMapper(getContext(), TLDateMapper.OutputType.DEFAULT);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.row_comment;
	}
	
	@Override
	public ViewElement getViewElement(int index, View parent) {
		CommentViewElement e = new CommentViewElement();
		e.thumbnailView = (TLAsyncImageView) parent.findViewById(R.id.row_comment_thumbnail);
		e.thumbnailView.setDefaultImageResource(R.drawable.default_image);
		e.thumbnailView.setBackgroundBorder();
		e.usernameView = (TextView) parent.findViewById(R.id.row_comment_username);
		e.contentsView = (TextView) parent.findViewById(R.id.row_comment_contents);
		e.pubDateView = (TextView) parent.findViewById(R.id.row_comment_pub_date);
		
		e.usernameView.setTextColor(Theme.cellText);
		e.contentsView.setTextColor(Theme.cellText2);
		e.pubDateView.setTextColor(Theme.cellText2);
		
		return e;
	}
	
	@Override
	public View makeView(int index, View parent, ViewElement element) {
		CommentViewElement e = (CommentViewElement) element;
		e.thumbnailView.setUrl(thumbnailURL);
		e.usernameView.setText(username);
		e.contentsView.setText(contents);
		// Mapping runs on every bind, so the date text is computed when the row is shown rather
		// than when the item is built.
		e.pubDateView.setText(dateMapper.map(pubDate));
		
		// Even indices get the first background and odd indices the second.
		if (index % 2 == 0) {
			parent.setBackgroundDrawable(Theme.getCellBackgroundDrawable());
		} else {
			parent.setBackgroundDrawable(Theme.getCellBackgroundDrawable2());
		}
		
		return parent;
	}
}
