/*
 * Shows a reservation form with name, date, time, contact and comment fields and posts it as a
 * reservation request. The date and time fields take no typed input; they are filled only through
 * picker dialogs. Each picker starts from the field's current text when that text can be parsed,
 * and from the current date or time when it can't. The post button checks that all fields are
 * non-empty, then postReservation reads them again by view id and sends the request. The result
 * comes back through the Requestable callbacks setData or setException, which show an alert.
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
import com.dalbelio.app.MPActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.ReservationPostRecords;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.ReservationPostRequest;
import com.dalbelio.utils.TLUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReservationActivity  extends MPActivity implements Requestable {

	/**
	 * Tag sent with the post request and checked in setData, so a response is only handled when it
	 * belongs to the post.
	 */
	private static final int TAG_POST = 0;

	/**
	 * Set in onCreate and read later by the button handler and both result callbacks for the alert
	 * title and button color.
	 */
	private MPConfiguration configuration;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		setActionBarContentView(R.layout.reservation_layout);
		
		configuration = getConfiguration();
		
		// Title and background come from the reservation section of the app configuration, not
		// from the layout.
		setTitle(configuration.components.reservation.title);
		setBackgroundUrl(configuration.components.reservation.backgroundUrl, configuration.components.reservation.backgroundAlpha);		
		
		final EditText nameEditText = (EditText) findViewById(R.id.reservation_name_edit_text);
		
		final EditText dateEditText = (EditText) findViewById(R.id.reservation_date_edit_text);
		
		// TYPE_NULL keeps the soft keyboard from opening, so the text in this field only ever
		// comes from the date picker.
		dateEditText.setInputType(InputType.TYPE_NULL);
		
		// Gaining focus opens the picker on the first tap; the click listener below handles later
		// taps while the field already has focus.
		dateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// DatePicker months are zero-based, so one is added before display;
							// picking March gives monthOfYear 2, which is written as month 3.
							dateEditText.setText(String.format(getString(R.string.output_date_raw_format_short), year, monthOfYear + 1, dayOfMonth));
						}
					};
					
					try {
						// Parses the field's current text so the picker reopens on the date
						// already chosen; an empty field makes parse throw and falls through to
						// the catch.
						Date date = new SimpleDateFormat(getString(R.string.output_date_format_short)).parse(dateEditText.getText().toString());
						Calendar cal = Calendar.getInstance();
						cal.setTime(date);
						int year = cal.get(Calendar.YEAR);
						// Calendar.MONTH is zero-based like the dialog's month argument, so it is
						// passed on unchanged.
						int month = cal.get(Calendar.MONTH);
						int day = cal.get(Calendar.DAY_OF_MONTH);
						
						new DatePickerDialog(ReservationActivity.this, dateSetListener, year, month, day).show();					
					} catch (Exception e) {
						e.printStackTrace();
						// Fallback when the text can't be parsed: the picker opens on today's
						// date.
						int year = Calendar.getInstance().get(Calendar.YEAR);
						int month = Calendar.getInstance().get(Calendar.MONTH);
						int day = Calendar.getInstance().get(Calendar.DATE);
						Log.d("날짜", year + " " + month + " " + day);
						new DatePickerDialog(ReservationActivity.this, dateSetListener, year, month, day).show();
					}				
				}
			}
		});
		
		// Same picker logic as the focus listener, for taps while the field is already focused.
		dateEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						dateEditText.setText(String.format(getString(R.string.output_date_raw_format_short), year, monthOfYear + 1, dayOfMonth));
					}
				};
				
				try {
					Date date = new SimpleDateFormat(getString(R.string.output_date_format_short)).parse(dateEditText.getText().toString());
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH);
					int day = cal.get(Calendar.DAY_OF_MONTH);
					
					new DatePickerDialog(ReservationActivity.this, dateSetListener, year, month, day).show();					
				} catch (Exception e) {
					e.printStackTrace();
					int year = Calendar.getInstance().get(Calendar.YEAR);
					int month = Calendar.getInstance().get(Calendar.MONTH);
					int day = Calendar.getInstance().get(Calendar.DATE);
					Log.d("날짜", year + " " + month + " " + day);
					new DatePickerDialog(ReservationActivity.this, dateSetListener, year, month, day).show();
				}	
				
			}
		});
		
		final EditText timeEditText = (EditText) findViewById(R.id.reservation_time_edit_text);
		
		// As with the date field, no keyboard opens, so the time text only comes from the time
		// picker.
		timeEditText.setInputType(InputType.TYPE_NULL);
				
		timeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					TimePickerDialog.OnTimeSetListener timeSetLister = new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							String time;
							// Converts the 24-hour picker value to a 12-hour display; 15:05
							// becomes the pm format with hour 3, and 12:30 becomes the pm format
							// with hour 0.
							if (hourOfDay >= 12) {
								time = String.format(getString(R.string.pm_hour_min), hourOfDay - 12, minute);	
							} else {
								time = String.format(getString(R.string.am_hour_min), hourOfDay, minute);
							}
							
							timeEditText.setText(time);
						}
					};
					
					try {
						String timeText = timeEditText.getText().toString();
						Log.i("RESER", timeText);
						// Skips the first three characters before parsing the rest as hour and
						// minute; text shorter than that makes substring throw, which the catch
						// handles by opening at the current time.
						String timeStr = timeText.substring(3);
						Date time = new SimpleDateFormat(getString(R.string.input_format_hour_min)).parse(timeStr);
						// Text starting with the pm string gets 12 hours added back, so a stored
						// pm hour 3 reopens the picker at 15.
						if (timeText.startsWith(getString(R.string.pm))) {
							new TimePickerDialog(ReservationActivity.this, timeSetLister, time.getHours() + 12, time.getMinutes(), false).show();	
						} else {
							new TimePickerDialog(ReservationActivity.this, timeSetLister, time.getHours(), time.getMinutes(), false).show();	
						}					
					} catch (Exception e) {
						e.printStackTrace();
						// Fallback seeds the picker with the current local hour and minute.
						Date time = new Date(System.currentTimeMillis());
						new TimePickerDialog(ReservationActivity.this, timeSetLister, time.getHours(), time.getMinutes(), false).show();	
					}				
				}
			}
		});
		
		timeEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TimePickerDialog.OnTimeSetListener timeSetLister = new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						String time;
						if (hourOfDay >= 12) {
							time = String.format(getString(R.string.pm_hour_min), hourOfDay - 12, minute);	
						} else {
							time = String.format(getString(R.string.am_hour_min), hourOfDay, minute);
						}
						
						timeEditText.setText(time);
					}
				};
				
				try {
					String timeText = timeEditText.getText().toString();
					// Same parsing and fallback as the focus listener, for taps on an already
					// focused field.
					String timeStr = timeText.substring(3);
					Date time = new SimpleDateFormat(getString(R.string.input_format_hour_min)).parse(timeStr);
					if (timeText.startsWith(getString(R.string.pm))) {
						new TimePickerDialog(ReservationActivity.this, timeSetLister, time.getHours() + 12, time.getMinutes(), false).show();	
					} else {
						new TimePickerDialog(ReservationActivity.this, timeSetLister, time.getHours(), time.getMinutes(), false).show();	
					}					
				} catch (Exception e) {
					e.printStackTrace();
					Date time = new Date(System.currentTimeMillis());
					new TimePickerDialog(ReservationActivity.this, timeSetLister, time.getHours(), time.getMinutes(), false).show();	
				}								
			}
		});
		
		final EditText contactEditText = (EditText) findViewById(R.id.reservation_contact_edit_text);
		
		final EditText commentEditText = (EditText) findViewById(R.id.reservation_comment_edit_text);
		
		
		Button postButton = (Button) findViewById(R.id.reservation_post_button);
		// The button takes the reservation's navigation bar tint color from the configuration.
		postButton.setBackgroundColor(configuration.components.reservation.navigationBarTintColor);
		postButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name = nameEditText.getText().toString();
				String time = timeEditText.getText().toString();
				String date = dateEditText.getText().toString();
				String contact = contactEditText.getText().toString();
				String comment = commentEditText.getText().toString();
					
				// Fields are checked in order name, date, time, contact, comment; only the first
				// empty one is reported, and nothing is sent until all are filled.
				if (TextUtils.isEmpty(name)) {
					TLUtility.simpleAlert(ReservationActivity.this, configuration.getBundleDisplayName(ReservationActivity.this), R.string.exception_name_empty);
				} else if (TextUtils.isEmpty(date)) {
					TLUtility.simpleAlert(ReservationActivity.this, configuration.getBundleDisplayName(ReservationActivity.this), R.string.exception_date_empty);
				} else if (TextUtils.isEmpty(time)) {
					TLUtility.simpleAlert(ReservationActivity.this, configuration.getBundleDisplayName(ReservationActivity.this), R.string.exception_time_empty);
				} else if (TextUtils.isEmpty(contact)) {
					TLUtility.simpleAlert(ReservationActivity.this, configuration.getBundleDisplayName(ReservationActivity.this), R.string.exception_contact_empty);
				} else if (TextUtils.isEmpty(comment)) {
					TLUtility.simpleAlert(ReservationActivity.this, configuration.getBundleDisplayName(ReservationActivity.this), R.string.exception_memo_empty);
				} else {
					// Reached only when all five fields are non-empty.
					postReservation();
				}
			}
		});
	}
	
	
	/**
	 * Reads the fields again by view id rather than taking the strings from the caller, then
	 * starts the request; the response arrives later in setData or setException.
	 */
	private void postReservation() {
		EditText nameEditText = (EditText) findViewById(R.id.reservation_name_edit_text);
		EditText dateEditText = (EditText) findViewById(R.id.reservation_date_edit_text);
		EditText timeEditText = (EditText) findViewById(R.id.reservation_time_edit_text);
		EditText contactEditText = (EditText) findViewById(R.id.reservation_contact_edit_text);
		EditText commentEditText = (EditText) findViewById(R.id.reservation_comment_edit_text);

		// The date and time texts are joined with one space into a single value, e.g. the date
		// text, a space, then the time text.
		new ReservationPostRequest(
				this, 
				nameEditText.getText().toString(), 
				dateEditText.getText().toString() + " " + timeEditText.getText().toString(), 
				contactEditText.getText().toString(), 
				commentEditText.getText().toString())
			.runAsyncDialog(this, TAG_POST);
	}

	/**
	 * Handles only TAG_POST responses; any other tag is ignored.
	 */
	@Override
	public void setData(int tag, Object data) {
		if (tag == TAG_POST) {
			EditText nameEditText = (EditText) findViewById(R.id.reservation_name_edit_text);
			EditText dateEditText = (EditText) findViewById(R.id.reservation_date_edit_text);
			EditText timeEditText = (EditText) findViewById(R.id.reservation_time_edit_text);
			EditText contactEditText = (EditText) findViewById(R.id.reservation_contact_edit_text);
			EditText commentEditText = (EditText) findViewById(R.id.reservation_comment_edit_text);
			
			ReservationPostRecords records = (ReservationPostRecords) data;
			String message;
			// A non-null alert is taken as success: the alert text is shown and all five fields
			// are cleared for a new entry.
			if (records.alert != null) {
				message = records.alert;
				nameEditText.setText(null);
				dateEditText.setText(null);
				timeEditText.setText(null);
				contactEditText.setText(null);
				commentEditText.setText(null);
			} else {
				// Without an alert the error text is shown and the form keeps what the user
				// entered.
				message = records.error;
			}
			TLUtility.simpleAlert(this, configuration.bundleDisplayName, message);
		}
	}

	@Override
	public void setException(int tag, Exception exception) {
		// Any request failure shows the same generic message; the form is left unchanged.
		exception.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}
}
