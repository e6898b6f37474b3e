/*
 * A rounded box that shows a text, a count, a percentage and a RatioBar, used to present one share
 * of a total such as a poll option. init gives the box and the bar separate rounded ShapeDrawables
 * so the two can be coloured independently through setBackgroundColor and setRatioBarColor.
 * setRatio updates the percentage text and the bar's filled width from the same ratio.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.R;

/**
 * Ratio Bar 형태 뷰
 * 
 */
public class RatioBoxImageView extends RelativeLayout {
	
	private TextView				contentsText;					// 내용
	private TextView				ratioText;						// %
	private TextView				countText;						// 개수
	
	private RatioBar				ratioBar;
	
	public RatioBoxImageView(Context context)
	{
		super(context);
		
		init();
	}
	
	public RatioBoxImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.ratio_box_image_view, this, true);
		
		ratioBar = (RatioBar) findViewById(R.id.ratio_box_bar);
		contentsText = (TextView) findViewById(R.id.ratio_box_contents);
		countText = (TextView) findViewById(R.id.ratio_box_count);
		ratioText = (TextView) findViewById(R.id.ratio_box_ratio);
		
		ShapeDrawable mainDrawable = new ShapeDrawable(new RoundRectShape(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 }, null, null));
		setBackgroundDrawable(mainDrawable);
		
		// A second instance is used here, since sharing the background's drawable would make both
		// colour setters change the same paint.
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 }, null, null));
		setRatioBarDrawable(drawable);
	}
	
	public void setCountTextColor(int color)
	{
		countText.setTextColor(color);
	}
	
	public void setContentsTextColor(int color)
	{
		contentsText.setTextColor(color);
	}
	
	public void setRatioTextColor(int color)
	{
		ratioText.setTextColor(color);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void setBackgroundColor(int color)
	{
		// Requires the background to still be the ShapeDrawable set in init; setting another
		// background type makes this cast fail.
		ShapeDrawable drawable = (ShapeDrawable) getBackground();
		drawable.getPaint().setColor(color);
		invalidate();
	}
	
	@SuppressWarnings("deprecation")
	public void setRatioBarColor(int color)
	{
		// Only works while the bar's drawable is a ShapeDrawable; passing another type to
		// setRatioBarDrawable makes this cast fail.
		ShapeDrawable drawable = (ShapeDrawable) ratioBar.getRatioDrawable();
		drawable.getPaint().setColor(color);
		ratioBar.invalidate();
	}
	
	public void setRatioBarDrawable(Drawable drawable)
	{
		ratioBar.setRatioDrawable(drawable);
	}
	
	public void setContents(String contents)
	{
		contentsText.setText(contents);
	}
	
	public void setCount(int count)
	{
		// For example, 12 is shown as "(12)".
		countText.setText(String.format("(%d)", count));
	}
	
	public void setRatio(float ratio)
	{
		// The percentage is truncated, not rounded: a ratio of 0.456 shows "45%" while the bar
		// still uses the full 0.456.
		ratioText.setText(String.format("%d%%", (int) (100f * ratio)));
		ratioBar.setRatio(ratio);
	}
}
