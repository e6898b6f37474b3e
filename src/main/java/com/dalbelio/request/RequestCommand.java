package com.dalbelio.request;

/**
 * A unit of work run by DialogAsyncTask or SilentAsyncTask on a background thread.
 */
public interface RequestCommand {
	/**
	 * Does the work; the result goes to Requestable.setData, a thrown exception to setException.
	 */
	Object request() throws Exception;

	/**
	 * Called when the task running this command is cancelled.
	 */
	void cancel();
}
