package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * This view responds to the "stateful" buttons.
 * 
 */
public abstract class TLInputButton extends RelativeLayout {

    /**
     * State enumeration.
     */
    public static enum State {

        PUSHED,

        NORMAL
    }

    private State state;

    private String unitId;

    /**
     * 
     * @param context
     *            Context
     * @param unitId
     *            ID for this view.
     */
    public TLInputButton(Context context, String unitId) {
        // The layout is inflated before onCreate so subclasses can look up their child views
        // there; onCreate runs before the subclass's own field initializers have been applied.
        super(context);
        init(context, unitId);
        onCreate();
        // Runs the onNormalState hook once after creation, but the state field stays null until
        // setState is called, so getState returns null and isCheck is false.
        initPost();
    }

    /**
     * 
     * @param context
     *            Context
     * @param attrs
     *            AttributeSet
     * @param unitId
     *            ID for this view.
     */
    public TLInputButton(Context context, AttributeSet attrs, String unitId) {
        super(context, attrs);
        init(context, unitId);
        onCreate();
        initPost();
    }

    /**
     * Called from the constructor after inflation; subclass fields are not yet initialized at this
     * point.
     */
    protected abstract void onCreate();

    /**
     * Called from the constructor, so it must not depend on subclass instance fields.
     */
    protected abstract int getLayoutId();

    public void onPushState() {
    }

    public void onNormalState() {
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Initialize the button.
     * 
     * @param context
     *            Context
     * @param unitId
     *            ID for this view.
     */
    private void init(Context context, String unitId) {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        setUnitId(unitId);
    }

    /**
     * Put the button into its normal state after creation.
     */
    private void initPost() {
        onNormalState();
    }

    /**
     * Get Button state.
     * 
     * @return Button state.
     */
    public State getState() {
        return this.state;
    }

    /**
     * Set Button State.
     * 
     * @param state
     *            State
     */
    public void setState(State state) {
        this.state = state;
        // A null state throws NullPointerException here, after the field has already been
        // assigned.
        switch (state) {
        case PUSHED:
            onPushState();
            break;
        case NORMAL:
            onNormalState();
            break;
        default:
            break;
        }
        // Always redraws, even when the state did not change.
        invalidate();
    }

    /**
     * Set state to "Not checked".
     */
    public void uncheck() {
        setState(State.NORMAL);
    }

    /**
     * Set state to "checked".
     */
    public void check() {
        setState(State.PUSHED);
    }

    /**
     * Get check state.
     * 
     * @return Check state.
     */
    public boolean isCheck() {
        return (getState() == State.PUSHED) ? true : false;
    }
}
