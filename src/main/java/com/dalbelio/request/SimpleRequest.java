/*
 * Wraps a Runnable as a request command that is also its own Requestable. The runnable runs in the
 * background task and request() returns null, which counts as success here because there is no
 * TLHttpRequest null check. Results are ignored, and any exception only has its stack trace
 * printed. runDialog shows a progress dialog under tag 0, with the sending message by default.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.R;

public class SimpleRequest extends RunnableRequestCommand implements Requestable {
	private Runnable runnable;
	
	public SimpleRequest(Context context, Runnable runnable) {
		super(context);
		this.runnable = runnable;
	}

	@Override
	public Object request() {
		runnable.run();
		return null;
	}

	@Override
	public void cancel() {
	}
	
	@Override
	public void setData(int tag, Object data) {
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
	}

	public void runDialog() {
		runDialog(R.string.sending);
	}

	public void runDialog(String message) {
		runAsyncDialog(this, 0, null, message);
	}

	public void runDialog(int messageRef) {
		runAsyncDialog(this, 0, messageRef);
	}
}
