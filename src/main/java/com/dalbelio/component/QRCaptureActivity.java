package com.dalbelio.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.dalbelio.R;
import com.dalbelio.utils.PermissionUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Full-screen camera preview that looks for a QR code in every preview frame. The first decoded
 * text is returned as the "result" extra with RESULT_OK; leaving the screen returns RESULT_CANCELED.
 */
public class QRCaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private Camera.Size previewSize;
	private SurfaceHolder holder;
	/**
	 * The camera and the surface can become ready in either order. Whichever comes second starts
	 * the preview.
	 */
	private boolean surfaceReady;
	/**
	 * One reader for every frame, reset after each decode attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		holder = ((SurfaceView) findViewById(R.id.cameraPreview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without the permission a request is started; the camera opens on the resume that follows
		// the grant.
		if (!isFinishing() && PermissionUtil.hasCameraPermission(this)) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		// Released before pausing, so the camera is free while this screen is away; onResume opens
		// it again.
		releaseCamera();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only a refused camera request closes the screen. A grant is handled by the onResume that
		// follows.
		if (requestCode == PermissionUtil.APP_PERMISSIONS_REQUEST_CAMERA
				&& (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
			finish();
		}
	}

	/**
	 * Frames are delivered to onPreviewFrame from here on, even before the preview surface exists.
	 */
	private void openCamera() {
		// Already open: the camera is held and a second open would fail.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// open() returns null on a device without a back-facing camera.
		if (camera == null) {
			Toast.makeText(this, R.string.msgCameraError, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Read once; onPreviewFrame uses this size to lay out every frame.
		previewSize = camera.getParameters().getPreviewSize();
		camera.setPreviewCallback(this);
		if (surfaceReady) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			// A failed display hookup is logged, and the preview starts anyway.
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	private void releaseCamera() {
		if (camera != null) {
			// Cleared first so that no frame arrives while the camera is stopping and being
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		surfaceReady = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		surfaceReady = false;
	}

	/**
	 * The frame is NV21, whose first width*height bytes are the luminance plane that the decoder
	 * reads.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera c) {
		// The crop is the whole frame. At 640x480 the decoder reads the first 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
				0, 0, previewSize.width, previewSize.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			// Stops further frames so only the first decoded code is returned.
			releaseCamera();
			finish();
		} catch (ReaderException e) {
			// No readable QR code in this frame; wait for the next one.
		} finally {
			// Runs after success and after failure alike, so the next frame starts from a clean
			// reader.
			reader.reset();
		}
	}
}
