/*
 * Handles incoming Firebase data messages and turns each into a stored push payload and a system
 * notification. onMessageReceived reads the fields from the data map and records the raw coupon id
 * with CouponManager. For badge pushes it reloads badge info, then stores a PushPayload on the
 * application object and calls showNotification. The application's last payload is the shared
 * state: a push whose timestamp matches it is dropped before it is stored or shown.
 * getBitmapFromURL downloads an image on its own; onMessageReceived leaves its image null, so
 * notifications use the big-text style.
 */
package com.dalbelio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.coupon.CouponManager;
import com.dalbelio.service.PushPayload;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

@SuppressWarnings("ALL")
public class AppzoneFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM";
    /**
     * Every notification is posted with this same id, so a new push replaces the one already in
     * the shade rather than adding another.
     */
    private static final int NOTIFY_CONNECTED = 0;

    final public static String PREF_MESSAGE = "MobitlePushService.push_message";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // A message with an empty data map gets no handling here beyond logging its sender.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            Map<String, String> payload = remoteMessage.getData();

            String message = payload.get("message");
            String timestamp = payload.get("timestamp");
            String link = payload.get("link");
            String coupon_id = payload.get("coupon-id");
            String type = payload.get("type");
            int coupon_id_value = 0;
            Bitmap image = null;

            // A missing coupon-id leaves the value at 0, and a non-numeric one makes parseInt
            // throw before anything is stored.
            if (coupon_id != null) {
                coupon_id_value = Integer.parseInt(coupon_id);
            }

            String title = getString(R.string.app_name);
            // The payload timestamp is in seconds and the notification time is in milliseconds, so
            // 1700000000 becomes 1700000000000. A missing timestamp takes the time of receipt.
            if (timestamp == null) {
                timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            }
            // A timestamp that is not an integer makes parseLong throw here, so nothing is stored
            // or shown for that push.
            long when = Long.parseLong(timestamp) * 1000;

            CouponManager couponManager = CouponManager.getInstance(getApplicationContext());
            // The raw string is stored, null included, not the parsed int.
            couponManager.setReceivedCouponId(coupon_id);

            // Missing and empty messages both fall back to the resource text, so message is never
            // null or empty past this point.
            if (message == null || message.equals("")) {
                message = getString(R.string.fcm_default_message);
            }

            Log.i("BADGE", "received coupon id: " + couponManager.getReceivedCouponId());
            Log.i("BADGE", "push type: " + type);

            // This is a substring test, so any type that contains "badge" anywhere triggers the
            // reload.
            if (type != null && type.contains("badge")) {
                BadgeManager badgeManager = BadgeManager.getInstance(getApplicationContext());
                badgeManager.loadBadgeInfoSelf();
            }

            MisterparkConfiguration configuration = MisterparkConfiguration.getInstance();

            // The application object holds the last payload across pushes, and this cast requires
            // the app to run as MisterparkApplication.
            MisterparkApplication mobitleApplication = (MisterparkApplication) this.getApplication();

            // Skip a payload carrying the same timestamp as the last one.
            if ((mobitleApplication.getLastPushPayload() == null) ||
                    mobitleApplication.getLastPushPayload().when * 1000 != when) {

                Log.d(TAG, "push message: " + message);

                // Replaces the stored payload and marks it loaded for showPushPayload. The seconds
                // string goes in, and the duplicate check above multiplies the stored when by 1000
                // to compare it with this push's milliseconds.
                mobitleApplication.setPushPayload(new PushPayload(type,
                        configuration.appId, title, message, timestamp, link, coupon_id_value));

                if (message != null && timestamp != null) {
                    showNotification(this.getApplicationContext(), title, message, timestamp, link,
                            when, image);
                }
            }
        }
    }

    /**
     * Builds and posts the notification with the push time shown; a tap starts an activity through
     * an implicit intent.
     */
    private void showNotification(Context context, String title, String msg,
                                  String time, String link, long when,
                                  Bitmap image) {
        String pkg_action = context.getPackageName();

        // The intent's action is the package name, and the boolean "notification" extra is what
        // RootActivity.onCreate copies into the application's fromNotification flag.
        Intent intent = new Intent(pkg_action);
        // NEW_TASK is needed because the intent is started from outside an activity; CLEAR_TOP
        // drops activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle extra = new Bundle();
        extra.putBoolean("notification", true);
        intent.putExtras(extra);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous pending intent each time,
        // so only the latest notification carries a live tap action.
        PendingIntent pi = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.appzone_icon)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setWhen(when)
                        .setShowWhen(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pi);
        // Without an image, BigTextStyle lets a long message expand rather than being cut to one
        // line.
        if (image != null) {
            Log.d(TAG, "SHOW BIG PICTURE");
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(image)
                    .setBigContentTitle(title)
                    .setSummaryText(msg)
            );
        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        }
        NotificationManager mNotifMan = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifMan.notify(NOTIFY_CONNECTED, notificationBuilder.build());
    }

    /**
     * Does blocking network I/O on the calling thread. It returns null when the URL is malformed,
     * when the connection or read fails with an IOException, or when BitmapFactory cannot decode
     * the stream.
     */
    public Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // Try-with-resources closes the stream, and finally disconnects the connection even if
            // decoding throws.
            try (InputStream input = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
            return bitmap;
        } catch (IOException e) {
            return bitmap;
        }
    }
}
