/*
 * Base for request commands that can run as a background task. It holds the Context only weakly
 * and starts either a DialogAsyncTask or a SilentAsyncTask, which calls request() on this command
 * and reports to the given Requestable under the given tag. A progress listener set beforehand is
 * passed to each task started afterwards.
 */
package com.dalbelio.request;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class RunnableRequestCommand implements RequestCommand{
	/**
	 * Held weakly, so a pending request does not keep the Context reachable; getContext() returns
	 * null once the Context has been collected.
	 */
	private WeakReference<Context> contextRef;
	private TLAsyncTaskInterface.ProgressListener listener;
	
	public RunnableRequestCommand(Context context) {
		contextRef = new WeakReference<Context>(context);
	}
	public Context getContext(){
		return contextRef.get();
	}


	public void setProgressListener(TLAsyncTaskInterface.ProgressListener listener) {
		this.listener = listener;
	}

	public void runAsyncDialog(Requestable requestable, int tag, String title, String message) {
		DialogAsyncTask task = new DialogAsyncTask(getContext(), requestable, this, tag, title, message);
		task.setProgressListener(listener);
		task.execute();
	}

	public void runAsyncDialog(Requestable requestable, int tag, int messageId) {
		runAsyncDialog(requestable, tag, null, getContext().getString(messageId));
	}

	public void runAsyncDialog(Requestable requestable, int tag) {
		DialogAsyncTask task = new DialogAsyncTask(getContext(), requestable, this, tag);
		task.setProgressListener(listener);
		task.execute();
	}

	public void runThread(Requestable requestable, int tag) {
		SilentAsyncTask task = new SilentAsyncTask(requestable, this, tag);
		task.setProgressListener(listener);
		task.execute();
	}
}
