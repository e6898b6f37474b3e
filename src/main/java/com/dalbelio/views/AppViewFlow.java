/*
 * Lays apps out as pages of 3 by 3 icon tables inside a flow view: addApp fills the last
 * TLTableItem and starts a new one once that table is full. Clicks from the tables come back
 * through onItemClick and reach the OnAppClickListener as the AppIconView.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.adapter.item.TLTableItem;

public class AppViewFlow extends TLViewFlow implements TLTableItem.OnItemClickListener {

	public interface OnAppClickListener {
		public void onAppClick(AppIconView view);
	}
	
	private static final int SIZE_ROW = 3;
	private static final int SIZE_COL = 3;
	
	private OnAppClickListener listener;
	
	public AppViewFlow(Context context) {
		super(context);
	}
	
	public AppViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnAppClickListener(OnAppClickListener listener) {
		this.listener = listener;
		// Casts each item to TLTableItem, which holds as long as items only arrive through addApp;
		// tables created later are wired to this listener in addApp.
		for(TLItem item : this.data) {
			TLTableItem tableItem = (TLTableItem)item;
			tableItem.setOnItemClickListener(this);
		}
	}
	
	public void addApp(String appId, String url, String text, String secret) {
		TLTableItem t;
		if(this.data.size()<=0) {
			t = new TLTableItem(this.getContext());
			t.setSize(SIZE_ROW, SIZE_COL);
			this.addItem(t);
		} else {
			t = (TLTableItem)this.data.get(this.data.size()-1);
			if(t.isFull()) {
				t = new TLTableItem(this.getContext());
				t.setSize(SIZE_ROW, SIZE_COL);
				this.addItem(t);
			}
		}
		t.addItem(new AppIconView(this.getContext(),appId,url,text,secret));
		t.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(View view) {
		if(this.listener!=null) {
			this.listener.onAppClick((AppIconView)view);
		}
	}
}
