/*
 * Wraps an inflated label, text field and required marker into one form row, exposing the field's
 * text and a separate input name through FormInputInterface so a form can collect name/value
 * pairs. The label and the marker's visibility are set by the caller, and the value can be read or
 * preset at any time after construction.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbelio.R;

public class InquiryTextInput extends LinearLayout implements FormInputInterface{

	private TextView				name;
	private EditText				edit;
	private TextView				require;

	/**
	 * Key reported by getInputName, kept apart from the visible label; it stays null until
	 * setInputName is called.
	 */
	private String					inputName;
	private boolean					isRequired;
	
	public InquiryTextInput(Context context)
	{
		super(context);
		init(context, null);
	}
	
	public InquiryTextInput(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}
	
	@SuppressWarnings("unused")
	private void init(Context context, AttributeSet attrs)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaching to this makes the layout's children direct children of this row, so the
		// findViewById calls below can resolve them; they must run after inflation.
		inflater.inflate(R.layout.inquiry_text_input, this, true);

		name = (TextView) findViewById(R.id.name);
		edit = (EditText) findViewById(R.id.edit);
		require = (TextView) findViewById(R.id.require);
	}
	
	public void setLabel(String name) {
		this.name.setText(name);
	}
	
	public void setRequire(boolean require) {
		this.isRequired = require;
		
		if(require) {
			this.require.setVisibility(View.VISIBLE);
		}
		else {
			// GONE rather than INVISIBLE, so an optional field's marker takes up no space in the
			// row.
			this.require.setVisibility(View.GONE);
		}
	}
	
	@Override
	public String getInputName()
	{
		return inputName;
	}
	
	public void setInputName(String inputName)
	{
		this.inputName = inputName;
	}

	@Override
	public String getInputValue()
	{
		// Returns a fresh String copy of the current text, never null, and empty when nothing was
		// typed.
		return edit.getText().toString();
	}
	
	public void setInputValue(String value)
	{
		edit.setText(value);
	}
	
	
}
