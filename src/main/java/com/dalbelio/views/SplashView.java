/*
 * Splash screen combining a full image, placed at the top via AsyncBackgroundAdapter with FIT_TOP,
 * and a frame-animated loading spinner. Both constructors run init, which inflates the layout,
 * sets the large loading animation as the spinner background, shows the showcase splash image only
 * when the showcase boolean resource is true, and starts the spinner. The setters let callers
 * replace the splash image as a drawable, resource or bitmap.
 */
package com.dalbelio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalbelio.R;

public class SplashView extends RelativeLayout{
	private ImageView spinnerImage;
	private AsyncBackgroundAdapter splashImage;
	
	public SplashView(Context context) {
		super(context);
		init(context, null);
	}
	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.splash_view, this, true);
		
		splashImage = new AsyncBackgroundAdapter(context, this, AsyncBackgroundAdapter.ScaleType.FIT_TOP);
		
		spinnerImage = (ImageView) findViewById(R.id.splash_spinner);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SplashView);
		typedArray.getResourceId(R.styleable.SplashView_android_src, 0);
		typedArray.recycle();

		setSpinnerImageResource(R.drawable.animation_list_loading_large);

		boolean showcase = context.getResources().getBoolean(R.bool.showcase);
		if(showcase) {
			setSplashImageResource(R.drawable.appzone_splash);
		}
		
		startSpinner();
	}
	
	@SuppressWarnings("deprecation")
	public void setSplashImageDrawable(Drawable splashImageDrawable) {
		splashImage.setImageDrawable(splashImageDrawable);
	}
	public void setSplashImageResource(int splashImageResource) {
		splashImage.setImageResource(splashImageResource);
	}
	public void setSplashImageBitmap(Bitmap splashImageBitmap) {
		splashImage.setImageBitmap(splashImageBitmap);
	}
	/**
	 * A new background replaces the running drawable, so startSpinner must be called again to
	 * animate it.
	 */
	public void setSpinnerImageResource(int spinnerImageResource) {
		spinnerImage.setBackgroundResource(spinnerImageResource);
	}
	
	public void startSpinner() {
		// Requires the spinner's background to be an AnimationDrawable, as set by
		// setSpinnerImageResource with an animation list; any other background throws
		// ClassCastException here.
		final AnimationDrawable animation = (AnimationDrawable) spinnerImage.getBackground();
		// start is deferred through the view's message queue rather than being called directly
		// during construction.
		spinnerImage.post(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        });
	}
	
}
