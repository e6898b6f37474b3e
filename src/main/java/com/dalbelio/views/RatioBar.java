/*
 * An ImageView that draws a second drawable over its own image, covering the left part of its
 * width in proportion to a ratio; setRatio redraws, and the drawable must be set before the first
 * draw.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 비율을 보여주는 Bar
 * 
 */
public class RatioBar extends ImageView {
	private Drawable					ratioDrawable;
	private float						ratio;
	private int							totalWidth;
	
	public RatioBar(Context context)
	{
		super(context);
	}
	
	public RatioBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void setRatio(float ratio)
	{
		this.ratio = ratio;
		invalidate();
	}
	
	public Drawable getRatioDrawable()
	{
		return ratioDrawable;
	}
	
	public void setRatioDrawable(Drawable ratioDrawable)
	{
		this.ratioDrawable = ratioDrawable;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		int w = getWidth();
		// The covered width is truncated: a width of 200 and ratio 0.35 give 70 px. The ratio is
		// not clamped, so values above 1 or below 0 fall outside the view.
		ratioDrawable.setBounds(0, 0, (int) (w * ratio), getHeight());
		ratioDrawable.draw(canvas);
	}
}
