/*
 * Login screen for showcase mode. The id, password and app code fields are prefilled from shared
 * preferences. The start button hands them to a worker thread, which saves them, asks the
 * application to refresh its configuration with them, downloads the configured icon and splash
 * images into local files, and then shows a login error or opens the showcase launcher. A Handler
 * created on the UI thread carries the progress dialog and the final result back to that thread.
 * onCreate also shows any issue alert from the intent extras and warns when neither wifi nor
 * mobile network is available.
 */
package com.dalbelio.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.MisterparkConfigurationRecords;
import com.dalbelio.request.TLRequest;
import com.dalbelio.utils.TLUtility;

public class ShowcaseActivity extends Activity {
	private static final String TAG = "MISTERPARK";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getResources();
		setContentView(R.layout.appzone_showcase_layout);
	
		final View start_button = 	findViewById(R.id.go_button);
		final EditText idField = (EditText) findViewById(R.id.showcase_id_edit_text);
		final EditText passwordField = (EditText) findViewById(R.id.showcase_password_edit_text);
		final EditText appcodeField = (EditText) findViewById(R.id.showcase_appcode_edit_text);
		
		// getAccountInfo supplies "" for anything never saved, so the checks below leave such a
		// field unchanged.
		Bundle account_info = getAccountInfo();
		String info = account_info.getString("user_id");
		if (!"".equals(info)) {
			idField.setText(info);
		}
		info = account_info.getString("user_pass");
		if (!"".equals(info)) {
			passwordField.setText(info);
		}
		info = account_info.getString("app_code");
		if (!"".equals(info)) {
			appcodeField.setText(info);
		}

		start_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowcaseActivity.this.startShowcase();
			}
		});
		
		TLUtility.showIssueAlert(this, getIntent().getExtras());
		
		final ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// getNetworkInfo can return null for a network type the device lacks, hence the null tests
		// below.
		final NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		final NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		MisterparkConfiguration configuration = MisterparkConfiguration.getInstance();
				
		// Warns only when both networks are unavailable; one available network is enough to skip
		// the alert.
		if((wifi == null || !wifi.isAvailable()) && (mobile == null || !mobile.isAvailable())) {
			TLUtility.simpleAlert(this, configuration.bundleDisplayName,R.string.exception_unconnect);
		}
	}
	
	private void startShowcase() {
		
		// Created here, on the UI thread from the click handler, so everything posted to it runs
		// on the UI thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			// Assigned inside the first posted runnable and read inside the second. Both go
			// through the same handler queue in order, so the dismissal sees the dialog the first
			// one created.
			ProgressDialog pd;
			@Override
			public void run() {
				
				final EditText idField = (EditText) findViewById(R.id.showcase_id_edit_text);
				final EditText passwordField = (EditText) findViewById(R.id.showcase_password_edit_text);
				final EditText appcodeField = (EditText) findViewById(R.id.showcase_appcode_edit_text);
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						pd = ProgressDialog.show(ShowcaseActivity.this, null, getString(R.string.loading_configure));
					}
				});
				
				final String idText = idField.getText().toString();
				final String passwordText = passwordField.getText().toString();
				final String appcodeText = appcodeField.getText().toString();
				// Saved before the refresh whatever its outcome, so the next visit prefills even
				// credentials that failed.
				saveAccountInfo(appcodeText, idText, passwordText);
				
				
				final MisterparkApplication application = (MisterparkApplication) getApplication();
				// Blocks this worker thread; a null result or one reporting an error is treated
				// below as a failed login.
				final MisterparkConfigurationRecords refreshResult = application.refresh(appcodeText, idText, passwordText);
				
				MisterparkConfiguration configuration  = application.getConfiguration();
				// Image downloads are skipped without a configuration, and their failures are only
				// logged, so they never change the login outcome.
				if(configuration!=null) {
					try {
						// With caching off, each login fetches fresh images. The bytes are written
						// to "app_icon" and "app_splash", which ShowcaseLauncherActivity reads
						// back.
						TLRequest request = new TLRequest(ShowcaseActivity.this, configuration.icon72);
						request.useCache = false;
						request.send();
						TLUtility.writeToFile(ShowcaseActivity.this, request.getResponseBytes(), "app_icon");
						
						request = new TLRequest(ShowcaseActivity.this, configuration.splash640);
						request.useCache = false;
						request.send();
						TLUtility.writeToFile(ShowcaseActivity.this, request.getResponseBytes(), "app_splash");
					} catch(Exception ex) {
						Log.d(TAG, "icon/splash error : " + ex.getMessage());
						ex.printStackTrace();
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(pd!=null) pd.dismiss();
						if(refreshResult==null||refreshResult.isError()) {
							TLUtility.simpleAlert(ShowcaseActivity.this, AppInfoFactory.getAppInfo(ShowcaseActivity.this).getProvider(), R.string.showcase_login_error);
						} else {
							// This activity is not finished, so going back from the launcher
							// returns to the login screen.
							TLNavigator navigator = application.getNavigator();
							navigator.startActivity(ShowcaseActivity.this, "showcase/launcher");
						}
					}
				});
				
			}
		}).start();
		
	}
	
	/**
	 * commit writes synchronously and reports success, but startShowcase ignores the returned
	 * value.
	 */
	private boolean saveAccountInfo(String appcode, String idText, String password) {
		SharedPreferences preference = getSharedPreferences(getString(R.string.mobitle_shared_preference),MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		
		editor.putString("showcase_user_id",idText);
		editor.putString("showcase_user_password",password);
		editor.putString("showcase_user_appcode",appcode);
		return editor.commit();
	}
	
	/**
	 * Maps the stored preference keys to the bundle keys onCreate reads, with "" when nothing was
	 * saved.
	 */
	private Bundle getAccountInfo() {
		SharedPreferences preference = getSharedPreferences(getString(R.string.mobitle_shared_preference),MODE_PRIVATE);
		String user_id= preference.getString("showcase_user_id", "");
		String user_pass = preference.getString("showcase_user_password", "");
		String app_code = preference.getString("showcase_user_appcode", "");
		Bundle bundle = new Bundle();
		bundle.putString("user_id", user_id);
		bundle.putString("user_pass",user_pass);
		bundle.putString("app_code", app_code);
		return bundle;
	}
}
