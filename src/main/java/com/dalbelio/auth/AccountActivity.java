/*
 * A screen that lets the user sign in to or out of Twitter and Facebook, while AuthManager holds
 * the shared sessions and the stored credentials. onCreate and onResume hand this activity to
 * AuthManager as its context. Each click handler either logs out of its service or starts that
 * service's login, and refreshButtonState then relabels the two buttons. Twitter login runs in
 * TwitterOAuthLoginActivity and comes back through onActivityResult. Facebook login runs through
 * the SDK dialog, whose onComplete saves the token and then fetches the profile in requestMe. Each
 * successful login here logs out the other service.
 */
package com.dalbelio.auth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.app.TLActivity;
import com.dalbelio.configuration.AppInfo;
import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.request.Requestable;
import com.dalbelio.views.TLGlossyButton;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;

public class AccountActivity extends TLActivity implements Requestable {
    public static final String TAG = "MISTERPARK";

    /**
     * Request code passed to startActivityForResult in twitterAuthorizeStart and checked again in
     * onActivityResult.
     */
    public static final int TWITTER_AUTH_REQUEST_CODE = 32664;
    private Twitter twitter;
    /**
     * Facebook object taken from AuthManager in onCreate; refreshButtonState, logoutFacebook and
     * the login dialog all use this one reference.
     */
    private Facebook facebook;
    private AuthManager authManager;
    private TLGlossyButton twitterButton;
    private TLGlossyButton facebookButton;
    private MisterparkConfiguration configuration;
    private AppInfo appInfo;
    /**
     * Shared by showProgressDialog and dismissProgressDialog; it is set back to null after each
     * dismiss.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.account_layout);
        configuration = MisterparkConfiguration.getInstance();
        authManager = AuthManager.getInstance();
        // AuthManager has no preferences, Facebook or Twitter objects until it gets a context, so
        // this must run before getFacebook below.
        authManager.setContext(this);
        appInfo = AppInfoFactory.getAppInfo(this);
        this.twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(appInfo.getTwitterConsumerKey(), appInfo.getTwitterConsumerSecret());

        setTitle(configuration.components.account.title);

        // Read after setContext, which has just built a new Facebook object from the stored token
        // and expiry.
        facebook = authManager.getFacebook();

        twitterButton = (TLGlossyButton)findViewById(R.id.twitter_login_button);
        facebookButton = (TLGlossyButton)findViewById(R.id.facebook_login_button);

        twitterButton.setBackgroundColor(0xff5cb9fc);
        facebookButton.setBackgroundColor(0xff435089);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registering rebuilds AuthManager's sessions from stored preferences, so credentials
        // saved while this screen was hidden are loaded before the labels are refreshed.
        this.authManager.setContext(this);
        refreshButtonState();
    }

    public void onTwitterClick(View v) {
        // A Twitter logout takes effect at once, but a login only starts another activity, so the
        // refresh at the end changes the label only in the logout case.
        if(authManager.isTwitterLoggedIn()) {
            authManager.logoutTwitter();
        } else {
            twitterAuthorizeStart();
        }
        refreshButtonState();
    }

    public void logoutFacebook() {
        // The SDK logout runs in doInBackground so that blocking call stays off the main thread;
        // the progress dialog is shown before it and dismissed after it, both on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    facebook.logout(AccountActivity.this);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The stored Facebook token, keys and expiry are cleared even when the SDK logout
                // threw one of the caught exceptions.
                authManager.logoutFacebook(AccountActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The labels are refreshed here, once the stored session has actually been
                // cleared.
                refreshButtonState();
                dismissProgressDialog();
            }
        }.execute();
    }

    public void onFacebookClick(View v) {
        if(authManager.isFacebookLoggedIn()) {
            logoutFacebook();
        } else {
            facebookAuthorizeStart();
        }
        // logoutFacebook returns before its background work ends, so this refresh may still show
        // the logged-in label; its onPostExecute refreshes the labels again.
        refreshButtonState();
    }

    /**
     * Twitter state comes from AuthManager, while Facebook state comes from this activity's own
     * facebook reference.
     */
    private void refreshButtonState() {
        if (authManager.isTwitterLoggedIn()) {
            twitterButton.setText(getString(R.string.twitter_login_button_logout_title));
        } else {
            twitterButton.setText(getString(R.string.twitter_login_button_title));
        }
        if (facebook.isSessionValid()) {
            facebookButton.setText(getString(R.string.facebook_login_button_logout_title));
        } else {
            facebookButton.setText(getString(R.string.facebook_login_button_title));
        }
    }

    private void twitterAuthorizeStart() {
        Intent intent = new Intent(this, TwitterOAuthLoginActivity.class);
        startActivityForResult(intent, TWITTER_AUTH_REQUEST_CODE);
    }

    private void showProgressDialog() {
        // A new dialog is created only when none is showing, so repeated calls while one is
        // visible keep a single dialog on screen.
        if ((progressDialog == null) || (!progressDialog.isShowing())) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(null);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Nulling the field lets the next showProgressDialog build a fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * Fetches the signed-in Facebook user's profile and saves the name and a large picture URL,
     * built from the user id, into the app's private preferences.
     */
    private void requestMe() {
        showProgressDialog();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                final SharedPreferences preference = getSharedPreferences(getString(R.string.mobitle_shared_preference), MODE_PRIVATE);
                SharedPreferences.Editor editor = preference.edit();
                // On any of the caught errors nothing is committed, so the stored name and picture
                // keep their previous values.
                try {
                    JSONObject response = Util.parseJson(facebook.request("me"));
                    String id = response.getString("id");
                    String name = response.getString("name");
                    String imageUrl = "http://graph.facebook.com/" + id + "/picture?type=large";
                    editor.putString(getString(R.string.facebook_screen_name), name);
                    editor.putString(getString(R.string.facebook_profile_image), imageUrl);
                    editor.commit();
                } catch (MalformedURLException e) {

                } catch (IOException e) {

                } catch (JSONException e) {

                } catch (FacebookError facebookError) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Reloads AuthManager from the preferences, which now hold the new token, so its
                // Facebook object matches this login.
                authManager.setContext(AccountActivity.this);
                dismissProgressDialog();
            }
        }.execute();
    }

    /**
     * Logs out first, then opens the SDK dialog asking for the publish_stream and offline_access
     * permissions.
     */
    private void facebookAuthorizeStart() {
        logoutFacebook();
        facebook.authorize(this, new String[]{"publish_stream", "offline_access"}, new Facebook.DialogListener() {
            @Override
            public void onComplete(Bundle values) {
                showAlertDialog(getString(R.string.facebook_login_success_message));

                // save access token
                final String accessToken = facebook.getAccessToken();
                final Long expires = facebook.getAccessExpires();
                final SharedPreferences preference = getSharedPreferences(getString(R.string.mobitle_shared_preference), MODE_PRIVATE);
                SharedPreferences.Editor editor = preference.edit();
                editor.putString(getString(R.string.facebook_access_token), accessToken);
                editor.putLong(getString(R.string.facebook_expires), expires);
                // The login time is stored as the decimal string of epoch milliseconds; AuthRecord
                // reads such times back with Long.parseLong to find the most recent login.
                editor.putString(getString(R.string.facebook_last_login_time), new Long(System.currentTimeMillis()).toString());
                editor.commit();

                requestMe();

                // Signing in to Facebook here signs out of Twitter.
                authManager.logoutTwitter();

                refreshButtonState();
            }

            @Override
            public void onFacebookError(FacebookError facebookError) {

            }

            @Override
            public void onError(DialogError dialogError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Builds a dialog whose confirm button closes it and refreshes the button labels.
     */
    private void showAlertDialog(String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int whichButton) {
                dialog.dismiss();
                refreshButtonState();
            }
        });
        alert.show();
    }

    private void showAlertDialog(String msg) {
        showAlertDialog(null, msg);
    }

    private void showAlertDialog(int titleRef, int msgRef) {
        showAlertDialog(getString(titleRef), getString(msgRef));
    }

    @Override
    public void setData(int tag, Object object) {
        Log.i("TLLog", "set data? " + object);
    }

    @Override
    public void setException(int tag, Exception e) {
        e.printStackTrace();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to a successful return from the Twitter login activity; other request codes
        // and other result codes are ignored.
        if ((resultCode == RESULT_OK) && (requestCode == TWITTER_AUTH_REQUEST_CODE)) {
            String alertMsg = getString(R.string.login_success_message_account);
            showAlertDialog(alertMsg);
            // As with Facebook login, a successful Twitter login here logs out the other service.
            logoutFacebook();
            refreshButtonState();
        }
    }

}
