/*
 * Stand-in for Google Maps v1 MapView: no map tiles are fetched. It draws a plain background with
 * its overlays on top, keeps the centre and zoom its controller sets, hands taps to the overlays
 * and pins child views to their map points.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	/**
	 * Places a child at a map point (MODE_MAP), moved by (x, y) pixels and aligned to that spot
	 * with Gravity flags: BOTTOM | CENTER_HORIZONTAL puts the child's bottom centre on it.
	 * Children without these params sit at the top left.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int MODE_MAP = 0;

		/** Any other value than MODE_MAP takes x and y as pixels from the top left. */
		public int mode = MODE_MAP;
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}

	private static final int BACKGROUND_COLOR = 0xFFE8E4DC;
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null) {
			setBackgroundColor(BACKGROUND_COLOR);
		}
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * The overlays, drawn first to last and offered taps last to first.
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/**
	 * No zoom buttons are shown.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * No zoom buttons are shown.
	 */
	public void displayZoomControls(boolean takeFocus) {
	}

	void moveCenter(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	int changeZoom(int zoomLevel) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		requestLayout();
		invalidate();
		return zoom;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			// Only the pass with shadow false is made in this stub; the real MapView draws each
			// overlay twice, shadow true first.
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * Every touch goes to the overlays first; a release is then a tap at that point, offered to
	 * the overlays from the top one down until one takes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			if (overlay.onTouchEvent(event, this)) {
				return true;
			}
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, this)) {
					break;
				}
			}
		}
		// A drag does not pan the map in this stub, unlike the real MapView, which scrolls with
		// the finger.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point pixel = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			int alignment = Gravity.TOP | Gravity.LEFT;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				if (params.mode == LayoutParams.MODE_MAP) {
					projection.toPixels(params.point, pixel);
					x = pixel.x;
					y = pixel.y;
				}
				x += params.x;
				y += params.y;
				alignment = params.alignment;
			}
			int horizontal = alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			if (horizontal == Gravity.CENTER_HORIZONTAL) {
				x -= width / 2;
			} else if (horizontal == Gravity.RIGHT) {
				x -= width;
			}
			int vertical = alignment & Gravity.VERTICAL_GRAVITY_MASK;
			if (vertical == Gravity.CENTER_VERTICAL) {
				y -= height / 2;
			} else if (vertical == Gravity.BOTTOM) {
				y -= height;
			}
			child.layout(x, y, x + width, y + height);
		}
	}
}
