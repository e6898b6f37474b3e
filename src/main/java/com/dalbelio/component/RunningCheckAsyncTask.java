/*
 * Polls a caller-supplied check on a background thread, with a progress dialog on screen, until
 * the check passes, a time budget runs out, or the sleep is interrupted. The constructor builds
 * both dialogs, and the optional hooks should be set before execute() starts the task.
 * onPreExecute records the start time and shows the progress dialog, doInBackground loops and
 * returns a result code, and onPostExecute acts on that code. Cancelling the progress dialog
 * cancels the task, and onCancelled then dismisses both dialogs.
 */
package com.dalbelio.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.os.AsyncTask;

import com.dalbelio.R;

class RunningCheckAsyncTask extends AsyncTask<Object, Integer, Integer> {
	
	/**
	 * Result codes passed from doInBackground to onPostExecute; only CODE_DURATION is shown to the
	 * user, through failedDialog.
	 */
	private static final int CODE_SUCCESS = 0;
	private static final int CODE_DURATION = 1;
	private static final int CODE_INTERRUPTED = 2;
	
	/**
	 * Set on the UI thread in onPreExecute and read by the background loop to measure elapsed
	 * milliseconds against checkDuration.
	 */
	private long startTime;
	private int checkInterval;
	private int checkDuration;
	private CheckProcess checkProcess;
	private Runnable backgroundHook;
	private Runnable postHook;
	private ProgressDialog dialog;
	private AlertDialog failedDialog;
	
	public RunningCheckAsyncTask(Context context, int checkInterval, int checkDuration, String loadingMessage, CheckProcess checkProcess, String failMessageTitle, String failMessage) {
		this.checkInterval = checkInterval;
		this.checkDuration = checkDuration;
		this.checkProcess = checkProcess;
		
		dialog = new ProgressDialog(context);
		dialog.setMessage(loadingMessage);
		// Cancels with interruption allowed, so a loop that is sleeping gets InterruptedException
		// and ends; onCancelled then runs instead of onPostExecute.
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				RunningCheckAsyncTask.this.cancel(true);
			}
		});

		failedDialog = new AlertDialog.Builder(context).create();
		failedDialog.setTitle(failMessageTitle);
		failedDialog.setMessage(failMessage);
		// The listener does nothing; tapping the button simply closes the alert.
		failedDialog.setButton(context.getString(R.string.dialog_confirm), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}
	
	public void setBackgroundHook(Runnable backgroundHook) {
		this.backgroundHook = backgroundHook;
	}
	
	public void setPostHook(Runnable postHook) {
		this.postHook = postHook;
	}

	public void execute() {
		// The single placeholder argument is never read by doInBackground.
		super.execute(new Object());
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		startTime = System.currentTimeMillis();
		dialog.show();
	}

	@Override
	protected Integer doInBackground(Object... params) {
		// Elapsed time is tested only after a failed check. For example, with interval 500 and
		// duration 3000, checks run near 0, 500 and so on up to 3000, and the failed check near
		// 3500 returns CODE_DURATION. A check that passes at any point ends the loop with success.
		while (!checkProcess.check()) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - startTime > checkDuration) {
				return CODE_DURATION;
			} else {
				try {
					Thread.sleep(checkInterval);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return CODE_INTERRUPTED;
				}
			}
		}

		// Runs on the worker thread after a successful check, before postHook runs on the UI
		// thread.
		if (backgroundHook != null) {
			backgroundHook.run();
		}
		return CODE_SUCCESS;
	}
	
	@Override
	protected void onPostExecute(Integer code) {
		super.onPostExecute(code);
		switch (code.intValue()) {
		case CODE_SUCCESS:
			if (postHook != null) {
				postHook.run();
			}
			break;
		case CODE_DURATION: 
			failedDialog.show();
			break;
		// An interrupted run shows nothing; the progress dialog is still dismissed below.
		case CODE_INTERRUPTED:
			break;
		}
		// Placed after the switch so the progress dialog closes for every result code.
		dialog.dismiss();
	}
	
	@Override
	protected void onCancelled() {
		failedDialog.dismiss();
		dialog.dismiss();
	}
	
	/**
	 * check() is called repeatedly on the background thread, and must return true once the awaited
	 * condition holds.
	 */
	public static interface CheckProcess {
		public boolean check();
	}
}
