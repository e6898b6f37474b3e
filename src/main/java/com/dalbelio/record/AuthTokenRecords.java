package com.dalbelio.record;

/**
 * Reply of signin and signup: the user's access key pair.
 */
public class AuthTokenRecords
{
	/**
	 * The names are the reply's keys; renaming a field loses its value.
	 */
	public String access_key;
	public String access_secret;
}
