package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import com.dalbelio.utils.AnimationUtil;

import java.util.ArrayList;

/**
 * This class is a tab host with animations.
 */
public class TLTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * Not used by this class; the listener field uses TabHost.OnTabChangeListener.
     */
    public interface OnTabChangListener {

        void onTabChanged(String key);
    }

    private ArrayList<String> tags;

    private OnTabChangeListener listener;

    private String prevTag;

    private View prevTabView;

    private boolean isAnimate;

    /**
     * TLTabHost constructor.
     * <p>
     * This function will be called when this widget is inflated from XML.
     * 
     * @param context
     *            Context
     * @param attrs
     *            AttributeSet
     */
    public TLTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The host listens to itself; callers' listeners are stored separately and invoked from
        // onTabChanged.
        super.setOnTabChangedListener(this);
        tags = new ArrayList<String>();
        isAnimate = true;
    }

    /**
     * OnTabChangeListener for this host.
     * <p>
     * OnTabChangeListener is called before the animation is set up.
     * 
     * @param l
     *            OnTabChangeListener
     */
    public void setOnTabChangedListener(OnTabChangeListener l) {
        this.listener = l;
    }

    public void setIsAnimate(boolean isAnimate) {
        this.isAnimate = isAnimate;
    }

    /**
     * Call the listener, then animate the tab change if animation is enabled.
     * <p>
     * Animations are defined in,
     * {@link com.dalbelio.utils.AnimationUtil} : static
     * inFromRightAnimation, outToLeftAnimation, inFromLeftAnimation, outToRightAnimation
     * 
     * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
     */
    public void onTabChanged(String tabId) {
        if (listener != null)
            listener.onTabChanged(tabId);
        if (isAnimate) {
            View newTabView = getCurrentView();
            // The first change only records the current tab, with no animation.
            if (prevTag == null) {
                prevTag = tabId;
                prevTabView = newTabView;
            } else {
                int newIdx = tags.indexOf(tabId);
                int oldIdx = tags.indexOf(prevTag);

                // Moving to a tab added earlier slides in from the left; an equal or later index,
                // including a tag absent from the list, slides from the right.
                if (newIdx < oldIdx) {
                    prevTabView.setAnimation(AnimationUtil.outToRightAnimation());
                    newTabView.setAnimation(AnimationUtil.inFromLeftAnimation());
                } else {
                    prevTabView.setAnimation(AnimationUtil.outToLeftAnimation());
                    newTabView.setAnimation(AnimationUtil.inFromRightAnimation());
                }
                prevTag = tabId;
                prevTabView = newTabView;
            }
        }
    }

    /**
     * Adds the tab and records its tag.
     */
    @Override
    public void addTab(TabSpec tabSpec) {
        // Tags are recorded in insertion order, which sets the direction of the animation.
        tags.add(tabSpec.getTag());
        super.addTab(tabSpec);
    }

}
