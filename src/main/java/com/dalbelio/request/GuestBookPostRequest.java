/*
 * Posts a guest book entry as a token-signed POST. The constructor stores the text fields and,
 * when a bitmap is given, compresses it to JPEG bytes right away. performRequest later adds these
 * as form parameters, adds the image as an optional file part and parses the reply into
 * GuestBookPostRecords.
 */
package com.dalbelio.request;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.GuestBookPostRecords;

import java.io.ByteArrayOutputStream;

public class GuestBookPostRequest extends TLHttpRequest {

	private String content;
	private String username;
	private String imageUrl;
	private String snsType;
	private String snsId;
	/**
	 * JPEG bytes at quality 80, made in the constructor; stays null when no bitmap was passed, and
	 * then no image part is added to the post.
	 */
	private byte[] bitmap;

	public GuestBookPostRequest(Context context, String content, String username,
			String imageUrl, String snsType, String snsId, Bitmap imageBitmap) {
		super(context);
		this.content = content;
		this.username = username;
		this.imageUrl = imageUrl;
		this.snsType = snsType;
		this.snsId = snsId;
		if(imageBitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			imageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			bitmap  = baos.toByteArray();
		}
	}

	@Override
	public Object performRequest() throws Exception {
		MPConfiguration configuration = MPConfiguration.getInstance();
		TLRequest request = getTokenSignedRequest(configuration.components.guestbook.postUrl);
		request.addPostParameter("content", content);
		request.addPostParameter("username", username);
		request.addPostParameter("imageURL", imageUrl);
		request.addPostParameter("snstype", snsType);
		request.addPostParameter("snsid", snsId);
		if(bitmap != null)
			request.addPostFile("image", bitmap);

		return sendRequest(request, GuestBookPostRecords.class);
	}

	@Override
	public void cancel() {
	}

}
