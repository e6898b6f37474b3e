package com.dalbelio.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TabWidget;

import com.dalbelio.R;
import com.readystatesoftware.viewbadger.BadgeView;

/**
 * Badge with a text size from resources, placed top-right by default.
 */
public class TLBadgeView extends BadgeView {

	/**
	 * Constructor -
	 * 
	 * Create a badge 
	 * Either given an anchor in the parent view which can be any view (including layout views which will have children), 
	 * or (by default) will be placed centered on top of the view it was requested on.
	 * 
	 * @param context Context
	 */
	public TLBadgeView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Constructor -
	 * 
	 * Create a badge 
	 * Either given an anchor in the parent view which can be any view (including layout views which will have children), 
	 * or (by default) will be placed centered on top of the view it was requested on.
	 * 
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public TLBadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Constructor -
	 * 
	 * Create a badge 
	 * Either given an anchor in the parent view which can be any view (including layout views which will have children), 
	 * or (by default) will be placed centered on top of the view it was requested on.
	 * 
	 * @param context Context
	 * @param target View
	 */
	public TLBadgeView(Context context, View target) {
		super(context, target);
		init(context);
	}

	/**
	 * Constructor -
	 * 
	 * Create a badge 
	 * Either given an anchor in the parent view which can be any view (including layout views which will have children), 
	 * or (by default) will be placed centered on top of the view it was requested on.
	 * 
	 * @param context Context
	 * @param target TabWidget
	 * @param index int
	 */
	public TLBadgeView(Context context, TabWidget target, int index) {
		super(context, target, index);
		init(context);
	}

	/**
	 * Constructor -
	 * 
	 * Create a badge 
	 * Either given an anchor in the parent view which can be any view (including layout views which will have children), 
	 * or (by default) will be placed centered on top of the view it was requested on.
	 * 
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyle int
	 */
	public TLBadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}



	/**
	 * Constructor -
	 * 
	 * Create a badge 
	 * Either given an anchor in the parent view which can be any view (including layout views which will have children), 
	 * or (by default) will be placed centered on top of the view it was requested on.
	 * 
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyle int
	 * @param target View
	 * @param tabIndex int
	 */
	public TLBadgeView(Context context, AttributeSet attrs, int defStyle, View target, int tabIndex) {
		super(context, attrs, defStyle, target, tabIndex);
		init(context);
	}


	private void init(Context context) {
		Resources resource = context.getResources();
		setTextSize(TypedValue.COMPLEX_UNIT_PX, resource.getDimensionPixelSize(R.dimen.badge_text_size));
		setBadgePosition(POSITION_TOP_RIGHT);
	}
	
	public void setText(String s) {
		setText(s, false);
	}

	/**
	 * Visibility follows the text only when isViewItself is true: empty text hides the badge,
	 * other text shows it. With false the visibility is left to the caller.
	 */
	public void setText(String s, boolean isViewItself) {
		super.setText(s);
		if(isViewItself) {
			if(TextUtils.isEmpty(s)) {
				hide();
			} else {
				show();	
			}
		}
	}
}
