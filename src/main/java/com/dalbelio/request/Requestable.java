package com.dalbelio.request;

/**
 * Receives the outcome of a request on the UI thread, together with the tag the request was run
 * with.
 */
public interface Requestable {
	/**
	 * Called with the value that RequestCommand.request() returned.
	 */
	void setData(int tag, Object data);

	/**
	 * Called with the exception that RequestCommand.request() threw.
	 */
	void setException(int tag, Exception e);
}
