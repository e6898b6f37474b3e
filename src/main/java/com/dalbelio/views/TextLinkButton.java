package com.dalbelio.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A clickable text (an e-mail address, a phone number) drawn as an underlined link in the theme's
 * link colour. It keeps that colour when screens recolour their other texts.
 */
public class TextLinkButton extends TextView {

	public TextLinkButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without link colours in the theme, the normal text colour stays.
		if (getLinkTextColors() != null) {
			setTextColor(getLinkTextColors());
		}
		// The OR keeps the paint's other flags.
		setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		setClickable(true);
	}
}
