/*
 * Runs one RequestCommand on a background thread while a non-cancelable indeterminate progress
 * dialog is shown. Listener callbacks mark before, start and end of the background work and after
 * it, each with the task's tag. On success the command's result goes to requestable.setData, on
 * failure the caught exception goes to requestable.setException, both on the UI thread. Cancelling
 * dismisses the dialog and forwards the cancel to the command.
 */
package com.dalbelio.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dalbelio.R;

public class DialogAsyncTask extends AsyncTask<Object, Integer, Boolean> implements TLAsyncTaskInterface
{
	private RequestCommand command;
	private Requestable requestable;
	private Exception exception;
	private Object data;
	private ProgressDialog dialog;
	/**
	 * Handed to every listener and requestable callback so one receiver can tell several tasks
	 * apart.
	 */
	private int tag;
	private ProgressListener listener;

	public DialogAsyncTask(Context context, Requestable requestable, RequestCommand command, int tag, String titleText, String messageText)
	{
		this.requestable = requestable;
		this.command = command;
		this.tag = tag;
		// The dialog is built here, so the task must be constructed with a Context that can show
		// dialogs; setCancelable(false) keeps the back key from closing it.
		dialog = new ProgressDialog(context);
		dialog.setTitle(titleText);
		dialog.setMessage(messageText);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
	}

	public DialogAsyncTask(Context context, Requestable requestable, RequestCommand command, int tag)
	{
		// Uses no title and the loading string resource as the message.
		this(context, requestable, command, tag, null, context.getString(R.string.loading));
	}

	public void setProgressListener(ProgressListener progressListener)
	{
		this.listener = progressListener;
	}

	/**
	 * Passes a placeholder argument, since doInBackground ignores its parameters; like any
	 * AsyncTask, it can be started only once.
	 */
	public void execute()
	{
		execute(new Object());
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// Runs on the UI thread before the dialog is shown.
		if (listener != null)
			listener.onPreExecute(tag);
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(Object... params)
	{
		// onStartBackground and onEndBackground run on the worker thread, not the UI thread.
		if (listener != null)
			listener.onStartBackground(tag);
		boolean success;
		try
		{
			// Any Exception from the command is kept instead of thrown, and the returned flag
			// tells onPostExecute which field to use.
			data = command.request();
			success = true;
		}
		catch (Exception e)
		{
			this.exception = e;
			success = false;
		}

		// Called after both success and failure.
		if (listener != null)
			listener.onEndBackground(tag);
		return success;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);

		// The dialog is closed before any listener or requestable sees the result.
		dialog.dismiss();

		if (listener != null)
			listener.onPostExecute(tag);

		// Exactly one of setData and setException is called, and neither when requestable is null.
		if (result)
		{
			if (requestable != null)
				requestable.setData(tag, data);
		}
		else
		{
			if (requestable != null)
				requestable.setException(tag, exception);
		}
	}

	@Override
	protected void onCancelled()
	{
		// onPostExecute is not called after a cancel, so the dialog is dismissed here as well.
		dialog.dismiss();
		// Then the command is told to stop its own work.
		command.cancel();
	}

}
