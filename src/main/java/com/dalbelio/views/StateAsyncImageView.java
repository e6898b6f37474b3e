/*
 * Shows one of two TLAsyncImageViews from the state_image_view layout, one for each State.
 * setState makes the matching view visible and sets the other to GONE. The setters load a
 * placeholder or a url into the view for one state. State maps each constant to its view id and
 * looks that view up under a parent.
 */
package com.dalbelio.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalbelio.R;

public class StateAsyncImageView extends LinearLayout {
	public StateAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public StateAsyncImageView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.state_image_view, this, true);
	}
	
	public void setStateDefaultImageResource(State state, int resource) {
		TLAsyncImageView imageView = state.toAsyncImageView(this);
		imageView.setDefaultImageResource(resource);
	}

	public void setStateUrl(State state, String url) {
		// A null or empty url leaves whatever the view currently shows.
		if(!TextUtils.isEmpty(url)) {
			TLAsyncImageView imageView = state.toAsyncImageView(this);
			imageView.setUrl(url);
		}
	}
	
	public void setState(State state) {
		TLAsyncImageView normalImageView = State.NORMAL.toAsyncImageView(this);
		TLAsyncImageView pushedImageView = State.PUSHED.toAsyncImageView(this);
		
		switch(state) {
		case NORMAL:
			normalImageView.setVisibility(VISIBLE);
			pushedImageView.setVisibility(GONE);
		break;
		case PUSHED:
			normalImageView.setVisibility(GONE);
			pushedImageView.setVisibility(VISIBLE);
			break;
		}
	}
	
	public static enum State {
		NORMAL, PUSHED;
		
		/**
		 * NORMAL is the default, so only PUSHED maps to the other id.
		 */
		public int toResourceId() {
			int resourceId = R.id.state_image_normal;
			
			switch(this) {
			case PUSHED:
				resourceId = R.id.state_image_pushed;
				break;
			}

			return resourceId;
		}

		public TLAsyncImageView toAsyncImageView(View parentView) {
			// The layout ids must refer to TLAsyncImageView instances; if the id is absent this
			// returns null and the caller fails on first use.
			return (TLAsyncImageView) parentView.findViewById(toResourceId());
		}
	}
}
