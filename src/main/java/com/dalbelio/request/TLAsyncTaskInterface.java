package com.dalbelio.request;

/**
 * Common face of the tasks that run a RequestCommand.
 */
public interface TLAsyncTaskInterface {
	/**
	 * Follows a task through its run; each method gets the tag the task was started with.
	 */
	interface ProgressListener {
		/**
		 * On the UI thread, before the work starts.
		 */
		void onPreExecute(int tag);

		/**
		 * On the worker thread, before request() is called.
		 */
		void onStartBackground(int tag);

		/**
		 * On the worker thread, after request() returned or threw.
		 */
		void onEndBackground(int tag);

		/**
		 * On the UI thread, before the result is delivered to the requestable.
		 */
		void onPostExecute(int tag);
	}

	/**
	 * The listener gets the four calls in the order they are declared, each with the task's tag.
	 */
	void setProgressListener(ProgressListener listener);

	void execute();
}
