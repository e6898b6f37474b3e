package com.dalbelio.views;

/**
 * An inquiry form field: the name it is posted under and the value the user entered.
 */
public interface FormInputInterface {
	String getInputName();

	/**
	 * What the user entered, posted under getInputName().
	 */
	String getInputValue();
}
