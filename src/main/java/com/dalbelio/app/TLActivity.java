/*
 * Base GreenDroid activity that themes its action bar and backgrounds from the static Theme
 * values, and hosts subclass layouts inside a content holder. onCreate installs tl_activity_layout
 * through the superclass and caches its views. It then reads the item, category and move-to-item
 * extras into protected fields and applies the theme tint, colors and navigation background.
 * setActionBarContentView is overridden to inflate into the cached content holder, so subclasses
 * may call it only after this onCreate has run. Each addActionBarItem overload adds through the
 * cached bar, wraps the item's drawable in an ActionBarDrawable and re-runs applyActionBarTheme so
 * the new child is themed too.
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

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.AsyncBackgroundAdapter;

import greendroid.app.GDActivity;
import greendroid.graphics.drawable.ActionBarDrawable;
import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

public class TLActivity extends GDActivity {
	
	/**
	 * TLHomeActivity declares the same three strings, so an Intent built with either class's
	 * constants is read the same way by both.
	 */
	public static final String TLEXTRA_ITEM_ID = "TLActivity.extra_item_id";
	public static final String TLEXTRA_CATEGORY_ID = "TLActivity.extra_category_id";
	public static final String TLEXTRA_MOVE_TO_ITEM = "TLActivity.extra_move_to_item";
	
	private ActionBar actionBar;
	private FrameLayout contentHolder;
		
	private ImageButton mHomeButton;
	private TextView actionBarTitleTextView;
	
	private boolean showPushMessage;
	
	/**
	 * Filled from the launching Intent in onCreate; the ids are null when their extra is absent,
	 * and tlMoveToItem defaults to false.
	 */
	protected String tlItemId;
	protected String tlCategoryId;
	protected boolean tlMoveToItem;
	
	protected Boolean fromRoot = null;
	
	private RelativeLayout mainBackground;
	private RelativeLayout urlColorBackground;
	private AsyncBackgroundAdapter naviBackground;
	private AsyncBackgroundAdapter urlBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass directly because this class's own override inflates into
		// contentHolder, which is still null here; the lookups below depend on this layout being
		// in place.
		super.setActionBarContentView(R.layout.tl_activity_layout);
		actionBar = getGDActionBar();
		// Needs the cached bar, so it must come after getGDActionBar.
		naviBackground = new AsyncBackgroundAdapter(this, actionBar);
		contentHolder = (FrameLayout) findViewById(R.id.tl_activity_content_holder);
		mainBackground = (RelativeLayout) findViewById(R.id.tl_activity_main_bg);
		urlColorBackground = (RelativeLayout) findViewById(R.id.tl_activity_content_bg);
		actionBarTitleTextView = (TextView) findViewById(R.id.gd_action_bar_title);
		mHomeButton = (ImageButton) findViewById(R.id.gd_action_bar_home_item);
		urlBackground = new AsyncBackgroundAdapter(this, findViewById(R.id.tl_activity_content_bg), AsyncBackgroundAdapter.ScaleType.FIT_TOP);
		tlItemId = getIntent().getStringExtra(TLEXTRA_ITEM_ID);
		tlCategoryId = getIntent().getStringExtra(TLEXTRA_CATEGORY_ID);
		tlMoveToItem = getIntent().getBooleanExtra(TLEXTRA_MOVE_TO_ITEM, false);
		
		// SCREEN mode lightens the bar's background drawable by the tint color rather than
		// replacing it.
		actionBar.getBackground().setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.SCREEN);
		
		setMainBackgroundColor(Theme.mainBackground);
		setNavigationBackgroundUrl(Theme.navigationBackgroundUrl);
		
		// The home button keeps its current image, wrapped with the navigation text color and
		// Color.BLACK as the ActionBarDrawable colors.
		Drawable homeImage = mHomeButton.getDrawable();
		mHomeButton.setImageDrawable(new ActionBarDrawable(actionBar.getResources(), homeImage,Theme.navigationBarTextColor, Color.BLACK));
		
		if (actionBarTitleTextView != null) {
			actionBarTitleTextView.setTextColor(Theme.navigationBarTextColor);
		}
		
		// INVISIBLE rather than GONE keeps the title's space in the bar while hiding its text.
		if(!Theme.navigationBarTextEnabled && actionBarTitleTextView != null){
			actionBarTitleTextView.setVisibility(View.INVISIBLE);
		}
		
		// Themes the image views already in the bar; each add overload repeats this for children
		// added later.
		applyActionBarTheme(actionBar);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MisterparkApplication application = (MisterparkApplication)getApplication();
		// The flag is cleared before showing the root's notice and the payload, so they are shown
		// once per flag set, not on every later resume.
		if(application.fromRoot()) {
			application.setFromRoot(false);
			
			TLUtility.showIssueAlert(this, getIntent().getExtras());
			application.showPushPayload(this);
		}
	}
	
	@Override
	public ActionBarItem addActionBarItem(ActionBarItem item) {
		ActionBarItem addedItem = actionBar.addItem(item);
		// This overload wraps the drawable without first setting a color filter on it.
		Drawable drawable = addedItem.getDrawable();
		addedItem.setDrawable(new ActionBarDrawable(actionBar.getResources(), drawable,Theme.navigationBarTextColor, Color.BLACK));
		applyActionBarTheme(actionBar);
		return addedItem;
	}

	@Override
	public ActionBarItem addActionBarItem(ActionBarItem item, int itemId) {
		ActionBarItem addedItem = actionBar.addItem(item, itemId);
		Drawable drawable = addedItem.getDrawable();
		// The raw drawable is lightened in SCREEN mode before it is wrapped.
		drawable.setColorFilter(Theme.navigationBarTextColor, PorterDuff.Mode.SCREEN);
		addedItem.setDrawable(new ActionBarDrawable(actionBar.getResources(), drawable,Theme.navigationBarTextColor, Color.BLACK));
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
		drawable.setColorFilter(Theme.navigationBarTextColor, PorterDuff.Mode.SCREEN);
		item.setDrawable(new ActionBarDrawable(actionBar.getResources(), drawable,Theme.navigationBarTextColor, Color.BLACK));
		applyActionBarTheme(actionBar);
		return item;
	}
	
	/**
	 * Walks only the bar's direct children, so it must be re-run after every add for new children
	 * to be themed. Any non-button image view with a background gets that background tinted and
	 * then replaced by a solid text-color fill.
	 */
	private void applyActionBarTheme(ActionBar actionBar){
	 
		for (int i = 0; i < actionBar.getChildCount(); i++) {
		    View theView = actionBar.getChildAt(i);
		    // ImageButton is a subclass of ImageView, so the second test keeps buttons such as the
		    // home item out.
		    if (theView instanceof ImageView && !(theView instanceof ImageButton)) {
		        ImageView iv = (ImageView) theView;
		        Drawable b = iv.getBackground();
		        // the background may be null
		        if (b != null) { 		
		        	b.setColorFilter(Theme.navigationBarTextColor, PorterDuff.Mode.SCREEN);
		        	// This replaces the background, so the filter set just above affects only the
		        	// old drawable object.
		        	iv.setBackgroundColor(Theme.navigationBarTextColor); 
		        	Log.i("MP", "FIND IMAGEVIEW");
		        }
		    }
		}
	}
	
	
	public void setNavigationBackgroundUrl(String url) {
		// An empty or null URL is skipped, leaving the current navigation background as it was.
		if (!TextUtils.isEmpty(url)){
			naviBackground.setUrl(url);
		}
	}
	
	public void setMainBackgroundColor(int color) {
		mainBackground.setBackgroundColor(color);
	}
	
	public void setBackgroundUrl(String url, int alpha) {
		// With an empty URL the alpha is ignored as well, since both calls sit inside the check.
		if (!TextUtils.isEmpty(url)) {
			urlBackground.setUrl(url);
			urlBackground.setAlpha(alpha);
		}
	}
	
	public void setBackground(String url, int color) {
		// When color equals the value TLUtility.getColor(0, 255) returns, the URL image is loaded
		// at alpha 255 and the color is not applied. Any other color goes to setBackgroundColor
		// and the URL is ignored.
		if (color==TLUtility.getColor(0, 255)) {
			setBackgroundUrl(url);
		} else {
			setBackgroundColor(color);
		}
	}
	
	public void setBackgroundUrl(String url) {
		setBackgroundUrl(url, 255);
	}
	
	public void setBackgroundColor(int color){
		// The color and the URL image share the tl_activity_content_bg view, so hiding it with
		// GONE for color 0 also hides any image loaded into it.
		if (color==0) {
			urlColorBackground.setVisibility(View.GONE);
		}else {
			urlColorBackground.setVisibility(View.VISIBLE);
			urlColorBackground.setBackgroundColor(color);
		}
	}
	
	@Override
	public void setActionBarContentView(int layoutResId) {
		LayoutInflater.from(this).inflate(layoutResId, contentHolder);
	}
}
