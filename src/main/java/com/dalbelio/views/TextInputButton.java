/*
 * A TLInputButton that shows a text label over a background image, and the picture follows the
 * button's pushed or normal state. Each state has its own default resource and URL.
 */
package com.dalbelio.views;

import android.content.Context;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;

public class TextInputButton extends TLInputButton {

    /**
     * These fields are declared without initializers because onCreate sets them during the base
     * constructor. An initializer would run afterward and wipe them.
     */
    private StateAsyncImageView backgroundView;

    private TextView            label;

    public TextInputButton(Context context, String unitId) {
        super(context, unitId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.input_text;
    }

    @Override
    protected void onCreate() {
        // Runs from the base constructor right after input_text is inflated, so the views can be
        // found here.
        backgroundView = (StateAsyncImageView) findViewById(R.id.input_text_background);
        label = (TextView) findViewById(R.id.input_text_label);
        label.setTextColor(Theme.contentText);
    }

    public void setDefaultBackgroundResource(int normalId, int pushedId) {
        backgroundView.setStateDefaultImageResource(StateAsyncImageView.State.NORMAL, normalId);
        backgroundView.setStateDefaultImageResource(StateAsyncImageView.State.PUSHED, pushedId);
    }

    public void setPushStateBackgroundUrl(String url) {
        backgroundView.setStateUrl(StateAsyncImageView.State.PUSHED, url);
    }

    public void setNormalStateBackgroundUrl(String url) {
        backgroundView.setStateUrl(StateAsyncImageView.State.NORMAL, url);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setText(int resid) {
        label.setText(resid);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    public void onPushState() {
        backgroundView.setState(StateAsyncImageView.State.PUSHED);
    }

    /**
     * The base constructor also calls this once after onCreate, so the background starts with its
     * normal image.
     */
    public void onNormalState() {
        backgroundView.setState(StateAsyncImageView.State.NORMAL);
    }
}
