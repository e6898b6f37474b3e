/*
 * A map marker whose view shows a title, plus a subtitle and a description when they are given. An
 * optional listener hears taps on the whole view. The description's links are clickable. It also
 * reports a vertical offset so that the balloon built from this view sits above the point.
 */
package com.dalbelio.overlay;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.utils.LocationToGeoPointAdapter;
import com.google.android.maps.GeoPoint;

public class BalloonOverlayItem extends TLOverlayItem implements View.OnClickListener {
    private TextView title;
    private TextView subtitle;
    private TextView description;
    private ImageView indicator;
    private OnClickListener listener;
    private String titleString;
    private String subtitleString;
    private String descriptionString;

    public BalloonOverlayItem(Context context, GeoPoint geoPoint, String title) {
        // Subtitle and description are null here, so the branches below leave both views as the
        // layout defines them.
        this(context, geoPoint, title, null, null);
    }

    public BalloonOverlayItem(Context context, GeoPoint geoPoint, String title, String subtitle, String description) {
        super(context, geoPoint);

        // These lookups run after the base constructor has inflated the layout from getLayoutId.
        this.title = (TextView) findViewById(R.id.title);
        this.subtitle = (TextView) findViewById(R.id.subtitle);
        this.description = (TextView) findViewById(R.id.description);
        indicator = (ImageView) findViewById(R.id.indicator);

        this.titleString = title;
        this.title.setText(title);

        // Null and empty strings both skip this, so a blank subtitle is not shown.
        if (!TextUtils.isEmpty(subtitle)) {
            this.subtitle.setVisibility(View.VISIBLE);
            this.subtitle.setText(subtitle);
        }

        if (!TextUtils.isEmpty(description)) {
            this.description.setVisibility(View.VISIBLE);
            this.description.setText(description);
            // Makes links in the description text respond to taps.
            this.description.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public BalloonOverlayItem(Context context, Location location) {
        // The adapter supplies the GeoPoint for the location; the title is null, so getTitle
        // returns null.
        this(context, new LocationToGeoPointAdapter(location), null);
    }

    public void setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;

        // A null listener also removes the view's click handler, so onClick no longer runs.
        if (this.listener != null) {
            getMainView().setOnClickListener(this);
        }
        else {
            getMainView().setOnClickListener(null);
        }
    }

    public String getTitle() {
        return titleString;
    }

    @Override
    public int getLayoutId() {
        return R.layout.overlay_balloon;
    }

    public static interface OnClickListener {
        public void onClick(BalloonOverlayItem item);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    /**
     * Returns -40, so BalloonItemizedOverlay sets the balloon's offset to 40 pixels above the
     * item's point.
     */
    public int getY() {
        return -40;
    }
}
