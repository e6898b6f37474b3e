/*
 * Draws one tappable grid icon and reports taps to an item-level listener. The configured icon
 * type ("full", "wrap" or "fill") picks which of the layout's image and text views are shown in
 * `getViewElement`, and `makeView` binds data only to the views of that type. Touch and click
 * handling share the most recently bound view element: a touch-down schedules a pressed-state tint
 * after 200 ms, touch-up or cancel removes it, and a click that arrives before that delay flashes
 * the tint for 100 ms before calling the listener. A badge shows the numeric badge count when it
 * is positive.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

public class GridIconItem extends TLItem implements View.OnClickListener, View.OnTouchListener {
	public static interface OnClickListener {
		void onClick(GridIconItem item, View v);
	}

	public String backgroundUrl;
	public String iconUrl;
	public String text;
	public int iconBgAlpha;
	private OnClickListener listener;
	private GridIconViewElement viewElement;
	private MisterparkConfiguration configuration = MisterparkConfiguration.getInstance();
	private String badge;

	public GridIconItem(Context context, String iconUrl, String text) {
		// Convenience form: the text also serves as the id, there is no background image, and the
		// icon background alpha is fully opaque (255).
		this(context, text, null, iconUrl, text, 255);
	}

	public GridIconItem(Context context, String id, String backgroundUrl, String iconUrl, String text, int iconBgAlpha) {
		super(context);
		this.id = id;
		this.backgroundUrl = backgroundUrl;
		this.iconUrl = iconUrl;
		this.text = text;
		this.iconBgAlpha = iconBgAlpha;
		// One `DelayedTouch` per item is reused for every touch-down, so each new press re-arms
		// the same runnable instead of creating a new one.
		delayedTouch = new DelayedTouch();
	}
	
	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_grid_icon;
	}

	@Override
	public ViewElement getViewElement(int position, View convertView) {
		GridIconViewElement element = new GridIconViewElement();
		element.mainView = convertView.findViewById(R.id.main_view);
		element.backgroundImage = (TLAsyncImageView) convertView.findViewById(R.id.background);
		element.iconImageWithText = (TLAsyncImageView) convertView.findViewById(R.id.icon_with_text);
		element.iconImageOnly = (TLAsyncImageView) convertView.findViewById(R.id.icon_only);
		element.iconText = (TextView) convertView.findViewById(R.id.text);
		element.iconTextBottom = (TextView) convertView.findViewById(R.id.text_bottom);
		element.iconImageWithTextBottom = (TLAsyncImageView) convertView.findViewById(R.id.icon_with_text_bottom);
		
		element.iconText.setTextColor(Theme.menuText);
		element.iconTextBottom.setTextColor(Theme.menuText);
		element.badgeView = (TLBadgeView)convertView.findViewById(R.id.badge);
		Context context = getContext();
		// Each known icon type shows its own image/text pair and hides the others; for any other
		// type string no visibility is changed and the layout's defaults stay as they are.
		if(configuration.getIconType(context).equals("full")){
			element.iconImageWithText.setVisibility(View.GONE);
			element.iconText.setVisibility(View.GONE);
			element.iconImageWithTextBottom.setVisibility(View.GONE);
			element.iconTextBottom.setVisibility(View.GONE);
			element.iconImageOnly.setVisibility(View.VISIBLE);
		}
		else if(configuration.getIconType(context).equals("wrap")){
			element.iconImageOnly.setVisibility(View.GONE);
			element.iconImageWithTextBottom.setVisibility(View.GONE);
			element.iconTextBottom.setVisibility(View.GONE);
			element.iconImageWithText.setVisibility(View.VISIBLE);
			element.iconText.setVisibility(View.VISIBLE);
		}
		else if(configuration.getIconType(context).equals("fill")){
			element.iconImageOnly.setVisibility(View.GONE);
			element.iconImageWithText.setVisibility(View.GONE);
			element.iconText.setVisibility(View.GONE);
			element.iconImageWithTextBottom.setVisibility(View.VISIBLE);
			element.iconTextBottom.setVisibility(View.VISIBLE);
		}
		
		
		// Zero badge margins place the badge flush against its anchor in the grid cell.
		element.badgeView.setBadgeMargin(0, 0);
		
		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element) {
		// The bound element is kept in a field because the touch, click and tint methods below act
		// on it, so they affect whichever row this item last rendered.
		viewElement = (GridIconViewElement)element;
		viewElement.currentId = id;
		Context context = getContext();
		// Only the views visible for the current icon type get data; for example, only "wrap" sets
		// the background image and its alpha.
		if(configuration.getIconType(context).equals("full")){
			viewElement.iconImageOnly.setUrl(iconUrl);
		}
		else if(configuration.getIconType(context).equals("wrap")){
			viewElement.backgroundImage.setUrl(backgroundUrl);
			viewElement.backgroundImage.setAlpha(iconBgAlpha);
			viewElement.iconImageWithText.setUrl(iconUrl);
			viewElement.iconText.setText(text);
		}
		else if(configuration.getIconType(context).equals("fill")){
			viewElement.iconImageWithTextBottom.setUrl(iconUrl);
			viewElement.iconTextBottom.setText(text);
		}
		// The item itself handles both touch and click on the main view; `onTouch` returns false
		// so the click still reaches `onClick`.
		viewElement.mainView.setOnTouchListener(this);
		viewElement.mainView.setOnClickListener(this);

		if(badgeCount > 0) {
			viewElement.badgeView.setVisibility(View.VISIBLE);
			viewElement.badgeView.setText(""+badgeCount);
		} else {
			viewElement.badgeView.setVisibility(View.GONE);
		}

		
		return convertView;
	}

	public class GridIconViewElement implements ViewElement {
		public View mainView;
		public TLAsyncImageView backgroundImage;
		public TLAsyncImageView iconImageWithText;
		public TLAsyncImageView iconImageWithTextBottom;
		public TLAsyncImageView iconImageOnly;
		public TextView iconText;
		public TextView iconTextBottom;
		public TLBadgeView badgeView;
		public String currentId;
	}
	
	private static final int CLICK_INTERVAL = 100;
	private static final int ACTIVATE_INTERVAL = 200;
	private long clickStartTime;
	private DelayedTouch delayedTouch;
	
	/**
	 * Nothing happens, not even the tint, unless a listener is set.
	 */
	public void onClick(View v) {
		if(v == viewElement.mainView) {
			if(listener != null) {
				// a quick tap never showed the pressed state, so flash it briefly
				long interval = ACTIVATE_INTERVAL - (System.currentTimeMillis() - clickStartTime);
				// Remaining time before the delayed pressed tint would have appeared, clamped at
				// zero: a tap released 50 ms after touch-down gives 200 - 50 = 150, so the tint is
				// shown now and cleared after 100 ms; a tap released after 250 ms gives -50,
				// clamped to 0, so the tint is only cleared.
				interval = (interval < 0) ? 0 : interval;
				
				if(interval != 0){
					click();
					v.postDelayed(new Runnable() {
						public void run() {
							unclick();
						}
					}, CLICK_INTERVAL);
				} else {
					unclick();
				}
				// The listener runs right after the tint is scheduled, so it is called before the
				// delayed `unclick` runs.
				listener.onClick(this, v);
			}
		}
	}

	/**
	 * A touch-down arms the delayed tint and records the start time that `onClick` measures
	 * against; touch-up or cancel cancels any pending tint and clears the current one.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if(v == viewElement.mainView) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				delayedTouch.activate();
				clickStartTime = System.currentTimeMillis();
				v.postDelayed(delayedTouch, ACTIVATE_INTERVAL);
			} else if(MotionEvent.ACTION_CANCEL == event.getAction() ||
						MotionEvent.ACTION_UP == event.getAction()) {
				delayedTouch.deactivate();
				unclick();
			}
		}
		// Returning false leaves the event unconsumed so the view's normal click handling still
		// runs.
		return false;
	}
	
	/**
	 * Runnable posted on touch-down; the flag lets an up or cancel that arrives before the 200 ms
	 * delay suppress the tint without removing the posted callback.
	 */
	private class DelayedTouch implements Runnable {

		private boolean isCanceled = false;
		
		public void activate() {
			isCanceled = false;
		}
		
		public void deactivate() {
			isCanceled = true;
		}
		
		public void run() {
			if(! isCanceled) {
				click();
			}
		}
	};

	/**
	 * Applies a translucent dark tint over all three icon variants; the background image is tinted
	 * only in "wrap" mode, the only mode where `makeView` loads it.
	 */
	private void click() {
		if(configuration.getIconType(getContext()).equals("wrap")){
			viewElement.backgroundImage.setColorFilter(0x99444444, PorterDuff.Mode.SRC_ATOP);
		}
		viewElement.iconImageWithText.setColorFilter(0x99444444, PorterDuff.Mode.SRC_ATOP);
		viewElement.iconImageOnly.setColorFilter(0x99444444, PorterDuff.Mode.SRC_ATOP);
		viewElement.iconImageWithTextBottom.setColorFilter(0x99444444, PorterDuff.Mode.SRC_ATOP);
		viewElement.backgroundImage.invalidate();
	}

	/**
	 * Reverses `click` for the same set of views, so the two must stay in step when views are
	 * added or removed.
	 */
	private void unclick() {
		if(configuration.getIconType(getContext()).equals("wrap")){
			viewElement.backgroundImage.setColorFilter(null);
		}
		viewElement.iconImageWithText.setColorFilter(null);
		viewElement.iconImageOnly.setColorFilter(null);
		viewElement.iconImageWithTextBottom.setColorFilter(null);
		viewElement.backgroundImage.invalidate();
	}
}
