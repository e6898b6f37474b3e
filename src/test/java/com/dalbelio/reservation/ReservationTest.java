/*
 * Drives the reservation screen through AppHost: text is typed into fields, the date and time
 * fields open Android picker dialogs that are set and confirmed, and the post button sends the
 * form. Each test then checks the alert's message, what the fields show and what
 * kept("reservation") holds, so the display format and the required-field check are pinned down
 * together.
 */
package com.dalbelio.reservation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dalbelio.AppHost;
import com.dalbelio.R;
import com.dalbelio.StandInTest;
import com.dalbelio.component.ReservationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reservation form: every field is required before sending; the server's alert clears the form.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest extends StandInTest {

	@Test
	public void reservationFromThePickersIsAcceptedAndTheFormCleared() throws Exception {
		ReservationActivity form = (ReservationActivity) AppHost.open("reservation");
		AppHost.field(form, R.id.reservation_name_edit_text).setText("Taro");
		AppHost.field(form, R.id.reservation_date_edit_text).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 4 is May and the field must read 2024/05/10.
		date.updateDate(2024, 4, 10);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.field(form, R.id.reservation_time_edit_text).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 14:30 is shown on a 12-hour clock with the 午後 marker, which gives 02:30 in the alert
		// below.
		time.updateTime(14, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-looper work so the picker results are written into the fields
		// before they are read.
		AppHost.idle();
		assertEquals("2024/05/10", AppHost.field(form, R.id.reservation_date_edit_text).getText().toString());
		AppHost.field(form, R.id.reservation_contact_edit_text).setText("03-1234-5678");
		AppHost.field(form, R.id.reservation_comment_edit_text).setText("Two people, terrace");

		form.findViewById(R.id.reservation_post_button).performClick();
		assertEquals("Thank you, Taro. We have your reservation for 2024/05/10 午後 02:30.", shadowOf(AppHost.alert()).getMessage().toString());
		// A good send empties the fields, yet the contact typed in must survive in the first entry
		// kept under "reservation".
		assertEquals("", AppHost.field(form, R.id.reservation_name_edit_text).getText().toString());
		assertEquals("", AppHost.field(form, R.id.reservation_time_edit_text).getText().toString());
		assertEquals("03-1234-5678", kept("reservation").get(0).getAsJsonObject().get("contact").getAsString());
	}

	@Test
	public void noonHourIsAfternoonInBothTimePickers() throws Exception {
		ReservationActivity form = (ReservationActivity) AppHost.open("reservation");
		EditText field = AppHost.field(form, R.id.reservation_time_edit_text);
		// The picker a tap opens, then the one that focus opens.
		field.performClick();
		// The noon hour shows as 00 with the 午後 marker, not as 12, and the minute keeps two
		// digits, so 12:05 gives 00:05 below.
		setTime(12, 30);
		assertEquals("午後 00:30", field.getText().toString());
		// Focus leaves the time field and comes back, so this time the picker opens through the
		// focus path rather than a tap.
		AppHost.field(form, R.id.reservation_name_edit_text).requestFocus();
		field.requestFocus();
		setTime(12, 5);
		assertEquals("午後 00:05", field.getText().toString());
	}

	/** Sets the time picker shown last and confirms it. */
	private static void setTime(int hour, int minute) {
		// Assumes the latest dialog is a time picker; if any other dialog was shown last, this
		// cast fails.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void emptyFieldIsRefusedBeforeSending() throws Exception {
		ReservationActivity form = (ReservationActivity) AppHost.open("reservation");
		AppHost.field(form, R.id.reservation_name_edit_text).setText("Taro");
		form.findViewById(R.id.reservation_post_button).performClick();
		AppHost.idle();
		// Only the name is set, so the date is the empty field reported, and nothing is kept.
		assertEquals(form.getString(R.string.exception_date_empty), shadowOf(AppHost.alert()).getMessage().toString());
		assertEquals(0, kept("reservation").size());
	}
}
