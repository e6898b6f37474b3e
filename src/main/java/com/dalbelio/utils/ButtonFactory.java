/*
 * Builds a Button with a background drawable resource and a label; one overload also sets its
 * size, and another reads the label from a string resource.
 */
package com.dalbelio.utils;

import android.content.Context;
import android.widget.Button;

public class ButtonFactory {

	public static Button newButton(Context context, int width, int height, 
			int resId, String text) {
		Button button = new Button(context);
		// setWidth and setHeight take pixels, not dp.
		button.setWidth(width);
		button.setHeight(height);
		button.setBackgroundResource(resId);
		button.setText(text);
		return button;
	}
	
	public static Button newButton(Context context, int resId, String text) {
		Button button = new Button(context);
		button.setBackgroundResource(resId);
		button.setText(text);
		return button;
	}
	
	public static Button newButton(Context context, int resId, int stringResId) {
		return newButton(context, resId, context.getString(stringResId));
	}
}
