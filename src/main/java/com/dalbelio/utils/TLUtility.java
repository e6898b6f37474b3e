/*
 * Static helpers shared across the app: they keep objects in app-private files by Java
 * serialization, sign request URLs with an MD5 digest, build and show alert dialogs and toasts,
 * and format HTML, dates, numbers and URLs. The file helpers come in three layers. The appId
 * variants add "_" plus an app id to the name and then call the plain form, so a reader must use
 * the same name and id that the writer used. URL signing sorts the query keys into a fixed string
 * and digests it with a secret and a timestamp. It then appends signature, timestamp and, when
 * given, access_key to the original URL. The only mutable static state is the toast cache, keyed
 * by the caller's context.
 */
package com.dalbelio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.dalbelio.R;
import com.dalbelio.auth.AuthManager;
import com.dalbelio.configuration.MisterparkConfiguration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.mozilla.universalchardet.UniversalDetector;

public class TLUtility {
    public static final String  TAG                         = "MISTERPARK";
    // Weak keys, and toasts made on the application context, so a destroyed activity is not kept.
    private static WeakHashMap<Context, Toast>
            toastPool = new WeakHashMap<>();

    /**
     * Writes under name + "_" + the id from getAppId(context); readFromFileWithAppId takes the id
     * the same way, so the two address the same file.
     */
    public static boolean writeToFileWithAppId(Context context, Object object, String name) {
        return writeToFile(context, object, name, MisterparkConfiguration.getInstance().getAppId(context));
    }

    public static boolean writeToFile(Context context, Object object, String name, String appId) {
        return writeToFile(context, object, name + "_" + appId);
    }

    /**
     * Serializes the object into an app-private file and replaces any old content, since
     * MODE_PRIVATE does not append. It returns true only when writeObject finished. Any
     * IOException, including a NotSerializableException from the object graph, is logged and gives
     * false. Both streams are closed by try-with-resources.
     */
    public static boolean writeToFile(Context context, Object object, String name) {
        boolean written = false;
        try (FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(object);
            written = true;
        }
        catch (IOException e) {
            Log.e(TAG, "IO Exception on write: " + e.getMessage());
            e.printStackTrace();
        }
        return written;
    }

    /**
     * Takes the appId field directly, not getAppId(context) as the readFromFile path does; the two
     * find the same file only when both give the same id.
     */
    public static Object readFromPrivateStorageWithAppId(Context context, String fileName) {
        return readFromPrivateStorage(context, fileName, MisterparkConfiguration.getInstance().appId);
    }

    public static Object readFromPrivateStorage(Context context, String fileName, String appId) {
        return readFromPrivateStorage(context, fileName + "_" + appId);
    }

    /**
     * Returns null on any failure: a missing file, corrupt data, or a stored class that can no
     * longer be loaded or matched. Callers cannot tell this apart from a stored null.
     */
    public static Object readFromPrivateStorage(Context context, String fileName) {
        Object result = null;

        try (FileInputStream fis = context.openFileInput(fileName);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            result = ois.readObject();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Uses the appId field, like readFromPrivateStorageWithAppId, so that pair addresses the same
     * file.
     */
    public static boolean writeToPrivateStorageWithAppId(Context context, Object object, String name) {
        return writeToPrivateStorage(context, object, name, MisterparkConfiguration.getInstance().appId);
    }

    public static boolean writeToPrivateStorage(Context context, Object object, String name, String appId) {
        return writeToPrivateStorage(context, object, name + "_" + appId);
    }

    /**
     * Same steps as writeToFile, but a failure is only printed as a stack trace and not logged
     * under TAG.
     */
    public static boolean writeToPrivateStorage(Context context, Object object, String name) {
        boolean written = false;
        try (FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(object);
            written = true;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return written;
    }

    /**
     * Pairs with writeToFileWithAppId: both suffix the id from getAppId(context).
     */
    public static Object readFromFileWithAppId(Context context, String fileName) {
        return readFromFile(context, fileName, MisterparkConfiguration.getInstance().getAppId(context));
    }

    public static Object readFromFile(Context context, String fileName, String appId) {
        return readFromFile(context, fileName + "_" + appId);
    }
    
    /**
     * Same steps as readFromPrivateStorage, and it also logs the exception message at debug level;
     * the result is null on any failure.
     */
    public static Object readFromFile(Context context, String fileName) {
        Object result = null;

        try (FileInputStream fis = context.openFileInput(fileName);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            result = ois.readObject();
        }
        catch (Exception e) {
            Log.d(TAG, "readFromFile error: " + e.getMessage());
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isFileExistsWithAppId(Context context, String fileName) {
        return isFileExists(context, fileName, MisterparkConfiguration.getInstance().appId);
    }

    public static boolean isFileExists(Context context, String fileName, String appId) {
        return isFileExists(context, fileName + "_" + appId);
    }

    /**
     * Searches the names of the app's private files for an exact, case-sensitive match; a name
     * saved with the "_" + appId suffix must be passed in full.
     */
    public static boolean isFileExists(Context context, String fileName) {
        boolean found = false;
        String[] fileNames = context.fileList();
        for (String name : fileNames) {
            if (name.equals(fileName)) {
                found = true;
                break;
            }
        }
        return found;
    }


    /**
     * Converts density-independent pixels to pixels with the display density and truncates toward
     * zero: at density 1.5, 10dip gives 15 and 3dip gives 4.5, returned as 4.
     */
    public static int getPixelFromDip(Context context, int dip) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
        return (int) px;
    }

    /**
     * Keeps the low 24 RGB bits of color and replaces its alpha with opacity (0 to 255). For
     * example, color 0xFF336699 with opacity 128 gives 0x80336699.
     */
    public static int getColor(int color, int opacity) {
        return Color.argb(opacity, (0x00ff0000 & color) >> 16, (0x0000ff00 & color) >> 8, 0x000000ff & color);
    }

    public static String removeHtmlTag(String html) {
        if (html == null) {
            return null;
        }

        // Removes tags, newlines and &nbsp; before unescaping. The tag match is lazy, so each
        // match stops at the first '>'. Doing this first means &nbsp; never turns into a
        // non-breaking space that trim would keep. For example, "<p>A&amp;B&nbsp;</p>\n" becomes
        // "A&B".
        Pattern ptrn = Pattern.compile("<.*?>|\\n|&nbsp;", Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE);
        Matcher matcher = ptrn.matcher(html);
        html = matcher.replaceAll("");
        html = StringEscapeUtils.unescapeHtml(html);
        html = html.trim();
        return html;
    }

    public static String fetchImageURL(String html) {
        String result = "";
        Pattern ptrn = Pattern.compile("<img[^>]+src\\s*=\\s*[\"'](https?://[^\"']+)[\"']", Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE);
        Matcher matcher = ptrn.matcher(html);
        if (matcher.find()) {
            result = matcher.group(1);
        }

        return result;
    }

    /**
     * 변수가 갖고 있는 이름을 이용하여 값을 가져오는 메소드
     * @param object 대상 변수
     * @param fieldName 필드명
     * @return 값, 에러 시 null
     */
    public static Object getValueOf(Object object, String fieldName) {
        Object result = null;
        try {
            // getField sees only public fields, including inherited ones; a private or missing
            // field, or a null object, all end in the catch and give null.
            Field field = object.getClass().getField(fieldName);
            result = field.get(object);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 두개의 배열을 하나의 배열로 병합하여 돌려주는 메소드, 기존에 있던 배열은 변경되지 않는다.
     * @param first 첫번째 배열
     * @param second 두번째 배열
     * @return 원본 배열은 보존하고, 새로운 배열을 돌려준다.
     */
    public static Object[] mergeArray(Object[] first, Object[] second) {
        Object[] result;
        // When one side is null the other is cloned shallowly; both null gives null.
        if (first == null && second == null) {
            result = null;
        }
        else if (first == null) {
            result = second.clone();
        }
        else if (second == null) {
            result = first.clone();
        }
        else {
            int firstLength = first.length;
            int secondLength = second.length;
            // The new array takes first's component type, so merging String[2] with String[1]
            // gives a String[3]. An element of second that this type cannot hold makes arraycopy
            // throw ArrayStoreException.
            result = (Object[]) Array.newInstance(first.getClass().getComponentType(), firstLength + secondLength);
            System.arraycopy(first, 0, result, 0, firstLength);
            System.arraycopy(second, 0, result, firstLength, secondLength);
        }

        return result;
    }

    /**
     * Lower-case hex MD5 of the string's ISO-8859-1 bytes, always 32 characters; any exception,
     * including one from a null data, gives "".
     */
    public static String md5(String data) {
        String result = "";
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // In ISO-8859-1 each char becomes exactly one byte, so data.length() equals the byte
            // count; characters outside that set are encoded as '?'.
            md.update(data.getBytes("iso-8859-1"), 0, data.length());
            byte[] md5hash = md.digest();

            StringBuffer buf = new StringBuffer();
            for (int i=0; i < md5hash.length; i++)
            {
                // The do-while runs twice per byte: first with the high nibble, then with the low
                // nibble set at the end of the first pass. For example, byte 0xA3 yields "a" and
                // then "3".
                int halfbyte = (md5hash[i] >>> 4) & 0x0F;
                int two_halfs = 0;

                do
                {
                    if ( (0 <= halfbyte) && (halfbyte <= 9) )
                        buf.append((char) ('0' + halfbyte));
                    else
                        buf.append((char) ('a' + (halfbyte - 10)));
                    halfbyte = md5hash[i] & 0x0F;
                }
                while( two_halfs++ < 1 );
            }
            result = buf.toString();
        } catch(Exception e) {
        }

        return result;
    }

    public static String getSafeUrl(String raw, String rs) {
        return getSafeUrl(raw, rs, null, null);
    }

    public static String getSafeUrl(String raw, String ak, String as) {
        return getSafeUrl(raw, null, ak, as);
    }

    /**
     * Returns "" when raw is null, or when neither rs nor both ak and as are non-empty; rs wins
     * when both are given.
     */
    private static String getSafeUrl(String raw, String rs, String ak, String as) {
        if (raw == null) {
            return "";
        }


        Uri uri = Uri.parse(raw);
        ArrayList<String> list = new ArrayList<String>();
        String querySet = uri.getQuery();
        if (querySet != null) {
            // Collects only the keys; values are read back later with getQueryParameter, which
            // gives the decoded first value of a key.
            String[] queries = querySet.split("&");
            for (String q : queries) {
                list.add(q.split("=")[0]);
            }
        }
        // Sorting makes the signed string independent of the order in which the caller wrote the
        // parameters.
        Collections.sort(list);

        Uri.Builder builder = uri.buildUpon();
        // The query is cleared and rebuilt in key order; a key that appears twice in raw is listed
        // twice and takes its first value both times.
        builder.query(null);
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            builder.appendQueryParameter(key, uri.getQueryParameter(key));
        }

        Uri sortedUri = builder.build();
        String sortedUrl =  sortedUri.getScheme() + "://" + sortedUri.getHost() + sortedUri.getPath();
        if (sortedUri.getQuery() != null && sortedUri.getQuery().length() > 0) {
            if (! ("" + sortedUrl.charAt(sortedUrl.length() - 1)).equals("/")) {
                sortedUrl += "/";
            }
            sortedUrl += "?" + sortedUri.getQuery();
        }

        String signature = "";
        // Whole seconds since the epoch; the same string goes into the digest and into the URL.
        String timestamp = Long.toString(System.currentTimeMillis() / 1000l);
        if (! TextUtils.isEmpty(rs)) {
            signature = getSignature(rs, sortedUrl, timestamp);
        } else if (! TextUtils.isEmpty(ak) && ! TextUtils.isEmpty(as)) {
            signature = getSignature(ak, as, sortedUrl, timestamp);
        } else {
            return "";
        }

        // The URL that is sent starts again from the original uri, so its parameters keep the
        // caller's order; only the digest uses the sorted form. access_key is added only on the ak
        // path.
        builder = uri.buildUpon();
        builder.appendQueryParameter("signature", signature);
        builder.appendQueryParameter("timestamp", timestamp);
        if (! TextUtils.isEmpty(ak)) {
            builder.appendQueryParameter("access_key", ak);
        }

        raw = builder.build().toString();

        return raw;
    }

    /**
     * Digest input is ak + url + as + ts, joined with no separators.
     */
    private static String getSignature(String ak, String as, String url, String ts) {
        String signature = "";

        String sigKey = ak + url + as + ts;
        signature = md5(sigKey);

        return signature;
    }

    /**
     * rs must split on '.' into exactly two parts, which wrap the URL as part0 + url + part1 + ts;
     * otherwise "" is returned.
     */
    private static String getSignature(String rs, String url, String ts) {
        String signature = "";
        String[] rs_list = rs.split("[.]");
        if (rs_list.length != 2) {
            return "";
        }

        String sigKey = rs_list[0] + url + rs_list[1] + ts;
        signature = md5(sigKey);

        return signature;
    }

    public static String getSafeUrl(Context context, String url) {
        String signedUrl = "";
        AuthManager am = AuthManager.getInstance();
        am.setContext(context);

        // Prefers the access key and secret held by AuthManager when both are non-empty; otherwise
        // signs with the configured request secret.
        if (! TextUtils.isEmpty(am.getAccessKey()) && ! TextUtils.isEmpty(am.getAccessSecret())) {
            signedUrl = getSafeUrl(url, am.getAccessKey(), am.getAccessSecret());
        } else {
            signedUrl = getSafeUrl(url, MisterparkConfiguration.getInstance().getRequestSecret(context));
        }

        return signedUrl;
    }

    /**
     * Each simpleAlert overload builds its dialog through getAlertDialog and shows it at once, so
     * the caller gets no handle to dismiss it.
     */
    public static void simpleAlert(Context context, String message) {
        simpleAlert(context, null, message);
    }

    public static void simpleAlert(Context context, String title, String message) {
        getAlertDialog(context, title, message).show();
    }

    public static void simpleAlert(Context context, int titleRes, String message) {
        simpleAlert(context, context.getString(titleRes), message);
    }

    public static void simpleAlert(Context context, String title, int msgRes) {
        getAlertDialog(context, title, msgRes).show();
    }

    public static void simpleAlert(Context context, String title, int msgRes, int confirmRes) {
        getAlertDialog(context, title, msgRes, confirmRes).show();
    }

    /**
     * The notice of an issue, from extras "title", "message", "cancel_button", "ok_button" and "link";
     * it is only shown when both title and message are present.
     */
    public static void showIssueAlert(final Context context, Bundle bundle) {
        if(bundle!=null) {
            final String title = bundle.getString("title");
            final String message = bundle.getString("message");
            final String cancelButton = bundle.getString("cancel_button");
            final String okButton = bundle.getString("ok_button");
            final String link = bundle.getString("link");

            // The deprecated setters used here place buttons by slot: setButton fills the positive
            // slot and setButton2 the negative one. So the cancel text sits in the positive
            // position and the ok text in the negative one.
            final AlertDialog alert = new AlertDialog.Builder(context).create();
            alert.setTitle(title);
            alert.setMessage(message);
            if(cancelButton!=null) {
                // The empty listener still closes the dialog, because a button click dismisses an
                // AlertDialog by default.
                alert.setButton(cancelButton,  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
            if(okButton!=null) {
                alert.setButton2(okButton,  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens link with ACTION_VIEW; without a link the ok button only closes
                        // the dialog.
                        if(link!=null) context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    }
                });
            }
            if(title!=null&&message!=null) alert.show();
        }
    }

    public static AlertDialog getAlertDialog(Context context, int titleRes, int msgRes) {
        return getAlertDialog(context, context.getString(titleRes), context.getString(msgRes));
    }

    public static AlertDialog getAlertDialog(Context context, String title, int msgRes) {
        return getAlertDialog(context, title, context.getString(msgRes));
    }

    public static AlertDialog getAlertDialog(Context context, String title, int msgRes, int confirmRes) {
        return getAlertDialog(context, title, context.getString(msgRes), context.getString(confirmRes));
    }

    public static AlertDialog getAlertDialog(Context context, String title, String message) {
        // The single button's text comes from the dialog_confirm string.
        return getAlertDialog(context, title, message, context.getString(R.string.dialog_confirm));
    }

    public static AlertDialog getAlertDialog(Context context, String title, String message, String confirm) {
        AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle(title);
        alert.setMessage(message);
        // Empty listener: the button only dismisses the dialog.
        alert.setButton(confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        return alert;
    }

    public static AlertDialog getAlertDialog(Context context, String title, String message,
                                             String confirmString, DialogInterface.OnClickListener confirmClicked) {
        AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton(confirmString, confirmClicked);

        return alert;
    }

    public static AlertDialog getAlertDialog(Context context, String title, String message, String confirmString, String cancelString, DialogInterface.OnClickListener buttonClicked) {
        AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle(title);
        alert.setMessage(message);
        // One listener serves both buttons and tells them apart by its which argument,
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        alert.setButton(DialogInterface.BUTTON_POSITIVE, confirmString, buttonClicked);
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, cancelString, buttonClicked);

        return alert;
    }

    public static void simpleAlert(Context context, String title, String message,
                                   String confirmString, String cancelString, DialogInterface.OnClickListener buttonClicked) {
        getAlertDialog(context, title, message, confirmString, cancelString, buttonClicked).show();
    }

    public static void simpleAlert(Context context, String title, String message, int confirmMsgRes, int cancelMsgRes, DialogInterface.OnClickListener buttonClicked) {
        getAlertDialog(context, title, message, context.getString(confirmMsgRes), context.getString(cancelMsgRes), buttonClicked).show();
    }

    public static void simpleAlert(Context context, String title, int msgRes, int confirmMsgRes, int cancelMsgRes, DialogInterface.OnClickListener buttonClicked) {
        getAlertDialog(context, title, context.getString(msgRes), context.getString(confirmMsgRes), context.getString(cancelMsgRes), buttonClicked).show();
    }

    public static void simpleAlert(Context context, int titleRes, int msgRes, int confirmMsgRes, int cancelMsgRes, DialogInterface.OnClickListener buttonClicked) {
        simpleAlert(context, context.getString(titleRes), context.getString(msgRes), context.getString(confirmMsgRes), context.getString(cancelMsgRes), buttonClicked);
    }

    public static void simpleAlert(Context context, int titleRes, String msg, int confirmMsgRes, int cancelMsgRes, DialogInterface.OnClickListener buttonClicked) {
        simpleAlert(context, context.getString(titleRes), msg, context.getString(confirmMsgRes), context.getString(cancelMsgRes), buttonClicked);
    }

    public static void simpleAlert(Context context, int titleId, int messageId) {
        TLUtility.simpleAlert(context, context.getResources().getString(titleId), context.getResources().getString(messageId));
    }

    public static void simpleAlertIfNotEmpty(Context context, String title, String message) {
        // Shows nothing when title or message is null; empty strings are still shown.
        if (title != null && message != null) {
            TLUtility.simpleAlert(context, title, message);
        }
    }

    /** calculates the time elapsed since the given date
     * @param context
     * @param date
     * @param input format used to parse date
     * @return "3분 전", "5시간 전", "2일 전", "3주 전" , etc, or the given date if it cannot be parsed
     */
    public static String getDateStringAgo(Context context, String date, SimpleDateFormat input) {
        try {
            // On a parse failure the input string is returned unchanged, so the caller gets the
            // raw date instead of an exception.
            Date d = input.parse(date);
            date = getDateStringAgo(context, d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String getDateStringAgo(Context context, Date d) {
        // Counts whole seconds since d with integer division and picks the largest unit that is at
        // least 1; a future date counts as 0 seconds. A month is taken as 5 weeks (35 days). For
        // example, 40 days is 3,456,000 seconds, which gives 5 weeks and so 1 month.
        long calcInterval = (System.currentTimeMillis() - d.getTime()) / 1000l;
        if (calcInterval < 0) {
            calcInterval = 0;
        }

        if (calcInterval / 60 / 60 / 24 / 7 / 5 > 0) {
            return String.format(context.getString(R.string.month_ago), calcInterval / 60 / 60 / 24 / 7 / 5);
        }

        if (calcInterval / 60 / 60 / 24 / 7 > 0) {
            return String.format(context.getString(R.string.week_ago), calcInterval / 60 / 60 / 24 / 7);
        }

        if (calcInterval / 60 / 60 / 24 > 0) {
            return String.format(context.getString(R.string.day_ago), calcInterval / 60 / 60 / 24);
        }

        if (calcInterval / 60 / 60  > 0) {
            return String.format(context.getString(R.string.hour_ago), calcInterval / 60 / 60);
        }

        if (calcInterval / 60 > 0) {
            return String.format(context.getString(R.string.minute_ago), calcInterval / 60);
        }

        // Anything under a minute, including a future date, falls through to seconds.
        return String.format(context.getString(R.string.second_ago), calcInterval);
    }

    public static String getFormattedDateString(String inputDate, SimpleDateFormat inputFormat, SimpleDateFormat outputFormat) {
        // Stays equal to the input when inputFormat cannot parse it.
        String outputDate = inputDate;
        try {
            outputDate = outputFormat.format( inputFormat.parse(inputDate) );
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputDate;
    }

    public static String getFormattedDateString(Context context, String inputDate, String inputFormat, String outputFormat) {
        // Both formats use Locale.KOREAN, which decides month and weekday names and AM/PM markers
        // in the patterns.
        SimpleDateFormat input = new SimpleDateFormat(inputFormat, Locale.KOREAN);
        SimpleDateFormat output = new SimpleDateFormat(outputFormat, Locale.KOREAN);

        return getFormattedDateString(inputDate, input, output);
    }

    public static void showToast(Context context, int resId, int duration) {
        // Reuses one toast per caller context. An existing toast gets the new text and duration
        // and is shown again, so repeated calls replace the text instead of stacking toasts.
        Toast toast = toastPool.get(context);
        if (toast != null) {
            toast.setText(resId);
            toast.setDuration(duration);
        } else {
            toast = Toast.makeText(context.getApplicationContext(), resId, duration);
            toastPool.put(context, toast);
        }

        toast.show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_LONG);
    }

    public static String getDeviceToken(Context context, String appName, String base_url, String requestSecret) {
        // Builds the device string from device ID, SIM serial and ANDROID_ID. String concatenation
        // turns any null among them into the text "null".
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        String deviceID = tMgr.getDeviceId();
        deviceID += tMgr.getSimSerialNumber();
        deviceID += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String token = "";
        String mobitle_key = "DEVICE_TOKEN_KEY_PLACEHOLDER";

        // The request secret must split on '.' into exactly two parts, or "" is returned.
        String[] keys = requestSecret.split("\\.");
        if (keys.length != 2) {
            return "";
        }
        // Digest input order: fixed key, part0, appName, "/", base_url, "/", device string, part1.
        String data = mobitle_key + keys[0] + appName + "/" + base_url + "/" + deviceID + keys[1];
        token = md5(data);

        return token;
    }

    public static String getDeviceToken(Context context) {
        MisterparkConfiguration configuration = MisterparkConfiguration.getInstance();
        // Passes "lambda" as appName and the configured appId in the base_url position.
        return getDeviceToken(context, "lambda", configuration.appId, configuration.requestSecret);
    }

    /**
     * Detects the encoding of an array of bytes using the UniversalDetector
     *
     * @param rawData The array of bytes from which to detect the encoding.
     * @return The name of the encoding, or "UTF-8" if unable to detect.
     */
    public static String detectEncoding(byte[] rawData) throws IOException {
        byte[] buf = new byte[4096];
        ByteArrayInputStream fis = new ByteArrayInputStream(rawData);
        UniversalDetector detector = new UniversalDetector(null);

        int nread;
        // Feeds the detector 4096-byte chunks until the data runs out or the detector has decided;
        // an empty array ends the loop at once and the result is "UTF-8".
        while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
            detector.handleData(buf, 0, nread);
        }
        // dataEnd lets the detector settle on a result before getDetectedCharset is read.
        detector.dataEnd();

        String encoding = detector.getDetectedCharset();
        if (encoding == null) {
            encoding = "UTF-8";
        }
        detector.reset();

        return encoding;
    }

    public static byte[] getBytesFromFile(File file) throws IOException {
        try (InputStream is = new FileInputStream(file)) {

            // Get the size of the file
            long length = file.length();

            // Create the byte array to hold the data
            byte[] bytes = new byte[(int)length];

            // Read in the bytes
            int offset = 0;
            int numRead = 0;
            // read may return fewer bytes than asked for, so the loop continues from offset until
            // the array is full or the stream ends (-1).
            while (offset < bytes.length
                    && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
                offset += numRead;
            }

            // Ensure all the bytes have been read in
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file " + file.getName());
            }

            // Return bytes; the input stream is closed on leaving the try, also when it throws
            return bytes;
        }
    }

    public static String formatCurrencyNumber(String money) {
        // Formats an integer string with the default locale's grouping, e.g. "1234567" as
        // "1,234,567" in an English locale; non-digit text or values beyond int range throw
        // NumberFormatException.
        NumberFormat nf = NumberFormat.getNumberInstance();
        return nf.format(Integer.parseInt(money));
    }

    public static String addGetParameter(String url, String name, String value) {
        String result = url;
        // A null or empty value leaves the URL unchanged.
        if (!TextUtils.isEmpty(value)) {
            int qpos = result.indexOf('?');
            int hpos = result.indexOf('#');
            char sep = qpos == -1 ? '?' : '&';
            String seg = sep + encodeUrl(name) + '=' + encodeUrl(value);
            if (hpos == -1) {
                result += seg;
            }
            else {
                result = result.substring(0, hpos) + seg + result.substring(hpos);
            }
        }

        return result;
    }
    public static String encodeUrl(String s) {
        try {
            // UTF-8 is always supported, so the catch only turns the checked exception into an
            // unchecked one; spaces are encoded as '+'.
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
