/*
 * Abstract input bar: a text field and a confirm button inflated from input_bar and styled by a
 * subclass. Confirm clicks are forwarded, with the current text, to an optional
 * InputBar.OnClickListener.
 */
package com.dalbelio.views;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalbelio.R;

public abstract class InputBar extends LinearLayout implements View.OnClickListener {
	public interface OnClickListener {
		public void onConfirmClick(View inputbar, String text);
	}

	protected EditText textField;
	protected Button confirmButton;

	private InputBar.OnClickListener clickListener;

	public InputBar(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	public InputBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.input_bar, this);

		textField = (EditText) findViewById(R.id.input_bar_text_field);
		confirmButton = (Button) findViewById(R.id.input_bar_confirm_btn);

		// These abstract hooks run from the constructor, before any subclass field initializers,
		// so implementations can't rely on their own fields yet.
		setTextFieldAttribute(textField);
		setConfirmButtonAttribute(confirmButton);

		confirmButton.setOnClickListener(this);
		textField.setOnClickListener(this);
	}

	protected abstract void setTextFieldAttribute(EditText text);

	protected abstract void setConfirmButtonAttribute(Button button);

	public void addTextChangedListener(TextWatcher watcher) {
		textField.addTextChangedListener(watcher);
	}

	/**
	 * Overloads View's setOnClickListener with the bar's own listener type; the listener may stay
	 * null.
	 */
	public void setOnClickListener(InputBar.OnClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * The text field also routes its clicks here, but only the confirm button's id is handled, and
	 * the listener receives the button view rather than the bar.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.input_bar_confirm_btn:
			if (clickListener != null) {
				clickListener.onConfirmClick(v, getText());
			}
			break;
		}
	}

	public String getText() {
		return textField.getText().toString();
	}

	public void setText(String text) {
		textField.setText(text);
	}

	public void requestFocusToTextField() {
		textField.requestFocus();
	}

	/**
	 * Empties the field, removes its focus and hides the soft keyboard using the field's window
	 * token.
	 */
	public void clear() {
		textField.setText("");
		textField.clearFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
	}
}
