package com.dalbelio.views;

import java.util.ArrayList;

/**
 * A list of choices the user can check.
 */
public interface Choiceable {
	/**
	 * The ids of the checked choices.
	 */
	ArrayList<String> getChoice();
}
