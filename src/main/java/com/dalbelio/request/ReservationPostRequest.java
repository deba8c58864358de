/*
 * Sends a reservation as a token-signed POST with name, time, contact and comment form fields
 * taken from the constructor, and parses the reply into ReservationPostRecords.
 */
package com.dalbelio.request;

import android.content.Context;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.ReservationPostRecords;

public class ReservationPostRequest extends TLHttpRequest {

	private String name;
	private String time;
	private String contact;
	private String comment;

	public ReservationPostRequest(Context context, String name, String time, String contact, String comment) {
		super(context);
		this.name = name;
		this.time = time;
		this.contact = contact;
		this.comment = comment;
	}

	@Override
	public Object performRequest() throws Exception {
		MPConfiguration configuration = MPConfiguration.getInstance();
		// The token fetch happens inside this call, before any field is added, so an exception
		// there ends the post before it is sent.
		TLRequest request = getTokenSignedRequest(configuration.components.reservation.postUrl);

		request.addPostParameter("name", name);
		request.addPostParameter("time", time);
		request.addPostParameter("contact", contact);
		request.addPostParameter("comment", comment);

		return sendRequest(request, ReservationPostRecords.class);
	}

	@Override
	public void cancel() {
	}

}
