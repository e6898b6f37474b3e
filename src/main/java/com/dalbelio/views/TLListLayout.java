/*
 * A RelativeLayout that inflates tl_list_layout, wraps the TLListView found in it, and lays an
 * empty-state view over it. Most list calls are passed straight to the inner TLListView. An item
 * tap travels from the list to performItemClick here, then to an outside listener, and then to the
 * onItemClick hook, which subclasses can override.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalbelio.R;
import com.dalbelio.adapter.item.TLItem;

import java.util.ArrayList;

/**
 * This RelativeLayout holds a TLListView.
 * 
 */
public class TLListLayout extends RelativeLayout implements TLListView.OnItemClickListener {

    /**
     * Returning false stops the layout's own onItemClick hook from running for that tap.
     */
    public interface OnItemClickListener {

        boolean onItemClick(View view, int position, long id, TLItem item);
    }

    private TLListView listView;

    private OnItemClickListener listener;

    private View emptyView;

    public TLListLayout(Context context) {
        super(context);
        init(context);
    }

    public TLListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Initialize the layout.
     * 
     * @param context
     *            Context.
     */
    private void init(Context context) {
        // Initialize the view
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.tl_list_layout, this, true);
        listView = (TLListView) findViewById(R.id.tl_listview_list);
        // Registering this layout sends every tap in the list back through performItemClick below.
        listView.setOnItemClickListener(this);
        // A default ListEmptyView is installed at once, so an empty view exists even if the caller
        // never sets one.
        setEmptyView();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public TLListView getListView() {
        return listView;
    }

    public TLItem getItem(int position) {
        return listView.getItem(position);
    }

    public void setEmptyView() {
        setEmptyView(new ListEmptyView(getContext()));
    }

    public void setSelection(int position) {
        listView.setSelection(position);
    }

    public void setSelection(int position, boolean isFlash) {
        listView.setSelection(position, isFlash);
    }

    public void addFooterView(View footer) {
        listView.addFooterView(footer);
    }

    public void setBackground(Drawable background, int baseBackground) {
        listView.setBackground(background, baseBackground);
    }

    /**
     * An XML background reaches here from the base constructor, before init has made the list
     * view; that one is kept by the layout itself.
     */
    @Override
    public void setBackground(Drawable background) {
        if (listView == null) {
            super.setBackground(background);
        } else {
            listView.setBackground(background);
        }
    }

    /**
     * Set list empty view.
     * 
     * @param emptyView
     *            List empty view.
     */
    public void setEmptyView(View emptyView) {
        // The new view is hidden before it is added, but the ListView may change its visibility
        // again once it becomes the list's empty view.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        // Remove previous empty view
        if (this.emptyView != null) {
            // The earlier empty view is taken out of this layout, so repeated calls never stack
            // several of them.
            removeView(this.emptyView);
        }
        // Add new empty view
        if (emptyView != null) {
            emptyView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            addView(emptyView);
        }
        // Passing null removes the old view and clears the list's empty view, after which
        // showEmptyView and hideEmptyView do nothing.
        listView.setEmptyView(emptyView);
        this.emptyView = emptyView;
    }

    public void showEmptyView() {
        View emptyView = listView.getEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        View emptyView = listView.getEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public ArrayList<TLItem> getData() {
        return listView.getData();
    }

    public void addItem(TLItem item) {
        listView.addItem(item);
    }

    public void addItem(int index, TLItem item) {
        listView.addItem(index, item);
    }

    public void clear() {
        listView.clear();
    }

    public void notifyDataSetChanged() {
        listView.notifyDataSetChanged();
    }

    @Override
    public boolean performItemClick(View view, int position, long id, TLItem item) {
        // With no listener, ret starts as true and only the hook decides. If a listener returns
        // false, the result is false and the short-circuit && never calls the hook.
        boolean ret = true;
        if (listener != null) {
            ret = listener.onItemClick(view, position, id, item);
        }
        ret = ret && onItemClick(view, position, id, item);
        return ret;
    }

    /**
     * This is a hook for subclasses, and the default accepts every tap by returning true.
     */
    public boolean onItemClick(View view, int position, long id, TLItem item) {
        return true;
    }

}
