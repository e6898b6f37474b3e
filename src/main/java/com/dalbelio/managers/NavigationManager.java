package com.dalbelio.managers;

import android.content.Context;

/**
 * Global Navigation manager (Singleton)
 * 
 */
public class NavigationManager {
	
	/**
	 * Lazily created single instance; not synchronized.
	 */
	private static NavigationManager mInstance = null;
	
	/** Name of the last working component. */
	public String lastComponent;

	
	/**
	 * The context is not stored.
	 */
	public NavigationManager(Context cont) {
		super();
	}

	public NavigationManager() {
		super();
	}
	
	/**
	 * @param cont	context used to create the instance
	 * @return	Instance of this class
	 */
	public static NavigationManager getInstance(Context cont) {
		if(mInstance == null) {
			mInstance=new NavigationManager(cont);
		}
		return mInstance;
	}


}
