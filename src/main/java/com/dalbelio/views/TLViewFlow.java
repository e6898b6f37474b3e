/*
 * A ViewFlow that pages through TLItem objects using the same item-list pattern as TLListView. The
 * list made in init is handed to a TLBaseAdapter, addItem changes only that list, and
 * notifyDataSetChanged tells the adapter to refresh.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;

import com.dalbelio.adapter.TLBaseAdapter;
import com.dalbelio.adapter.item.TLItem;

import java.util.ArrayList;

import org.taptwo.android.widget.ViewFlow;

public class TLViewFlow extends ViewFlow {
    protected TLBaseAdapter adapter;

    protected ArrayList<TLItem> data;

    public TLViewFlow(Context context) {
        super(context);
        init(context);
    }

    public TLViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        data = new ArrayList<TLItem>();
        setAdapter(new TLBaseAdapter(context));
    }

    public void setAdapter(TLBaseAdapter adapter) {
        this.adapter = adapter;
        adapter.setData(data);
        super.setAdapter(adapter);
    }

    public void addItem(TLItem item) {
        data.add(item);
    }

    public void addItem(int index, TLItem item) {
        data.add(index, item);
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public TLItem getItem(int position) {
        return (TLItem) adapter.getItem(position);
    }

    public void clear() {
        // Returns to the first page and then empties the list directly rather than through the
        // adapter. isEmpty reads the same list.
        setSelection(0);
        data.clear();
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

}
