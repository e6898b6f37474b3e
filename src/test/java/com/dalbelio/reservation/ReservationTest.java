package com.dalbelio.reservation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.TLNavigator;
import com.dalbelio.component.ReservationActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StandInServer;

/**
 * The reservation form: every field is required before sending; the server's alert clears the form.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	private static ReservationActivity openForm() throws Exception {
		Activity home = AppHost.start();
		TLNavigator.getInstance().startActivity(home, "reservation");
		return (ReservationActivity) AppHost.next(home);
	}

	private static EditText field(Activity a, int id) {
		return (EditText) a.findViewById(id);
	}

	/** The alert the form shows (not a picker or the progress dialog), once it is up. */
	private static AlertDialog alert() throws Exception {
		AppHost.runUntil(() -> {
			AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
			return a != null && a.getClass() == AlertDialog.class && a.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static JsonArray kept() throws Exception {
		InputStream in = new URL("http://127.0.0.1:" + StandInServer.PORT + "/api/817/reservation/").openStream();
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("entry");
	}

	@Test
	public void reservationFromThePickersIsAcceptedAndTheFormCleared() throws Exception {
		ReservationActivity form = openForm();
		field(form, R.id.reservation_name_edit_text).setText("Taro");
		field(form, R.id.reservation_date_edit_text).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2024, 4, 10);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		field(form, R.id.reservation_time_edit_text).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(14, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals("2024/05/10", field(form, R.id.reservation_date_edit_text).getText().toString());
		field(form, R.id.reservation_contact_edit_text).setText("03-1234-5678");
		field(form, R.id.reservation_comment_edit_text).setText("Two people, terrace");

		form.findViewById(R.id.reservation_post_button).performClick();
		assertEquals("Thank you, Taro. We have your reservation for 2024/05/10 午後 02:30.", shadowOf(alert()).getMessage().toString());
		assertEquals("", field(form, R.id.reservation_name_edit_text).getText().toString());
		assertEquals("", field(form, R.id.reservation_time_edit_text).getText().toString());
		assertEquals("03-1234-5678", kept().get(0).getAsJsonObject().get("contact").getAsString());
	}

	@Test
	public void emptyFieldIsRefusedBeforeSending() throws Exception {
		ReservationActivity form = openForm();
		field(form, R.id.reservation_name_edit_text).setText("Taro");
		form.findViewById(R.id.reservation_post_button).performClick();
		AppHost.idle();
		assertEquals(form.getString(R.string.exception_date_empty), shadowOf(alert()).getMessage().toString());
		assertEquals(0, kept().size());
	}
}
