/*
 * A tappable app icon that inflates a layout holding an async image and a text label. It shows the
 * configured default app icon until the url loads, and keeps the app id and request secret for
 * whoever handles the click. Clicks on the inner app_icon_main view are forwarded to the
 * registered listener with this whole view as the source.
 */
package com.dalbelio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MisterparkConfiguration;

public class AppIconView extends LinearLayout implements View.OnClickListener {

	private String appId;
	private String iconURL;
	private String name;
	private String requestSecret;
	private TextView textView;
	private View.OnClickListener listener;
	private TLAsyncImageView iconView;
	private MisterparkConfiguration configuration;
	
	public AppIconView(Context context, String appId, String url, String text, String secret) {
		super(context);
		this.init(context,appId,url,text,secret);
	}
	
	private void init(Context context, String appId, String url, String text, String secret)
	{
		LayoutInflater.from(context).inflate(R.layout.app_icon_view, this, true);
		this.configuration = MisterparkConfiguration.getInstance();
		this.appId = appId;
		this.iconURL = url;
		this.name = text;
		this.requestSecret = secret;
		this.iconView = (TLAsyncImageView)this.findViewById(R.id.app_icon);
		this.textView = (TextView)this.findViewById(R.id.app_text);
		this.iconView.setDefaultImageDrawable(this.configuration.getAppIcon(context));
		this.setIconUrl(url);
		this.setText(text);
	}
	
	/**
	 * Overrides the standard setter so the listener is only stored; the inner app_icon_main view
	 * is what receives the click, and it reports back through onClick.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
		this.findViewById(R.id.app_icon_main).setOnClickListener(this);
	}
	
	/**
	 * Passes this rather than the clicked child, so the listener can read getAppId and
	 * getRequestSecret from it.
	 */
	public void onClick(View view) {
		if(this.listener!=null) {
			this.listener.onClick(this);
		}
	}

	public String getAppId() {
		return this.appId;
	}
	
	public String getRequestSecret() {
		return this.requestSecret;
	}
	
	public void setText(String text) {
		this.textView.setText(text);
	}
	
	public void setIconUrl(String url) {
		this.iconView.setUrl(url);
	}
}
