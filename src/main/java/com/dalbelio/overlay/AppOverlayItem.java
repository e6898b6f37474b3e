/*
 * A map marker that shows an app's icon and title and lets the user open or favourite that app.
 * Tapping the marker body notifies an optional listener, then starts an asynchronous request for
 * the app's id and secret. Only when that request reports success through setData does it launch
 * ShowcaseLauncherActivity. Tapping the star adds or removes the app in AppSession and swaps the
 * star icon.
 */
package com.dalbelio.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.component.ShowcaseLauncherActivity;
import com.dalbelio.request.IconSplashRefreshRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.AppSession;
import com.dalbelio.views.TLAsyncImageView;
import com.google.android.maps.GeoPoint;

public class AppOverlayItem extends TLOverlayItem implements View.OnClickListener, Requestable {
    private static final int TAG_CONTENTS_CLICK = 0;
    private TLAsyncImageView imageView;
    private TextView contentsView;
    public String iconURL;
    public String title;
    public String appId;
    public String requestSecret;
    private OnAppClickListener listener;
    private ImageView star;
    /**
     * Starts false, so unless fillStar is called first, the first star tap adds the app rather
     * than removing it.
     */
    private boolean isFilled;

    public AppOverlayItem(Context context, GeoPoint geoPoint, String iconURL, String title, String appId, String requestSecret) {
        super(context, geoPoint);
        this.iconURL = iconURL;
        this.title = title;
        this.appId = appId;
        this.requestSecret = requestSecret;

        imageView = (TLAsyncImageView) findViewById(R.id.overlay_app_icon);
        contentsView = (TextView) findViewById(R.id.overlay_app_text);
        star = (ImageView) findViewById(R.id.star);

        // Shows a placeholder until the image view loads iconURL.
        imageView.setImageResource(R.drawable.default_image);
        imageView.setUrl(iconURL);
        contentsView.setText(title);

        // This instance handles both click targets; onClick tells them apart by comparing the view
        // reference.
        getMainView().setOnClickListener(this);
        star.setOnClickListener(this);
    }

    public AppOverlayItem(Context context, int latE6, int longE6, String iconURL, String title, String appId, String requestSecret) {
        this(context, new GeoPoint(latE6, longE6), iconURL, title, appId, requestSecret);
    }

    public void setOnAppClickListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.overlay_app;
    }

    /**
     * Only updates the remembered state and the star icon; AppSession is changed by the star
     * branch of onClick, not here.
     */
    public void fillStar(boolean isFilled) {
        this.isFilled = isFilled;
        if (isFilled) {
            star.setImageResource(R.drawable.icon_favorite_touch);
        }
        else {
            star.setImageResource(R.drawable.icon_favorite);
        }
    }

    @Override
    public void onClick(View view) {
        // The listener runs before the request starts, so it sees the tap even if the request
        // later fails.
        if (view == getMainView()) {
            Log.d("=====", "null?:::"+listener);
            if (listener != null) {
                listener.onAppClick(this);
            }

            // The context given to the constructor must be an Activity whose Application is a
            // MisterparkApplication, or these casts throw.
            Activity activity = (Activity)getContext();
            MisterparkApplication app = (MisterparkApplication)activity.getApplication();
            // Passes this object as the Requestable callback with TAG_CONTENTS_CLICK, so the
            // result comes back to setData below with that tag.
            new IconSplashRefreshRequest(getContext(), app, appId, requestSecret).runAsyncDialog(this, TAG_CONTENTS_CLICK, R.string.app_loading);
        }
        else if (view == star) {
            AppSession session = new AppSession(getContext());
            if (isFilled) {
                session.removeApp(appId);
            }
            else {
                session.addApp(new AppSession.AppInfo(appId, iconURL, title, requestSecret));
            }
            // Flips the icon and state after the session write, so the next tap does the opposite
            // action.
            fillStar(!isFilled);
        }
    }

    @Override
    public void setData(int tag, Object data) {
        // The request's data is not read; reaching this branch only signals success and triggers
        // the launch.
        if (tag == TAG_CONTENTS_CLICK) {
            Intent intent = new Intent(getContext(), ShowcaseLauncherActivity.class);
            intent.putExtra(ShowcaseLauncherActivity.EXTRA_SHOW_ICON, false);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void setException(int tag, Exception exception) {
    }

    public static interface OnAppClickListener {
        public void onAppClick(AppOverlayItem item);
    }
}
