/*
 * Stand-in for taptwo's ViewFlow (modified copy with setSelectionNotAnimated): a horizontal pager
 * over an Adapter that shows one page at a time, moved by swiping or by setSelection.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Every adapter view is a page as wide and high as this view; pages sit side by side and the
 * scroll position shows the current one. Pages are rebuilt whenever the adapter reports a change,
 * or when a selection finds the page count out of date with the adapter.
 * <p>
 * The constructors call no overridable method, because subclasses set up their own fields later.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Called with the page shown and its position after each change of page.
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/** Horizontal speed in pixels per second above which a swipe turns the page. */
	private static final int SNAP_VELOCITY = 600;
	private static final int SNAP_DURATION = 300;

	private Adapter mAdapter;
	private int mCurrent;
	private ViewSwitchListener mSwitchListener;
	private FlowIndicator mIndicator;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	private boolean mDragging;
	private float mDownX;
	private float mDownY;
	private float mLastX;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildPages();
		}

		@Override
		public void onInvalidated() {
			rebuildPages();
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mCurrent = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		rebuildPages();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(mCurrent);
	}

	/**
	 * The page shown; the default would count every page built.
	 */
	@Override
	public int getLastVisiblePosition() {
		return mCurrent;
	}

	/**
	 * Scrolls to the page.
	 */
	@Override
	public void setSelection(int position) {
		moveTo(position, true);
	}

	/**
	 * Jumps to the page without scrolling.
	 */
	public void setSelectionNotAnimated(int position) {
		moveTo(position, false);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mSwitchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
	}

	private int pageCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private void rebuildPages() {
		removeAllViewsInLayout();
		int count = pageCount();
		// Every page is built and kept at once. taptwo's ViewFlow keeps only a few views on each
		// side of the current page.
		for (int i = 0; i < count; i++) {
			View page = mAdapter.getView(i, null, this);
			addViewInLayout(page, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		mCurrent = Math.max(0, Math.min(mCurrent, count - 1));
		// The next layout scrolls straight to the (possibly clamped) current page.
		mScroller.forceFinished(true);
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrent);
		}
	}

	private void moveTo(int position, boolean animate) {
		if (getChildCount() != pageCount()) {
			rebuildPages();
		}
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		position = Math.max(0, Math.min(position, count - 1));
		int targetX = position * getWidth();
		if (animate && getWidth() > 0) {
			mScroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, SNAP_DURATION);
			invalidate();
		} else {
			mScroller.forceFinished(true);
			scrollTo(targetX, 0);
		}
		if (position != mCurrent) {
			mCurrent = position;
			View view = getSelectedView();
			if (mSwitchListener != null) {
				mSwitchListener.onSwitched(view, position);
			}
			if (mIndicator != null) {
				mIndicator.onSwitched(view, position);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is taken whatever its mode, and a wrapped height is allowed. taptwo's ViewFlow
		// throws IllegalStateException unless the width is EXACTLY.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int pageWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		if (heightMode != MeasureSpec.EXACTLY) {
			// Wrapped height: as high as the tallest page.
			int tallest = 0;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(pageWidthSpec, heightMeasureSpec);
				tallest = Math.max(tallest, getChildAt(i).getMeasuredHeight());
			}
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(tallest, height) : tallest;
		}
		int pageHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(pageWidthSpec, pageHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
		}
		if (!mDragging && mScroller.isFinished()) {
			scrollTo(mCurrent * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Takes the touch from the pages once it moves sideways past the touch slop.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				mLastX = ev.getX();
			}
			break;
		default:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	/**
	 * Drags the pages with the finger; on release a fast swipe turns one page, otherwise the page
	 * covering the middle of the view is kept.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int count = getChildCount();
		int width = getWidth();
		if (count == 0 || width == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownX = mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				int scrollX = getScrollX() + (int) (mLastX - x);
				scrollTo(Math.max(0, Math.min(scrollX, (count - 1) * width)), 0);
			}
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int page = (getScrollX() + width / 2) / width;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				if (velocity > SNAP_VELOCITY && mCurrent > 0) {
					page = mCurrent - 1;
				} else if (velocity < -SNAP_VELOCITY && mCurrent < count - 1) {
					page = mCurrent + 1;
				}
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			moveTo(page, true);
			break;
		}
		return true;
	}
}
