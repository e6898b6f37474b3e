/*
 * Lays grid icons out as pages in a TLViewFlow. Icons are kept in a flat list, and
 * notifyDataSetChanged rebuilds every page from it, filling a GridbarItem until isFull and then
 * starting another. getLayoutParams sizes the bar from the row count, the spacing and the item
 * width that GridbarItem computes. Top and bottom margins go on the layout params rather than on
 * the pages.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalbelio.R;
import com.dalbelio.adapter.item.GridIconItem;
import com.dalbelio.adapter.item.GridbarItem;
import com.dalbelio.configuration.MisterparkConfiguration;

import java.util.ArrayList;

public class Gridbar extends TLViewFlow {
	private ArrayList<GridIconItem> iconItems;

	private int width;
	private int height;
	private int intervalVertical;
	private int intervalHorizontal;
	private int itemWidth;
	private int itemHeight;
	private WindowManager mWinMgr;
	private int displayWidth;

	private int marginLeft;
	private int marginTop;
	private int marginRight;
	private int marginBottom;

	private MisterparkConfiguration configuration;
	private RelativeLayout.LayoutParams params;

	public Gridbar(Context context) {
		super(context);
		init(context);
	}

	public Gridbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ArrayList getData() {
		return iconItems;
	}

	private void init(Context context) {
		iconItems = new ArrayList<GridIconItem>();

		// Defaults to a 4 by 1 grid with no spacing until setSize or setInterval changes it.
		setSize(4, 1);
		intervalVertical = 0;
		intervalHorizontal = 0;
		mWinMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		displayWidth = mWinMgr.getDefaultDisplay().getWidth();

		configuration = MisterparkConfiguration.getInstance();
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setInterval(int interval) {
		setInterval(interval, interval);
	}

	public void setInterval(int vertical, int horizontal) {
		this.intervalVertical = vertical;
		this.intervalHorizontal = horizontal;
	}

	public void setMargins(int left, int top, int right, int bottom) {
		this.marginLeft = left;
		this.marginTop = top;
		this.marginRight = right;
		this.marginBottom = bottom;
	}

	public void addItem(GridIconItem item) {
		iconItems.add(item);
	}

	public ArrayList<GridIconItem> getItems() {
		return iconItems;
	}

	/**
	 * Drops both the pages and the icon list; notifyDataSetChanged calls only super.clear() so the
	 * icons survive a rebuild.
	 */
	@Override
	public void clear() {
		super.clear();
		iconItems.clear();
	}

	@Override
	public void notifyDataSetChanged() {
		super.clear();
		GridbarItem gridbarItem = new GridbarItem(getContext(), width, height, intervalVertical, intervalHorizontal,
				marginLeft, 0, marginRight, 0);
		for (GridIconItem item : iconItems) {
			// A full page is committed only when another icon needs room, and the last page is
			// always added after the loop, so an empty icon list still yields one empty page.
			if (gridbarItem.isFull()) {
				super.addItem(gridbarItem);
				gridbarItem = new GridbarItem(getContext(), width, height, intervalVertical, intervalHorizontal, marginLeft,
						0, marginRight, 0);
			}
			gridbarItem.addItem(item);
		}
		super.addItem(gridbarItem);
		super.notifyDataSetChanged();
	}

	public GridIconItem getItemById(String id) {
		for (GridIconItem item : iconItems) {
			// Returns the first icon whose id matches, or null if none does; the id argument must
			// not be null.
			if (id.equals(item.id)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public RelativeLayout.LayoutParams getLayoutParams() {
		// Rows times (vertical spacing plus item width). With height 1, spacing 0 and an item
		// width of 80 px this gives 80; the fill icon type adds the text height per row, so a 20
		// px text height makes it 100.
		int param_height = height * (intervalVertical + GridbarItem.getItemWidth(getContext(), width, intervalHorizontal, marginLeft, marginRight));
		if(configuration.getIconType(getContext()).equals("fill")){
			param_height += getContext().getResources().getDimensionPixelSize(R.dimen.fill_type_text_height)*height;
		}
		
		// The params are built once with the margins, and later calls update only width and
		// height, so margins set after the first call don't reach them.
		if (params == null) {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, param_height);
			params.setMargins(0, marginTop, 0, marginBottom);
		} else {
			params.width = RelativeLayout.LayoutParams.FILL_PARENT;
			params.height = param_height;
		}
		return params;
	}
}
