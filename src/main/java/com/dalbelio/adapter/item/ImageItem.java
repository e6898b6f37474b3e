package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.ViewGroup;

import com.dalbelio.R;
import com.dalbelio.utils.TLUtility;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

/**
 * Holds the data for an image row with an optional title and comment count, and builds its view
 * from the `image_item` layout.
 */
public class ImageItem extends Item {
	public String id;
	public String title;
	public String imageUrl;
	public String defaultImageUrl;
	public int imageViewWidth = 48;
	public int imageViewHeight = 48;
	public boolean commentEnabled = false;
	public Integer commentCount;
	
	public ImageItem() {
	}

	public ImageItem(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Converts the 48 dip default to pixels and uses it for both sides; the other constructors
	 * keep the raw value 48.
	 */
	public ImageItem(Context context, String imageUrl, String title) {
		int dsize = TLUtility.getPixelFromDip(context, imageViewWidth);
		this.imageUrl = imageUrl;
		this.title = title;
		imageViewWidth = dsize;
		imageViewHeight = dsize;
	}
	
	/**
	 * Setting a count, even null, is what turns comments on for this item.
	 */
	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
		this.commentEnabled = true;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return (ImageItemView) createCellFromXml(context, R.layout.image_item, parent);
	}
}
