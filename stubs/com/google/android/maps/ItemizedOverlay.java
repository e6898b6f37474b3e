/*
 * Stand-in for Google Maps v1 ItemizedOverlay: an overlay of items drawn with one marker, which
 * finds the item under a tap.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The marker's bounds are relative to an item's point. Item 0 is drawn last, so it lies on top
 * and is the first one a tap is tested against.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Reads the items again through size() and createItem; call it after every change to them.
	 */
	protected final void populate() {
		List<Item> read = new ArrayList<Item>();
		int count = size();
		for (int i = 0; i < count; i++) {
			read.add(createItem(i));
		}
		items = read;
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	/**
	 * Called when the item's marker is tapped; true means the tap was handled.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Sets the marker's bounds so its centre lies on the item's point.
	 */
	protected static Drawable boundCenter(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
		return marker;
	}

	/**
	 * Sets the marker's bounds so its bottom centre lies on the item's point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Point at = new Point();
		Rect bounds = defaultMarker.getBounds();
		for (int i = 0; i < items.size(); i++) {
			projection.toPixels(items.get(i).getPoint(), at);
			// Only the default marker's bounds are tested; the SDK hit-tested each item's own
			// marker.
			if (bounds.contains(tap.x - at.x, tap.y - at.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point at = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(items.get(i).getPoint(), at);
			canvas.save();
			canvas.translate(at.x, at.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
