/*
 * Button drawn with a glossy background tinted by multiplying in the theme's navigation bar
 * colour, with white text; setBackgroundColor retints that same drawable instead of replacing it
 * with a flat colour.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;

public class TLGlossyButton extends Button {
	private Drawable background;
	
	public TLGlossyButton(Context context) {
		super(context);
		init(context);
	}
	public TLGlossyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){ 
		background = context.getResources().getDrawable(R.drawable.btn_glossy);
		background.setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.MULTIPLY);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		// MULTIPLY keeps the gloss shading while changing the hue.
		background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		setBackgroundDrawable(background);
	}
}
