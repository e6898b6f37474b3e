/*
 * Renders a SectionedItem as a plain TextView section header under the greendroid ItemView
 * contract, taking its colors and text from the item on each setObject call.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class SectionedItemView extends TextView implements ItemView {

    public SectionedItemView(Context context) {
        this(context, null);
    }

    public SectionedItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionedItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void prepareItemView() {

    }

    /**
     * The cast requires a SectionedItem, and a null text leaves whatever text the view already
     * shows.
     */
    public void setObject(Item object) {
        SectionedItem item = (SectionedItem) object;

        setBackgroundColor(item.sectionedBackgroundColor);
        setTextColor(item.sectionedTextColor);
        setPadding(5, 0, 5, 0);
        if (item.text != null) {
            setText(item.text);
        }
    }

}
