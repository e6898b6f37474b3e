/*
 * Multi-line form field inflated from inquiry_text_area_input that reports its name and typed text
 * through FormInputInterface, so a form can collect it. The caller sets the label, the required
 * marker and the value, and can reach the scroll view around the edit box.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbelio.R;

public class InquiryTextAreaInput extends LinearLayout implements FormInputInterface {
	private boolean isRequired;
	private String inputName;
	private TextView name;
	private TextView require;
	private EditText edit;
	private ScrollView scrollView;
	private ScrollView wrapScrollView;
	
	public InquiryTextAreaInput(Context context) {
		super(context);
		init(context, null);
	}

	public InquiryTextAreaInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.inquiry_text_area_input, this, true);

		name = (TextView)findViewById(R.id.name);
		edit = (EditText)findViewById(R.id.edit);
		require = (TextView)findViewById(R.id.require);
		scrollView = (ScrollView)findViewById(R.id.edit_scroll_view);
	}
	
	public ScrollView getEditScrollView() {
		return scrollView;
	}
	
	public void setWrapScrollView(ScrollView scrollView) {
		this.wrapScrollView = scrollView;
	}
	
	public void setLabel(String label) {
		name.setText(label);
	}
	
	/**
	 * Shows the marker when required and hides it as GONE otherwise, so a hidden marker leaves no
	 * gap.
	 */
	public void setRequire(boolean isRequired) {
		this.isRequired = isRequired;
		if (this.isRequired) {
			require.setVisibility(View.VISIBLE);
		} else {
			require.setVisibility(View.GONE);
		}
	}

	@Override
	public String getInputName() {
		// Null until setInputName is called.
		return inputName;
	}

	public void setInputName(String inputName) {
		this.inputName = inputName;
	}

	@Override
	public String getInputValue() {
		// Reads the edit box's current text on each call; an empty field gives an empty string.
		return edit.getText().toString();
	}
	
	public void setInputValue(String text) {
		edit.setText(text);
	}
}
