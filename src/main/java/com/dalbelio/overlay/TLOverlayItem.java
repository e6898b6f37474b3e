/*
 * Base class for map markers that each own an inflated Android view. Subclasses choose the layout
 * through getLayoutId and look up their child views with findViewById. BalloonView hosts the view
 * returned by getContentsView. The context is held weakly, so getContext may return null once it
 * has been collected.
 */
package com.dalbelio.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import java.lang.ref.WeakReference;

public abstract class TLOverlayItem extends OverlayItem {
    private Object tag;
    private WeakReference<Context> contextRef;
    private View mainView;

    public TLOverlayItem(Context context, GeoPoint p) {
        // Title and snippet are passed as empty strings.
        super(p, "", "");
        contextRef = new WeakReference<Context>(context);
        // getLayoutId runs inside this base constructor, before subclass fields are set, so
        // overrides must not depend on instance state.
        mainView = LayoutInflater.from(context).inflate(getLayoutId(), null);
    }

    public int getY() {
        return 0;
    }

    public int getX() {
        return 0;
    }

    public Context getContext() {
        return contextRef.get();
    }

    public View getMainView() {
        return mainView;
    }

    public View findViewById(int id) {
        return mainView.findViewById(id);
    }

    public View getContentsView() {
        return mainView;
    }

    public abstract int getLayoutId();

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
