package com.dalbelio.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Radio button that paints its own background and centred label instead of the standard button
 * drawable.
 */
public class EditableRadioButton extends RadioButton {
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    private String label;
    private static final float TEXT_SIZE = 16;
    private float	mX;


    public EditableRadioButton(Context context) {
		super(context);
		
	}

	public EditableRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public EditableRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public void setBackground(Drawable checkedDrawable, Drawable uncheckedDrawable) {
        this.checkedDrawable = checkedDrawable;
        this.uncheckedDrawable = uncheckedDrawable;
    }

    /**
     * Method that sets the drawable backgrounds for a Button
     * @param checkedDrawable drawable resource id to be shown when the button is checked
     * @param uncheckedDrawable drawable resource id to be shown when the button is NOT checked
     */
    public void setBackground(int checkedDrawable, int uncheckedDrawable) {
        this.checkedDrawable = this.getContext().getResources().getDrawable(checkedDrawable);
        this.uncheckedDrawable = this.getContext().getResources().getDrawable(uncheckedDrawable);
    }

    public void setLabel(String label) {
        this.label = label;
    }

	@Override
	public void onDraw(Canvas canvas) {
		String	text = getText().toString();
		
	    // A fresh Paint each draw still has its default text size when w and h are measured below,
	    // so those values ignore the view's text size.
	    Paint p = new Paint();
	    p.setAntiAlias(true);
	    
		//	字列の幅と高さを取得
		float	w = p.measureText( text );
		// The width of "x" stands in for the text height when placing the baseline.
		float	h = p.measureText( "x" );
		
		// =====================================
		// Centre the text:
		// =====================================
		p.setTextSize(getTextSize());
		p.setTextAlign(Paint.Align.CENTER);
		float widthPlus = (float) canvas.getWidth();
		float width = p.measureText(text) ;
		
		ColorStateList textColors = getTextColors();
		// An empty state array returns the list's default colour, with white as the fallback.
		int[] defaultState = new int[0]; // the simplest state array possible
		int[] otherState = new int[1];
		otherState[0] = android.R.attr.state_focused; // a simple sample state
		
		int normalcolor = textColors.getColorForState(defaultState, Color.WHITE);
		int focusedcolor = textColors.getColorForState(otherState, Color.LTGRAY);
	    // When checked this draws checkedDrawable, and when unchecked it draws uncheckedDrawable;
	    // each state has its own fallback gradient.
	    if (isChecked()) {
	        Drawable checked = checkedDrawable;
	        if (checked == null) {
	        	// then default background is just a colour gradient
	        	int[] colors = {0xFFA5A5A5, 0xFF000000};
	        	checked = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
	        }
	        checked.setBounds(0,0,getWidth(),getHeight());
	        checked.draw(canvas);
	        p.setColor(focusedcolor);
	    }
	    else {
	        Drawable unchecked = uncheckedDrawable;
	        if (unchecked == null) {
	            // then default background is just a colour gradient
	            int[] colors = {0xFFDCDCDC,0xFF111111};
	            unchecked = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
	        }
	        unchecked.setBounds(0,0,getWidth(),getHeight());
	        unchecked.draw(canvas);
	        p.setColor(normalcolor);
	    }
	    
	    // =====================================
	    // Draw the text:
	    // =====================================
		//	画像左からでもセンタリングするセンタリング因子を計算
		float	widthCenteringSize = ( getWidth() / 2 ) - w;

	    // Align.CENTER makes mX the horizontal centre. The baseline sits half the view height down
	    // plus the "x" width.
	    canvas.drawText(text, mX, (float) (getHeight()/2)+h, p);
	    
	    // =====================================
	    // Border:
	    // =====================================
        Paint p2 = new Paint();
        // A transparent stroke draws nothing visible.
        p2.setColor(Color.TRANSPARENT);
        p2.setStyle(Paint.Style.STROKE);
	    Rect rec = new Rect(0, 0, getWidth(), getHeight());
	    canvas.drawRect(rec, p2);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Half the new width, so the label stays centred after resizes.
		mX = (float)(w*0.5);
	}

}
