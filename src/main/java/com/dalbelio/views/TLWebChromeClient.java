/*
 * Each JavaScript dialog becomes an AlertDialog on the activity, and its choice goes back to the
 * page through the JsResult.
 */
package com.dalbelio.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a page's JavaScript alert and confirm as dialogs on the hosting activity, and its loading
 * progress in the activity's title bar progress (visible only when the activity asked for it).
 */
public class TLWebChromeClient extends WebChromeClient {
	private Activity activity;

	public TLWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Activity progress runs from 0 to 10000 and WebView reports 0 to 100, so 50 percent
		// becomes 5000, half the bar.
		activity.setProgress(newProgress * 100);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// The JsResult must be confirmed or cancelled on every path, or the page's script stays
		// blocked waiting.
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Dismissing an alert, for example with the back key, counts as OK, since
						// an alert has no other answer.
						result.confirm();
					}
				})
				.show();
		// true tells the WebView the client shows the dialog itself, so it does not show its own.
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Dismissing the dialog without a button answers like Cancel, so the
						// page's confirm() returns false.
						result.cancel();
					}
				})
				.show();
		return true;
	}
}
