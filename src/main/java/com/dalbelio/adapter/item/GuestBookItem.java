/*
 * Shows one guest book entry as a speech-bubble row: author name, date, text, an optional avatar,
 * an optional attached image and an optional comment button. The constructor stores the entry and
 * prepares a click handler that opens the attachment in `GuestBookAttachmentImageActivity`;
 * `getViewElement` finds and themes the row's views, and `makeView` binds the entry's data and
 * shows or hides each optional part. Every optional view is set to visible or gone on each bind,
 * so reused rows do not keep another entry's state.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.component.GuestBookAttachmentImageActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.CommentButton;
import com.dalbelio.views.TLAsyncImageView;

public class GuestBookItem extends TLFlashableItem {

	private String id;
	private String imageUrl;
	private String username;
	private String date;
	private String content;
	private int commentCount;
	private boolean commentable;
	private String attachmentImageUrl;
	
	private View.OnClickListener attachmentClickListener;
	
	private MisterparkConfiguration configuration = MisterparkConfiguration.getInstance();
	
	@Override
	public int getLayoutId() {
		return R.layout.row_guestbook;
	}

	public GuestBookItem(Context context, String id, String imageUrl, String username, String date, String content, String attachmentImageUrl, boolean commentable, int commentCount) {	
		super(context);
		this.id = id;
		this.imageUrl = imageUrl;
		this.username = username;
		this.date = date;
		this.content = content;
		this.attachmentImageUrl = attachmentImageUrl;
		this.commentable = commentable;
		this.commentCount = commentCount;
		
		// Created once per item; it captures this entry's attachment URL, so the image activity
		// always opens the attachment of the entry it was bound from.
		attachmentClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, GuestBookAttachmentImageActivity.class);
				intent.putExtra(GuestBookAttachmentImageActivity.EXTRA_URL, attachmentImageUrl);
				context.startActivity(intent);
			}
		};
	}

	@Override
	public ViewElement getViewElement(int position, View convertView) {
		GuestBookViewElement element = new GuestBookViewElement();
		element.main = convertView.findViewById(R.id.row_main);
		element.image = (TLAsyncImageView) convertView.findViewById(R.id.image);
		element.username = (TextView) convertView.findViewById(R.id.username);
		element.content = (TextView) convertView.findViewById(R.id.content);
		element.date = (TextView) convertView.findViewById(R.id.date);
		element.commentButton = (CommentButton) convertView.findViewById(R.id.comment_button);
		element.attachmentImage = (TLAsyncImageView) convertView.findViewById(R.id.attachment_image);
		
		element.image.setBackgroundBorder();
		element.image.setDefaultImageResource(R.drawable.default_image);
		
		element.username.setTextColor(Theme.bubbleTextColor);
		element.content.setTextColor(Theme.bubbleTextColor);
		element.date.setTextColor(Theme.bubbleTextColor);
		
		// Tints the row's existing background drawable with the themed bubble colour, using SRC_IN
		// so the drawable's shape is kept and only its colour changes.
		element.main.getBackground().setColorFilter(
				Theme.getBubbleBackground(configuration.components.guestbook.backgroundAlpha
						), PorterDuff.Mode.SRC_IN);
		
		return element;
	}

	public class GuestBookViewElement implements ViewElement {
		public View main;
		public CommentButton commentButton;
		public TLAsyncImageView image;
		public TextView username;
		public TextView content;
		public TextView date;
		public TLAsyncImageView attachmentImage;
	}

	@Override
	public View makeView(int position, View view, ViewElement element) {
		GuestBookViewElement viewElement = (GuestBookViewElement)element;
		viewElement.username.setText(username);
		viewElement.content.setText(content);
		viewElement.date.setText(date);
		
		
		// The comment button gets this entry's id and text as its intent data, so the comment
		// screen opens for the right entry; non-commentable entries remove the button from the
		// layout.
		if(commentable) {
			viewElement.commentButton.setVisibility(View.VISIBLE);
			viewElement.commentButton.setCount(commentCount);
			viewElement.commentButton.setIntentData(id, content, CommentButton.Type.GUESTBOOK);
		} else {
			viewElement.commentButton.setVisibility(View.GONE);
		}
		
		// `TextUtils.isEmpty` treats both null and "" as no avatar, and the view is then removed;
		// otherwise the default image is set first so it shows until the URL's image loads.
		if(!TextUtils.isEmpty(imageUrl)) {
			viewElement.image.setImageResource(R.drawable.default_image);
			viewElement.image.setVisibility(View.VISIBLE);
			viewElement.image.setUrl(imageUrl);
		} else {
			viewElement.image.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(attachmentImageUrl)) {
			viewElement.attachmentImage.setVisibility(View.VISIBLE);
			viewElement.attachmentImage.setUrl(attachmentImageUrl);
			viewElement.attachmentImage.setOnClickListener(attachmentClickListener);
		} else {
			viewElement.attachmentImage.setVisibility(View.GONE);
			// The listener is cleared along with hiding the view, so a reused row cannot open a
			// previous entry's attachment.
			viewElement.attachmentImage.setOnClickListener(null);
		}
		
		return view;
	}
}
