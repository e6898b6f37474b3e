/*
 * Abstract callback that SlideAnimateView.reload passes itself to so it can be refilled; the
 * Context is weakly held, so getContext can return null.
 */
package com.dalbelio.views;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class SlideAnimateViewReloader {
	private WeakReference<Context> contextRef;
	
	public SlideAnimateViewReloader(Context context) {
		setContext(context);
	}
	
	public Context getContext() {
		return contextRef.get();
	}
	
	public void setContext(Context context) {
		contextRef = new WeakReference<Context>(context);
	}
	
	public abstract void reload(SlideAnimateView slideAnimateView);
}
