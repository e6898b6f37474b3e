/*
 * ImageView whose picture comes from an ImageLoader. setUrl and the default-image setters hand
 * this view to the loader, which reports back through the ImageInsertable methods that set a
 * placeholder or the loaded bitmap. The view also registers itself as its own click listener so
 * one click can both forward to a caller's listener and fade a linked hidingView in or out. When
 * enabled, a colour filter darkens the image while it is pressed.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.utils.AnimationUtil;
import com.dalbelio.utils.ImageLoader;

public class TLAsyncImageView extends ImageView implements View.OnClickListener, ImageInsertable {
	protected ImageLoader downloader;
    private Drawable defaultDrawable;
	private boolean isTouchDarken;
	private OnClickListener listener;
	private View hidingView;
	
    public TLAsyncImageView(Context context) {
    	super(context);
    	init(context);
	}
	public TLAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
    	init(context);
	}
	
	private void init(Context context) {
        downloader = ImageLoader.getInstance(context);
        isTouchDarken = false;
	}
	
	public void setDefaultImageResource(int resourceId) {
		this.downloader.setStub(this, resourceId);
	}
	public void setDefaultImageDrawable(Drawable drawable) {
		this.downloader.setStub(this, drawable);
	}
	public void setBackgroundBorder() {
		setBackgroundResource(R.drawable.image_border);
		getBackground().setColorFilter(Theme.imageBorder, PorterDuff.Mode.SRC_IN);
	}
	/**
	 * The view always registers itself rather than l, so onClick can also toggle hidingView.
	 * Passing null removes click handling entirely, even while a hidingView is set.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		if(l == null) {
			super.setOnClickListener(null);
		} else {
			super.setOnClickListener(this);
		}
		this.listener = l;
	}
	
	
	
	public void setUrl(String url) {
		this.downloader.displayImage(this, url);
	}
	/**
	 * compressValue is passed through to the loader unchanged.
	 */
	public void setUrl(String url, int compressValue) {
		this.downloader.displayImage(this, url, compressValue);
	}
    /**
     * Shares click registration with setOnClickListener: null here also stops a caller's listener
     * from firing.
     */
    public void setHidingView(View view) {
		if(view == null) {
			super.setOnClickListener(null);
		} else {
			super.setOnClickListener(this);
		}
    	this.hidingView = view;
    }
	@Override
	public void onBitmapLoaded(String url, Bitmap bitmap) {
		setImageBitmap(bitmap);
	}
	@Override
	public void setStubImageDrawable(String url, Drawable drawable) {
		setImageDrawable(drawable);
	}
	@Override
	public void setStubImageResource(String url, int resourceId) {
		setImageResource(resourceId);
	}
	/**
	 * The caller's listener runs first. A hidingView that is VISIBLE or INVISIBLE then fades out
	 * over 200 ms to GONE, and a GONE one fades back in.
	 */
	@Override
	public void onClick(View v) {
		if(this.listener != null) {
			this.listener.onClick(v);
		}
		
		if(hidingView != null) {
			if(hidingView.getVisibility() != GONE) {
				Animation anim = AnimationUtil.fadeOutAnimation(200);
				hidingView.setAnimation(anim);
				hidingView.setVisibility(GONE);
			} else {
				Animation anim = AnimationUtil.fadeInAnimation(200);
				hidingView.setAnimation(anim);
				hidingView.setVisibility(VISIBLE);
			}
		}
	}
	
	public void setOnTouchDarken(boolean isTouchDarken) {
		this.isTouchDarken = isTouchDarken;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(this.isTouchDarken) {
		    if(event.getAction() == MotionEvent.ACTION_DOWN) {
		    	// The colour filter is applied while the finger is down and removed on ACTION_UP
		    	// or ACTION_CANCEL.
		    	setColorFilter(0x99444444, PorterDuff.Mode.SRC_ATOP);
		    } else if(MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
		    	setColorFilter(null);               
		    }
	        invalidate();
		}
	
		// Always delegates, so darkening never stops normal click handling.
		return super.onTouchEvent(event);
	};
}
