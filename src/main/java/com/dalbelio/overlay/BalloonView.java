/*
 * A container inflated from the balloon layout that holds one item's content view inside its
 * contents_holder. It also keeps a reference back to the item it was built for.
 */
package com.dalbelio.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalbelio.R;

public class BalloonView extends RelativeLayout {
    private TLOverlayItem overlay;
    private RelativeLayout contentsHolder;
    private LayoutParams contentsParams;

    public BalloonView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.balloon, this, true);
        contentsHolder = (RelativeLayout) findViewById(R.id.contents_holder);
        // One params object is shared by every view added to the holder, each wrapped to its own
        // content size.
        contentsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public TLOverlayItem getOverlayItem() {
        return overlay;
    }

    public void setOverlay(TLOverlayItem overlay) {
        this.overlay = overlay;
    }

    /**
     * The view must have no parent yet; BalloonItemizedOverlay calls this once, when the balloon
     * is first built.
     */
    public void setContentsView(View view) {
        contentsHolder.addView(view, contentsParams);
    }
}
