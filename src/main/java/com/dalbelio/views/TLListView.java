/*
 * A ListView that keeps its own list of TLItem objects, hands that list to a TLBaseAdapter, and
 * applies the theme's background, divider and transparent selector. Items added through addItem
 * appear after notifyDataSetChanged. All footers are collected inside one vertical container that
 * the constructor adds. A tap reaches the three-argument performItemClick, which gives the item to
 * the registered listener first and then to the four-argument hook.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalbelio.R;
import com.dalbelio.adapter.TLBaseAdapter;
import com.dalbelio.adapter.item.TLFlashableItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.configuration.Theme;

import java.util.ArrayList;

public class TLListView extends ListView {
    public interface OnItemClickListener {

        /**
         * Return false to stop the list's own four-argument hook from running for that tap.
         */
        boolean performItemClick(View view, int position, long id, TLItem item);

    }

    protected TLBaseAdapter     adapter;

    protected ArrayList<TLItem> data;

    private OnItemClickListener listener;

    private LinearLayout        baseFooter;

    private AbsListView.LayoutParams footerParams;

    /**
     * Constructor for ListView class.
     * 
     * @param context
     *            Context.
     * @param attrs
     *            Attributes.
     */
    public TLListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        baseFooter = new LinearLayout(context);
        baseFooter.setOrientation(LinearLayout.VERTICAL);
        footerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // The container is added before setAdapter runs below, because older ListView versions
        // accept footers only before an adapter is set. Later footers go inside this container
        // through the overridden addFooterView.
        super.addFooterView(baseFooter);

        // Initialize data
        data = new ArrayList<TLItem>();

        // Set adapter for this list
        setAdapter(new TLBaseAdapter(context));

        // Set the colors
        Drawable background = getBackground();
        // A background given in XML is already applied by the base constructor, so the theme color
        // is used only when none was given.
        if (background == null)
            setBackgroundColor(Theme.mainBackground);
        setDivider(new ColorDrawable(Theme.cellSeparator));
        setDividerHeight(1);
        setCacheColorHint(Color.TRANSPARENT);
        setSelector(R.drawable.transparent);
        setItemsCanFocus(false);
        setFocusable(false);

    }

    /**
     * 
     * @return true if TL view has processed the click event. False otherwise.
     */
    public boolean performItemClick(View view, int position, long id, TLItem item) {
        return true;
    }

    /**
     * Set the item click listener of this list.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setBackground(Drawable background, int baseBackground) {
        if (background == null) {
            // A null drawable falls back to a solid color, and the one-argument override passes
            // the theme's main background for it.
            setBackgroundColor(baseBackground);
        } else {
            setBackgroundDrawable(background);
        }
    }

    public void clear() {
        setSelection(0);
        adapter.clear();
    }

    public void setSelection(int position, boolean isFlash) {
        // Negative positions are ignored. For a flashable item, the list is hidden and the posted
        // runnable later starts the item's animation and shows the list again on the UI thread.
        // Other items are only selected.
        if (position > -1) {
            setSelection(position);
            if (isFlash) {
                final TLItem item = (TLItem) adapter.getItem(position);
                if (item instanceof TLFlashableItem) {
                    setVisibility(View.INVISIBLE);
                }
                post(new Runnable() {
                    public void run() {
                        if (item instanceof TLFlashableItem) {
                            ((TLFlashableItem) item).startAnimation();
                            setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        }

    }

    @Override
    public void setBackground(Drawable background) {
        setBackground(background, Theme.mainBackground);
    }

    public void addFooterView(View footer) {
        footer.setClickable(true);
        baseFooter.addView(footer, footerParams);
    }

    public ArrayList getData() {
        return data;
    }

    /**
     * Get Adapter.
     * 
     * @return TLBaseAdapter
     */
    public TLBaseAdapter getTLBaseAdapter() {
        return this.adapter;
    }

    /**
     * Set Adapter.
     * 
     * @param adapter
     *            feed this list.
     */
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

    public TLItem getItem(int position) {
        return (TLItem) adapter.getItem(position);
    }

    public TLItem getItemById(String id) {
        ArrayList<TLItem> data = adapter.getData();
        for (TLItem item : data) {
            // id must not be null, because equals is called on it. The first item with a matching
            // id is returned, and null means there was no match.
            if (id.equals(item.id)) {
                return item;
            }
        }
        return null;
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean ret = true;
        if (listener != null) {
            // The item is looked up by the tapped position and given to the listener first. If the
            // listener returns false, the && skips the hook.
            ret = listener.performItemClick(view, position, id, getItem(position));
        }
        ret = ret && performItemClick(view, position, id, getItem(position));
        return ret;
    }

}
