/*
 * Holds, for the whole process, the app's Twitter and Facebook sessions and the credentials stored
 * for them and for a mobitle login. setContext rebuilds both client objects from the private
 * SharedPreferences, so it must be called before any method that uses the preference, twitter or
 * facebook fields. The login and logout methods write or blank those preference keys.
 * getLastAuthType and AuthRecord read the keys back to find which service logged in most recently
 * and to expose its profile image, screen name and keys. The four profile and key getters build
 * fresh AuthRecord objects on each call, so they reflect the values stored at that moment.
 */
package com.dalbelio.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dalbelio.R;
import com.dalbelio.configuration.AppInfo;
import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class AuthManager {
    public static final String TAG = "MISTERPARK";
    /**
     * volatile, so the double-checked locking in getInstance hands other threads only a fully
     * constructed instance.
     */
    private static volatile AuthManager authManager;
    /**
     * Held weakly so the singleton does not keep an activity alive; getContext returns null once
     * the context is collected, and throws NullPointerException if setContext was never called.
     */
    private WeakReference<Context> contextRef;
    private Facebook facebook;
    private Twitter twitter;
    private SharedPreferences preference;
    private AppInfo appInfo;
    private MisterparkConfiguration configuration;

    /**
     * Preference keys written by the login and logout methods and read back by setContext and
     * AuthRecord.
     */
    private String keyTwitterAccessSecret = "twitter_access_secret";
    private String keyTwitterAccessToken = "twitter_access_token";
    private String keyTwitterProfileImage = "twitter_profile_image";
    private String keyTwitterScreenName = "twitter_screen_name";
    private String keyTwitterLastLoginTime = "twitter_last_login_time";
    private String keyTwitterTLAccessKey = "TLAuthManager.key_twitter_tl_access_key";
    private String keyTwitterTLAccessSecret = "TLAuthManager.key_twitter_tl_access_tl_secret";

    private String keyFacebookAccessToken = "facebook_access_token";
    private String keyFacebookExpires = "facebook_expires";
    private String keyFacebookProfileImage = "facebook_profile_image";
    private String keyFacebookScreenName = "facebook_screen_name";
    private String keyFacebookLastLoginTime = "facebook_last_login_time";
    private String keyFacebookTLAccessKey = "TLAuthManager.key_facebook_tl_access_key";
    private String keyFacebookTLAccessSecret = "TLAuthManager.key_facebook_tl_access_secret";

    private String keyMobitleProfileImage = "TLAuthManager.key_mobitle_profile_image";
    private String keyMobitleScreenName = "TLAuthManager.key_mobitle_screen_name";
    private String keyMobitleLastLoginTime= "TLAuthManager.key_mobitle_last_login_time";
    private String keyMobitleTLAccessKey = "TLAuthManager.key_mobitle_tl_access_key";
    private String keyMobitleTLAccessSecret = "TLAuthManager.key_mobitle_tl_access_secret";

    private AuthManager() {}

    /**
     * The unsynchronized check skips the lock once the instance exists, and the second check
     * inside the lock stops two threads that both saw null from each creating one.
     */
    public static AuthManager getInstance() {
        if (authManager == null) {
            synchronized (AuthManager.class) {
                if (authManager == null) {
                    authManager = new AuthManager();
                }
            }
        }
        return authManager;
    }

    public Context getContext() {
        return contextRef.get();
    }

    /**
     * Replaces both client objects on every call, so references handed out earlier by getFacebook
     * or getTwitter keep pointing at the old objects.
     */
    public void setContext(Context context) {
        contextRef = new WeakReference<Context>(context);
        configuration = MisterparkConfiguration.getInstance();
        preference = context.getSharedPreferences(context.getString(R.string.mobitle_shared_preference), Context.MODE_PRIVATE);
        appInfo = AppInfoFactory.getAppInfo(context);
        facebook = new Facebook(appInfo.getFacebookAppId());
        // -1 and the empty string are the same values that logoutFacebook stores, so a logged-out
        // state reloads as it was saved.
        facebook.setAccessExpires(preference.getLong(keyFacebookExpires, -1));
        facebook.setAccessToken(preference.getString(keyFacebookAccessToken, ""));
        final Configuration conf = new ConfigurationBuilder()
                .setOAuthConsumerKey(appInfo.getTwitterConsumerKey())
                .setOAuthConsumerSecret(appInfo.getTwitterConsumerSecret())
                .build();
        TwitterFactory factory = new TwitterFactory(conf);
        // If building the client from the stored token throws anything, a Twitter instance with no
        // user token is used instead.
        try {
            final OAuthAuthorization auth = new OAuthAuthorization(conf);
            auth.setOAuthAccessToken(new AccessToken(preference.getString(keyTwitterAccessToken, ""), preference.getString(keyTwitterAccessSecret, "")));
            twitter = factory.getInstance(auth.getOAuthAccessToken());
        } catch (Exception e) {
            e.printStackTrace();
            twitter = factory.getInstance();
        }
    }

    public Facebook getFacebook() {
        return facebook;
    }

    public Twitter getTwitter() {
        return twitter;
    }

    // getProfileImageUrl / ScreenName / AccessKey / AccessSecret
    public String getProfileImageUrl() {
        return getLastAuthRecord().getImageUrl();
    }

    public String getScreenName() {
        return getLastAuthRecord().getScreenName();
    }

    public String getAccessKey() {
        return getLastAuthRecord().getAccessKey();
    }

    public String getAccessSecret() {
        return getLastAuthRecord().getAccessSecret();
    }

    /**
     * Returns false only when twitter4j throws TwitterException.
     */
    public boolean sendTwitterMessage(String msg) {
        try {
            twitter.updateStatus(msg);
        } catch (TwitterException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Posts through the REST-style stream.publish method; a response that carries error_code
     * returns false, as does a URL, I/O or Facebook error.
     */
    public boolean sendFacebookMessage(String msg) {
        final Bundle parameters = new Bundle();
        parameters.putString("method", "stream.publish");
        parameters.putString("message", msg);

        try {
            JSONObject ret = Util.parseJson(facebook.request(parameters));
            if (ret.has("error_code")) {
                return false;
            }
            return true;
        } catch (MalformedURLException e) {
            return false;
        } catch (IOException e) {
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        } catch (FacebookError facebookError) {
            return false;
        }
    }

    /**
     * True only when some service has an active session and a stored login time above 0.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getLastAuthType());
    }

    /**
     * Candidates are checked in the order twitter, facebook, mobitle with a strict greater-than,
     * so a tie keeps the earlier one, and a twitter or facebook record with no active session has
     * time 0 and cannot win. For example, twitter at 1000 and facebook at 2000 give "facebook",
     * and if no time is above 0 the empty type of the placeholder record is returned.
     */
    public String getLastAuthType() {
        ArrayList<AuthRecord> candidates = new ArrayList<>();
        candidates.add(new AuthRecord("twitter"));
        candidates.add(new AuthRecord("facebook"));
        candidates.add(new AuthRecord("mobitle"));
        long maxTime = 0;
        AuthRecord lastRecord = new AuthRecord("");
        for (AuthRecord record : candidates) {
            long time = record.getLoginTime();
            if (time > maxTime) {
                maxTime = time;
                lastRecord = record;
            }
        }
        return lastRecord.getAuthType();
    }

    /**
     * Builds a second record for the winning type, so the session checks and preference reads run
     * again.
     */
    public AuthRecord getLastAuthRecord() {
        return new AuthRecord(getLastAuthType());
    }

    /**
     * Any exception while reading the token counts as logged out, and so does an empty token.
     */
    public Boolean isTwitterLoggedIn() {
        boolean loggedin = false;
        try {
            String token = twitter.getOAuthAccessToken().getToken();
            loggedin = !TextUtils.isEmpty(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loggedin;
    }

    public Boolean isFacebookLoggedIn() {
        // False before setContext has created the Facebook object.
        return facebook == null ? false:facebook.isSessionValid();
    }

    public boolean logoutTwitter() {
        // Clears the live token first, then blanks the stored token, secret and keys; the last
        // login time is kept, but AuthRecord ignores it while isTwitterLoggedIn is false.
        twitter.setOAuthAccessToken((AccessToken)null);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(keyTwitterAccessToken, "");
        editor.putString(keyTwitterAccessSecret, "");
        editor.putString(keyTwitterTLAccessKey, "");
        editor.putString(keyTwitterTLAccessSecret, "");
        editor.commit();
        return true;
    }

    /**
     * Blanks the mobitle profile, name and keys; the mobitle login time is left in place.
     */
    public boolean logoutMobitle() {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(keyMobitleProfileImage, "");
        editor.putString(keyMobitleScreenName, "");
        editor.putString(keyMobitleTLAccessKey, "");
        editor.putString(keyMobitleTLAccessSecret, "");
        editor.commit();
        return true;
    }

    /**
     * Same as logoutFacebook(Context) but uses the weakly held context from setContext, which may
     * be null by now.
     */
    public boolean logoutFacebook() {
        try {
            facebook.logout(getContext());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(keyFacebookAccessToken, "");
        editor.putString(keyFacebookTLAccessKey, "");
        editor.putString(keyFacebookTLAccessSecret, "");
        // -1 matches the default that setContext reads when no expiry is stored.
        editor.putLong(keyFacebookExpires, -1);
        editor.commit();
        return true;
    }

    public boolean logoutFacebook(Context context) {
        try {
            facebook.logout(context);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(keyFacebookAccessToken, "");
        editor.putString(keyFacebookTLAccessKey, "");
        editor.putString(keyFacebookTLAccessSecret, "");
        editor.putLong(keyFacebookExpires, -1);
        editor.commit();
        return true;
    }

    /**
     * Stores a fixed screen name and logo URL along with the given keys, and stamps the login time
     * as a millisecond string.
     */
    public boolean loginMobitle(String accessKey, String accessSecret) {
        // save access token
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(keyMobitleScreenName, "mobitle");
        editor.putString(keyMobitleProfileImage, "https://portal.example/site_media/images/template/head_logo.gif");
        editor.putString(keyMobitleTLAccessKey, accessKey);
        editor.putString(keyMobitleTLAccessSecret, accessSecret);
        editor.putString(keyMobitleLastLoginTime, new Long(System.currentTimeMillis()).toString());
        editor.commit();
        return true;
    }

    /**
     * Builds a new Twitter client for the token at once, but commits the token, profile image,
     * screen name and login time only after showUser succeeds; on TwitterException the editor is
     * dropped and false is returned.
     */
    public boolean loginTwitter(AccessToken accessToken) {
        final Configuration conf = new ConfigurationBuilder()
                .setOAuthConsumerKey(appInfo.getTwitterConsumerKey())
                .setOAuthConsumerSecret(appInfo.getTwitterConsumerSecret())
                .build();
        TwitterFactory factory = new TwitterFactory(conf);
        twitter = factory.getInstance(accessToken);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(keyTwitterAccessToken, accessToken.getToken());
        editor.putString(keyTwitterAccessSecret, accessToken.getTokenSecret());
        User user;
        try {
            user = twitter.showUser(twitter.getId());
        } catch (TwitterException e) {
            Log.i("TLLog", "error: " + e.getMessage());
            return false;
        }
        editor.putString(keyTwitterProfileImage,
                user.getProfileImageURL().toString());
        editor.putString(keyTwitterScreenName, user.getScreenName());
        editor.putString(keyTwitterLastLoginTime, new Long(System.currentTimeMillis()).toString());
        editor.commit();
        return true;
    }

    /**
     * Snapshot of one service's stored profile and keys, read when it is constructed; its fields
     * keep their empty or zero defaults unless that service's session check passes.
     */
    public class AuthRecord {
        private String authType = "";
        private String imageUrl = "";
        private String screenName = "";
        private long loginTime = 0;
        private boolean isLogin = false;
        private String accessKey = "";
        private String accessSecret = "";

        public AuthRecord(String authType){
            this.authType = authType;
            // equalsIgnoreCase, so "Facebook" and "facebook" select the same branch.
            if (authType.equalsIgnoreCase("facebook")) {
                if (isFacebookLoggedIn()) {
                    this.imageUrl = preference.getString(keyFacebookProfileImage, "");
                    this.screenName = preference.getString(keyFacebookScreenName, "");
                    // Login times are stored as strings; a missing key parses as 0, and a
                    // non-numeric stored value would make parseLong throw NumberFormatException.
                    this.loginTime = Long.parseLong(preference.getString(keyFacebookLastLoginTime, "0"));
                    this.accessKey = preference.getString(keyFacebookTLAccessKey, "");
                    this.accessSecret = preference.getString(keyFacebookTLAccessSecret, "");
                    isLogin = true;
                }
            } else if (authType.equalsIgnoreCase("twitter")) {
                if (isTwitterLoggedIn()) {
                    this.imageUrl = preference.getString(keyTwitterProfileImage, "");
                    this.screenName = preference.getString(keyTwitterScreenName, "");
                    this.loginTime = Long.parseLong(preference.getString(keyTwitterLastLoginTime, "0"));
                    this.accessKey = preference.getString(keyTwitterTLAccessKey, "");
                    this.accessSecret = preference.getString(keyTwitterTLAccessSecret, "");
                    isLogin = true;
                }
            } else if (authType.equalsIgnoreCase("mobitle")) {

            }
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getScreenName() {
            return screenName;
        }

        public long getLoginTime() {
            return loginTime;
        }

        public boolean isLogin() {
            return isLogin;
        }

        public String getAuthType() {
            return authType;
        }

        public String getAccessKey() {
            return accessKey;
        }

        public String getAccessSecret() {
            return accessSecret;
        }
    }
}
