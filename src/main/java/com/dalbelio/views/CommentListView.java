/*
 * Shows a paged list of comments for one parent, loaded through DialogAsyncTask with the results
 * handed back to setData along with a tag that says which request finished. reload replaces the
 * list, requestTop fetches relative to firstId and prepends, and requestBottom, which the footer
 * button also fires, fetches relative to lastId and appends. firstId and lastId are the shared
 * cursors: each batch may move one or both, and the next request reads them. setPreferences has to
 * run before any request, since every request sends parentType and parentId as they stand.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dalbelio.adapter.item.CommentItem;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.record.CommentRecords;
import com.dalbelio.request.CommentBottomRequest;
import com.dalbelio.request.CommentTopRequest;
import com.dalbelio.request.DialogAsyncTask;
import com.dalbelio.request.RequestCommand;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.TLAsyncTaskInterface;

public class CommentListView extends TLListLayout implements View.OnClickListener,
		TLAsyncTaskInterface.ProgressListener, Requestable {
	private final static int TAG_RELOAD = 0;
	private final static int TAG_TOP = 1;
	private final static int TAG_BOTTOM = 2;

	private MoreButton bottomButton;
	private RequestFinishedListener listener;

	private MisterparkConfiguration configuration;
	private String parentType;
	private String parentId;

	private String lastId;
	private String firstId;

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		bottomButton = new MoreButton(context);
		bottomButton.setOnClickListener(this);

		addFooterView(bottomButton);

		setRequestFinishedListener(null);
	}

	public void setPreferences(MisterparkConfiguration configuration, String parentType, String parentId) {
		this.configuration = configuration;
		this.parentType = parentType;
		this.parentId = parentId;
	}

	public static interface RequestFinishedListener {
		public void requestFinished(View view, int statusCode);
	}

	public void setRequestFinishedListener(RequestFinishedListener listener) {
		// Null is swapped for an empty listener, so after construction listener is never null and
		// onPostExecute can call it without a check.
		if (listener == null) {
			this.listener = new RequestFinishedListener() {

				@Override
				public void requestFinished(View view, int statusCode) {

				}
			};
		} else {
			this.listener = listener;
		}
	}

	public void reload() {
		// Passes no cursor, where requestTop sends firstId and requestBottom sends lastId.
		RequestCommand request = new CommentTopRequest(getContext(), parentType, parentId, null);
		DialogAsyncTask task = new DialogAsyncTask(getContext(), this, request, TAG_RELOAD);
		task.setProgressListener(this);
		task.execute();
	}

	public void requestTop() {
		RequestCommand request = new CommentTopRequest(getContext(), parentType, parentId, firstId);
		DialogAsyncTask task = new DialogAsyncTask(getContext(), this, request, TAG_TOP);
		task.setProgressListener(this);
		task.execute();
	}

	public void requestBottom() {
		RequestCommand request = new CommentBottomRequest(getContext(), parentType, parentId, lastId);
		DialogAsyncTask task = new DialogAsyncTask(getContext(), this, request, TAG_BOTTOM);
		task.setProgressListener(this);
		task.execute();
	}

	/**
	 * statusCode is compared against the tag each request gave DialogAsyncTask, so it tells which
	 * of the three requests produced the data. Null data leaves the rows and cursors untouched and
	 * skips notifyDataSetChanged.
	 */
	@Override
	public void setData(int statusCode, Object data) {
		if (data != null) {
			CommentRecords records = (CommentRecords) data;

			switch (statusCode) {
			case TAG_RELOAD:
				// A reload drops all rows and sets both cursors from the same batch, so a batch A,
				// B, C makes firstId A and lastId C.
				clear();
				setLastId(records);
				setFirstId(records);
				pushRecords(records);
				break;
			case TAG_TOP:
				setFirstId(records);
				addRecords(records);
				break;
			case TAG_BOTTOM:
				setLastId(records);
				pushRecords(records);
				break;
			}

			notifyDataSetChanged();
		}
	}

	@Override
	public void setException(int statusCode, Exception exception) {
		Log.d("=====", "exception: " + exception);
	}

	/**
	 * An empty batch keeps the old cursor, so the next bottom request reuses the same lastId
	 * rather than losing its place.
	 */
	private void setLastId(CommentRecords records) {
		if (records.entry.length > 0) {
			lastId = records.entry[records.entry.length - 1]._id;
		}
	}

	private void setFirstId(CommentRecords records) {
		if (records.entry.length > 0) {
			firstId = records.entry[0]._id;
		}
	}

	private void addRecords(CommentRecords records) {
		// Entries go in at index 0 starting from the last, so a batch A, B, C is inserted as C,
		// then B, then A, and ends up at the head in the order A, B, C.
		for (int i = records.entry.length - 1; i >= 0; i--) {
			CommentRecords.Entry entry = records.entry[i];
			addItem(0,
					new CommentItem(getContext(), entry._id, entry.username, entry.comment, entry.avatarURL, entry.pub_date));
		}
	}

	private void pushRecords(CommentRecords records) {
		for (CommentRecords.Entry entry : records.entry) {
			addItem(new CommentItem(getContext(), entry._id, entry.username, entry.comment, entry.avatarURL, entry.pub_date));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == bottomButton) {
			requestBottom();
		}
	}

	@Override
	public void onPreExecute(int statusCode) {
	}

	@Override
	public void onStartBackground(int statusCode) {
	}

	@Override
	public void onEndBackground(int statusCode) {
	}

	/**
	 * Passes the request tag on as statusCode to the registered listener, which by default does
	 * nothing.
	 */
	@Override
	public void onPostExecute(int statusCode) {
		listener.requestFinished(this, statusCode);
	}
}
