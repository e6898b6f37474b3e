/*
 * Wraps a subclass's own row inside row_flashable so it can be flashed with a fading overlay. It
 * overrides the adapter hooks to inflate the subclass layout into the content holder, then passes
 * that inner view to getViewElement and makeView for lookup and binding. makeViewToAdapter
 * remembers the bound element. startAnimation shows the overlay, fades it out over
 * FADE_OUT_DURATION ms and hides it at the end, forwarding each animation callback to an optional
 * listener.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.dalbelio.R;
import com.dalbelio.utils.AnimationUtil;

public abstract class TLFlashableItem extends TLItem implements Animation.AnimationListener {

	private static final int FADE_OUT_DURATION = 1000;

	public class FlashViewElement implements ViewElement {
		public View animationView;
		public RelativeLayout contentHolder;
		public View innerView;
		public ViewElement childViewElement;
	}

	private View animationView;
	private View mainView;
	private RelativeLayout contentHolder;
	/**
	 * Element of the most recent makeViewToAdapter call; startAnimation and onAnimationEnd act on
	 * its overlay, so a row must be bound before it is flashed.
	 */
	private FlashViewElement element;
	private RelativeLayout.LayoutParams contentParams;

	private Animation.AnimationListener listener;

	public TLFlashableItem(Context context) {
		super(context);

		// One MATCH_PARENT params object is shared by every inner view added to a content holder.
		contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

	}

	@Override
	public int getLayoutIdToAdapter() {
		return R.layout.row_flashable;
	}

	@Override
	public ViewElement getViewElementToAdapter(int position, View mainView) {
		FlashViewElement element = new FlashViewElement();
		element.animationView = mainView.findViewById(R.id.flashable_image);
		element.contentHolder = (RelativeLayout) mainView
				.findViewById(R.id.flashable_content);

		// Inflated with a null parent, so the params passed to addView below decide the inner
		// view's size.
		element.innerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
		element.contentHolder.addView(element.innerView, contentParams);
		element.childViewElement = getViewElement(position, element.innerView);
		
		return element;
	}

	@Override
	public View makeViewToAdapter(int position, View parentView,
			ViewElement element) {
		this.element = (FlashViewElement) element;
		makeView(position, this.element.innerView,  this.element.childViewElement);
		return parentView;
	}

	public void startAnimation() {
		startAnimation(null);
	}

	public void startAnimation(Animation.AnimationListener listener) {
		this.listener = listener;
		element.animationView.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtil.fadeOutAnimation(FADE_OUT_DURATION);
		animation.setAnimationListener(this);
		element.animationView.startAnimation(animation);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (listener != null) {
			listener.onAnimationStart(animation);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		element.animationView.setVisibility(View.GONE);
		if (listener != null) {
			listener.onAnimationEnd(animation);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if (listener != null) {
			listener.onAnimationRepeat(animation);
		}
	}

}
