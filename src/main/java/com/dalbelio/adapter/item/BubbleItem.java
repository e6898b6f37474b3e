/*
 * Holds the data for one speech-bubble row and inflates its view, and BubbleItemView reads these
 * public fields when it binds. Comments stay hidden until setCommentCount is called, which stores
 * the count and turns the comment button on.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.ViewGroup;

import com.dalbelio.R;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class BubbleItem extends Item {
	
	public String imageUrl;
	public String text1;
	public String text2;
	public String text3;
	public String attachmentImageUrl;
	
	public String id;
	
	public Integer comment_count;
	
	public Integer navigationBarTintColor;
	public Integer bubbleBackgroundColor;
	public Integer bubbleTextColor;
	
	public boolean commentEnabled;
	
	/**
	 * For the colour defaults, 0 leaves the bubble background transparent and -1 gives opaque
	 * white text.
	 */
	public BubbleItem(String imageUrl, String text1, String text2, String text3, String attachmentImageUrl) {
		navigationBarTintColor = 0;
		bubbleBackgroundColor = 0;
		bubbleTextColor = -1;
		commentEnabled = false;
		
		this.imageUrl = imageUrl;
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
		this.attachmentImageUrl = attachmentImageUrl;
	}
	
	public BubbleItem() {
		this(null, null, null, null, null);
	}
	
	public void setCommentCount(Integer comment_count) {
		this.comment_count = comment_count;
		this.commentEnabled = true;
	}
	
	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		// The cast requires the root of bubble_item to be a BubbleItemView.
		return (BubbleItemView) createCellFromXml(context, R.layout.bubble_item, parent);
	}
}
