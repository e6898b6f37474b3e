/*
 * Lays out up to sizeRow × sizeCol caller-supplied views as a grid and reports clicks on them.
 * getViewElement builds the grid from LinearLayout rows of equal-weight RelativeLayout holders.
 * makeView moves each stored view into its holder in row-major order and hides holders without
 * one. The size should be set before items are added and before the element is built, since isFull
 * and the grid both read it.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalbelio.R;

import java.util.ArrayList;

public class TLTableItem extends TLItem implements View.OnClickListener {
	public interface OnItemClickListener {
		public void onItemClick(View item);
	}

	public class TLTableViewElement implements ViewElement {
		public ArrayList<RelativeLayout> itemHolders;
	}

	private OnItemClickListener listener;

	/**
	 * Views fill the holders row by row in the order they were added; with the default 3 × 3 the
	 * fifth view (index 4) lands in row 1, column 1, counting from zero.
	 */
	private ArrayList<View> items;
	private int sizeRow;
	private int sizeCol;

	private LinearLayout.LayoutParams rowParam;
	private LinearLayout.LayoutParams holderParam;
	private RelativeLayout.LayoutParams itemParam;

	public TLTableItem(Context context) {
		super(context);

		items = new ArrayList<View>();
		setSize(3, 3);

		// Weight 1 on both rows and holders splits the table height evenly across rows and each
		// row's width evenly across cells.
		rowParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		holderParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);

		itemParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		itemParam.addRule(RelativeLayout.CENTER_IN_PARENT);
	}

	public void addItem(View item) {
		if (isFull()) {
			throw new RuntimeException("table is full");
		}
		items.add(item);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_app_table;
	}

	public void setSize(int sizeRow, int sizeCol) {
		this.sizeRow = sizeRow;
		this.sizeCol = sizeCol;
	}

	public boolean isFull() {
		// With the default 3 × 3 the table is full at nine items, and the next addItem throws.
		return items.size() >= sizeRow * sizeCol;
	}

	@Override
	public ViewElement getViewElement(int position, View parentView) {
		LinearLayout table = (LinearLayout) parentView
				.findViewById(R.id.app_table);

		TLTableViewElement viewElement = new TLTableViewElement();
		viewElement.itemHolders = new ArrayList<RelativeLayout>();

		table.removeAllViews();
		RelativeLayout itemHolder;
		LinearLayout row;
		viewElement.itemHolders.clear();
		for (int i = 0; i < sizeRow; i++) {
			row = new LinearLayout(getContext());
			for (int j = 0; j < sizeCol; j++) {
				itemHolder = new RelativeLayout(getContext());
				row.addView(itemHolder, holderParam);
				viewElement.itemHolders.add(itemHolder);
			}
			table.addView(row, rowParam);
		}
		

		return viewElement;
	}

	@Override
	public View makeView(int position, View parentView, ViewElement element) {
		TLTableViewElement viewElement = (TLTableViewElement) element;
		ArrayList<RelativeLayout> itemHolders = viewElement.itemHolders;

		RelativeLayout itemHolder;

		for (int i = 0; i < sizeRow * sizeCol; i++) {
			itemHolder = itemHolders.get(i);

			if (i < items.size()) {
				itemHolder.removeAllViews();
				// An item view can have only one parent, so it leaves the holder of an earlier
				// table view first.
				if (items.get(i).getParent() != null) {
					((ViewGroup) items.get(i).getParent()).removeView(items.get(i));
				}
				itemHolder.addView(items.get(i), itemParam);
				// The click listener is only attached when one was set before binding, so setting
				// it later takes effect on the next makeView.
				if(listener != null)
				{
					items.get(i).setOnClickListener(this);
				}
				itemHolder.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps empty cells taking their share of the row, so a
				// partly filled grid keeps its columns aligned.
				itemHolder.setVisibility(View.INVISIBLE);
			}
		}

		
		return parentView;
	}

	@Override
	public void onClick(View view) {
		if(listener != null)
		{
			listener.onItemClick(view);
		}
	}
}
