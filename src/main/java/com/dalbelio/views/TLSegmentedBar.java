/*
 * A horizontal row of plain TextViews, one for each non-null title, built once in the constructor.
 */
package com.dalbelio.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TLSegmentedBar extends LinearLayout {

    public interface ItemEvent {

        public void onClick(int index);
    }

    String[] mTitles;

    ItemEvent mEvent;

    public TLSegmentedBar(Context context) {
        this(context, null);
    }

    public TLSegmentedBar(Context context, String[] titles) {
        this(context, titles, null);
    }

    public TLSegmentedBar(Context context, String[] titles, ItemEvent event) {
        super(context);
        mTitles = titles;
        removeAllViews();
        // A null array leaves the bar empty.
        if (mTitles == null) {
            return;
        }
        for (int i = 0; i < mTitles.length; i++) {
            String title = mTitles[i];
            // Null titles are skipped, so child indexes can differ from title indexes: titles
            // {"A", null, "B"} give two children, with "B" at index 1.
            if (title != null) {
                TextView textView = new TextView(getContext());
                textView.setText(title);
                addView(textView);
            }
        }
    }

}
