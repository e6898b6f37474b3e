/*
 * Application subclass that holds process-wide state: the configuration, the navigator built from
 * it, the auth manager and the last push payload. getConfiguration lazily parses the configuration
 * from a cached JSON file. The refresh overloads fetch it over the network, apply it and rewrite
 * that cache. refreshNavigator reads the configuration, so it runs only after a configuration is
 * available. The payload fields are guarded by a private lock, because the messaging service sets
 * payloads while activities show them.
 */
package com.dalbelio;

import android.content.Context;
import android.util.Log;

import com.dalbelio.auth.AuthManager;
import com.dalbelio.configuration.AppInfo;
import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.MisterparkConfigurationRecords;
import com.dalbelio.configuration.Theme;
import com.dalbelio.coupon.CouponManager;
import com.dalbelio.request.ConfigurationRequest;
import com.dalbelio.request.TLRequest;
import com.dalbelio.service.PushPayload;
import com.dalbelio.utils.TLUtility;
import com.google.gson.Gson;

import greendroid.app.GDApplication;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("ALL")
public class MisterparkApplication extends GDApplication {

    public static final String TAG = "MISTERPARK";
    /**
     * The last push payload; showCouponPushPayload clears it after display.
     */
    private PushPayload pushPayload;
    /**
     * True once setPushPayload runs and until showPushPayload consumes it, unless a caller keeps
     * it set with forceLoaded.
     */
    private boolean payloadLoaded;
    private final Object lock = new Object();
    private TLNavigator navigator;
    private MisterparkConfiguration configuration;
    private AuthManager authManager;
    public final int tabbarItemCount = 5;
    /**
     * Derived from the item count: 5 - 1 = 4.
     */
    public final int TABBAR_MAX_SIZE = tabbarItemCount - 1;
    /**
     * Set by RootActivity from its launch intent's "notification" extra.
     */
    public AtomicBoolean fromNotification = new AtomicBoolean();

    private boolean _fromRoot;

    /**
     * Works from any context, since getApplicationContext returns the application object itself.
     */
    public static MisterparkApplication getApplication(final Context context) {
        return (MisterparkApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * Resolves the home activity class from the configuration's rootController, building the
     * navigator first if it does not exist yet.
     */
    @Override
    public Class<?> getHomeActivityClass() {
        Class<?> result = null;

        if (navigator == null) {
            refreshNavigator();
        }
        if (getConfiguration() != null) {
            Log.d(TAG, "root:" + getConfiguration().rootController);
        }

        result = navigator.getUrlClass(getConfiguration().rootController);

        return result;
    }

    /**
     * Fetches the singleton and attaches this context on first use; both refresh overloads also
     * reassign it.
     */
    public AuthManager getAuthManager() {

        if (authManager == null) {
            authManager = AuthManager.getInstance();
            authManager.setContext(this);
        }
        return authManager;
    }

    public String getConfigurationRecordString() {
        return (String) TLUtility.readFromFileWithAppId(this.getApplicationContext(),
                getString(R.string.mobitle_configuration));
    }
    /**
     * Writes only when the new string is non-null, a cached string already exists, and the two
     * differ. Clearing the field then makes getConfiguration re-parse the file. A null result
     * means nothing changed; for example, cached "A" and new "A" returns null, while new "B"
     * writes and returns the reparsed configuration.
     */
    public MisterparkConfiguration setConfigurationRecordString(String configToSet) {
        MisterparkConfiguration result = null;
        if (configToSet != null && this.getConfigurationRecordString() != null &&
                !this.getConfigurationRecordString().equals(configToSet)) {
            TLUtility.writeToFileWithAppId(this.getApplicationContext(), configToSet,
                    getString(R.string.mobitle_configuration));
            this.configuration = null;

            result = getConfiguration();
        }
        return result;
    }

    /**
     * Parses the cached file once and keeps the result. A missing file or bad JSON is only
     * printed, so the field stays null and the next call tries again. The field refers to the
     * shared MisterparkConfiguration singleton, which RootActivity also reads through getInstance.
     */
    public MisterparkConfiguration getConfiguration() {


        if (configuration == null) {
            try {
                String jsonString = (String) TLUtility.readFromFileWithAppId(
                        this.getApplicationContext(),
                        getString(R.string.mobitle_configuration));
                MisterparkConfigurationRecords records = (
                        new Gson()).fromJson(jsonString,
                        MisterparkConfigurationRecords.class);
                Theme.setRecords(records);
                configuration = MisterparkConfiguration.getInstance();
                configuration.setRecords(this, records);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return configuration;
    }

    public TLNavigator getNavigator() {
        if (navigator == null) {
            refreshNavigator();
        }
        return navigator;
    }

    /**
     * Returns true only when the network fetch succeeded, and only then rebuilds the navigator; on
     * failure the cached configuration is loaded instead.
     */
    public boolean refresh(final String appId, final String appSecret) {

        authManager = AuthManager.getInstance();
        authManager.setContext(this);

        boolean result = false;
        if (refreshConfiguration(appId, appSecret)) {
            refreshNavigator();
            result = true;
        }
        return result;
    }

    /**
     * Returns the records even when they report an error, so the caller can inspect the error; the
     * result is null when an argument is empty or the request threw. The navigator is rebuilt only
     * for non-error records.
     */
    public MisterparkConfigurationRecords refresh(final String appCode,
                                                  final String idText, final String passwordText) {
        authManager = AuthManager.getInstance();
        authManager.setContext(this);

        MisterparkConfigurationRecords records = refreshConfiguration(appCode, idText, passwordText);

        if (records != null && !(records.isError())) {
            refreshNavigator();
        }

        return records;
    }

    /**
     * Applies the fetched records before persisting the raw response. Any exception, from the
     * request or the write, yields false and falls back to the cached file through
     * getConfiguration. That fallback reads the file only if no configuration is held yet.
     */
    private boolean refreshConfiguration(final String appId, final String appSecret) {
        boolean result = false;
        try {
            ConfigurationRequest request = new ConfigurationRequest(this,
                    appId, appSecret);
            MisterparkConfigurationRecords records = (MisterparkConfigurationRecords) request
                    .request();
            Theme.setRecords(records);
            configuration = MisterparkConfiguration.getInstance();
            configuration.setRecords(this, records);

            TLUtility.writeToFileWithAppId(this.getApplicationContext(),
                    request.getResponseString(), getString(R.string.mobitle_configuration));

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            getConfiguration();
        }
        return result;
    }

    /**
     * Delegates with a null secret.
     */
    private boolean refreshConfiguration(final String appId) {
        return refreshConfiguration(appId, null);
    }

    private MisterparkConfigurationRecords refreshConfiguration(String appCode,
                                                                String idText,
                                                                String passwordText) {
        MisterparkConfigurationRecords result;
        try {
            // Only empty strings are rejected here; null arguments pass, because "".equals(null)
            // is false.
            if (!"".equals(appCode) && !"".equals(idText) && !"".equals(passwordText)) {
                AppInfo appInfo = AppInfoFactory.getAppInfo(this);

                // The app code is appended directly to the provider URL, with no separator added.
                String urlString = appInfo.getProviderShowcaseUrl() + appCode;
                TLRequest request = new TLRequest(this, urlString, "POST");
                request.addPostParameter("username", idText);
                request.addPostParameter("password", passwordText);
                request.send();

                String responseString = request.getResponseString();

                MisterparkConfigurationRecords records = (
                        new Gson()).fromJson(responseString,
                        MisterparkConfigurationRecords.class);

                // Error responses leave the current configuration and the cache untouched but are
                // still returned to the caller.
                if (!records.isError()) {
                    Theme.setRecords(records);
                    configuration = MisterparkConfiguration.getInstance();
                    configuration.setRecords(this, records);


                    TLUtility.writeToFileWithAppId(this.getApplicationContext(),
                            responseString, getString(R.string.mobitle_configuration));
                }
                result = records;
            } else {
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * If no configuration can be obtained, the navigator is left as it was, possibly null.
     */
    private void refreshNavigator() {
        MisterparkConfiguration configuration = getConfiguration();
        if (configuration != null) {
            navigator = TLNavigator.getInstance();
            navigator.refreshUrl(this, configuration);
        }
    }

    /**
     * Sets the payload and the loaded flag under one lock, so a reader never sees one of them
     * without the other.
     */
    public void setPushPayload(PushPayload payload) {
        synchronized (lock) {
            this.pushPayload = payload;
            this.payloadLoaded = true;
        }
    }

    public PushPayload getLastPushPayload() {
        return this.pushPayload;
    }

    /**
     * Shows only coupon-type payloads and then clears the payload, so each one is alerted at most
     * once this way.
     */
    public void showCouponPushPayload(Context context) {
        synchronized (lock) {
            if (pushPayload != null && pushPayload.pushType != null
                    && (pushPayload.pushType.contains("coupon"))) {
                TLUtility.simpleAlert(context, pushPayload.title, pushPayload.message);
                pushPayload = null;
            }
        }
    }

    /**
     * Ignores the loaded flag and keeps the payload. For coupon pushes it alerts only when the
     * coupon id is not held, using a fixed message; any other type shows its own message. It is
     * called while showPushPayload holds the lock, which Java monitors allow to be re-entered.
     */
    public void forceShowPushPayload(Context context) {
        synchronized (lock) {

            if (pushPayload != null) {

                CouponManager couponManager = CouponManager.getInstance(this.getApplicationContext());
                Log.i("PUSH", "payload: " + pushPayload);

                if (pushPayload.pushType != null && pushPayload.pushType.contains("coupon")) {
                    if (!couponManager.hasCoupon(pushPayload.couponId)) {
                        TLUtility.simpleAlert(context, pushPayload.title,
                                getString(R.string.no_coupon_message));
                    }
                } else {
                    TLUtility.simpleAlert(context, pushPayload.title, pushPayload.message);
                }
            }
        }
    }

    public void showPushPayload(Context context) {
        showPushPayload(context, false);
    }

    /**
     * Shows a payload only once per setPushPayload unless forceLoaded keeps the flag set. For
     * example, after a set, show(false) alerts and a second show(false) does nothing, while
     * show(true) alerts and stays armed. The assignment after the if also runs with no payload, so
     * show(true) arms the flag for the next payload.
     */
    public void showPushPayload(Context context, boolean forceLoaded) {
        synchronized (lock) {
            if (payloadLoaded && pushPayload != null) {
                payloadLoaded = forceLoaded;
                forceShowPushPayload(context);
            }

            payloadLoaded = forceLoaded;
        }
    }

    /**
     * RootActivity.launch sets this to true just before it starts the root controller.
     */
    public boolean fromRoot() {
        return _fromRoot;
    }

    public void setFromRoot(boolean fromRoot) {
        _fromRoot = fromRoot;
    }

}
