/*
 * Binds an image list row. setObject takes an ImageItem, loads its image URL into an async image
 * view with a default placeholder, and shows its title. It sets up a comment button only when the
 * item has comments enabled. Child views are looked up on each bind, since prepareItemView caches
 * nothing. The bound item is kept in a field so onClick opens the comment list for the row that
 * was bound last.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.component.CommentListActivity;

import greendroid.widget.AsyncImageView;
import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class ImageItemView extends FrameLayout implements ItemView, View.OnClickListener {

	private ImageItem item;

	public ImageItemView(Context context) {
		this(context, null);
	}

	public ImageItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
	}

	@Override
	public void setObject(Item object) {
		item = (ImageItem) object;
		AsyncImageView imageView = (AsyncImageView) findViewById(R.id.image_item_image_view);
		imageView.setDefaultImageResource(R.drawable.default_image);
		imageView.setUrl(item.imageUrl);

		TextView titleView = (TextView) findViewById(R.id.image_item_title_view);
		titleView.setText(item.title);

		Button commentButton = (Button) findViewById(R.id.image_item_comment_button);
		if (item.commentEnabled) {
			commentButton.setVisibility(View.VISIBLE);
			commentButton.setOnClickListener(this);
			// Turning off focus keeps the button from taking focus away from its list row, so the
			// row itself can still be selected.
			commentButton.setFocusable(false);
			commentButton.setFocusableInTouchMode(false);
			// A count of 0 shows "+", otherwise the number itself, so 7 comments show "7".
			if (item.commentCount == 0) {
				commentButton.setText("+");
			} else {
				commentButton.setText("" + item.commentCount);
			}
			commentButton.getBackground().clearColorFilter();
		} else {
			commentButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_item_comment_button: {
			Intent commentIntent = new Intent(getContext(), CommentListActivity.class);
			commentIntent.putExtra(CommentListActivity.EXTRA_TITLE, item.title);
			// The type is always the YouTube constant here and the id comes from the item, so
			// every image row opens that kind of comment list.
			commentIntent.putExtra(CommentListActivity.EXTRA_TYPE, CommentListActivity.TYPE_YOUTUBE);
			commentIntent.putExtra(CommentListActivity.EXTRA_ID, item.id);
			getContext().startActivity(commentIntent);
			break;
		}
		}
	}

}
