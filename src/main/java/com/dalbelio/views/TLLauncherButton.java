/*
 * A rounded, tappable navigation tile that shows an icon and a title from the launcher_button
 * layout. When a url is given, init looks it up among the configured components to fill in the
 * title and icon. The other constructors leave both empty until setTitle, setIconUrl or
 * setDefaultIcon is called.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.drawable.TLStateListDrawable;
import com.dalbelio.utils.TLUtility;

/**
 * 
 * This class is a view for a navigation button.
 * 
 */
public class TLLauncherButton extends LinearLayout {
    private TLAsyncImageView iconView;

    private TextView         titleView;

    private String   url;

    public TLLauncherButton(Context context) {
        super(context);
        init(context, null);
    }

    public TLLauncherButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public TLLauncherButton(Context context, String url) {
        super(context);
        init(context, url);
    }

    private void init(Context context, String url) {
        LayoutInflater.from(context).inflate(R.layout.launcher_button, this, true);
        iconView = (TLAsyncImageView) findViewById(R.id.launcher_button_icon);
        titleView = (TextView) findViewById(R.id.launcher_button_text);
        this.url = url;
        setClickable(true);

        // The eight radii are an x and y pair for each of the four corners, so every corner is
        // rounded by 10 px. The null arguments give a filled shape with no inner hole.
        RoundRectShape rr = new RoundRectShape(new float[] { 10, 10, 10, 10, 10, 10, 10, 10 }, null, null);
        ShapeDrawable normal = new ShapeDrawable(rr);
        ShapeDrawable push = new ShapeDrawable(rr);
        normal.getPaint().setColor(Theme.menuBackground);
        // The pressed color adds 0x33 to the alpha byte of the menu color, so the tile grows more
        // opaque while pressed: for example, alpha 0x80 becomes 0xB3.
        push.getPaint().setColor(Theme.menuBackground + 0x33000000);
        TLStateListDrawable stateList = new TLStateListDrawable(normal, push);
        setBackgroundDrawable(stateList);

        if (url != null) {
            MisterparkConfiguration.Components.Component component = (MisterparkConfiguration.Components.Component) TLUtility.getValueOf(MisterparkConfiguration.getInstance().components,
                                                                                                                                        url);

            // An unknown url still gets a label, because the url itself becomes the title, while
            // the icon URL is left null.
            String title = component == null ? url : component.title;
            String iconUrl = component != null ? component.iconUrl : null;

            setTitle(title);
            setIconUrl(iconUrl);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDefaultIcon(int id) {
        iconView.setDefaultImageResource(id);
    }

    public void setIconUrl(String url) {
        iconView.setUrl(url);
    }
}
