/*
 * Lets the user turn push notifications on or off. A button click broadcasts a register or
 * unregister request carrying the Firebase device token. It then builds a RunningCheckAsyncTask
 * whose check callback compares NotificationManager.isDeviceTokenRegistered with the wanted state.
 * refreshPushStatus sets the image, and which of the two buttons is visible, from that same
 * registration flag; it runs on create, on resume and from each task's post hook. Only one check
 * task is kept, in checkTask, and clicks are ignored while it is running. In showcase builds both
 * buttons are disabled and the status always shows as on.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.app.TLActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.managers.NotificationManager;
import com.dalbelio.service.LocalIntentReceiver;
import com.google.firebase.iid.FirebaseInstanceId;

public class PushActivity extends TLActivity implements View.OnClickListener {
	public static final String PREF_SUBSCRIBED = "PushActivity.pref_subscribed";
	
	//for checking background registration result
	private int CHECK_INTERVAL = 500;
	private int CHECK_DURATION = 7000;
	/**
	 * Holds the latest check task so onClick can tell whether one is still in flight.
	 */
	private RunningCheckAsyncTask checkTask;
	
	private MisterparkConfiguration configuration;
	private TextView description;
	private ImageView pushImage;
	private View okButton;
	private View cancelButton;
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshPushStatus();
	}
	
	/**
	 * isOk true builds the register action and false the unregister action; both carry the current
	 * token under LocalIntentReceiver.ARG_DEVICE_TOKEN. The result is not returned here; it only
	 * becomes visible later through the registration flag that the check callbacks read.
	 */
	private void startRegistration(boolean isOk) {
		String deviceToken = FirebaseInstanceId.getInstance().getToken();
		Intent intent;
		if (isOk) {
			intent = new Intent(getString(R.string.register_device_action));
			intent.putExtra(LocalIntentReceiver.ARG_DEVICE_TOKEN, deviceToken);
			intent.setAction(getString(R.string.register_device_action));
		} else {
			intent = new Intent(getString(R.string.unregister_device_action));
			intent.putExtra(LocalIntentReceiver.ARG_DEVICE_TOKEN, deviceToken);
			intent.setAction(getString(R.string.unregister_device_action));
		}
		sendBroadcast(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.push_layout);
		
		configuration = MisterparkConfiguration.getInstance();
		
		setTitle(configuration.components.push.title);
		
		pushImage = (ImageView)findViewById(R.id.push_image);
		okButton = findViewById(R.id.push_ok_button);
		cancelButton = findViewById(R.id.push_cancel_button);
		description = (TextView)findViewById(R.id.push_description_text);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		okButton.setBackgroundColor(configuration.components.home.navigationBarTintColor);
		cancelButton.setBackgroundColor(configuration.components.home.navigationBarTintColor);
		
		description.setTextColor(Theme.contentText);
		description.setText(R.string.push_description);

		// Showcase builds keep both buttons inert and replace the description text.
		if(getResources().getBoolean(R.bool.showcase)) {
			okButton.setEnabled(false);
			cancelButton.setEnabled(false);
			description.setText(R.string.push_showcase_description);
		}

		findViewById(R.id.push_layout);
		
		refreshPushStatus();
	}
	
	private void refreshPushStatus() {
		// Showcase counts as registered, so the image is on and only the cancel button is shown.
		if(NotificationManager.isDeviceTokenRegistered(this) || getResources().getBoolean(R.bool.showcase)) {
			pushImage.setImageResource(R.drawable.push_image_on);
			showCancelButton();
		} else {
			pushImage.setImageResource(R.drawable.push_image_off);
			showOkButton();
		}
	}

	@Override
	public void onClick(View view) {
		// A running task means a request is still being checked, so a second tap is dropped; a
		// finished task is cancelled before being replaced.
		if (checkTask != null) {
			if (checkTask.getStatus() == AsyncTask.Status.RUNNING) {
				return;
			} else {
				checkTask.cancel(true);
			}
		}
		
		switch (view.getId()) {
		case R.id.push_ok_button:
			startRegistration(true);
			// The check succeeds once the token is reported registered; the post hook then stores
			// notifications as on and redraws the buttons and image.
			checkTask = new RunningCheckAsyncTask(this, CHECK_INTERVAL, CHECK_DURATION, getString(R.string.push_progress_ok),
					new RunningCheckAsyncTask.CheckProcess() {
				@Override
				public boolean check() {
					return NotificationManager.isDeviceTokenRegistered(PushActivity.this);
				}
			}, configuration.getBundleDisplayName(this), getString(R.string.push_failed_message));
			checkTask.setBackgroundHook(new Runnable() {
				@Override
				public void run() {
					//do nothing
				}
			});
			checkTask.setPostHook(new Runnable() {
				@Override
				public void run() {
					NotificationManager.setNotificationOn(PushActivity.this, true);
					showCancelButton();
					refreshPushStatus();
				}
			});
			break;
		case R.id.push_cancel_button:
			startRegistration(false);
			// Mirror of the ok branch: success means the token is no longer registered, and the
			// post hook stores notifications as off.
			checkTask = new RunningCheckAsyncTask(this, CHECK_INTERVAL, CHECK_DURATION, getString(R.string.push_progress_cancel),
					new RunningCheckAsyncTask.CheckProcess() {
				@Override
				public boolean check() {
					return !(NotificationManager.isDeviceTokenRegistered(PushActivity.this));
				}
			}, configuration.getBundleDisplayName(this), getString(R.string.push_failed_message));
			checkTask.setBackgroundHook(new Runnable() {
				@Override
				public void run() {
					//do nothing
				}
			});
			checkTask.setPostHook(new Runnable() {
				@Override
				public void run() {
					NotificationManager.setNotificationOn(PushActivity.this, false);
					showOkButton();
					refreshPushStatus();
				}
			});
			break;
		}
		checkTask.execute();
	}
	
	/**
	 * Exactly one of the two buttons is visible at a time; showCancelButton is the reverse.
	 */
	private void showOkButton() {
		okButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.GONE);
	}
	
	private void showCancelButton() {
		okButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
	}
}
