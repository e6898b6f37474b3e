package com.dalbelio.punch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.component.QRCaptureActivity;
import com.dalbelio.utils.PunchSession;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.views.CenterAlignGridView;
import com.dalbelio.views.PunchItemView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The punch card job: the card from the punch feed, a scanned QR code posted for points (the stand-in server
 * knows the codes of its data), the date of a filled hole, and the use of a full card.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchTest extends StandInTest {

	@Before
	public void grantCamera() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	/** An NV21 camera frame of the given size: a QR code of the text on white, or only white for null. */
	static byte[] frame(String text, int width, int height) throws Exception {
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				nv21[y * width + x] = (byte) (code != null && code.get(x, y) ? 0 : 255);
			}
		}
		return nv21;
	}

	/** Shows the capture screen a frame of its camera's preview size. */
	static void showFrame(Activity capture, String text) throws Exception {
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
	}

	/** The QR button, the capture screen shown the code, and its result back on the card. */
	static void scan(Activity punch, String text) throws Exception {
		punch.findViewById(R.id.qr_button).performClick();
		Activity capture = AppHost.next(punch);
		showFrame(capture, text);
		shadowOf(punch).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		AppHost.idle();
	}

	static List<PunchItemView> holes(Activity punch) {
		List<PunchItemView> holes = new ArrayList<PunchItemView>();
		for (View v : ((CenterAlignGridView) punch.findViewById(R.id.grid)).getViews()) {
			holes.add((PunchItemView) v);
		}
		return holes;
	}

	static String progress(Activity punch) {
		return ((TextView) punch.findViewById(R.id.progress)).getText().toString();
	}

	@Test
	public void aQrFrameDecodesToItsText() throws Exception {
		Activity capture = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), QRCaptureActivity.class));
		showFrame(capture, null);
		assertFalse(capture.isFinishing());

		showFrame(capture, "CAFE817-STAMP-1");
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("CAFE817-STAMP-1", shadowOf(capture).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void aScanAddsTheServersPointsAndAFilledHoleShowsItsDate() throws Exception {
		Activity punch = AppHost.open("punch");
		assertTrue(AppHost.texts(punch.findViewById(R.id.text)).contains("6 stamps = 1 free coffee"));
		assertEquals(6, holes(punch).size());
		assertEquals("0 / 6", progress(punch));

		scan(punch, "CAFE817-STAMP-2");
		assertEquals("2 / 6", progress(punch));
		assertTrue(holes(punch).get(1).isFilled());
		assertFalse(holes(punch).get(2).isFilled());

		holes(punch).get(1).performClick();
		Date date = PunchSession.getDate(punch, 1);
		assertTrue(System.currentTimeMillis() - date.getTime() < 60000);
		assertEquals(TLDateMapper.map(punch, date, TLDateMapper.OutputType.LONG), AppHost.latestAlert());
	}

	@Test
	public void theHolesAreLaidOutAgainOnTheCard() throws Exception {
		Activity punch = AppHost.open("punch");
		CenterAlignGridView grid = punch.findViewById(R.id.grid);
		grid.notifyDataSetChanged();
		assertEquals(6, holes(punch).size());
		for (PunchItemView hole : holes(punch)) {
			assertSame(grid, hole.getParent().getParent());
		}
	}

	@Test
	public void aRefusedQrAddsNothing() throws Exception {
		Activity punch = AppHost.open("punch");
		scan(punch, "SOME-OTHER-SHOP");
		assertEquals(punch.getString(R.string.request_failed), AppHost.latestAlert());
		assertEquals("0 / 6", progress(punch));
		assertEquals(0, (int) PunchSession.getCount(punch));
	}

	@Test
	public void aFullCardResetsOnUse() throws Exception {
		Activity punch = AppHost.open("punch");
		for (int i = 0; i < 3; i++) {
			scan(punch, "CAFE817-STAMP-2");
		}
		assertEquals("6 / 6", progress(punch));
		assertEquals(View.GONE, punch.findViewById(R.id.qr_button).getVisibility());

		punch.findViewById(R.id.use_button).performClick();
		assertEquals(punch.getString(R.string.punch_dialog_msg), AppHost.latestAlert());
		AppHost.press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(punch.getString(R.string.use_punch_success), AppHost.latestAlert());
		assertEquals("0 / 6", progress(punch));
		assertFalse(holes(punch).get(0).isFilled());
		assertEquals(View.VISIBLE, punch.findViewById(R.id.qr_button).getVisibility());
	}
}
