/*
 * Lets the user write a guest book message, optionally attach one photo taken with the camera or
 * picked from the gallery, and post it. A photo is chosen from the action grid through
 * startCaptureImage or a gallery pick. onActivityResult then has the image as a file under
 * files/tmp, decodes it into mBitmap and shows a square thumbnail on the photo action bar item.
 * selectedImage, localFilePath and mBitmap are the shared photo state: the first two are saved
 * across recreation, and mBitmap is rebuilt from localFilePath in onCreate. Posting sends mBitmap
 * with the text and account data, and setData shows the outcome and, on success, offers sharing to
 * Twitter or Facebook.
 */
package com.dalbelio.component;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.EditText;

import com.dalbelio.R;
import com.dalbelio.app.TLActivity;
import com.dalbelio.auth.AuthManager;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.record.GuestBookPostRecords;
import com.dalbelio.request.FacebookMessageRequest;
import com.dalbelio.request.GuestBookPostRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.TLHttpRequest;
import com.dalbelio.request.TwitterMessageRequest;
import com.dalbelio.utils.ImageUtil;
import com.dalbelio.utils.PermissionUtil;
import com.dalbelio.utils.TLUtility;

import greendroid.widget.ActionBarItem;
import greendroid.widget.QuickAction;
import greendroid.widget.QuickActionGrid;
import greendroid.widget.QuickActionWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 投稿画面。
 *
 */
public class GuestBookPostActivity extends TLActivity implements Requestable {
    public static final  String                TAG                     = "MISTERPARK";
    private static final String                STATE_IMAGE_URI         = "STATE_IMAGE_URI";
    private static final String                STATE_LOCAL_IMAGE_PATH  = "STATE_LOCAL_IMAGE_PATH";
    /**
     * Request codes for startActivityForResult; onActivityResult only copies data for
     * INTENT_GALLERY, because the camera has already written to selectedImage.
     */
    private static final int                   INTENT_CAMERA           = 0;
    private static final int                   INTENT_GALLERY          = 1;
    /**
     * Tags passed to runAsyncDialog and handed back to setData, which tells the post result apart
     * from the share result by them.
     */
    private static final int                   TAG_POST                = 0;
    private static final int                   TAG_SHARE               = 1;
    private MisterparkConfiguration            configuration;
    private AuthManager                        authManager;
    private QuickActionGrid                    actionGrid;
    private EditText                           editText;
    private ActionBarItem                      photoItem;
    /**
     * The photo item's original icon, kept so that removing the photo can put it back.
     */
    private Drawable                           photoItemDrawable;
    /**
     * Full decoded photo that is sent with the post; null means the post carries no image.
     */
    private Bitmap                             mBitmap;
    //写真のURI
    private Uri                                selectedImage;
    //写真のローカルファイルパス
    private String                             localFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.guestbook_post_layout);
        configuration = MisterparkConfiguration.getInstance();
        authManager = AuthManager.getInstance();
        setTitle(configuration.components.guestbook.title);
        setBackgroundUrl(configuration.components.guestbook.backgroundUrl, configuration.components.guestbook.backgroundAlpha);

        photoItem = addActionBarItem(ActionBarItem.Type.TakePhoto, R.id.action_bar_take_photo);
        addActionBarItem(ActionBarItem.Type.Upload, R.id.action_bar_compose);

        editText = (EditText) findViewById(R.id.guestbook_post_edit_text);
        photoItemDrawable = photoItem.getDrawable();

        actionGrid = getActionGrid();

        editText.setTextColor(Theme.bubbleTextColor);
        editText.getBackground().setColorFilter(Theme.getBubbleBackground(configuration.components.guestbook.backgroundAlpha), PorterDuff.Mode.SRC_IN);

        // Rebuilds the photo after the activity is recreated, for example while the camera app is
        // in front. The keys are present only when onSaveInstanceState found a selected image.
        if (savedInstanceState != null) {
            String u = savedInstanceState.getString(STATE_IMAGE_URI);
            if (u != null) {
                selectedImage = Uri.parse(u);
            }
            localFilePath = savedInstanceState.getString(STATE_LOCAL_IMAGE_PATH);
            if (localFilePath != null) {
                Uri localFileUri = Uri.fromFile(new File(localFilePath));
                // Decoded with the same call and arguments that onActivityResult uses, so a
                // restored photo matches a freshly chosen one.
                mBitmap = ImageUtil.getFormattedBitmap(this, localFileUri, 1024);
                int sizePx = getResources().getDimensionPixelSize(R.dimen.guestbook_post_image_width);
                if (mBitmap != null) {
                    // The thumbnail is forced to a sizePx by sizePx square whatever the aspect
                    // ratio, while mBitmap itself stays unscaled for the upload.
                    Bitmap b = Bitmap.createScaledBitmap(mBitmap, sizePx, sizePx, true);
                    photoItem.setDrawable(new BitmapDrawable(b));
                }

            }
        }
    }

    /**
     * アクショングリッド。
     */
    private QuickActionGrid getActionGrid() {
        // The listener below maps click positions 0, 1 and 2 to camera, gallery and remove, so the
        // order of the addQuickAction calls must match.
        QuickActionGrid grid = new QuickActionGrid(this);
        Drawable d;
        d = getResources().getDrawable(R.drawable.gd_action_bar_take_photo);
        // With both the multiplier and the addend having zero RGB, every pixel's colour becomes
        // black while its alpha is kept, so all three icons render as black shapes. The one filter
        // is shared by the three drawables.
        ColorFilter cf = new LightingColorFilter(0xFF000000, 0xFF000000);
        d.setColorFilter(cf);
        grid.addQuickAction(new QuickAction(this, d, R.string.take_photo));
        d = getResources().getDrawable(R.drawable.gd_action_bar_gallery);
        d.setColorFilter(cf);
        grid.addQuickAction(new QuickAction(this, d, R.string.take_album));
        d = getResources().getDrawable(R.drawable.gd_action_bar_trashcan);
        d.setColorFilter(cf);
        grid.addQuickAction(new QuickAction(this, d, R.string.remove_photo));

        grid.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {

            @Override
            public void onQuickActionClicked(QuickActionWidget widget, int position) {
                if (position == 0) {
                    // Without camera permission nothing starts here; onRequestPermissionsResult
                    // starts the capture once a camera permission request is granted.
                    if (PermissionUtil.hasCameraPermission(GuestBookPostActivity.this)) {
                        startCaptureImage();
                    }
                } else if (position == 1) {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickIntent, INTENT_GALLERY);
                } else if (position == 2) {
                    // Removing the photo restores the original icon and drops the bitmap, so the
                    // next post is sent without an image. recycle frees the pixel memory before
                    // the reference is cleared.
                    photoItem.setDrawable(photoItemDrawable);
                    selectedImage = null;
                    if(mBitmap != null) {
                        mBitmap.recycle();
                        mBitmap = null;
                    }
                }
            }

        });
        return grid;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both values are stored only when a photo is selected, so onCreate can decode the file
        // again from localFilePath.
        if (selectedImage != null) {
            Log.e(TAG, "put image path: " + selectedImage.toString());
            outState.putString(STATE_IMAGE_URI, selectedImage.toString());
            outState.putString(STATE_LOCAL_IMAGE_PATH, localFilePath);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * ファイルパスのURIを取得。
     */
    protected Uri getImagePath() {
        // The name is "IMG_" followed by the current date and time to the second, then ".jpg".
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                              "'IMG'_yyyyMMdd_HHmmss'.jpg'");
        String filename = dateFormat.format(new Date(System
                                                     .currentTimeMillis()));
        File outputDir = new File(getFilesDir(), "tmp");
        outputDir.mkdirs();

        File outputFile = new File(outputDir, filename);
        outputFile.setWritable(true, false);
        outputFile.setReadable(true, false);
        try {
            outputFile.createNewFile();
        } catch (IOException e) {
            ;
        }
        // localFilePath is set as a side effect, so every call records the file the camera will
        // write into. The returned content URI comes from FileProvider, and its authority string
        // must match the provider the app declares.
        localFilePath = outputFile.getAbsolutePath();
        return FileProvider.getUriForFile(this, getString(R.string.authorities), outputFile);
    }

    /**
     * リクエストパーミッション結果。
     */
    @Override
    public void onRequestPermissionsResult(int reqCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (reqCode) {
            // カメラ権限のリクエスト
            case PermissionUtil.APP_PERMISSIONS_REQUEST_CAMERA: {
                // Only the first grant result is checked; an empty result array, as for a
                // cancelled request, starts nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCaptureImage();
                }
            }
            break;
        }
    }

    /**
     * カメラを起動する。
     */
    private void startCaptureImage() {
        if (PermissionUtil.hasCameraPermission(this)) {
            // Creating the target file first means that, when the camera returns, the photo is
            // already at selectedImage and localFilePath.
            selectedImage = getImagePath();
            Intent item = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            PackageManager mgr = getPackageManager();
            List<ResolveInfo> list = mgr.queryIntentActivities(item, 0);
            // Each activity able to handle the capture intent gets read and write access to the
            // content URI, because whichever camera app the user picks must write into this app's
            // private file.
            for (ResolveInfo res : list) {
                String packageName = res.activityInfo.packageName;
                Intent intent = new Intent(item);
                intent.setComponent(new ComponentName(res.activityInfo.packageName,
                                                      res.activityInfo.name));
                intent.setPackage(packageName);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.grantUriPermission(packageName, selectedImage,
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            item.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            item.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // With EXTRA_OUTPUT the camera writes the full image to selectedImage, so
            // onActivityResult reads that URI rather than the returned intent.
            item.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);

            item.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);
            startActivityForResult(item, INTENT_CAMERA);
        }
    }

    /**
     * アクションバー選択。
     */
    @Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        if (item.getItemId() == R.id.action_bar_take_photo) {
            // The photo button opens the three-entry grid anchored under its own view.
            actionGrid.show(item.getItemView());
        } else if (item.getItemId() == R.id.action_bar_compose) {
            // mBitmap is null when no photo is attached. The screen name is passed in two argument
            // positions.
            GuestBookPostRequest req = new GuestBookPostRequest(this, editText.getText().toString(),
                    authManager.getScreenName(), authManager.getProfileImageUrl(), authManager.getLastAuthType(),
                    authManager.getScreenName(), mBitmap);
            // The reply comes back through setData, or through setException on failure, with
            // TAG_POST.
            req.runAsyncDialog(this, TAG_POST);
        }
        return super.onHandleActionBarItemClick(item, position);
    }

    /**
     * アラートダイアログを表示。
     *
     * @param message
     * @param posted 投稿成功ならエクスポートメニューへ
     */
    private void showAlertDialog(String message, final boolean posted) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(null); // The dialog has no title bar at all
        alert.setMessage(message);
        alert.setPositiveButton(R.string.dialog_confirm,
        new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Confirming a success offers to share the post; confirming a failure closes the
                // post screen.
                if (posted) {
                    showExportMenu();
                } else {
                    finish();
                }
            }
        });
        alert.show();
    }

    /**
     * リクエスト結果をセット。
     */
    @Override
    public void setData(int tag, Object data) {
        if (tag == TAG_POST) {
            GuestBookPostRecords record = (GuestBookPostRecords) data;
            // A non-null success message is shown as is. Otherwise a generic failure text is
            // shown. A success returns RESULT_OK so the guest book reloads.
            if (record.success != null) {
                setResult(RESULT_OK, new Intent());
                showAlertDialog(record.success, true);
            } else {
                showAlertDialog(getString(R.string.request_failed), false);
            }
        } else if (tag == TAG_SHARE) {
            setResult(RESULT_OK, new Intent().putExtra("shared", true));
            finish();
        }
    }

    /**
     * 例外をセット。
     */
    @Override
    public void setException(int tag, Exception e) {
        // The tag is ignored, so a failed post and a failed share both show the same alert and
        // leave the screen open.
        e.printStackTrace();
        TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
    }

    /**
     * エクスポートメニュー表示。
     */
    private void showExportMenu() {
        // Only services the user is logged in to are offered; with neither, the list is empty and
        // the else branch runs.
        final ArrayList<String> items = new ArrayList<String>();
        final String twitter = getString(R.string.twitter);
        final String facebook = getString(R.string.facebook);
        if (authManager.isTwitterLoggedIn()) {
            items.add(twitter);
        }
        if (authManager.isFacebookLoggedIn()) {
            items.add(facebook);
        }

        // The chosen service gets the posted text; closing the list, or having no service, finishes
        // with the RESULT_OK of the post.
        CharSequence[] c = items.toArray(new CharSequence[items.size()]);
        if (c != null && c.length > 0) {
            new AlertDialog.Builder(this).setItems(c, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String message = editText.getText().toString();
                    // The service is chosen by comparing the tapped label with the Twitter string;
                    // any other entry is treated as Facebook. Only the text currently in editText
                    // is shared, not the photo.
                    TLHttpRequest request = twitter.equals(items.get(which))
                            ? new TwitterMessageRequest(GuestBookPostActivity.this, message)
                            : new FacebookMessageRequest(GuestBookPostActivity.this, message);
                    request.runAsyncDialog(GuestBookPostActivity.this, TAG_SHARE);
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            }).show();
        } else {
            // With no service to offer, the screen closes at once with RESULT_OK.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 写真選択後。
     */
    @Override
    protected void onActivityResult(int reqCode, int result, Intent data) {
        super.onActivityResult(reqCode, result, data);
        // A cancelled camera or gallery result leaves the current photo state unchanged.
        if (result == RESULT_OK) {
            switch (reqCode) {
                case INTENT_GALLERY: {
                    // The picked content is copied to files/tmp/tmpfile, which a later pick
                    // overwrites, so that a local file path exists to save and restore.
                    Uri u = data.getData();
                    InputStream is = null;
                    FileOutputStream os = null;
                    String filePath = null;
                    try {
                        is = getContentResolver().openInputStream(u);
                        File dir = new File(getFilesDir(), "tmp");
                        dir.mkdirs();
                        File file = new File(dir, "tmpfile");
                        file.setWritable(true);
                        os = new FileOutputStream(file);
                        byte[] b = new byte[1024];
                        int len;
                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream.
                        while ((len = is.read(b)) > 0) {
                            os.write(b, 0, len);
                        }
                        filePath = file.getAbsolutePath();
                    } catch (IOException e) {
                        // The photo is left as it was, and the failure is shown as for a request.
                        e.printStackTrace();
                        TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
                        return;
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (os != null) {
                                os.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // From here on the gallery photo is addressed by a plain file URI instead of
                    // the picker's content URI.
                    selectedImage = Uri.fromFile(new File(filePath));
                    localFilePath = filePath;
                }
                break;
                // The camera case needs no copy, since its image is already at the selectedImage
                // set in startCaptureImage.
                default:
                    break;
            }

            //小さい写真に変換
            mBitmap = ImageUtil.getFormattedBitmap(this, selectedImage, 1024);
            if (mBitmap != null) {
                int sizePx = getResources().getDimensionPixelSize(R.dimen.guestbook_post_image_width);
                Bitmap b = Bitmap.createScaledBitmap(mBitmap, sizePx, sizePx, true);
                photoItem.setDrawable(new BitmapDrawable(b));
            }
        }
    }
}
