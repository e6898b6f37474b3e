/*
 * Abstract map-activity counterpart of TLActivity, built on GDMapActivity. It applies the same
 * action bar tint, home button wrapping, title color, main background color and navigation
 * background from Theme. It reads only a marked id extra and keeps no color layer, so content
 * backgrounds are limited to URL images. The four addActionBarItem overloads add through the
 * cached bar, wrap the drawable and re-run applyActionBarTheme. The overload taking a type and an
 * id filters the raw drawable in MULTIPLY mode, where two overloads use SCREEN and one sets no
 * filter. setActionBarContentView inflates into the content holder, so it works only after
 * onCreate.
 */
package com.dalbelio.app;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.AsyncBackgroundAdapter;

import greendroid.app.GDMapActivity;
import greendroid.graphics.drawable.ActionBarDrawable;
import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

public abstract class TLMapActivity extends GDMapActivity {
	
	/**
	 * The key's text begins with TLActivity, but the constant is declared only here.
	 */
	public static final String EXTRA_MARK = "TLActivity.extra_mark";
	
	private ActionBar actionBar;
	private FrameLayout contentHolder;
		
	private ImageButton mHomeButton;
	private TextView actionBarTitleTextView;
	
	/**
	 * Null when the launching Intent carries no EXTRA_MARK string.
	 */
	protected String markedId;
	
	private RelativeLayout mainBackground;
	private AsyncBackgroundAdapter naviBackground;
	private AsyncBackgroundAdapter urlBackground;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The superclass call installs the frame; the override below would inflate into a
		// contentHolder that is still null.
		super.setActionBarContentView(R.layout.tl_activity_layout);
		actionBar = getGDActionBar();
		// Created from the cached bar, so the assignment above must come first.
		naviBackground = new AsyncBackgroundAdapter(this, actionBar);
		contentHolder = (FrameLayout) findViewById(R.id.tl_activity_content_holder);
		mainBackground = (RelativeLayout) findViewById(R.id.tl_activity_main_bg);
		actionBarTitleTextView = (TextView) findViewById(R.id.gd_action_bar_title);
		mHomeButton = (ImageButton) findViewById(R.id.gd_action_bar_home_item);
		// The image target is tl_activity_content_bg, although no field for that view is kept
		// here.
		urlBackground = new AsyncBackgroundAdapter(this, findViewById(R.id.tl_activity_content_bg), AsyncBackgroundAdapter.ScaleType.FIT_TOP);
		markedId = getIntent().getStringExtra(EXTRA_MARK);
		
		actionBar.getBackground().setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.SCREEN);
		
		Drawable homeImage = mHomeButton.getDrawable();
		// The home image is wrapped with the navigation text color and Color.BLACK as its
		// ActionBarDrawable colors.
		mHomeButton.setImageDrawable(new ActionBarDrawable(actionBar.getResources(), homeImage,Theme.navigationBarTextColor, Color.BLACK));
		
		if (actionBarTitleTextView != null) {
			actionBarTitleTextView.setTextColor(Theme.navigationBarTextColor);
		}
		
		if(!Theme.navigationBarTextEnabled && actionBarTitleTextView != null){
			// INVISIBLE hides the title but keeps its space in the bar.
			actionBarTitleTextView.setVisibility(View.INVISIBLE);
		}
		
		setMainBackgroundColor(Theme.mainBackground);
		setNavigationBackgroundUrl(Theme.navigationBackgroundUrl);
		// Themes image views present now; each add overload repeats it for later children.
		applyActionBarTheme(actionBar);
	}
	
	@Override
	public ActionBarItem addActionBarItem(ActionBarItem item) {
		ActionBarItem addedItem = actionBar.addItem(item);
		Drawable drawable = addedItem.getDrawable();
		// The drawable is wrapped without a color filter being set on it first.
		addedItem.setDrawable(new ActionBarDrawable(actionBar.getResources(), drawable,Theme.navigationBarTextColor, Color.BLACK));
		applyActionBarTheme(actionBar);
		return addedItem;
	}

	@Override
	public ActionBarItem addActionBarItem(ActionBarItem item, int itemId) {
		ActionBarItem addedItem = actionBar.addItem(item, itemId);
		Drawable drawable = addedItem.getDrawable();
		// SCREEN lightens the raw drawable by the text color before wrapping.
		drawable.setColorFilter(Theme.navigationBarTextColor,PorterDuff.Mode.SCREEN);
		addedItem.setDrawable(new ActionBarDrawable(actionBar.getResources(), drawable,Theme.navigationBarTextColor,Color.BLACK));
		applyActionBarTheme(actionBar);
		return addedItem;
	}
	
	@Override
	public ActionBarItem addActionBarItem(ActionBarItem.Type actionBarItemType) {
		Log.i("MP", "ADD ACTION BAR ITEM");
		ActionBarItem item = actionBar.addItem(actionBarItemType);
		Drawable drawable = item.getDrawable();
		drawable.setColorFilter(Theme.navigationBarTextColor, PorterDuff.Mode.SCREEN);
		item.setDrawable(new ActionBarDrawable(actionBar.getResources(), drawable,Theme.navigationBarTextColor, Color.BLACK));
		applyActionBarTheme(actionBar);
		return item;
	
	}

	@Override
	public ActionBarItem addActionBarItem(ActionBarItem.Type actionBarItemType, int itemId) {
		Log.i("MP", "ADD ACTION BAR ITEM with id");
		ActionBarItem item = actionBar.addItem(actionBarItemType, itemId);
		Drawable drawable = item.getDrawable();
		// MULTIPLY darkens the drawable toward the text color, where the SCREEN overloads lighten
		// it.
		drawable.setColorFilter(Theme.navigationBarTextColor, PorterDuff.Mode.MULTIPLY);
		item.setDrawable(new ActionBarDrawable(actionBar.getResources(), drawable,Theme.navigationBarTextColor, Color.BLACK));
		applyActionBarTheme(actionBar);
		return item;
	}
	
	/**
	 * Only direct children are visited; each non-button image view with a background gets it
	 * tinted and then replaced by a solid text-color fill.
	 */
	private void applyActionBarTheme(ActionBar actionBar){
	 
		for (int i = 0; i < actionBar.getChildCount(); i++) {
		    View theView = actionBar.getChildAt(i);
		    // ImageButton extends ImageView, so the second test excludes buttons such as the home
		    // item.
		    if (theView instanceof ImageView && !(theView instanceof ImageButton)) {
		        ImageView iv = (ImageView) theView;
		        Drawable b = iv.getBackground();
		        // the background may be null
		        if (b != null) { 		
		        	b.setColorFilter(Theme.navigationBarTextColor, PorterDuff.Mode.SCREEN);
		        	iv.setBackgroundColor(Theme.navigationBarTextColor); 
		        	Log.i("MP", "FIND IMAGEVIEW");
		        }
		    }
		}
	}
	
	public void setNavigationBackgroundUrl(String url) {
		// An empty or null URL leaves the navigation background unchanged.
		if (!TextUtils.isEmpty(url)){
			naviBackground.setUrl(url);
		}
	}
	
	public void setMainBackgroundColor(int color) {
		mainBackground.setBackgroundColor(color);
	}
	
	public void setBackgroundUrl(String url, int alpha) {
		// Both the URL and the alpha are ignored when the URL is empty.
		if (!TextUtils.isEmpty(url)) {
			urlBackground.setUrl(url);
			urlBackground.setAlpha(alpha);
		}
	}
	
	public void setBackgroundUrl(String url) {
		// Loads at full opacity, alpha 255.
		setBackgroundUrl(url, 255);
	}
	
	@Override
	public void setActionBarContentView(int layoutResId) {
		LayoutInflater.from(this).inflate(layoutResId, contentHolder);
	}
}
