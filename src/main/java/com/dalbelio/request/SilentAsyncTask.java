/*
 * Runs a RequestCommand on an AsyncTask background thread with no dialog, then delivers the
 * outcome on the UI thread under the caller's tag. The returned object goes to
 * Requestable.setData, or the caught exception goes to setException. An optional ProgressListener
 * hears onPreExecute, onStartBackground, onEndBackground and onPostExecute, in that order.
 */
package com.dalbelio.request;

import android.os.AsyncTask;

public class SilentAsyncTask extends AsyncTask<Object, Integer, Boolean> implements TLAsyncTaskInterface {
	private RequestCommand command;
	
	private Requestable requestable;
	private int tag;

	private ProgressListener listener;

	private Exception exception;
	private Object data;
	
	public SilentAsyncTask(Requestable requestable, RequestCommand command, int tag) {
		this.requestable = requestable;
		this.command = command;
		this.tag = tag;
	}

	public void setProgressListener(ProgressListener listener) {
		this.listener = listener;
	}

	public void execute() {
		// The dummy argument only fills AsyncTask.execute's varargs; doInBackground ignores its
		// params.
		execute(new Object());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onPreExecute(tag);
		}
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// Unlike onPreExecute and onPostExecute, this callback and onEndBackground run on the
		// background thread.
		if (listener != null) {
			listener.onStartBackground(tag);
		}
		
		boolean success;
		try {
			this.data = command.request();
			success =  true;
		} catch (Exception e) {
			exception = e;
			success =  false;
		}
		
		if (listener != null) {
			listener.onEndBackground(tag);
		}

		return success;
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {
		super.onPostExecute(isSuccess);

		if (listener != null) {
			listener.onPostExecute(tag);
		}

		if (isSuccess) {
			if (requestable != null) {
				requestable.setData(this.tag, this.data);
			}
		} else {
			if (requestable != null) {
				requestable.setException(this.tag, exception);
			}
		}
	}
	
	@Override
	protected void onCancelled () {
		command.cancel();
	}
}
