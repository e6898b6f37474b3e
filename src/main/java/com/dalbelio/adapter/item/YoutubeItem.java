/*
 * Binds one video entry (thumbnail, title, optional comment button and a new-item badge) inside
 * the TLFlashableItem wrapper, so a row can be flashed after binding. getViewElement only looks up
 * the views and makes the title text white. makeView sets the default image and URL, and shows or
 * hides the comment button and badge on every bind.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.views.CommentButton;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

public class YoutubeItem extends TLFlashableItem
{
	public class YoutubeViewElement implements ViewElement
	{
		public TLAsyncImageView image;
		public TextView title;
		public TLBadgeView badge;
		public CommentButton commentButton;
	}

	private String imageUrl;
	private String title;
	private boolean commentable;
	private int commentCount;

	public YoutubeItem(Context context, String id, String title, String imageUrl, boolean commentable, int commentCount)
	{
		super(context);

		this.id = id;
		this.title = title;
		this.imageUrl = imageUrl;
		this.commentable = commentable;
		this.commentCount = commentCount;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.row_youtube;
	}

	@Override
	public ViewElement getViewElement(int position, View parentView)
	{
		YoutubeViewElement element = new YoutubeViewElement();

		element.image = (TLAsyncImageView) parentView.findViewById(R.id.image);
		element.title = (TextView) parentView.findViewById(R.id.title);
		element.badge = (TLBadgeView) parentView.findViewById(R.id.badge);
		element.commentButton = (CommentButton) parentView.findViewById(R.id.comment_button);
		element.title.setTextColor(Color.WHITE);

		return element;
	}

	@Override
	public View makeView(int position, View parentView, ViewElement element)
	{
		YoutubeViewElement viewElement = (YoutubeViewElement) element;

		viewElement.image.setDefaultImageResource(R.drawable.default_image);
		viewElement.image.setUrl(imageUrl);
		viewElement.title.setText(title);

		if(commentable)
		{
			viewElement.commentButton.setVisibility(View.VISIBLE);
			viewElement.commentButton.setCount(commentCount);
			// The button is given this video's id and title with the YOUTUBE type, and visibility
			// is set in both branches so a reused row never keeps the previous item's state.
			viewElement.commentButton.setIntentData(id, title, CommentButton.Type.YOUTUBE);
		}
		else
		{
			viewElement.commentButton.setVisibility(View.GONE);
		}

		if (badgeCount > 0)
		{
			viewElement.badge.setVisibility(View.VISIBLE);
			// Unlike TableItem, any positive badgeCount shows the fixed label "N" rather than the
			// count.
			viewElement.badge.setText("N");
		}
		else
		{
			viewElement.badge.setVisibility(View.GONE);
		}

		return parentView;
	}

}
