/*
 * Horizontal bar of equal-width tabs that each launch an Intent. Callers create a tab with
 * newTabSpec, give it an icon, text and intent, then add it with addTab. Every tab shares the same
 * weight-1 layout params, so the bar's width is split evenly among the tabs.
 */
package com.dalbelio.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbelio.R;

public class TLButtonTabbar extends LinearLayout {
	private LayoutInflater inflater;
	private LayoutParams tabSpecParams;
	
	public TLButtonTabbar(Context context) {
		super(context);
		init(context);
	}
	public TLButtonTabbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		inflater = LayoutInflater.from(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.drawable.tabbar);
		// With weight 1 on every child, the horizontal space is divided equally regardless of the
		// fill width.
		int length = LayoutParams.FILL_PARENT;
		float weight = 1;
		tabSpecParams = new LayoutParams(length, length, weight);
	}
	
	/**
	 * An inner class, so each tab needs a bar instance; newTabSpec supplies one along with the
	 * bar's context.
	 */
	public class TLButtonTabSpec extends LinearLayout implements OnClickListener {
		private Intent intent;
		private String tabLabel;
		private ImageView iconView;
		private TextView textView;
		
		public TLButtonTabSpec(Context context, String tabLabel) {
			super(context);
			this.tabLabel = tabLabel;
			LayoutInflater.from(context).inflate(R.layout.button_tabspec, this, true);
			
			iconView = (ImageView)findViewById(R.id.button_tabspec_icon);
			textView = (TextView)findViewById(R.id.button_tabspec_text);
			
			setBackgroundResource(R.drawable.bottom_item_background);
			setOnClickListener(this);
		}

		public void setIconResource(int resourceId) {
			setIconDrawable(getContext().getResources().getDrawable(resourceId));
		}
		
		public void setIconDrawable(Drawable drawable) {
			if(drawable != null) {
				// The filter is applied to a mutated drawable, so other users of the same resource
				// keep their colours.
				drawable.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
				iconView.setVisibility(VISIBLE);
				iconView.setImageDrawable(drawable);
			} else {
				// A null drawable hides the icon and leaves the text alone.
				iconView.setVisibility(GONE);
			}
		}
		
		
		public void setText(int resourceId) {
			setText(getContext().getString(resourceId));
		}
		
		public void setText(String text) {
			if(!TextUtils.isEmpty(text)) {
				textView.setVisibility(VISIBLE);
				textView.setText(text);
			} else {
				// A null or empty text hides the label.
				textView.setVisibility(GONE);
			}
		}
		
		public String getTabLabel() {
			return tabLabel;
		}
		
		public void setContent(Intent intent) {
			this.intent = intent;
		}

		@Override
		public void onClick(View v) {
			// A tab without an intent ignores clicks. Starting from a non-Activity context
			// requires FLAG_ACTIVITY_NEW_TASK on the intent.
			if(this.intent != null) {
				getContext().startActivity(this.intent);
			}
		}
	}


	public void addTab(TLButtonTabSpec tlButtonTabSpec) {
		addView(tlButtonTabSpec, tabSpecParams);
	}
	
	public TLButtonTabSpec newTabSpec(String tabLabel) {
		return new TLButtonTabSpec(getContext(), tabLabel);
	}
}
