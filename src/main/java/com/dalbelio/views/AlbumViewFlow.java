/*
 * A flow view of album entries: addItem wraps an id, image url, description and comment settings
 * into an AlbumItem and appends it to the flow.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;

import com.dalbelio.adapter.item.AlbumItem;

public class AlbumViewFlow extends TLViewFlow {
	
	public AlbumViewFlow(Context context) {
		super(context);
	}
	
	public AlbumViewFlow(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public void addItem(String id, String url, String description, boolean commentable, int commentCount){
		this.addItem(new AlbumItem(getContext(), id, url, description, commentable, commentCount));
	}
}
