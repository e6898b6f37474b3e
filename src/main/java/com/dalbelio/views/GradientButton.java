/*
 * Button with a top-to-bottom gradient background that changes while pressed. makeDarkColor
 * derives a darker tone and a bottom gradient color from the base color. setBackgroundColor builds
 * the gradient, screen-blends the darker tone over it and installs it as the background.
 * onTouchEvent removes that blend on press and restores it on release or cancel.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.dalbelio.utils.TLUtility;

public class GradientButton extends Button {
	private RoundRectShape rcShape;
	private ShapeDrawable background;
	private GradientDrawable gradient;
	private int color;
	private int darkenColor;
	private int gradientBottomColor;
	private float[] radius_set;
	
	public GradientButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public GradientButton(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		int r = 5;
		color = TLUtility.getColor(0x4EC5E5, 255);
		radius_set = new float[] {r, r, r, r, r, r, r, r};
		rcShape = new RoundRectShape(radius_set, null, null);
		background = new ShapeDrawable(rcShape);
		background.setColorFilter(color, Mode.SCREEN);
		
		makeDarkColor(color);
		gradient = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{color, gradientBottomColor});
	}
	
	/**
	 * Scales the HSV value by 0.5 for darkenColor and then by 0.9 again for the bottom color, so a
	 * value of 0.8 gives 0.4 and then 0.36.
	 */
	private void makeDarkColor(int color){
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.5;
		darkenColor = Color.HSVToColor(hsv);
		hsv[2] *= 0.9;
		gradientBottomColor = Color.HSVToColor(hsv);
	}
	
	@Override
    public void setBackgroundColor(int color) {
		this.color = TLUtility.getColor(color, 255);
		makeDarkColor(this.color);
		gradient = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{this.color, gradientBottomColor});
		background.setColorFilter(this.color, Mode.SCREEN);
		gradient.setColorFilter(darkenColor, Mode.SCREEN);
		// The gradient becomes the view background only in this method; init builds one but does
		// not install it.
		this.setBackgroundDrawable(gradient);
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			gradient.setColorFilter(null);
			invalidate();
			
		} else if (MotionEvent.ACTION_UP == event.getAction()
				|| MotionEvent.ACTION_CANCEL == event.getAction()) {
			
			gradient.setColorFilter(darkenColor, Mode.SCREEN);
			invalidate();

		}
		// The event still goes on to Button, so clicks and the pressed state behave as usual.
		return super.onTouchEvent(event);
	}
}
