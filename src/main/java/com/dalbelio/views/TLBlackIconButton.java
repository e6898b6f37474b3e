/*
 * Clickable icon-and-label button inflated from the black_icon_button layout. Built with a url
 * key, it looks up a component under that key in the shared MisterparkConfiguration and takes its
 * title and icon url from it. The key "more" uses a string resource and the theme's small icon
 * instead, and an unknown key becomes the title itself. The other constructors pass null, leaving
 * the button empty until setText or the icon setters are called.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.utils.TLUtility;

public class TLBlackIconButton extends LinearLayout{
	private String url;
	private TLAsyncImageView iconView;
	private TextView textView;
	private String tabLabel;
	private MisterparkConfiguration configuration;
	
	public TLBlackIconButton(Context context) {
		super(context);
		init(context, null);
	}
	public TLBlackIconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, null);
	}
	public TLBlackIconButton(Context context, String url) {
		super(context);
		init(context, url);
	}
	
	private void init(Context context, String url) {
		LayoutInflater.from(context).inflate(R.layout.black_icon_button, this, true);
		
		this.configuration = MisterparkConfiguration.getInstance();
		
		this.iconView = (TLAsyncImageView) findViewById(R.id.black_icon_icon);
		this.textView = (TextView) findViewById(R.id.black_icon_text);

		this.url = url;
		
		setBackgroundResource(R.drawable.black_icon_background);
		
		setClickable(true);
		if(url != null) {
			MisterparkConfiguration.Components.Component component = (MisterparkConfiguration.Components.Component) TLUtility.getValueOf(configuration.components, url);

			// A key with no component gives a null icon url.
			String iconUrl = component == null? null : component.iconUrl;
			
			String title;
			// "more" is checked before the component, so it uses the string resource even when a
			// component exists under that key.
			if(url.equals("more")) {
				title = getContext().getString(R.string.more);
				setIconResource(Theme.getSmallIconResource(url));
			} else if(component == null) {
				title = url;
			} else {
				title = component.title;
			}
			
			setText(title);
			setIconUrl(iconUrl);
			
			// With the children not clickable, taps reach this layout and trigger its listener.
			this.iconView.setClickable(false);
			this.textView.setClickable(false);
		}
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setIconColorFilter(int color, PorterDuff.Mode mode) {
		iconView.setColorFilter(color, mode);
	}
	
	public void setIconResource(int resource) {
		iconView.setVisibility(VISIBLE);
		iconView.setDefaultImageResource(resource);
	}
	/**
	 * Shows the icon view before loading, whatever the url.
	 */
	public void setIconUrl(String url) {
		iconView.setVisibility(VISIBLE);
		iconView.setUrl(url);
	}

	public void setText(int resourceId) {
		setText(getContext().getString(resourceId));
	}
	
	/**
	 * A null or empty text hides the label instead of showing blank space.
	 */
	public void setText(String text) {

		if(!TextUtils.isEmpty(text)) {
			textView.setVisibility(VISIBLE);
			textView.setText(text);
		} else {
			textView.setVisibility(GONE);
		}
	}
}
