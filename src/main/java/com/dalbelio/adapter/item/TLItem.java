/*
 * Base class for list row items. getView inflates the layout named by getLayoutIdToAdapter, builds
 * a view element from it and binds it with makeViewToAdapter. By default those three hooks just
 * call the abstract getLayoutId, getViewElement and makeView, so a subclass can wrap the row, as
 * TLFlashableItem does, without changing its own layout code.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class TLItem {
	public int badgeCount;
	public String id;
	/**
	 * Held weakly, so getContext returns null once the context has been garbage collected.
	 */
	private WeakReference<Context> contextRef;
	private HashMap<Integer, Object> tagMap;
	private Object tag;

	public TLItem(Context context) {
		contextRef = new WeakReference<Context>(context);
		tagMap = new HashMap<Integer, Object>();
	}

	public Context getContext() {
		return contextRef.get();
	}

	public View getView(int position) {
		View mainView = LayoutInflater.from(getContext()).inflate(
				getLayoutIdToAdapter(), null);
		return makeViewToAdapter(
				position,
				mainView,
				getViewElementToAdapter(position, mainView));
	}

	public void setTag(int index, Object tag) {
		tagMap.put(index, tag);
	}

	public Object getTag(int index) {
		return tagMap.get(index);
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean isEnabled() {
		return true;
	}

	public View getView() {
		// A fixed position of 1 is passed, which RssItem, for one, treats as an odd row.
		return getView(1);
	}

	abstract int getLayoutId();

	abstract ViewElement getViewElement(int position, View parentView);

	abstract View makeView(int position, View parentView, ViewElement element);

	public interface ViewElement {
	}

	public int getLayoutIdToAdapter() {
		return getLayoutId();
	}

	public ViewElement getViewElementToAdapter(int position, View parentView) {
		return getViewElement(position, parentView);
	}

	public View makeViewToAdapter(int position, View parentView,
			ViewElement element) {
		return makeView(position, parentView, element);
	}
}
