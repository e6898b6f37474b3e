package com.dalbelio.request;

/**
 * Reply of a comment post, parsed by Gson.
 */
public class Response {
	/**
	 * A boolean, so a reply without the key reads as false.
	 */
	public boolean success;
}
