/*
 * Lays out a fixed grid of `GridIconItem` views as one list row: `width` columns by `height`
 * lines. The constructor works out the cell size from the screen width, the outer margins and the
 * gaps between cells, and builds the layout params that give the first and last column their outer
 * margins. `getViewElement` builds the empty cell holders row by row, and `makeView` puts each
 * added item's view into the holder at the same index and hides holders beyond the item count.
 * Items are added with `addItem`, and `isFull` tells the caller when `width * height` items are
 * present.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalbelio.R;
import com.dalbelio.configuration.MisterparkConfiguration;

import java.util.ArrayList;

public class GridbarItem extends TLItem {

	private ArrayList<LinearLayout> lines;
	private ArrayList<GridIconItem> items;
	private LinearLayout.LayoutParams holderParam;
	private LinearLayout.LayoutParams leftMarginHolderParam;
	private LinearLayout.LayoutParams rightMarginHolderParam;
	private LinearLayout.LayoutParams lineParam;
	private RelativeLayout.LayoutParams itemParam;

	private int marginTop;
	private int marginBottom;
	private int marginLeft;
	private int marginRight;

	private int interval;

	private int width;
	private int height;
	private MisterparkConfiguration configuration;

	/**
	 * Gives the side of one square cell: the display width minus both outer margins and the
	 * width-1 gaps, split evenly with integer division. For a 720 px screen, 4 columns, 10 px gaps
	 * and 20 px margins: (720 - (20 + 20 + 3 * 10)) / 4 = 650 / 4 = 162.
	 */
	public static int getItemWidth(Context context, int width, int interval, int marginLeft, int marginRight){
		WindowManager mWinMgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		return (mWinMgr.getDefaultDisplay().getWidth() - (marginLeft + marginRight + (width-1)*interval))/width;
	}
	public GridbarItem(Context context, int width, int height, int interval) {
		// Shortest form: no outer margins, and the same interval is used between rows and between
		// columns.
		this(context, width, height, interval, 0, 0, 0, 0);
	}

	public GridbarItem(Context context, int width, int height, int interval, int marginLeft, int marginTop, int marginRight, int marginBottom) {
		this(context, width, height, interval, interval, marginLeft, marginTop, marginRight, marginBottom);
	}

	public GridbarItem(Context context, int width, int height, int verticalInterval, int horizontalInterval, int marginLeft, int marginTop, int marginRight, int marginBottom) {
		super(context);
		setMargins(marginLeft, marginTop, marginRight, marginBottom);
		this.width = width;
		this.height = height;
		configuration = MisterparkConfiguration.getInstance();
		items = new ArrayList<GridIconItem>();
		lines = new ArrayList<LinearLayout>();

		lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		
		
		int holderWidth = getItemWidth(context, width, horizontalInterval, marginLeft, marginRight);
		// Cells start square; "fill" icons show their text under the image, so that mode adds the
		// text height from resources to each cell.
		int holderHeight = holderWidth;

		if(configuration.getIconType(context).equals("fill")){
			holderHeight += context.getResources().getDimensionPixelSize(R.dimen.fill_type_text_height);
		}
		holderParam = new LinearLayout.LayoutParams(holderWidth, holderHeight);
		// Every cell after the first takes one interval on its left, so a row has width-1 gaps as
		// in getItemWidth; the first and last cells also take the outer margin on their side.
		holderParam.setMargins(horizontalInterval, 0, 0, verticalInterval);
		leftMarginHolderParam = new LinearLayout.LayoutParams(holderWidth, holderHeight);
		// First column: the outer left margin instead of a gap; the vertical interval is the
		// bottom margin of every cell in all three param sets.
		leftMarginHolderParam.setMargins(marginLeft, 0, 0, verticalInterval);
		rightMarginHolderParam = new LinearLayout.LayoutParams(holderWidth, holderHeight);
		// Last column: a normal left gap plus the outer right margin. With a single column, the
		// first-column branch in `getViewElement` wins, so that cell gets only the left margin.
		rightMarginHolderParam.setMargins(horizontalInterval, 0, marginRight, verticalInterval);
		itemParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	}

	public void setMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.marginRight = marginRight;
		this.marginBottom = marginBottom;
	}

	public void addItem(GridIconItem item) {
		items.add(item);
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_grid_bar;
	}

	/**
	 * True once the number of added items reaches the cell count, e.g. 8 items for a 4 x 2 grid.
	 */
	public boolean isFull() {
		return items.size() >= width * height;
	}

	@Override
	public ViewElement getViewElement(int position, View convertView) {
		GridbarViewElement element = new GridbarViewElement();
		element.mainView = (LinearLayout) convertView.findViewById(R.id.row_grid_bar);

		element.itemHolders = new ArrayList<RelativeLayout>();
		// Clears any lines left in the layout so the grid is built afresh and holder indices start
		// at zero.
		element.mainView.removeAllViews();
		element.itemHolders.clear();

		for(int yIdx = 0; yIdx < height; yIdx ++) {
			LinearLayout l = new LinearLayout(getContext());
			for(int i = 0; i < width; i++) {
				RelativeLayout r = new RelativeLayout(getContext());
				if(0 == i) {
					l.addView(r, leftMarginHolderParam);
				} else if(i == width -1) {
					l.addView(r, rightMarginHolderParam);
				} else {
					l.addView(r, holderParam);
				}
				// Holders are stored row by row, so index = row * width + column, e.g. index 5 in
				// a 4-wide grid is row 1, column 1; `makeView` relies on this order to match items
				// to cells.
				element.itemHolders.add(r);
			}
			

			element.mainView.addView(l, lineParam);
		}

		return element;
	}

	public class GridbarViewElement implements ViewElement {
		public ArrayList<RelativeLayout> itemHolders;
		public LinearLayout mainView;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element) {
		GridbarViewElement viewElement = (GridbarViewElement)element;
		ArrayList<RelativeLayout> itemHolders = viewElement.itemHolders;

		// Only the first `width * height` items are ever shown; any added beyond that have no
		// holder.
		for(int i = 0; i < width * height; ++i) {
			RelativeLayout itemHolder = itemHolders.get(i);
			if(i < items.size()) {
				// Old children are removed first so a reused holder never shows the previous
				// item's view next to the new one.
				itemHolder.removeAllViews();
				itemHolder.addView(items.get(i).getView(0), itemParam);
				itemHolder.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the empty cell's space, so a partly filled last line keeps its
				// cells aligned with the lines above.
				itemHolder.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}
}
