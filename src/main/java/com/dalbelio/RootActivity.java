/*
 * Splash and launch activity that decides the first screen. onCreate starts one of two issue
 * requests, a showcase request when there is no app id and an app-refresh request otherwise, and
 * in parallel starts the badge feed, subscribes to the FCM topic and may broadcast the device
 * token. Results come back through setData and are told apart by integer tags. The badge feed's
 * result starts the coupon feed. launchApp polls until both feeds are ready, and launch then opens
 * the configured root controller. A failed request goes to setException, whose alert finishes the
 * activity.
 */
package com.dalbelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.dalbelio.badge.BadgeManager;
import com.dalbelio.component.ShowcaseActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.coupon.CouponManager;
import com.dalbelio.managers.NotificationManager;
import com.dalbelio.record.CouponRecords;
import com.dalbelio.record.IssueRecords;
import com.dalbelio.request.IssueApplicationRefreshRequest;
import com.dalbelio.request.IssueRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.SplashImageRequest;
import com.dalbelio.service.LocalIntentReceiver;
import com.dalbelio.utils.CouponSession;
import com.dalbelio.utils.GlobalSession;
import com.dalbelio.views.SplashView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("ALL")
public class RootActivity extends Activity  implements Requestable{
    public static final String TAG = "MISTERPARK";
    public static final String EXTRA_APP_ID = "RootActivity.extra_app_id";
    public static final String EXTRA_APP_SECRET = "RootActivity.extra_app_secret";



    public static final String BUNDLE_PUSH_MSG_ID = "RootActivity.bundle_push_msg_id";

    /**
     * Tags passed to runThread and handed back to setData and setException to tell the results
     * apart.
     */
    private static final int TAG_ISSUE_MOVE_SHOWCASE = 0;
    private static final int TAG_ISSUE_LAUNCH_APP = 1;
    private static final int TAG_SPLASH_IMAGE = 2;
    private static final int TAG_BADGE_FEED = 3;
    private static final int TAG_COUPON_FEED = 4;


    private MisterparkApplication application;

    private Intent intent;
    private Resources resource;
    private boolean isShowcase;
    private MisterparkConfiguration configuration;
    private SplashView splashView;
    private IssueRecords issueRecords;

    /**
     * Set in setData when the badge feed and the coupon feed arrive; launchApp waits for both.
     */
    private boolean badgeReady;
    private boolean couponReady;

    private String appId;
    private String appSecret;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = (MisterparkApplication) getApplication();
        configuration = MisterparkConfiguration.getInstance();
        intent = getIntent();
        resource = this.getResources();
        isShowcase = resource.getBoolean(R.bool.showcase);
        appId = intent.getStringExtra(EXTRA_APP_ID);
        appSecret = intent.getStringExtra(EXTRA_APP_SECRET);
        boolean fromNotification  = intent.getBooleanExtra("notification",false);

        application.fromNotification.set(fromNotification);

        // Non-showcase builds fall back to the app id in resources, so appId stays null only for a
        // showcase build launched without the extra.
        if (appId == null && !isShowcase){
            appId = getString(R.string.app_id);
        }

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.root_layout);
        splashView = (SplashView)findViewById(R.id.splash);

        if (appId == null){
            IssueRequest request = new IssueRequest(this);
            request.runThread(this, TAG_ISSUE_MOVE_SHOWCASE);
        } else {

            // The result comes back in setData under TAG_ISSUE_LAUNCH_APP.
            new IssueApplicationRefreshRequest(this,
                    appId, appSecret,
                    application).runThread(this, TAG_ISSUE_LAUNCH_APP);

        }


        // Runs alongside the issue request; its result arrives under TAG_BADGE_FEED and chains the
        // coupon feed.
        BadgeManager badgeManager = BadgeManager.getInstance(this.getApplicationContext());
        badgeManager.loadBadgeInfo(this, TAG_BADGE_FEED);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setUserProperty("app_id", appId);
        // Uses the app id as the FCM topic, so pushes are sent per app. In showcase mode appId may
        // still be null here, and then no topic is subscribed.
        if (appId != null) {
            FirebaseMessaging.getInstance().subscribeToTopic(appId);
        }

        // Broadcasts the current Firebase token for registration only if no token is registered
        // yet and notifications are switched on.
        if (!NotificationManager.isDeviceTokenRegistered(this)
                && NotificationManager.isNotificationOn(this)) {

            Intent deviceRegIntent = new Intent(getString(R.string.register_device_action));
            String deviceId = FirebaseInstanceId.getInstance().getToken();
            deviceRegIntent.putExtra(LocalIntentReceiver.ARG_DEVICE_TOKEN, deviceId);
            deviceRegIntent.setAction(getString(R.string.register_device_action));
            sendBroadcast(deviceRegIntent);
        }

    }

    /**
     * Returns the given bundle, or a new empty one for null, and marks the first launch as done as
     * a side effect.
     */
    private Bundle fillPushBundle(Bundle bundle) {
        Bundle actualBundle = bundle==null? new Bundle():bundle;

        GlobalSession.saveFirstLaunch(this, false);

        return actualBundle;
    }

    @Override
    public void setData(int tag, Object data) {
        switch (tag){
            // Showcase path: the issue notice fields go to ShowcaseActivity, and this activity
            // finishes so Back does not return to the splash.
            case TAG_ISSUE_MOVE_SHOWCASE:
            {
                IssueRecords records = (IssueRecords) data;
                Intent intent = new Intent(this, com.dalbelio.component.ShowcaseActivity.class);
                intent.putExtra("message", records.message);
                intent.putExtra("title", records.title);
                intent.putExtra("cancel_button", records.cancel_button);
                intent.putExtra("ok_button", records.ok_button);
                intent.putExtra("link", records.link);

                saveIssueSeen(records);

                startActivity(intent);

                this.finish();
                this.overridePendingTransition(R.anim.gd_grow_from_bottom,
                        R.anim.gd_grow_from_bottom);
                break;
            }
            case TAG_ISSUE_LAUNCH_APP:
            {
                issueRecords = (IssueRecords) data;

                // Without a loaded configuration the app cannot go on, so the alert's only button
                // closes this activity.
                if (configuration.isLoaded) {
                    // A null or empty splash URL skips the image download and goes straight to
                    // launchApp.
                    if (configuration.splash480 != null && !"".equals(configuration.splash480)) {
                        SplashImageRequest request = new SplashImageRequest(this, configuration.splash480);
                        request.runThread(this, TAG_SPLASH_IMAGE);
                    } else {
                        launchApp(issueRecords);
                    }
                } else {
                    AlertDialog alert = new AlertDialog.Builder(this).create();
                    alert.setTitle(configuration.getBundleDisplayName(this));
                    alert.setMessage(getString(R.string.exception_connection_unavailable));
                    alert.setButton(getString(R.string.dialog_confirm),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    RootActivity.this.finish();
                                    RootActivity.this.overridePendingTransition(android.R.anim.fade_in,
                                            android.R.anim.fade_out);
                                }
                            });
                    alert.show();
                }

                break;
            }

        case TAG_SPLASH_IMAGE:
        {
            Bitmap splashImage = (Bitmap) data;
            // A decoded splash stays on screen for 2000 ms before launchApp starts polling; a null
            // bitmap launches at once.
            if (splashImage != null)
            {
                try {
                    this.splashView.setSplashImageBitmap(splashImage);
                }catch(OutOfMemoryError error) {
                    this.splashView.setSplashImageBitmap(null);
                    splashImage.recycle();
                }

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        launchApp(issueRecords);
                    }
                }, 2000);

            } else {
                launchApp(issueRecords);
            }
            break;
        }
        case TAG_BADGE_FEED: {

            String jsonString = (String) data;
            // The current coupon badge is saved before the badge info is replaced from the
            // response; the coupon feed starts only after that.
            CouponManager.getInstance(this.getApplicationContext()).saveCurrentCouponBadge();
            BadgeManager badgeManager = BadgeManager.getInstance(this.getApplicationContext());
            badgeManager.setBadgeInfoFromResponse(jsonString);
            CouponManager.getInstance(this.getApplicationContext()).loadCoupon(this, TAG_COUPON_FEED);
            badgeReady = true;
            break;
        }
        case TAG_COUPON_FEED: {
            // The parsed coupon records are stored, and couponReady is the second flag launchApp
            // waits on.
            CouponManager.getInstance(this.getApplicationContext()).setCoupons(
                    (CouponRecords) data);
            couponReady = true;
            break;
        }
        default:
            break;
        }
    }

    /**
     * A null sticky flag counts as non-sticky, so the issue number is saved and the issue is
     * treated as seen; both the showcase and the launch path hand the notice on this way.
     */
    private void saveIssueSeen(IssueRecords records) {
        if(records.sticky == null || !records.sticky){
            GlobalSession.saveIssueNumber(this, records.issue_no);
        }
    }

    private void beforeLaunch() {

        // When the component order has no "coupon" entry, the stored coupon entries are reset to
        // an empty list.
        if (!Arrays.asList(configuration.componentsOrder).contains("coupon")) {
            CouponSession session = new CouponSession(this);
            session.saveEntries(new ArrayList<>());
        }

        BadgeManager badgeManager = BadgeManager.getInstance(this.getApplicationContext());
        badgeManager.refreshComponentBadgeInfo(this.configuration.componentsOrder);
    }

    /**
     * Copies the issue notice into the bundle for the root controller and continues only if Wi-Fi
     * or mobile data is available. The issue is marked seen only on that path, so an offline start
     * shows the same notice again next time. Offline, an alert is shown whose button finishes the
     * activity.
     */
    private void launch() {

        IssueRecords records = issueRecords;

        beforeLaunch();

        Bundle bundle = new Bundle();
        bundle.putString("message", records.message);
        bundle.putString("title", records.title);
        bundle.putString("cancel_button", records.cancel_button);
        bundle.putString("ok_button", records.ok_button);
        bundle.putString("link", records.link);

        application.setFromRoot(true);


        ConnectivityManager conMgr = (ConnectivityManager) this
                .getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifi = conMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = conMgr
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Each network type is null-checked, since getNetworkInfo returns null for a type the
        // device lacks.
        if ((wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable())) {
            saveIssueSeen(records);

            application.getNavigator().startActivity(this,
                    configuration.rootController, bundle);
            this.finish();
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        } else {
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle(configuration.getBundleDisplayName(this));
            alert.setMessage(getString(R.string.exception_connection_unavailable));

            alert.setButton(getString(R.string.dialog_confirm),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            RootActivity.this.finish();
                            RootActivity.this.overridePendingTransition(android.R.anim.fade_in,
                                    android.R.anim.fade_out);
                        }
                    });
            alert.show();
        }

    }

    /**
     * Checks every second on the main thread. There is no timeout, so if either feed never
     * arrives, launch never happens; the checks stop once the activity is finishing.
     */
    private void launchApp(IssueRecords records){
        // The Handler binds to the calling thread's Looper, so the polling runs on whichever
        // thread called launchApp. launch reads the issueRecords field rather than this parameter.
        final Handler handler = new Handler();
        // Poll until both the coupon and badge feeds have arrived.
        Runnable r = new Runnable() {
            public void run() {
                RootActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                if (couponReady && badgeReady) {
                    launch();
                } else if (!RootActivity.this.isFinishing()) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.post(r);
    }

    @Override
    public void setException(int tag, Exception e) {
        e.printStackTrace();

        AlertDialog alert = (new AlertDialog.Builder(this)).create();
        alert.setTitle(configuration.getBundleDisplayName(this));
        alert.setMessage(getString(R.string.request_failed));
        alert.setButton(getString(R.string.dialog_confirm),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        RootActivity.this.finish();
                    }
                });
        alert.show();

    }
}
