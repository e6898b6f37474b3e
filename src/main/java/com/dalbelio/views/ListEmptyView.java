/*
 * Themed placeholder shown when a list has no rows: it inflates a text view, applies the theme's
 * background and text colours, and lets callers set the message as a string or a string resource.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;

public class ListEmptyView extends RelativeLayout
{
	private TextView					descView;
	
	public ListEmptyView(Context context)
	{
		super(context);
		init(context);
	}
	
	public ListEmptyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		LayoutInflater inflator = LayoutInflater.from(context);
		inflator.inflate(R.layout.list_empty, this, true);

		// Theme colours are read once here, so later changes to Theme do not affect an existing
		// instance.
		setBackgroundColor(Theme.mainBackground);

		descView = (TextView) findViewById(R.id.list_empty_text);
		descView.setTextColor(Theme.contentText);
	}
	
	public void setDescriptionText(String text)
	{
		descView.setText(text);
	}
	
	public void setDescriptionText(int textRef)
	{
		descView.setText(textRef);
	}
}
