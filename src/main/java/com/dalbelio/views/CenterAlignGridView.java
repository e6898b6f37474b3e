/*
 * Arranges added views into centered rows of a fixed column count. Views collected by addItemView
 * stay off screen until notifyDataSetChanged rebuilds the rows. Each cell is a square sized from
 * the display width, not from this view's own width.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class CenterAlignGridView extends LinearLayout {
	
	private static final int PADDING = 16;
	private ArrayList<View> items;
	private int column; 
	private LayoutParams lineParam;
	private WindowManager mWinMgr; 
	
	public CenterAlignGridView(Context context) {
		super(context);
		this.init(context);
	}
	
	public CenterAlignGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}
	
	private void init(Context context) {
		this.setPadding(PADDING, PADDING, PADDING, PADDING);
		this.items = new ArrayList<View>();
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.setOrientation(VERTICAL);
		this.lineParam = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		this.mWinMgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		this.setSize(5);
	}
	
	public void clear() {
		this.items.clear();
	}
	
	/**
	 * n must be above zero, because notifyDataSetChanged divides by it; a new value takes effect
	 * only on the next notifyDataSetChanged.
	 */
	public void setSize(int n) {
		this.column = n;
	}
	
	public void addItemView(View view) {
		this.items.add(view);
	}
	
	public ArrayList<View> getViews() {
		return this.items;
	}
	
	public void notifyDataSetChanged() {
		this.removeAllViews();
		LinearLayout rowLayout = null;
		// Example: a 1080 px display minus 32 px of padding leaves 1048 px, which over 5 columns
		// gives 209 px square cells.
		int width = mWinMgr.getDefaultDisplay().getWidth()-PADDING*2;
		width = width/this.column;
		LayoutParams param = new LayoutParams(width,width);
		for(int i=0;i<this.items.size();i++) {
			// A new row starts at every multiple of column, so 7 items over 5 columns make rows of
			// 5 and 2.
			if((i%this.column)==0) {
				rowLayout = new LinearLayout(this.getContext());
				this.addView(rowLayout,this.lineParam);
			}
			View view = this.items.get(i);
			// A view kept from an earlier call still sits in its old row, which removeAllViews
			// does not empty.
			if(view.getParent()!=null) {
				((ViewGroup)view.getParent()).removeView(view);
			}
			rowLayout.addView(view,param);
		}
	}
}
