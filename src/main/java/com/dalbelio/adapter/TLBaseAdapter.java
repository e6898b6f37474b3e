/*
 * List adapter over TLItem objects, where each item supplies its own row layout, view holder and
 * binding. getView inflates a row only when no view is recycled or the recycled one came from
 * another item class, then lets the item fill it. The list is held by reference, so changes to it,
 * including clear, are seen by the adapter and the caller alike.
 */
package com.dalbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalbelio.R;
import com.dalbelio.adapter.item.TLItem;

import java.util.ArrayList;

public class TLBaseAdapter extends BaseAdapter
{
	protected LayoutInflater inflater;
	/**
	 * Null until setData runs. getCount, getItem and clear read it directly, so setData must come
	 * before the adapter is used.
	 */
	protected ArrayList<TLItem> data;
	

	public TLBaseAdapter(Context context)
	{
		super();
		inflater = LayoutInflater.from(context);
	}

	
	public void setData(ArrayList<TLItem> aData){
		data = aData;
	}
	
	public ArrayList<TLItem> getData(){
		return data;
	}
	
	protected LayoutInflater getLayoutInflater(){
		return inflater;
	}
	

	public void clear()
	{
		// Empties the shared list in place; observers are not notified here.
		data.clear();
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}


    @Override
    public boolean isEnabled(int position) {
        TLItem item = (TLItem) getItem(position);
        return item.isEnabled();
    }

	@Override
	public long getItemId(int position)
	{
		// The position itself serves as the id, so ids do not stay with an item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
	    TLItem item = (TLItem) getItem(position);

        View newView = convertView;
        TLItem.ViewElement element = null;
        
	    if (newView == null || newView.getTag(R.id.key_item_class) != item.getClass()) {
	        // The holder is built only when a new row is inflated. A recycled row reuses its tag
	        // only for an item of the class that inflated it; another kind gets a new row.
	        newView = inflater.inflate(item.getLayoutIdToAdapter(), null);
	        element = item.getViewElementToAdapter(position, newView);
	        newView.setTag(element);
	        newView.setTag(R.id.key_item_class, item.getClass());
	    } else {
	        // A recycled row without a holder tag passes a null element on to the item.
	        if(newView.getTag() != null) {
	            element = (TLItem.ViewElement) newView.getTag();
	        }
	    }
	    
	    newView = item.makeViewToAdapter(position, newView, element);
	    
		return newView;
	}

}
