/*
 * Renders a NormalItem into a relative-layout row on each setObject call, so a recycled view is
 * reset from the item's fields. This covers the pressed and normal backgrounds, padding, image
 * size limits and border, indicator, image URL, up to three text lines, the username and the
 * comment button. Text views are detached and re-attached on every bind, so lines whose text is
 * null take no space. The comment button is looked up once in prepareItemView, which must run
 * before setObject. onClick reads the last bound item to open its comment list.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.component.CommentListActivity;

import greendroid.widget.AsyncImageView;
import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class NormalItemView extends RelativeLayout implements ItemView, View.OnClickListener {

	private NormalItem item;

	private Button commentButton;
	// Text views are kept so they can be re-added after being removed from the layout
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;

	public NormalItemView(Context context) {
		this(context, null);
	}

	public NormalItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NormalItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
		commentButton = (Button) findViewById(R.id.normal_item_comment_button);
	}

	@Override
	public void setObject(Item object) {
		item = (NormalItem) object;
		// StateListDrawable uses the first state set that matches, so unpressed rows get
		// cellBackgroundColor and pressed rows get selectionColor; with both at their default of 0
		// the row stays transparent.
		StateListDrawable stateList = new StateListDrawable();
		stateList.addState(new int[] { -android.R.attr.state_pressed }, new ColorDrawable(item.cellBackgroundColor));
		stateList.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(item.selectionColor));

		this.setBackgroundDrawable(stateList);
		this.setPadding(item.paddingLeft, item.paddingTop, item.paddingRight, item.paddingBottom);

		AsyncImageView imageView = (AsyncImageView) findViewById(R.id.normal_item_image_view);
		ImageView tableIndicator = (ImageView) findViewById(R.id.table_indicator);
		ViewGroup layoutImageBorder = (ViewGroup) findViewById(R.id.normal_item_image_border);
		// The wrap flags take precedence over the fixed sizes; with both flags false, a default
		// item gets a 48 by 48 pixel image.
		if (item.isImageHeightWrap)
			imageView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		else
			imageView.getLayoutParams().height = item.imageViewHeight;

		if (item.isImageWidthWrap)
			imageView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		else
			imageView.getLayoutParams().width = item.imageViewWidth;

		if (item.imageViewMaxHeight != 0) {
			// An ImageView's max height and width only take effect with adjustViewBounds on; a
			// value of 0 skips the cap.
			imageView.setAdjustViewBounds(true);
			imageView.setMaxHeight(item.imageViewMaxHeight);
		}
		if (item.imageViewMaxWidth != 0) {
			imageView.setAdjustViewBounds(true);
			imageView.setMaxWidth(item.imageViewMaxWidth);
		}
		if (item.imageBorderBackground != 0) {
			layoutImageBorder.setBackgroundResource(item.imageBorderBackground);
		}
		if (item.imageBorderWidth != 0)
			layoutImageBorder.getLayoutParams().width = item.imageBorderWidth;
		if (item.imageBorderHeight != 0)
			layoutImageBorder.getLayoutParams().height = item.imageBorderHeight;
		imageView.setDefaultImageResource(R.drawable.default_image);
		// Set on every bind, so a recycled row hides the indicator of an earlier item.
		if (item.showIndicator) {
			tableIndicator.setVisibility(View.VISIBLE);
		} else {
			tableIndicator.setVisibility(View.GONE);
		}
		// A null, empty or whitespace-only URL falls back to defaultImageUrl.
		if (item.imageUrl != null && !"".equals(item.imageUrl.trim())) {
			imageView.setUrl(item.imageUrl);
		} else {
			imageView.setUrl(item.defaultImageUrl);
		}
		// Text turns white while the row is pressed. text1 and the username use cellTextColor, and
		// text2 and text3 use cellTextColor2.
		ColorStateList colorStateList1 = new ColorStateList(new int[][] { new int[] { -android.R.attr.state_pressed }, new int[] { android.R.attr.state_pressed } }, new int[] { item.cellTextColor, Color.WHITE });
		ColorStateList colorStateList2 = new ColorStateList(new int[][] { new int[] { -android.R.attr.state_pressed }, new int[] { android.R.attr.state_pressed } }, new int[] { item.cellTextColor2, Color.WHITE });
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.normal_item_text_layout);
		TextView tempText1 = (TextView) findViewById(R.id.normal_item_text_view1);
		// findViewById finds a text view only while it is attached. After a bind where this text
		// was null, it returns null and the cached field is used instead.
		if (tempText1 != null) {
			textView1 = tempText1;
			// Each view is removed and then appended at the end, so text1, text2 and text3 always
			// end up in that order after any other children of the layout.
			linearLayout.removeView(textView1);
		}
		if (item.text1 != null) {
			textView1.setTextColor(colorStateList1);
			textView1.setText(item.text1);
			linearLayout.addView(textView1);
		}

		TextView tempText2 = (TextView) findViewById(R.id.normal_item_text_view2);
		if (tempText2 != null) {
			textView2 = tempText2;
			linearLayout.removeView(textView2);
		}
		if (item.text2 != null) {
			textView2.setTextColor(colorStateList2);
			textView2.setText(item.text2);
			linearLayout.addView(textView2);
			// When isEllipsize is false, truncation is turned off; otherwise text past
			// text2maxLine lines ends in an ellipsis, with the default allowing three lines.
			if(!item.isEllipsize){
				textView2.setEllipsize(null);
			}else{
		        textView2.setEllipsize(TextUtils.TruncateAt.END);
			}
			
			textView2.setMaxLines(item.text2maxLine);
		}
		    
		TextView tempText3 = (TextView) findViewById(R.id.normal_item_text_view3);
		if (tempText3 != null) {
			textView3 = tempText3;
			linearLayout.removeView(textView3);
		}
		if (item.text3 != null) {
			textView3.setTextColor(colorStateList2);
			textView3.setText(item.text3);
			linearLayout.addView(textView3);
		}

		TextView usernameText = (TextView) findViewById(R.id.normal_item_username_text);
		if (usernameText != null) {
			// Hidden first so that a recycled row does not keep an earlier item's username.
			usernameText.setVisibility(View.GONE);
		}
		if (item.username != null) {
			usernameText.setTextColor(colorStateList1);
			usernameText.setText(item.username);
			usernameText.setVisibility(View.VISIBLE);
		}
		if (item.commentEnabled) {
			// With 0 comments the button shows "+", otherwise the count, so 12 shows "12".
			if (item.commentCount == 0)
				commentButton.setText("+");
			else
				commentButton.setText("" + item.commentCount);
			commentButton.setVisibility(View.VISIBLE);
			commentButton.setOnClickListener(this);
			// Without focus, the button does not take focus away from its list row.
			commentButton.setFocusable(false);
			commentButton.setFocusableInTouchMode(false);

			Drawable drawable = commentButton.getBackground().mutate();
			// MULTIPLY tints the button background by commentBackgroundColor; mutate keeps the tint
			// off the other rows that share the resource's state.
			drawable.setColorFilter(item.commentBackgroundColor, PorterDuff.Mode.MULTIPLY);
		} else {
			commentButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.normal_item_comment_button: {
			// The title extra is text1, and the type and id are the values given to
			// setCommentCount.
			Intent commentIntent = new Intent(getContext(), CommentListActivity.class);
			commentIntent.putExtra(CommentListActivity.EXTRA_TITLE, item.text1);
			commentIntent.putExtra(CommentListActivity.EXTRA_TYPE, item.commentType);
			commentIntent.putExtra(CommentListActivity.EXTRA_ID, item.commentParentId);
			getContext().startActivity(commentIntent);
			break;
		}
		}
	}
}
