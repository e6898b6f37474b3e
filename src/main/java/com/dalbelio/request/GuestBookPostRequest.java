/*
 * Posts a guest book entry. The constructor stores the text fields and, when a Bitmap is given,
 * compresses it once to JPEG bytes. performRequest builds a POST that already carries a fresh CSRF
 * token, adds the fields and the optional image, and parses the reply into GuestBookPostRecords.
 */
package com.dalbelio.request;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.GuestBookPostRecords;

import java.io.ByteArrayOutputStream;

public class GuestBookPostRequest extends TLHttpRequest {

	private String content;
	private String username;
	private String imageUrl;
	private String snsType;
	private String snsId;
	private byte[] imageBytes;

	public GuestBookPostRequest(Context context, String content, String username, String imageUrl, String snsType, String snsId, Bitmap bitmap) {
		super(context);
		this.content = content;
		this.username = username;
		this.imageUrl = imageUrl;
		this.snsType = snsType;
		this.snsId = snsId;
		if (bitmap != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Quality 80 on JPEG's 0 to 100 scale; only the resulting bytes are kept, not the
			// Bitmap, so no image is sent when bitmap was null.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			this.imageBytes = bos.toByteArray();
		}
	}

	@Override
	public Object performRequest() throws Exception {
		TLRequest r = getTokenSignedRequest(MisterparkConfiguration.getInstance().components.guestbook.postUrl);
		r.addPostParameter("content", this.content);
		r.addPostParameter("username", this.username);
		r.addPostParameter("imageURL", this.imageUrl);
		r.addPostParameter("snstype", this.snsType);
		r.addPostParameter("snsid",  this.snsId);
		if (imageBytes != null) {
			r.addPostFile("image", this.imageBytes);
		}

		return sendRequest(r, GuestBookPostRecords.class);
	}

	@Override
	public void cancel() {
	}

}
