/*
 * Exercises the inquiry screen built from the server's form and checks both how it is filled and
 * what the server stores. fill types values into text inputs matched by input name and counts
 * required marks. pick drives the photo input's chooser to the gallery and returns a result to the
 * form as the gallery would. Sent inquiries are read back through kept, and a stored photo is
 * fetched over HTTP to check its size. Two tests build an EditableRadioButton and a
 * RatioBoxImageView on their own, outside any form.
 */
package com.dalbelio.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.component.InquiryActivity;
import com.dalbelio.component.InquiryFinishActivity;
import com.dalbelio.record.InquiryRecord;
import com.dalbelio.views.EditableRadioButton;
import com.dalbelio.views.FormInputInterface;
import com.dalbelio.views.InquiryFileInput;
import com.dalbelio.views.RatioBoxImageView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;

/**
 * The inquiry form: built from the server's form, sent as multipart with a gallery photo to the
 * finish screen, or refused with the field errors.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InquiryTest extends StandInTest {

	/** Types into the text inputs by their names; the marks of required inputs are counted. */
	private static int fill(InquiryActivity form, String... nameValues) {
		// Every child of inputs is expected to have a require view, because its visibility is read
		// without a null check.
		ViewGroup inputs = (ViewGroup) form.findViewById(R.id.inputs);
		int marks = 0;
		for (int i = 0; i < inputs.getChildCount(); i++) {
			View input = inputs.getChildAt(i);
			marks += input.findViewById(R.id.require).getVisibility() == View.VISIBLE ? 1 : 0;
			// nameValues alternate name and value, so j steps by 2 and the value sits at j + 1.
			// Only FormInputInterface children are matched, and a name that matches no input is
			// ignored.
			for (int j = 0; input instanceof FormInputInterface && j < nameValues.length; j += 2) {
				if (nameValues[j].equals(((FormInputInterface) input).getInputName())) {
					((EditText) input.findViewById(R.id.edit)).setText(nameValues[j + 1]);
				}
			}
		}
		return marks;
	}

	@Test
	public void formSentWithAGalleryPhotoReachesTheFinishScreen() throws Exception {
		InquiryActivity form = (InquiryActivity) AppHost.open("inquiry");
		assertTrue(AppHost.texts(form.getWindow().getDecorView()).containsAll(Arrays.asList(
				"Questions about our shop? Write to us.", "Replies within 3 days", "Name", "E-mail", "Message", "Photo")));
		// Three inputs show the required mark, whatever values are typed.
		assertEquals(3, fill(form, "name", "Taro", "email", "taro@example.com", "body", "Is the terrace open?"));

		InquiryFileInput file = null;
		ViewGroup inputs = (ViewGroup) form.findViewById(R.id.inputs);
		for (int i = 0; i < inputs.getChildCount(); i++) {
			// The loop keeps the last InquiryFileInput among the inputs, and file stays null if
			// there is none.
			file = inputs.getChildAt(i) instanceof InquiryFileInput ? (InquiryFileInput) inputs.getChildAt(i) : file;
		}
		file.cameraButton.performClick();
		// Item 1 of the chooser dialog is the gallery, which starts ACTION_GET_CONTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picked = new File(form.getCacheDir(), "picked.jpg");
		Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(picked);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// A file URI to an 80 by 60 blue JPEG in the cache directory is returned as the pick. The
		// preview turning visible shows the file was read.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(View.VISIBLE, file.previewImageView.getVisibility());

		form.findViewById(R.id.sendBtn).performClick();
		// A successful send must start the finish screen.
		InquiryFinishActivity finish = (InquiryFinishActivity) AppHost.next(form);
		assertEquals("Thank you. We will reply soon.", ((TextView) finish.findViewById(R.id.text)).getText().toString());

		// The server keeps the inquiry with the hidden field and serves its photo back.
		JsonObject inquiry = kept("inquiry").get(0).getAsJsonObject();
		assertEquals("Taro", inquiry.get("name").getAsString());
		// The test never types form_id, so its value in the stored inquiry shows the form's hidden
		// field was sent.
		assertEquals("817-contact", inquiry.get("form_id").getAsString());
		InputStream in = new URL(inquiry.get("photo").getAsString()).openStream();
		Bitmap served = BitmapFactory.decodeStream(in);
		in.close();
		// The served photo keeps its width of 80, so a small pick is not scaled.
		assertEquals(80, served.getWidth());
	}

	@Test
	public void bigGalleryPhotoIsShrunkAndACancelledPickKeepsIt() throws Exception {
		InquiryActivity form = (InquiryActivity) AppHost.open("inquiry");
		InquiryFileInput file = AppHost.find(form.findViewById(R.id.inputs), InquiryFileInput.class).get(0);
		// The file is placed under files/tmp and passed as a FileProvider content URI built with
		// the app's authorities string.
		File picked = new File(form.getFilesDir(), "tmp/picked.jpg");
		picked.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(picked);
		Bitmap.createBitmap(1700, 1300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		pick(form, file, Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(form, form.getString(R.string.authorities), picked)));
		// The 1700 by 1300 JPEG is expected to show at half width, 850, in the preview.
		assertEquals(850, ((BitmapDrawable) file.previewImageView.getDrawable()).getBitmap().getWidth());
		// Opening the gallery again and leaving it without a choice keeps the photo.
		pick(form, file, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, file.previewImageView.getVisibility());
	}

	/** Chooses the gallery on the photo input and hands its result back to the form. */
	private static void pick(InquiryActivity form, InquiryFileInput file, int result, Intent data) {
		file.cameraButton.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The started intent is taken from the shadow's queue, so the result pairs with the
		// request made by the gallery choice.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), result, data);
	}

	@Test
	public void answerThatIsNotTheFormsReplyShowsTheFailure() throws Exception {
		InquiryActivity form = (InquiryActivity) AppHost.open("inquiry");
		fill(form, "name", "Taro", "email", "taro@example.com", "body", "Is the terrace open?");
		// The form's action is set to a page that answers 200 with other JSON: the form's own feed.
		Field config = InquiryActivity.class.getDeclaredField("inquiryConfig");
		config.setAccessible(true);
		((InquiryRecord) config.get(form)).forms.action = form.getString(R.string.inquiry_config_url) + "817";
		form.findViewById(R.id.sendBtn).performClick();
		AlertDialog alert = AppHost.alert();
		// The failure text is shown, and no finish screen is started.
		assertEquals("サーバーとの通信に失敗しました", shadowOf(alert).getMessage().toString());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void emptyRequiredFieldShowsItsError() throws Exception {
		InquiryActivity form = (InquiryActivity) AppHost.open("inquiry");
		fill(form, "name", "Taro", "body", "Is the terrace open?");
		form.findViewById(R.id.sendBtn).performClick();
		AlertDialog alert = AppHost.alert();
		// The missing e-mail gives one error line ending in a newline, and nothing is stored on
		// the server.
		assertEquals("E-mail is required.\n", shadowOf(alert).getMessage().toString());
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals(0, kept("inquiry").size());
	}

	@Test
	public void aCheckedChoiceShowsItsCheckedBackground() {
		EditableRadioButton choice = new EditableRadioButton(RuntimeEnvironment.getApplication());
		choice.setBackground(new ColorDrawable(Color.RED), new ColorDrawable(Color.BLUE));
		choice.setChecked(true);
		choice.layout(0, 0, 100, 40);
		Bitmap drawn = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
		choice.draw(new Canvas(drawn));
		// The checked state is expected to draw the first drawable, red, at pixel 1,1 of the 100
		// by 40 view.
		assertEquals(Color.RED, drawn.getPixel(1, 1));
	}

	@Test
	public void aNewRatioRedrawsItsBar() {
		RatioBoxImageView box = new RatioBoxImageView(RuntimeEnvironment.getApplication());
		View bar = box.findViewById(R.id.ratio_box_bar);
		// The invalidated flag is cleared first, so only setRatio's effect on the bar is seen.
		shadowOf(bar).clearWasInvalidated();
		box.setRatio(0.5f);
		assertTrue(shadowOf(bar).wasInvalidated());
	}
}
