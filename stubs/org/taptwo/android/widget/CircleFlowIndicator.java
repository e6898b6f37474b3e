/*
 * Stand-in for taptwo's CircleFlowIndicator (modified copy with setColor): a row of circles, one
 * per page of a ViewFlow, the current one filled.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circles are outlined in the stroke colour and the current page's circle is filled in the fill
 * colour; the row is centred in the view.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private final float radius;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int current;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 4 * density;
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(density);
		strokePaint.setColor(Color.WHITE);
	}

	public void setColor(int fillColor, int strokeColor) {
		fillPaint.setColor(fillColor);
		strokePaint.setColor(strokeColor);
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		current = view.getLastVisiblePosition();
		requestLayout();
		invalidate();
	}

	/**
	 * Also called when the pages are rebuilt, so the width follows the page count.
	 */
	@Override
	public void onSwitched(View view, int position) {
		current = position;
		requestLayout();
		invalidate();
	}

	private int pageCount() {
		return viewFlow == null ? 0 : viewFlow.getChildCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = pageCount();
		// Circles are one radius apart.
		int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(0, count * 3 - 1) * radius) + 1;
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 2;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = pageCount();
		float x = (getWidth() - Math.max(0, count * 3 - 1) * radius) / 2 + radius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// The filled circle moves only on onSwitched. taptwo's indicator also gets onScrolled
			// and slides the circle along with the drag.
			if (i == current) {
				canvas.drawCircle(x, y, radius, fillPaint);
			}
			canvas.drawCircle(x, y, radius, strokePaint);
			x += 3 * radius;
		}
	}
}
