package com.dalbelio.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import com.dalbelio.configuration.Theme;

/**
 * Rounded rectangle painted as a fill plus a border that sits fully inside the bounds.
 */
public class RoundBorderDrawable extends ShapeDrawable
{
	private Paint fillPaint;
	private Paint strokePaint;
	private RoundRectShape innerShape;
	private int strokeWidth;
	private int canvasMaxWidth;
	private int canvasMaxHeight;

	public RoundBorderDrawable()
	{
		this(Theme.contentBackground);
	}

	public RoundBorderDrawable(int fillColor)
	{
		this(fillColor, Theme.contentBorder);
	}

	public RoundBorderDrawable(int fillColor, int strokeColor)
	{
		this(fillColor, strokeColor, 2, 7.0f);
	}

	public RoundBorderDrawable(int fillColor, int strokeColor, int strokeWidth, float radius)
	{
		// Eight radii give each of the four corners the same x and y radius; the null arguments
		// mean no inner cutout.
		super(new RoundRectShape(new float[] {radius,radius,radius,radius,radius,radius,radius,radius}, null, null));

		fillPaint = new Paint(getPaint());
		fillPaint.setColor(fillColor);

		strokePaint = new Paint(fillPaint);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(strokeColor);

		this.strokeWidth = strokeWidth;
	}

	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint)
	{
		// Calculation for proper occurrence of stroke border.
		// - Only the canvas that is drawn at once via this function can have a status to keep width and height.

		// Get Max Width of the canvas that happens at once.
		if (canvasMaxWidth <= canvas.getClipBounds().right)
		{
			canvasMaxWidth = canvas.getClipBounds().right;
		}

		// Get Max Height of the canvas that happens at once.
		if (canvasMaxHeight <= canvas.getClipBounds().bottom)
		{
			canvasMaxHeight = canvas.getClipBounds().bottom;
		}

		// Resize path as size of the maximum canvas.
		shape.resize(canvasMaxWidth, canvasMaxHeight);

		// draw filling...
		shape.draw(canvas, fillPaint);

		// For stroke border on canvas
		Matrix matrix = new Matrix();
		// Insets by half the stroke so the stroke, centred on the path, is not clipped. With width
		// 2 and a 100x40 canvas the path maps to 1..99 by 1..39.
		matrix.setRectToRect(
				new RectF(0, 0, canvasMaxWidth, canvasMaxHeight),
				new RectF(strokeWidth/2, strokeWidth/2, canvasMaxWidth-(strokeWidth/2), canvasMaxHeight-(strokeWidth/2)),
				Matrix.ScaleToFit.FILL);
		canvas.concat(matrix);

		// draw stroke...
		shape.draw(canvas, strokePaint);
	}
}
