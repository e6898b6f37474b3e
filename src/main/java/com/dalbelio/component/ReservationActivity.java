/*
 * Collects a reservation (name, date, time, contact, comment) and posts it with
 * ReservationPostRequest. The date and time fields take no keyboard input. Focusing or clicking
 * either one opens a picker seeded from the field's current text, or from the current moment when
 * that text cannot be parsed, and the picker writes its choice back as formatted text. The post
 * button checks that every field is filled before postReservation rereads the views and runs the
 * request. The result comes back through setData or setException under TAG_POST, and a successful
 * reply clears the form.
 */
package com.dalbelio.component;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.dalbelio.R;
import com.dalbelio.app.TLActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.ReservationPostRecords;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.ReservationPostRequest;
import com.dalbelio.utils.TLUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReservationActivity extends TLActivity implements Requestable {

	/**
	 * Request tag passed to runAsyncDialog and matched again in setData.
	 */
	private static final int TAG_POST = 0;
	private MisterparkConfiguration configuration;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.reservation_layout);
		configuration = MisterparkConfiguration.getInstance();
		setTitle(configuration.components.reservation.title);
		
		setBackgroundUrl(configuration.components.reservation.backgroundUrl, configuration.components.reservation.backgroundAlpha);
		final EditText nameEditText = (EditText)findViewById(R.id.reservation_name_edit_text);

		final EditText dateEditText = (EditText)findViewById(R.id.reservation_date_edit_text);
		// TYPE_NULL keeps the soft keyboard away, so the field is filled only by the picker.
		dateEditText.setInputType(InputType.TYPE_NULL);
		// The focus and click listeners open the same picker, so it appears whether a tap moves
		// focus into the field or lands on it while it is already focused.
		dateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 날짜 설정 후처리
					DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// The picker month is zero-based, so one is added for display: picking
							// March gives monthOfYear 2 and writes 3.
							dateEditText.setText(String.format(getString(R.string.output_date_raw_format_short), year, monthOfYear + 1, dayOfMonth));
						}
					};
					
					try {
						SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.output_date_format_short));
						
						// Parses the field with output_date_format_short; an empty field or
						// non-matching text throws and lands in the catch, which opens the picker
						// on today instead. Calendar.MONTH is zero-based like the picker, so the
						// month is passed back unchanged.
						Date date = dateFormat.parse(dateEditText.getText().toString());
						Calendar c = Calendar.getInstance();
						c.setTime(date);
						
						int year = c.get(Calendar.YEAR);
						int month = c.get(Calendar.MONTH);
						int day = c.get(Calendar.DAY_OF_MONTH);
						
						DatePickerDialog datepicker =
								new DatePickerDialog(ReservationActivity.this, dateSetListener,
										year, month, day);
						datepicker.show();
					} catch(Exception e) {
						e.printStackTrace();
						// Fallback seed: today's year, zero-based month and day of month.
						int year = Calendar.getInstance().get(Calendar.YEAR);
						int month = Calendar.getInstance().get(Calendar.MONTH);
						int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
						Log.d("날짜",  year + " " + month + " " + day);
						
						DatePickerDialog datepicker =
								new DatePickerDialog(ReservationActivity.this, dateSetListener,
										year, month, day);
						datepicker.show();
					}
	             }
            }
		});
		dateEditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 날짜 설정 후처리
				DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						dateEditText.setText(String.format(getString(R.string.output_date_raw_format_short), year, monthOfYear + 1, dayOfMonth));
					}
				};
				
				try {
					SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.output_date_format_short));
					
					Date date = dateFormat.parse(dateEditText.getText().toString());
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					
					int year = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH);
					int day = c.get(Calendar.DAY_OF_MONTH);
					
					DatePickerDialog datepicker =
							new DatePickerDialog(ReservationActivity.this, dateSetListener,
									year, month, day);
					datepicker.show();
				} catch(Exception e) {
					e.printStackTrace();
					int year = Calendar.getInstance().get(Calendar.YEAR);
					int month = Calendar.getInstance().get(Calendar.MONTH);
					int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
					Log.d("날짜",  year + " " + month + " " + day);
					
					DatePickerDialog datepicker =
							new DatePickerDialog(ReservationActivity.this, dateSetListener,
									year, month, day);
					datepicker.show();
				}
             }
		});
		
		final EditText timeEditText = (EditText)findViewById(R.id.reservation_time_edit_text);
		timeEditText.setInputType(InputType.TYPE_NULL);
		timeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							String timeString;
							// Converts the 24-hour result to the am/pm strings: 15:30 writes hour
							// 3 with the pm format, 12:05 writes hour 0 with pm, and 9:00 writes
							// hour 9 with am.
							if (hourOfDay >= 12) {
								timeString = String.format(getString(R.string.pm_hour_min), hourOfDay - 12, minute);
							} else {
								timeString = String.format(getString(R.string.am_hour_min), hourOfDay, minute);
							}
							timeEditText.setText(timeString);

						}
					};
					
					try {
						String time = timeEditText.getText().toString();
						Log.i("RESER", time);
						// Drops the first three characters before parsing the rest with
						// input_format_hour_min. Text shorter than three characters, including an
						// empty field, or text that does not match, throws and falls through to
						// the catch.
						time = time.substring(3);
						SimpleDateFormat timeFormat = new SimpleDateFormat(getString(R.string.input_format_hour_min));
						
						Date date = timeFormat.parse(time);
						// Text starting with the pm string gets 12 added back, so a stored pm hour
						// 3 reopens as 15 and pm hour 0 as 12.
						if(timeEditText.getText().toString().startsWith(getString(R.string.pm))){
							TimePickerDialog timepicker =
									new TimePickerDialog(ReservationActivity.this, timeSetListener,
											date.getHours() + 12, date.getMinutes(), false);
							timepicker.show();
						} else {
							TimePickerDialog timepicker =
									new TimePickerDialog(ReservationActivity.this, timeSetListener,
											date.getHours(), date.getMinutes(), false);
							timepicker.show();
						}
					} catch(Exception e) {
						e.printStackTrace();
						// Fallback seed: the current hour and minute.
						Date date = new Date(System.currentTimeMillis());
						TimePickerDialog timepicker =
								new TimePickerDialog(ReservationActivity.this, timeSetListener,
										date.getHours(), date.getMinutes(), false);
						timepicker.show();
					}
	             }
            }
		});
		timeEditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						String timeString;
						if (hourOfDay >= 12) {
							timeString = String.format(getString(R.string.pm_hour_min), hourOfDay - 12, minute);
						} else {
							timeString = String.format(getString(R.string.am_hour_min), hourOfDay, minute);
						}
						timeEditText.setText(timeString);
					}
				};
				
				try {
					String time = timeEditText.getText().toString();
					// Same prefix strip and parse as the focus listener, with the same fallback on
					// failure.
					time = time.substring(3);
					SimpleDateFormat timeFormat = new SimpleDateFormat(getString(R.string.input_format_hour_min));
					
					Date date = timeFormat.parse(time);
					
					if(timeEditText.getText().toString().startsWith(getString(R.string.pm))){
						TimePickerDialog timepicker =
								new TimePickerDialog(ReservationActivity.this, timeSetListener,
										date.getHours() + 12, date.getMinutes(), false);
						timepicker.show();
					} else {
						TimePickerDialog timepicker =
								new TimePickerDialog(ReservationActivity.this, timeSetListener,
										date.getHours(), date.getMinutes(), false);
						timepicker.show();
					}
				} catch(Exception e) {
					e.printStackTrace();
					Date date = new Date(System.currentTimeMillis());
					TimePickerDialog timepicker =
							new TimePickerDialog(ReservationActivity.this, timeSetListener,
									date.getHours(), date.getMinutes(), false);
					timepicker.show();
				}
			}
		});
		
		final EditText contactEditText = (EditText)findViewById(R.id.reservation_contact_edit_text);

		final EditText commentEditText = (EditText)findViewById(R.id.reservation_comment_edit_text);

		Button postButton = (Button)findViewById(R.id.reservation_post_button);
		postButton.setBackgroundColor(configuration.components.reservation.navigationBarTintColor);
		
		postButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String name = nameEditText.getText().toString();
				String time = timeEditText.getText().toString();
				String date = dateEditText.getText().toString();
				String contact = contactEditText.getText().toString();
				String comment = commentEditText.getText().toString();
				
				// Fields are checked in the order name, date, time, contact, comment. The first
				// empty one raises its own alert and returns, so nothing is posted until all five
				// hold text.
				if (TextUtils.isEmpty(name)) {
					TLUtility.simpleAlert(ReservationActivity.this, configuration.getBundleDisplayName(ReservationActivity.this), R.string.exception_name_empty);
					return;
				}
				
				if (TextUtils.isEmpty(date)) {
					TLUtility.simpleAlert(ReservationActivity.this, configuration.getBundleDisplayName(ReservationActivity.this), R.string.exception_date_empty);
					return;
				}
				
				if (TextUtils.isEmpty(time)) {
					TLUtility.simpleAlert(ReservationActivity.this, configuration.getBundleDisplayName(ReservationActivity.this), R.string.exception_time_empty);
					return;
				}
				
				if (TextUtils.isEmpty(contact)) {
					TLUtility.simpleAlert(ReservationActivity.this, configuration.getBundleDisplayName(ReservationActivity.this), R.string.exception_contact_empty);
					return;
				}
				
				if (TextUtils.isEmpty(comment)) {
					TLUtility.simpleAlert(ReservationActivity.this, configuration.getBundleDisplayName(ReservationActivity.this), R.string.exception_memo_empty);
					return;
				}
				
				postReservation();
			}
		});
	}
	
	/**
	 * Reads the views again by id rather than using the locals from onCreate; date and time are
	 * joined with one space into a single value for the request.
	 */
	private void postReservation() {
		EditText nameEditText = (EditText)findViewById(R.id.reservation_name_edit_text);
		EditText dateEditText = (EditText)findViewById(R.id.reservation_date_edit_text);
		EditText timeEditText = (EditText)findViewById(R.id.reservation_time_edit_text);
		EditText contactEditText = (EditText)findViewById(R.id.reservation_contact_edit_text);
		EditText commentEditText = (EditText)findViewById(R.id.reservation_comment_edit_text);
		
		ReservationPostRequest request = new ReservationPostRequest(this,
				nameEditText.getText().toString(),
				dateEditText.getText().toString() + " " + timeEditText.getText().toString(),
				contactEditText.getText().toString(),
				commentEditText.getText().toString());
		// runAsyncDialog answers on this activity with TAG_POST, through setData on success or
		// setException on failure.
		request.runAsyncDialog(this, TAG_POST);
	}

	@Override
	public void setData(int tag, Object object) {
		switch (tag) {
		case TAG_POST:
			EditText nameEditText = (EditText)findViewById(R.id.reservation_name_edit_text);
			EditText dateEditText = (EditText)findViewById(R.id.reservation_date_edit_text);
			EditText timeEditText = (EditText)findViewById(R.id.reservation_time_edit_text);
			EditText contactEditText = (EditText)findViewById(R.id.reservation_contact_edit_text);
			EditText commentEditText = (EditText)findViewById(R.id.reservation_comment_edit_text);
			
			ReservationPostRecords posted = (ReservationPostRecords)object;
			
			String message;
			// A non-null alert is treated as the success message and clears every field. Otherwise
			// the error text is shown and the input stays for another try.
			if (posted.alert != null) {
				message = posted.alert;
				nameEditText.setText(null);
				dateEditText.setText(null);
				timeEditText.setText(null);
				contactEditText.setText(null);
				commentEditText.setText(null);
			} else {
				message = posted.error;
			}
			
			TLUtility.simpleAlert(this, configuration.bundleDisplayName, message);
			break;
		}
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}
}
