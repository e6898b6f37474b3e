/*
 * Draws a BubbleItem as a rounded speech bubble with a tail, filled with an image, three text
 * lines, an optional comment button and an optional attachment image. setObject binds the item and
 * stores its background colour, onLayout rebuilds the bubble shape at the current size in that
 * colour, and onClick uses the stored item to open the comment list or the attachment viewer.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.component.CommentListActivity;
import com.dalbelio.utils.TLUtility;

import greendroid.widget.AsyncImageView;
import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class BubbleItemView extends RelativeLayout implements ItemView, View.OnClickListener {
	private AsyncImageView attachmentImageView;
	private BubbleItem item;
	private int bubbleBackgroundColor;
	
	public BubbleItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.bubbleBackgroundColor = 0;
	}
	
	public BubbleItemView(Context context) {
		this(context, null, 0);
	}
	
	public BubbleItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	public void prepareItemView() {

	}
	
	@Override
	public void setObject(Item object) {
		item = (BubbleItem) object;
		
		AsyncImageView imageView = (AsyncImageView) findViewById(R.id.bubble_item_image_view);
		imageView.setDefaultImageResource(R.drawable.default_image);
		imageView.setUrl(item.imageUrl);
		
		// Both the pressed and unpressed states map to the same item colour, so the text keeps its
		// colour when pressed.
		ColorStateList colorStateList = new ColorStateList(
			new int[][] { new int[] { -android.R.attr.state_pressed }, new int[] {android.R.attr.state_pressed} },
			new int[] { item.bubbleTextColor, item.bubbleTextColor }
		);
		
		bubbleBackgroundColor = item.bubbleBackgroundColor;
		
		TextView textView = (TextView) findViewById(R.id.bubble_item_text_view1);
		textView.setTypeface(null, Typeface.BOLD);
		textView.setTextColor(colorStateList);
		textView.setText(item.text1);
		textView.setTextSize(15);
		textView.setLines(1);
		
		textView = (TextView) findViewById(R.id.bubble_item_text_view2);
		textView.setTextColor(colorStateList);
		textView.setText(item.text2);
		textView.setTextSize(13);
		textView.setLines(1);
		
		textView = (TextView) findViewById(R.id.bubble_item_text_view3);
		textView.setTextColor(colorStateList);
		textView.setText(item.text3);
		textView.setTextSize(13);
		textView.setLinkTextColor(colorStateList);
		// Only web URLs in the third line become links, drawn in the same colour as the text.
		Linkify.addLinks(textView, Linkify.WEB_URLS);
		
		Button commentButton = (Button) findViewById(R.id.bubble_item_comment_button);
		
		if (item.commentEnabled) {
			commentButton.setVisibility(View.VISIBLE);
			commentButton.setOnClickListener(this);
			// A zero count shows "+", and any other count shows the number, for example 7 shows
			// "7".
			if(item.comment_count == 0)
			{
				commentButton.setText("+");
			}
			else
			{
				commentButton.setText(""+ (item.comment_count));
			}
			commentButton.getBackground().setColorFilter(item.navigationBarTintColor, PorterDuff.Mode.MULTIPLY);
		}
		else {
			commentButton.setVisibility(View.GONE);
		}
		
		// The attachment view is detached once and re-added only when there is an attachment
		AsyncImageView attachmentImageView = (AsyncImageView) findViewById(R.id.bubble_item_attachment_image_view);
		// On later binds the view is found only if an earlier bind re-added it; otherwise the view
		// kept in the field from an earlier bind is reused.
		if (attachmentImageView != null) {
			this.attachmentImageView = attachmentImageView;
			this.removeView(this.attachmentImageView);
		}
		
		if (item.attachmentImageUrl != null) {
			this.attachmentImageView.setUrl(item.attachmentImageUrl);
			this.attachmentImageView.setOnClickListener(this);
			this.addView(this.attachmentImageView);
		}
		else {
			// Clearing the URL and listener keeps the detached view from holding the previous
			// item's image or click handling.
			this.attachmentImageView.setUrl(null);
			this.attachmentImageView.setOnClickListener(null);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// All sizes are converted from dip to pixels: a corner radius of 5, an inset of 10 on the
		// top and sides, an inset of 20 at the bottom that leaves room for the tail, and the tail
		// at 50 from the left.
		int mRadius = TLUtility.getPixelFromDip(getContext(), 5);
		int mInnerMargin = TLUtility.getPixelFromDip(getContext(), 10);
		int mOuterMargin = TLUtility.getPixelFromDip(getContext(), 20);
		int mTagPoint = TLUtility.getPixelFromDip(getContext(), 50);
		
		int mLeft = mInnerMargin;
		int mRight = getWidth() - mInnerMargin;
		int mTop = mInnerMargin;
		int mBottom = getHeight() - mOuterMargin;

		// The outline is traced clockwise from just right of the top-left corner. With one pixel
		// per dip and a 300x100 view, the box runs from (10,10) to (290,80), and the tail goes
		// from (50,80) down to (40,90) and back up to (40,80).
		Path path = new Path();

		path.moveTo(mLeft + mRadius, mTop);
		path.lineTo(mRight - mRadius, mTop);
		RectF rect = new RectF(mRight - 2 * mRadius, mTop, mRight, mTop + 2 * mRadius);
		path.arcTo(rect, -90, 90);

		path.lineTo(mRight, mBottom - mRadius);
		rect = new RectF(mRight - 2 * mRadius, mBottom - 2 * mRadius, mRight, mBottom);
		path.arcTo(rect, 0, 90);

		path.lineTo(mTagPoint, mBottom);
		path.lineTo(mTagPoint - mInnerMargin, mBottom + mInnerMargin);
		path.lineTo(mTagPoint - mInnerMargin, mBottom);
		path.lineTo(mLeft + mRadius, mBottom);

		rect = new RectF(mLeft, mBottom - 2 * mRadius, mLeft + 2 * mRadius, mBottom);
		path.arcTo(rect, 90, 90);

		path.lineTo(mLeft, mTop + mRadius);
		rect = new RectF(mLeft, mTop, mLeft + 2 * mRadius, mTop + 2 * mRadius);
		path.arcTo(rect, 180, 90);

		// The path's standard size equals the view size, so path coordinates map one to one onto
		// the view.
		ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, getWidth(), getHeight()));
		drawable.getPaint().setColor(bubbleBackgroundColor);
		setBackgroundDrawable(drawable);
	}

	@Override
	public void onClick(View view) {
		// One listener serves both the comment button and the attachment image, and it tells them
		// apart by view id.
		switch (view.getId())
		{
			case R.id.bubble_item_comment_button:
			{
				Intent intent = new Intent(getContext(), CommentListActivity.class);
				// The comment list gets the third text line as its title and the item's id, with
				// the guestbook type.
				intent.putExtra(CommentListActivity.EXTRA_TITLE, item.text3);
				intent.putExtra(CommentListActivity.EXTRA_TYPE, CommentListActivity.TYPE_GUESTBOOK);
				intent.putExtra(CommentListActivity.EXTRA_ID, item.id);
				getContext().startActivity(intent);
				break;
			}
			case R.id.bubble_item_attachment_image_view:
			{
				Bundle bundle = new Bundle();
				// This key matches the one BubbleItemImageActivity reads.
				bundle.putString("imageUrl", item.attachmentImageUrl);
				
				Context context = getContext();
				Intent intent = new Intent(context, BubbleItemImageActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
				break;
			}
			default:
				break;
		}
	}
}
