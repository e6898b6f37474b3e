/*
 * A single-line, centred text badge whose pill-shaped background is rebuilt on every layout: a
 * white rounded outline with a red fill inset by 2 dp inside it. The ends are half-circles sized
 * from the measured height, so the shape follows the text width.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dalbelio.utils.TLUtility;

public class SimpleBadge extends TextView {
	
	public SimpleBadge(Context context)
	{
		super(context);
		init();
	}
	
	public SimpleBadge(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public SimpleBadge(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		int dp2 = TLUtility.getPixelFromDip(getContext(), 2);
		int dp8 = TLUtility.getPixelFromDip(getContext(), 8);
		
		// Horizontal padding of 8 dp and vertical padding of 2 dp keep the text clear of the
		// rounded ends.
		setPadding(dp8, dp2, dp8, dp2);
		setLines(1);
		setGravity(Gravity.CENTER);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		int dp2 = TLUtility.getPixelFromDip(getContext(), 2);
		// Each end radius is half the height; with a height of 20 and a width of 60 the left arc
		// spans x 0..20 and the right arc x 40..60.
		int curve = getHeight()/2;
		int left = 0;
		int top = 0;
		int right = getWidth();
		int bottom = getHeight();
		
		Path path1 = new Path();
		// The left arc starts at the bottom (90°) and sweeps 180° through the left side to the
		// top, and the right arc starts at the top (-90°) and sweeps down its right side, closing
		// the pill outline.
		path1.arcTo(new RectF(left, top, left + curve * 2, bottom), 90, 180);
		path1.lineTo(right - curve, top);
		path1.arcTo(new RectF(right - curve * 2, top, right, bottom), -90, 180);
		path1.lineTo(left + curve, bottom);
		
		// The shape's reference size equals the view size, so path coordinates map one-to-one onto
		// pixels.
		ShapeDrawable drawable = new ShapeDrawable(new PathShape(path1, getWidth(), getHeight()));
		drawable.getPaint().setColor(Color.WHITE);
		
		Path path2 = new Path();
		// The inner arcs keep the outer diameter in width but lose 4 dp in height, so the red
		// shape's ends are slightly oval inside the white outline.
		path2.arcTo(new RectF(left + dp2, top + dp2, left + dp2 + curve * 2, bottom - dp2), 90, 180);
		path2.lineTo(right - curve - dp2, top + dp2);
		path2.arcTo(new RectF(right - dp2 - curve * 2, top + dp2, right - dp2, bottom - dp2), -90, 180);
		path2.lineTo(left + dp2 + curve, bottom - dp2);
		
		ShapeDrawable drawable2 = new ShapeDrawable(new PathShape(path2, getWidth(), getHeight()));
		drawable2.getPaint().setColor(Color.RED);
		
		// The red layer is drawn over the white one, leaving a white rim about 2 dp wide.
		LayerDrawable layer = new LayerDrawable(new Drawable[] { drawable, drawable2 });
		setBackgroundDrawable(layer);
	}
}
