/*
 * One punch-card hole built from two stacked images, an empty one and a filled one, of which fill
 * shows exactly one at a time. Images can be supplied as resources, bitmaps or drawables, per
 * state or in pairs. While a press is in progress both images are darkened, and the tint is
 * cleared when the gesture ends or is cancelled.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalbelio.R;

public class PunchItemView extends RelativeLayout
{
	private ImageView						emptyHole;
	private ImageView						filledHole;
	/**
	 * Tracks which of the two images is visible; it is read back by isFilled.
	 */
	private boolean							isFill;
	
	public PunchItemView(Context context)
	{
		super(context);
		init(context);
	}
	
	public PunchItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.punch_item_view, this, true);
		
		emptyHole = (ImageView) findViewById(R.id.empty);
		filledHole = (ImageView) findViewById(R.id.filled);
		
		// Every new instance starts in the empty state.
		fill(false);
	}
	
	public void setResource(int emptyHoleResourceId, int filledHoleResourceId)
	{
		setEmptyResource(emptyHoleResourceId);
		setFilledResource(filledHoleResourceId);
	}
	
	public void setBitmap(Bitmap emptyHoleBitmap, Bitmap filledHoleBitmap)
	{
		setEmptyBitmap(emptyHoleBitmap);
		setFilledBitmap(filledHoleBitmap);
	}
	
	public void setDrawable(Drawable emptyHoleDrawable, Drawable filledHoleDrawable)
	{
		setEmptyDrawable(emptyHoleDrawable);
		setFilledDrawable(filledHoleDrawable);
	}

	public void setEmptyDrawable(Drawable drawable)
	{
		emptyHole.setImageDrawable(drawable);
	}
	
	public void setFilledDrawable(Drawable drawable)
	{
		filledHole.setImageDrawable(drawable);
	}
	
	public void setEmptyBitmap(Bitmap bitmap)
	{
		emptyHole.setImageBitmap(bitmap);
	}
	
	public void setFilledBitmap(Bitmap bitmap)
	{
		filledHole.setImageBitmap(bitmap);
	}
	
	public void setEmptyResource(int drawableResourceId)
	{
		emptyHole.setImageResource(drawableResourceId);
	}

	public void setFilledResource(int drawableResourceId)
	{
		filledHole.setImageResource(drawableResourceId);
	}
	
	public boolean isFilled()
	{
		return isFill;
	}
	
	public void fill(boolean flag)
	{
		isFill = flag;
		
		if(isFill) {
			// One image is hidden with GONE and the other shown, so both never appear together.
			emptyHole.setVisibility(View.GONE);
			filledHole.setVisibility(View.VISIBLE);
		}
		else {
			filledHole.setVisibility(View.GONE);
			emptyHole.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(MotionEvent.ACTION_DOWN == ev.getAction()) {
			// A semi-transparent dark gray is drawn with SRC_ATOP, which shades only the image's
			// opaque pixels and leaves transparent areas untouched; both images are tinted so the
			// effect survives a fill change during the press.
			emptyHole.setColorFilter(0x99444444, PorterDuff.Mode.SRC_ATOP);
			filledHole.setColorFilter(0x99444444, PorterDuff.Mode.SRC_ATOP);
		} else if(MotionEvent.ACTION_UP == ev.getAction() || MotionEvent.ACTION_CANCEL == ev.getAction()) {
			emptyHole.setColorFilter(null);
			filledHole.setColorFilter(null);
		}
		
		// The view must be clickable for super to consume the down event; otherwise later events,
		// including the up that clears the tint, are not delivered here.
		return super.onTouchEvent(ev);
	}
}
