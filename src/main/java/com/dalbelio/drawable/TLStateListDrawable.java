/*
 * Builds a two-state background that shows one drawable while pressed and the other otherwise.
 */
package com.dalbelio.drawable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class TLStateListDrawable extends StateListDrawable
{
	public TLStateListDrawable(int normalBackgroundColor, int pressedBackgroundColor)
	{
		this(new ColorDrawable(normalBackgroundColor), new ColorDrawable(pressedBackgroundColor));
	}

	public TLStateListDrawable(Drawable normalDrawable, Drawable pressedDrawable)
	{
		// The negated attribute matches any state that is not pressed.
		addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
		addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
	}
}
