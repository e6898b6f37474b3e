/*
 * Shows an inquiry form whose layout comes from a remote InquiryRecord, lets the user attach one
 * photo from the camera or a picker, and posts everything as a multipart request to the form's
 * action URL. onCreate either restores a saved record or calls reload, and the record reaches
 * setData, which builds text, textarea and file input views into inputsLayout. The file input
 * opens a chooser; onActivityResult reads the picked or captured image's orientation and size,
 * downsamples and rotates it, saves it as JPEG at localImagePath and shows a preview. Tapping send
 * starts MyThread, which builds SendAsync off the UI thread and posts the outcome back through a
 * Handler. cameraImagePath, localImagePath, inquiryConfig and the typed values survive recreation
 * through onSaveInstanceState and onCreate.
 */
package com.dalbelio.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.app.TLActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.InquiryRecord;
import com.dalbelio.request.InquiryFeedRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.TLAsyncTaskInterface;
import com.dalbelio.utils.PermissionUtil;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.FormInputInterface;
import com.dalbelio.views.InquiryFileInput;
import com.dalbelio.views.InquiryTextAreaInput;
import com.dalbelio.views.InquiryTextInput;
import com.dalbelio.views.TLAsyncImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the feed result through the Requestable callbacks setData and setException, and acts as
 * the progress listener for the same request.
 */
public class InquiryActivity extends TLActivity implements Requestable, TLAsyncTaskInterface.ProgressListener {

    /**
     * Log tag for the debug and error lines written while saving a captured image.
     */
    private static final String TAG = "MISTERPARK";

    /**
     * Bundle keys; each one written in onSaveInstanceState is read back under the same key in
     * onCreate.
     */
    private static final String STATE_IMAGE_URI = "STATE_IMAGE_URI";
    private static final String STATE_LOCAL_IMAGE_PATH = "STATE_LOCAL_IMAGE_PATH";
    private static final String STATE_VIEW_DATA = "STATE_VIEW_DATA";
    private static final String STATE_INPUT_DATA = "STATE_INPUT_DATA";

    private String appId;
    private String configURL;
    private String apiURL;

    /**
     * Tag passed to runAsyncDialog and checked in setData, so the form is built only for the feed
     * result.
     */
    private Integer TAG_FEED = 0;

    /**
     * Absolute path of the JPEG under files/tmp, set as a side effect of getImagePath; the
     * processed image is written here and sent from here.
     */
    private String localImagePath;
    /**
     * Content URI from FileProvider for the file the camera app writes into; when non-null,
     * SendAsync sends localImagePath directly instead of copying it.
     */
    private Uri cameraImagePath;

	private TLNavigator navigator;

    private MisterparkConfiguration configuration;
    private InquiryRecord inquiryConfig;
    /**
     * Holds only the text and textarea inputs; every element is cast to FormInputInterface when
     * saving state and when sending.
     */
    private ArrayList<View> views;
    /**
     * Input name to typed value; filled just before state is saved and read back by getInputValue
     * to refill a rebuilt form.
     */
    private HashMap<String, String> mInputData;

    private TLAsyncImageView headerImageView;
    private TextView descriptionTextView;
    private TextView periodTextView;
    private LinearLayout inputsLayout;

    /**
     * Multipart part name for the image; if the config has several file inputs, the last one wins.
     */
    private String fileInputName;

    private ImageView imageView1;
    private ImageView previewImage;
    /**
     * URI carried by the latest non-cancelled result intent; camera results written through
     * EXTRA_OUTPUT normally carry none, so it keeps its earlier value then.
     */
    private Uri imagePath;

    private ImageButton sendBtn;
    private ImageButton cameraBtn;

    /**
     * The camera intent and the gallery picker both use this request code, so onActivityResult
     * tells them apart by whether the result carries a data URI.
     */
    private static final int INTENT_REQUEST_NO_CAMERA = 1000;
    private static final int INTENT_REQUEST_GALLERY = 1001;

    private InquiryFileInput fileInput;
    /**
     * Shown while MyThread sends the form and dismissed when SendAsync finishes or throws.
     */
    public ProgressDialog progressDialog;
    public AlertDialog.Builder alertDialogBuilder;


    /**
     * Saves everything setData needs to rebuild the screen without a new feed request, including
     * the pending camera URI, because the activity may be recreated while the camera app is in
     * front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        if (cameraImagePath != null) {
            outState.putString(STATE_IMAGE_URI, cameraImagePath.toString());
        }

        if(inquiryConfig != null) {
            outState.putSerializable(STATE_VIEW_DATA, inquiryConfig);
        }

        outState.putString(STATE_LOCAL_IMAGE_PATH, localImagePath);

        // Copies the current text of each input into mInputData first, so the saved map holds what
        // the user typed rather than what was loaded.
        for(View v : views) {
            FormInputInterface input = (FormInputInterface) v;
            mInputData.put(input.getInputName(), input.getInputValue());
        }

        outState.putSerializable(STATE_INPUT_DATA, mInputData);

        super.onSaveInstanceState(outState);
    }

    /**
     * Restores state before anything else so that the choice between reload and setData below sees
     * a saved record.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInputData = new HashMap<String,String>();

        if(savedInstanceState != null) {

            String path = savedInstanceState.getString(STATE_IMAGE_URI);
            if(path != null) {
                cameraImagePath =
                        Uri.parse(path);
            }
            localImagePath = savedInstanceState.getString(STATE_LOCAL_IMAGE_PATH);

            InquiryRecord record = (InquiryRecord)savedInstanceState.getSerializable(STATE_VIEW_DATA);
            if(record != null) {
                inquiryConfig = record;
            }
            // onSaveInstanceState always stores this map, so any bundle it produced yields a map
            // here, replacing the empty one created above.
            mInputData = (HashMap) savedInstanceState.getSerializable(STATE_INPUT_DATA);
        }
        configuration = MisterparkConfiguration.getInstance();
        apiURL = this.getString(R.string.api_url);
        appId = configuration.getAppId(this);
        // The feed URL is the configured base URL with the app id appended directly.
        configURL = this.getString(R.string.inquiry_config_url) + appId;
        configuration = MisterparkConfiguration.getInstance();
		navigator = TLNavigator.getInstance();

        progressDialog = new ProgressDialog(this);
        // Touching outside does not close the dialog; only the send thread dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);

        alertDialogBuilder                  = new AlertDialog.Builder(this);                                                            // アラートダイアログ生成

        views = new ArrayList();

        // Keeps the soft keyboard hidden when the form first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTitle(configuration.components.inquiry.title);

		setActionBarContentView(R.layout.inquiry_main);

        descriptionTextView = (TextView) findViewById(R.id.description);
        periodTextView = (TextView) findViewById(R.id.period);
        inputsLayout = (LinearLayout) findViewById(R.id.inputs);

        headerImageView = (TLAsyncImageView) findViewById(R.id.header_image);

        sendBtn = (ImageButton) findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(new SendEvent());

        setMainBackgroundColor(Color.WHITE);

        // With no saved record the form is fetched from the network; otherwise it is rebuilt from
        // the restored record and refilled from mInputData.
        if(inquiryConfig == null) {
            reload();
        } else {
            setData(TAG_FEED, inquiryConfig);
        }
    }

    /**
     * Starts the asynchronous feed request for configURL; success arrives at setData with TAG_FEED
     * and failure at setException.
     */
    private void reload() {
        InquiryFeedRequest request = new InquiryFeedRequest(this, configURL);
        request.setProgressListener(this);
        request.runAsyncDialog(this, this.TAG_FEED);
    }

    /**
     * Returns the saved value for an input, or an empty string when none was saved, so a first
     * load starts blank while a recreated screen keeps what the user typed.
     */
    private String getInputValue(String inputName) {
        String v = mInputData.get(inputName);
        if(v == null) {
            v = "";
        }
        return v;
    }

    /**
     * Builds the form from the record and stores it in inquiryConfig so it is saved and later used
     * by SendAsync for the action URL, hidden fields and finish image.
     */
    @Override
    public void setData(int tag, Object data) {
        if (tag == TAG_FEED) {
            inquiryConfig = (InquiryRecord) data;
            InquiryRecord record = inquiryConfig;
            // The header image, description and period views become visible only when the record's
            // value differs from an empty string.
            if (!"".equals(record.views.img_header_top)) {
                headerImageView.setVisibility(View.VISIBLE);
                headerImageView.setUrl(record.views.img_header_top);
            }
            if (!"".equals(record.views.description)) {
                descriptionTextView.setVisibility(View.VISIBLE);
                descriptionTextView.setText(record.views.description);
            }
            if (!"".equals(record.views.period)) {
                periodTextView.setVisibility(View.VISIBLE);
                periodTextView.setText(record.views.period);
            }
            // The send button is shown only when the form defines at least one input.
            if (record.forms != null && record.forms.input != null && record.forms.input.length > 0) {
                sendBtn.setVisibility(View.VISIBLE);
            } else {
                sendBtn.setVisibility(View.GONE);
            }

            if (record.forms != null && record.forms.input != null) {
                // Each input becomes a view chosen by its type; an input of any other type gets no
                // view and is skipped.
                for (InquiryRecord.Input input : record.forms.input) {

                    String label = "";
                    String name = "";
                    boolean require = false;
                    View v = null;

                    if (input.label != null) {
                        label = input.label;
                    }
                    // Only the exact string "1" marks an input as required; any other value leaves
                    // it optional.
                    if ("1".equals(input.req_flg)) {
                        require = true;
                    }
                    if (!"".equals(input.name)) {
                        name = input.name;
                    }

                    if ("text".equals(input.type)) {
                        InquiryTextInput textInput = new InquiryTextInput(this);
                        textInput.setLabel(label);
                        textInput.setRequire(require);
                        textInput.setInputName(name);
                        // Pre-fills from the saved values, so after recreation the user's text
                        // returns under the same input name.
                        textInput.setInputValue(getInputValue(name));
                        v = textInput;
                        views.add(v);
                    } else if ("textarea".equals(input.type)) {
                        InquiryTextAreaInput textInput = new InquiryTextAreaInput(this);
                        textInput.setLabel(label);
                        textInput.setRequire(require);
                        textInput.setInputName(name);
                        textInput.setInputValue(getInputValue(name));
                        v = textInput;
                        views.add(v);
                    } else if ("file".equals(input.type)) {

                        // The file input is kept in fields rather than in views, so it is not sent
                        // as a text part; its image is attached separately by SendAsync under
                        // fileInputName.
                        fileInput = new InquiryFileInput(this);
                        // The camera button and the photo area both open the same capture-or-pick
                        // chooser.
                        fileInput.cameraButton.setOnClickListener(new CameraEvent());
                        fileInput.photoArea.setOnClickListener(new CameraEvent());
                        fileInput.setLabel(label);
                        fileInput.setRequire(require);

                        imageView1 = fileInput.photoArea;
                        previewImage = fileInput.previewImageView;

                        fileInputName = name;

                        v = fileInput;
                    }
                    // Each created view spans the full width and takes its own height inside
                    // inputsLayout.
                    if (v != null) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        v.setLayoutParams(layoutParams);
                        inputsLayout.addView(v);
                    }
                }
            }
        }
        // Runs after the inputs exist, so a photo restored from saved state is decoded from disk
        // and shown in the new preview view.
        if(localImagePath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(localImagePath);
            setPreviewImage(bitmap);
        }
    }

    /**
     * Any feed failure shows a simple alert titled with the app's display name and the
     * request_failed message.
     */
    @Override
    public void setException(int tag, Exception e) {
        e.printStackTrace();
        TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
    }

    /**
     * The progress callbacks are left empty; the screen reacts only to setData and setException.
     */
    @Override
    public void onStartBackground(int tag) {}

    @Override
    public void onEndBackground(int tag) {}

    @Override
    public void onPreExecute(int tag) {}

    @Override
    public void onPostExecute(int tag) {}

    /**
     * Makes the preview visible at its content width; the placeholder message and icon are hidden
     * only when a decoded bitmap is passed.
     */
    private void setPreviewImage(Bitmap bitmap) {

        previewImage.setVisibility(View.VISIBLE);
        previewImage.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;

        if (bitmap != null) {
            findViewById(R.id.cameraMessage).setVisibility(View.GONE);
            findViewById(R.id.imageView1).setVisibility(View.GONE);

            previewImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Handles both camera and picker results: reads the image's EXIF rotation and bounds, decodes
     * a downsampled copy, rotates it upright, overwrites or creates the local JPEG and shows it as
     * the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_CANCELED != resultCode) {
            if (data == null) {
                if (imagePath != null) {
                    String filepath = getPath(getApplicationContext(),imagePath);
                    if(filepath == null) {
                        filepath = "";
                    }
                    File imageFile = new File(filepath);
                    if (imageFile.exists()) {
                    }
                }
            } else {
                // A picker result replaces imagePath with the chosen image's URI.
                imagePath = data.getData();
            }
        }

        // Only this request code is processed; any other sets a failure message on the placeholder
        // text.
        if (requestCode == INTENT_REQUEST_NO_CAMERA) {

            // True for a picker result carrying a URI; otherwise the image is read from
            // cameraImagePath.
            boolean existsData = (data != null && data.getData() != null);

            InputStream stream = null;
            BitmapFactory.Options rop = new BitmapFactory.Options();
            int degree = 0;

            int hiBitmap = 0;
            int oriBitmap = 0;

            // A result without an image (the gallery left without a choice) has nothing to read
            // unless the camera wrote one.
            if (!existsData && cameraImagePath == null) {
                return;
            }

            //画像の回転量を取得する
            try {

                // Chooses the EXIF source by priority: localImagePath, then the camera URI as a
                // string, then the path part of imagePath; after a capture the first is the file
                // the camera just wrote.
                String filepath = null;
                if (localImagePath != null) {
                    filepath = localImagePath;
                } else if (cameraImagePath != null) {
                    filepath = cameraImagePath.toString();
                } else {
                    if(imagePath == null) {
                        return;
                    }
                    filepath = imagePath.getPath();
                }

                // A picked content URI has no file path to read: its orientation stays undefined,
                // and the size is still read below.
                ExifInterface ei = null;
                try {
                    ei = new ExifInterface(filepath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A file with no orientation tag, or one that could not be opened, counts as
                // undefined and is not rotated.
                int orientation = ei == null ? ExifInterface.ORIENTATION_UNDEFINED : ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
                // Maps the EXIF orientation to a clockwise rotation; 90 and 270 also set oriBitmap
                // because the stored pixels are sideways to how the photo is viewed, while any
                // other value leaves degree at 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_NORMAL:   //標準
                        degree = 0;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_90:   //時計回りに90度回転した状態
                        oriBitmap = 1; //縦画像
                        degree = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:   //時計回りに180度回転した状態
                        degree = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:   //時計回りに270度回転した状態
                        oriBitmap = 1; //縦画像
                        degree = 270;
                        break;
                }
                // inJustDecodeBounds makes this decode fill outWidth and outHeight without
                // allocating pixels.
                stream = getContentResolver().openInputStream(existsData ? data.getData() : cameraImagePath);
                rop.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, null, rop);

                //横向き判定
                if (rop.outWidth > rop.outHeight) {
                    // hiBitmap records that the stored pixels are wider than tall, before any
                    // rotation.
                    hiBitmap = 1;
                }


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The bounds pass consumed the stream, so it is closed here and the image is reopened
            // for the real decode.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Target edge length used to decide how far to subsample the decode.
            int max_width = 400;

            try {
                stream = getContentResolver().openInputStream(existsData ? data.getData() : cameraImagePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Ratios of each stored edge to 400; for a 3264x2448 photo they are 8.16 and 6.12.
            float scaleW = (float) rop.outWidth / max_width;
            float scaleH = (float) rop.outHeight / max_width;

            Bitmap w_bitmap;
            // An image no larger than 400 on both edges is decoded at full size.
            if (scaleW <= 1 && scaleH <= 1) {
                w_bitmap = BitmapFactory.decodeStream(stream);
            } else {
                BitmapFactory.Options rop2 = new BitmapFactory.Options();
                // Sets inSampleSize to the largest power of two strictly below the floor of the
                // smaller ratio: floor(6.12) gives 6, the loop sets 2 then 4 and stops at 8, so
                // 3264x2448 decodes as 816x612. When that floor is 2 or less the loop never runs
                // and the image decodes at full size.
                int upon = (int) Math.floor(scaleW > scaleH ? scaleH : scaleW);
                for (int i = 2; i < upon; i = i * 2) {
                    rop2.inSampleSize = i;
                }
                w_bitmap = BitmapFactory.decodeStream(stream, null, rop2);
            }

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Bitmap bitmap;
            //画像回転処理
            if (degree != 0) {
                Matrix mat = new Matrix();
                mat.postRotate(degree);
                bitmap = Bitmap.createBitmap(w_bitmap, 0, 0, w_bitmap.getWidth(), w_bitmap.getHeight(), mat, true);
            } else {
                bitmap = w_bitmap;
            }

            // The placeholder views may be absent from the layout, so each lookup is checked
            // before hiding it.
            if (findViewById(R.id.cameraMessage) != null) {
                findViewById(R.id.cameraMessage).setVisibility(View.GONE);
            }
            if (findViewById(R.id.imageView1) != null) {
                findViewById(R.id.imageView1).setVisibility(View.GONE);
            }

            // Combining the EXIF rotation with the stored shape, a photo that will display wider
            // than tall is centred, and one that will display taller than wide is aligned to the
            // start.
            if (oriBitmap == 1) {
                if (hiBitmap == 1) {//横長画像
                    previewImage.setScaleType(ImageView.ScaleType.FIT_START);
                } else { //縦長画像
                    previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            } else {

                if (hiBitmap == 1) {//横長画像
                    previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    previewImage.setScaleType(ImageView.ScaleType.FIT_START);
                }

            }

            try {
                Log.d(TAG, "result bitmap: " + bitmap);

                // The first picker result has no local file yet, so getImagePath creates one and
                // sets localImagePath; its returned URI is not needed here.
                if (localImagePath == null) {
                    getImagePath();
                }

                // the image could not be decoded (e.g. capture cancelled)
                if (bitmap != null) {
                    // After a capture this is the same file the camera wrote, so the downsampled,
                    // rotated JPEG at quality 100 replaces the full-size original.
                    FileOutputStream out = new FileOutputStream(
                            new File(localImagePath));

                    bitmap.compress(Bitmap.CompressFormat.JPEG,
                            100, out);
                    out.close();
                }

            } catch (IOException e) {
                Log.e(TAG, "capture save error: " + e.getMessage());
            }

            // Called even when decoding failed; with a null bitmap the placeholder stays visible.
            setPreviewImage(bitmap);

        } else {
            //失敗したときの処理
            TextView text = (TextView) findViewById(R.id.cameraMessage);
            // Shown on the placeholder text when a result arrives under an unexpected request
            // code.
            text.setText("撮影に失敗しました。");
        }
    }

    /**
     * Creates an empty file under the app's files/tmp directory, named from the current time with
     * an IMG_ prefix and .jpg suffix, records its absolute path in localImagePath and returns a
     * content URI for it from the FileProvider authority in resources.
     */
    protected Uri getImagePath() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'");
        String fileName = dateFormat.format(new Date(System.currentTimeMillis()));

        File tmpDir = new File(getFilesDir(), "tmp");
        tmpDir.mkdirs();

        File file = new File(tmpDir, fileName);
        file.setWritable(true);
        try {
            // Creation failures are ignored; two calls within the same second get the same name
            // and reuse that file.
            file.createNewFile();
        } catch (IOException e) {
        }
        localImagePath = file.getAbsolutePath();


        return FileProvider.getUriForFile(this,
                this.getString(R.string.authorities),
                file);
    }

    /**
     * When the camera permission request is answered and its first result is granted, capture
     * starts at once; other request codes and denials do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // camera permission request
            case PermissionUtil.APP_PERMISSIONS_REQUEST_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCaptureImage();
                }
                return;
        }
    }

    /**
     * Starts the camera only when permission is already held, pointing it at a new file so both
     * cameraImagePath and localImagePath refer to the capture target.
     */
    private void startCaptureImage() {
        if (PermissionUtil.hasCameraPermission(this)) {
            cameraImagePath = getImagePath();
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> listCam = getPackageManager().queryIntentActivities(intent, 0);

            for (ResolveInfo res : listCam) {
                final String packageName = res.activityInfo.packageName;
                final Intent i = new Intent(intent);
                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                i.setPackage(packageName);
                i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Grants read and write on the target URI to every package that can handle image
                // capture, since the user may choose any of them and the chosen app must be able
                // to write the file.
                grantUriPermission(packageName, cameraImagePath, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // EXTRA_OUTPUT makes the camera write the full image to this URI, which is why the
            // result usually comes back without a data URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImagePath);

            startActivityForResult(intent, INTENT_REQUEST_NO_CAMERA);
        }
    }

    /**
     * Opens a three-item dialog: item 0 starts a capture, item 1 opens an image picker, any other
     * choice shows a toast.
     */
    protected class CameraEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String[] str_items = {"撮影する", "画像を選択する", "キャンセル"};

            new AlertDialog.Builder(InquiryActivity.this)
                    .setTitle("画像を選択する")
                    .setItems(str_items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // The capture item does nothing when camera permission is not
                                    // yet held.
                                    if (PermissionUtil.hasCameraPermission(InquiryActivity.this)) {
                                        startCaptureImage();
                                    }
                                    break;

                                case 1:
                                    // The picker returns the chosen image's URI in the result
                                    // data, which onActivityResult uses as existsData.
                                    Intent igal = new Intent();
                                    igal.setType("image/*");
                                    igal.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(igal, INTENT_REQUEST_NO_CAMERA);
                                    break;

                                default:
                                    Toast.makeText(InquiryActivity.this,
                                            "キャンセルが選ばれました", Toast.LENGTH_LONG).show();
                            }
                        }
                    }).show();
        }

    }

    /**
     * Each tap on send starts a new background thread; the Handler is created with this listener
     * in onCreate, so its posts run on the UI thread.
     */
    protected class SendEvent implements View.OnClickListener
    {
        /**
         * Value of the response's status field that marks a successful submission.
         */
        private static final String RESULT_STATUS_SUCCESS = "success";

        private MyThread thread;
        Handler handler = new Handler();

        @Override
        public void onClick(View v) {

            thread = new MyThread();
            thread.start();
        }

        /**
         * Performs the whole submission inside its constructor on the calling thread and exposes
         * the outcome through getTitle, getMsg and resultFlg.
         */
        protected class SendAsync {
            private boolean resultFlg = false;
            private HttpClient client;
            private String title;
            private String msg;
            private HttpResponse response;
            private HttpEntity httpEntity;

            protected SendAsync() {

                try {
                    // The HTTPS scheme is chosen by looking at apiURL and uses the default SSL
                    // socket factory on port 443; the request itself goes to the form's action
                    // URL.
                    if( apiURL.indexOf("https://") != -1) {
                        SchemeRegistry schemeRegistry = new SchemeRegistry();
                        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

                        HttpParams params = new BasicHttpParams();
                        SingleClientConnManager mgr = new SingleClientConnManager(params, schemeRegistry);
                        client = new DefaultHttpClient(mgr, params);
                    } else {
                        client = new DefaultHttpClient();
                    }
                    StringBuilder uri = new StringBuilder(inquiryConfig.forms.action);
                    HttpPost post = new HttpPost(uri.toString());

                    Charset paramChar = Charset.forName("UTF-8");
                    MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                    String filepath = null;

                    // After a capture, the processed JPEG at localImagePath is sent as is; after a
                    // pick, it is first copied in 1024-byte chunks to files/tmp/tmpfile and that
                    // copy is sent; with neither there is no image.
                    if (cameraImagePath != null) {
                        filepath = localImagePath;
                    } else if (localImagePath != null) {
                        InputStream input = getContentResolver().openInputStream(Uri.fromFile(new File(localImagePath)));
                        File tmpDir = new File(getFilesDir(), "tmp");
                        tmpDir.mkdirs();

                        File file = new File(tmpDir, "tmpfile");
                        file.setWritable(true);

                        FileOutputStream out = new FileOutputStream(file);

                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = input.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                        input.close();
                        out.close();

                        filepath = file.getAbsolutePath();
                    }

                    // A missing path becomes empty, and the exists check below then decides
                    // whether the file part is added.
                    if(filepath == null) {
                        filepath = "";
                    }

                    File imageFile = new File(filepath);
                    if (imageFile.exists()) {
                        multipartEntity.addPart(fileInputName, new FileBody(imageFile));
                    }

                    // Each text or textarea value is added as a UTF-8 part named after its input.
                    for(View v : views) {
                        FormInputInterface input = (FormInputInterface) v;
                        multipartEntity.addPart(input.getInputName(), new StringBody(input.getInputValue(), paramChar));
                    }

                    InquiryRecord record = inquiryConfig;
                    // Hidden key and value pairs from the form config are added as extra UTF-8
                    // parts.
                    if (record.forms != null && record.forms.hidden != null) {
                        for (String key : record.forms.hidden.keySet()) {
                            multipartEntity.addPart(key, new StringBody(record.forms.hidden.get(key), paramChar));
                        }
                    }

                    post.setEntity(multipartEntity);

                    //サーバーからデータを読み取って・・・
                    response = client.execute(post);

                    response.getStatusLine().getStatusCode();

                    // A non-200 status sets the error text, but the body is still read below and
                    // can replace it.
                    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        title = "エラー";
                        msg = "サーバーとの通信に失敗しました";
                        resultFlg = false;

                    }
                    httpEntity = response.getEntity();

                } catch (IOException e) {

                    title = "エラー";
                    msg = "サーバーとの通信に失敗しました";
                    resultFlg = false;
                }

                // On status success the server's message string is shown; otherwise message is an
                // object of field name to an array of strings, and only each field's last string
                // is kept, joined with newlines in key order. For {"name":["a","b"],"email":["c"]}
                // the message becomes "c\nb\n".
                if (httpEntity != null) {
                    try {
                        JSONObject jsonData = new JSONObject(EntityUtils.toString(httpEntity, "UTF-8"));
                        String success = jsonData.getString("status");
                        if (success.equals(RESULT_STATUS_SUCCESS)) {
                            title = "完了";
                            resultFlg = true;
                            msg = jsonData.getString("message");
                        }else{
                            JSONObject jsonMsgList = jsonData.getJSONObject("message");
                            msg = "";
                            HashMap<String, String> stArray = new HashMap<>();
                            Iterator keyIterator = jsonMsgList.keys();
                            while (keyIterator.hasNext()) {
                                String name = keyIterator.next().toString();
                                JSONArray jsonMsgItemList = jsonMsgList.getJSONArray(name);
                                for (int j = 0; j < jsonMsgItemList.length(); j++) {
                                    stArray.put(name,jsonMsgItemList.get(j).toString());
                                }


                            }
                            msg = "";
                            Object[] key = stArray.keySet().toArray();
                            Arrays.sort(key);
                            for (int keyIndex = 0; keyIndex < key.length; keyIndex++) {
                                msg = msg + stArray.get(key[keyIndex]) + "\n";
                            }
                            title = "エラー";
                            resultFlg =false;
                        }
                    } catch (Exception e) {
                        title = "エラー";
                        msg = "サーバーとの通信に失敗しました";
                        resultFlg = false;
                    }
                }
                // Shuts down the connection manager so the connection created for this request is
                // released.
                client.getConnectionManager().shutdown();
            }


            protected String getTitle() {
                return title;
            }

            protected String getMsg() {
                return msg;
            }

            protected boolean resultFlg() {
                return resultFlg;
            }
        }

        /**
         * Order matters: the progress dialog is posted to the UI thread, the request runs on this
         * thread, then the dialog is dismissed and the result is handled back on the UI thread.
         */
        public class MyThread extends Thread
        {
            private SendAsync result;

            public void run()
            {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage("送信中です。");
                        progressDialog.show();
                    }
                });

                try{
                    result = new SendAsync();

                } catch (Exception e) {
                    // A failure other than IOException leaves result null, and the posted block
                    // then shows nothing.
                    e.printStackTrace();
                } finally {
                    progressDialog.dismiss();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(result != null) {
                                // On success the finish screen opens with the closing header image
                                // URL and the server's message in its bundle.
                                if (result.resultFlg()) {
                                    Bundle b = new Bundle();
                                    b.putString("image_url", inquiryConfig.views.img_header_end);
                                    b.putString("alert_title", "完了");
                                    b.putString("alert_msg", result.getMsg());
                                    navigator.startActivity(InquiryActivity.this, "inquiry/finish", b);
                                } else {
                                    // AsyncTaskリクエストの応答にエラーコードが含まれている場合

                                    alertDialogBuilder          = new AlertDialog.Builder(InquiryActivity.this);
                                    alertDialogBuilder.setTitle(result.getTitle());
                                    alertDialogBuilder.setMessage(result.getMsg());
                                    alertDialogBuilder.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // ダイアログを閉じる
                                                    dialog.cancel();
                                                }
                                            });

                                    alertDialogBuilder.setCancelable(true);
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

	/**
	 * For a content URI, reads the first row's MediaStore DATA column as a file path; for any
	 * other scheme returns the URI's path part.
	 */
	public String getPath(Context ctx, Uri contentUri) {
		if( null!=contentUri && "content".equals(contentUri.getScheme())) {
	        Cursor cur = ctx.getContentResolver().query(contentUri, new String[]{MediaStore.Images.ImageColumns.DATA }, null, null, null);
	        cur.moveToFirst();
	        String filepath = cur.getString(0);
	        cur.close();
	        return filepath;
	    }
	    return contentUri.getPath();
	}

}
