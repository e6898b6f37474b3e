/*
 * Holds the data and display settings for a general-purpose list row. These cover up to three text
 * lines, an image URL with a fallback, a username, a comment button setup, and the sizes, paddings
 * and colors that NormalItemView applies on each bind. newView inflates the normal_item layout,
 * whose root must be a NormalItemView for the cast to succeed. Setters change related fields
 * together, such as enabling comments with their count, type, parent id and tint, or switching the
 * image to wrap content inside a 70-pixel border.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.ViewGroup;

import com.dalbelio.R;
import com.dalbelio.utils.TLUtility;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class NormalItem extends Item {

	/**
	 * Assigning this to text2maxLine lets text2 run up to 100 lines.
	 */
	public static int MAX_LINE_INFINITE = 100;

	public String text1;
	public String text2;
	public String text3;
	public String imageUrl;
	public String defaultImageUrl;

	public boolean commentEnabled = false;

	public int commentCount;
	public String commentParentId; // 여기에 setting된 항목이 리스트액티비티의 parent id가 됨
	public int commentType;
	public String username;

	/**
	 * Applied through setMaxLines to text2 only; text1 and text3 get no line limit from the view.
	 */
	public int text2maxLine = 3;

	public int imageBorderWidth = 0;// 0은 FILL 나머지는 pixel
	public int imageBorderHeight = 0;
	public int imageViewWidth = 48;
	public int imageViewHeight = 48;
	public int imageViewMaxWidth = 0;
	public int imageViewMaxHeight = 0;
	public int paddingTop = 18;
	public int paddingRight = 18;
	public int paddingBottom = 18;
	public int paddingLeft = 18;
	/**
	 * The color fields are ARGB ints, so the default of 0 is fully transparent unless a caller
	 * sets a color.
	 */
	public int cellBackgroundColor = 0;
	public int selectionColor = 0;
	public int cellTextColor = 0;
	public int cellTextColor2 = 0;
	public int commentBackgroundColor;
	public boolean showIndicator = false;
	public int imageBorderBackground = 0;
	public boolean isImageWidthWrap = false;
	public boolean isImageHeightWrap = false;
	public boolean isEllipsize = true;

	public NormalItem(String imageUrl, String text1, String text2, String text3) {
		this.imageUrl = imageUrl;
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
	}

	public NormalItem() {

	}

	/**
	 * Unlike the other constructors, the image size and padding here come from
	 * TLUtility.getPixelFromDip: 48 for the image, 15 for top and bottom, 5 for left and right.
	 */
	public NormalItem(Context context, String imageUrl, String text1, String text2, String text3) {

		// 썸네일 이미지 크기
		int scalePhotoSize = TLUtility.getPixelFromDip(context, 48);
		// 썸네일 패딩 높이
		int cellPaddingHeight = TLUtility.getPixelFromDip(context, 15);
		// 썸네일 패딩 가로폭
		int cellPaddingWidth = TLUtility.getPixelFromDip(context, 5);
		// The dip-converted sizes replace the field defaults, which the other constructors leave
		// as raw pixel values of 48 and 18.
		this.imageUrl = imageUrl;
		this.paddingTop = cellPaddingHeight;
		this.paddingBottom = cellPaddingHeight;

		this.paddingLeft = cellPaddingWidth;
		this.paddingRight = cellPaddingWidth;
		this.imageViewHeight = scalePhotoSize;
		this.imageViewWidth = scalePhotoSize;
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;

	}

	public void setImageWrapContentAll() {
		this.isImageWidthWrap = true;
		this.isImageHeightWrap = true;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return (NormalItemView) createCellFromXml(context, R.layout.normal_item, parent);
	}

	public void setImageBorderScaling() {
		this.setImageWrapContentAll();
		this.imageViewMaxWidth = 70;
		this.imageViewMaxHeight = 70;
		// The view applies these values unconverted, so they are pixels, not dips; the 70-pixel
		// border box frames an image capped at the same size.
		this.imageBorderWidth = 70;
		this.imageBorderHeight = 70;
		this.imageBorderBackground = R.drawable.image_border;
	}

	public void setCommentCount(int commentCount, int commentType, String commentParentId, int commentBackgroundColor) {
		this.commentCount = commentCount;
		this.commentEnabled = true;
		this.commentType = commentType;
		this.commentParentId = commentParentId;
		this.commentBackgroundColor = commentBackgroundColor;
	}

	public void setCommentInvisible() {
		// Only the flag is cleared; the earlier count, type, parent id and tint are left in place.
		this.commentEnabled = false;
	}

}
