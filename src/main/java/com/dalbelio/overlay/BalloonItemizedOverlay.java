/*
 * An ItemizedOverlay that keeps its own list of TLOverlayItem markers and pins a BalloonView to
 * the map above each marker whose balloon is open. Taps on a marker open or close its balloon and
 * pan the map there. A short tap on the map can close every balloon. Opening a balloon moves its
 * item to the front of the list and calls populate, so the list order changes as balloons open.
 * Balloon views are cached per item and reused on later shows until clear.
 */
package com.dalbelio.overlay;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalloonItemizedOverlay extends ItemizedOverlay<TLOverlayItem> {
    /**
     * Backing list for createItem and size; populate must be called after every change so the base
     * overlay re-reads it.
     */
    private List<TLOverlayItem> overlays = Collections.synchronizedList(new ArrayList<TLOverlayItem>());
    /**
     * Items whose balloon is currently visible; isExpand(item) is just membership here.
     */
    private Map<TLOverlayItem, BalloonView> shownBalloons = Collections.synchronizedMap(new HashMap<TLOverlayItem, BalloonView>());
    /**
     * One view per item ever shown; kept after hiding so a later show reuses it instead of adding
     * another child to the map.
     */
    private Map<TLOverlayItem, BalloonView> balloonCache = Collections.synchronizedMap(new HashMap<TLOverlayItem, BalloonView>());
    /**
     * When set, new items open their balloon as soon as they are added.
     */
    private boolean isExpand;
    private boolean isHideOnTap = false;
    private boolean isHideOnTapBalloon = false;
    private boolean isToggleBalloon = true;
    private MapView mapView;
    private float downX;
    private float downY;
    private boolean actionDown;
    private boolean actionUp;
    private MapController mapController;

    /**
     * Largest finger movement in pixels, between down and up, still counted as a tap by
     * onTouchEvent.
     */
    private static final int TAP_MAX_DISTANCE = 10;

    public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        super(defaultMarker);
        this.mapView = mapView;
        mapController = mapView.getController();
    }

    @Override
    protected TLOverlayItem createItem(int index) {
        return overlays.get(index);
    }

    @Override
    public int size() {
        return overlays.size();
    }

    public List<TLOverlayItem> getOverlays() {
        return overlays;
    }

    public void addOverlay(TLOverlayItem overlay) {
        overlays.add(overlay);
        // showBalloon also moves the new item to index 0 and calls populate, so populate runs
        // twice in this case.
        if (isExpand) {
            showBalloon(overlay);
        }
        populate();
    }

    /**
     * Balloons are hidden while the item list still names them; the views stay in the map, but
     * emptying the cache means later shows create new views.
     */
    public void clear() {
        hideAllBalloons();
        overlays.clear();
        shownBalloons.clear();
        balloonCache.clear();
        populate();
    }

    public void setHideOnTapBalloon(boolean isHideOnTapBalloon) {
        this.isHideOnTapBalloon = isHideOnTapBalloon;
    }

    public void setIsToggleBalloon(boolean isToggleBalloon) {
        this.isToggleBalloon = isToggleBalloon;
    }

    public boolean isEmpty() {
        return overlays.isEmpty();
    }

    public void setHideOnTap(boolean isHideOnTap) {
        this.isHideOnTap = isHideOnTap;
    }

    public void setExpandAll(boolean isExpand) {
        this.isExpand = isExpand;
        // Turning it off hides nothing; already open balloons stay open.
        if (isExpand) {
            showAllBalloons();
        }
    }

    public void showBalloon(TLOverlayItem overlay) {
        GeoPoint geoPoint = overlay.getPoint();
        boolean isRecycled = true;
        BalloonView balloonView = balloonCache.get(overlay);

        // MODE_MAP pins the balloon to the item's point, offset by the item's getX and getY and
        // anchored at its bottom centre, so it follows the map as it pans.
        MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, geoPoint, overlay.getX(), overlay.getY(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.mode = MapView.LayoutParams.MODE_MAP;

        if (balloonView == null) {
            balloonView = new BalloonView(mapView.getContext());
            balloonCache.put(overlay, balloonView);
            balloonView.setOverlay(overlay);
            balloonView.setContentsView(overlay.getContentsView());
            isRecycled = false;
        }

        balloonView.setVisibility(View.VISIBLE);
        balloonView.bringToFront();
        // A reused view is already a child of the map, so only its position is updated; adding it
        // again would fail because a view can have just one parent.
        if (isRecycled) {
            balloonView.setLayoutParams(params);
        }
        else {
            mapView.addView(balloonView, params);
        }

        shownBalloons.put(overlay, balloonView);
        drawFirst(overlay);
    }

    public void showAllBalloons() {
        // showBalloon reorders the list, so iterate over a copy
        for (TLOverlayItem overlay : new ArrayList<TLOverlayItem>(overlays)) {
            showBalloon(overlay);
        }
    }

    public void hideBalloon(TLOverlayItem overlay) {
        BalloonView view = shownBalloons.get(overlay);
        if (view != null) {
            view.setVisibility(View.GONE);
            shownBalloons.remove(overlay);
        }
    }

    /**
     * Checks one item's balloon, unlike the isExpand field, which is the expand-all mode.
     */
    public boolean isExpand(TLOverlayItem overlay) {
        return shownBalloons.containsKey(overlay);
    }

    public void hideAllBalloons() {
        for (TLOverlayItem overlay : overlays) {
            hideBalloon(overlay);
        }
    }

    /**
     * Moves the item to index 0 and repopulates so the base overlay sees the new order.
     */
    private void drawFirst(TLOverlayItem item) {
        overlays.remove(item);
        overlays.add(0, item);
        populate();
    }

    @Override
    protected boolean onTap(int index) {
        TLOverlayItem item = createItem(index);
        // Read before hideAllBalloons, so an open balloon still toggles closed.
        boolean isOpen = isExpand(item);

        if (isHideOnTapBalloon) {
            hideAllBalloons();
        }

        // With toggling off, tapping an open item shows it again instead of closing it.
        if (isToggleBalloon && isOpen) {
            hideBalloon(item);
        }
        else {
            showBalloon(item);
        }

        GeoPoint geoPoint = item.getPoint();
        mapController.animateTo(geoPoint);

        // Returning false leaves the tap unconsumed, so other overlays may still handle it.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        }
        else if (e.getAction() == MotionEvent.ACTION_UP) {
            float upX = e.getX();
            float upY = e.getY();
            float deltaX = upX - downX;
            float deltaY = upY - downY;

            // The tap test is on straight-line distance: down at (100,100) and up at (106,108) is
            // exactly 10 pixels and hides all balloons, while up at (107,108) is about 10.6 and
            // does not.
            if (isHideOnTap && Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2)) <= TAP_MAX_DISTANCE) {
                hideAllBalloons();
            }
        }
        // Always false, so map panning and marker taps still get the event.
        return false;
    }
}
