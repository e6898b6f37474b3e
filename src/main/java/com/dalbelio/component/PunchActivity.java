/*
 * Shows a punch card: it loads the card's settings from the configured feed, draws a grid of
 * holes, fills as many as the count stored in PunchSession, and adds punches by scanning a QR
 * code. onCreate calls reload; the feed result reaches setData under TAG_FEED, which builds the
 * view through createView, drawPunch and then fillPunch. Tapping an empty hole or the QR button
 * opens QRCaptureActivity, and its result is posted by PunchPostRequest; on success the stored
 * count grows and the holes are refilled. Once the card is full, the use button replaces the QR
 * button, and confirming its dialog resets the count to zero.
 */
package com.dalbelio.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.app.TLActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.drawable.RoundBorderDrawable;
import com.dalbelio.record.PunchPostRecord;
import com.dalbelio.record.PunchRecord;
import com.dalbelio.request.PunchFeedRequest;
import com.dalbelio.request.PunchPostRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.ImageLoader;
import com.dalbelio.utils.PunchSession;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.CenterAlignGridView;
import com.dalbelio.views.ImageInsertable;
import com.dalbelio.views.PunchItemView;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLGlossyButton;

import java.util.ArrayList;
import java.util.Date;

public class PunchActivity extends TLActivity implements View.OnClickListener,
		Requestable, ImageInsertable {

	/**
	 * The two request tags tell setData and setException which request answered.
	 */
	private static final int TAG_PUNCH_POST = 0;

	private MisterparkConfiguration configuration;
	private TLAsyncImageView mainImageView;
	private TextView mainTextView;
	private CenterAlignGridView holeView;
	private View textHolder;
	private TextView progressView;
	private TLGlossyButton useButton;
	private TLGlossyButton qrButton;

	/**
	 * Null until the feed arrives; createView, drawPunch, onBitmapLoaded and fillPunch all read
	 * it.
	 */
	private PunchRecord punchInfo;

	/**
	 * Holes in display order; a hole's index here is the index used for its date in PunchSession.
	 */
	private ArrayList<PunchItemView> items;

	private static final int TAG_FEED = 1;

	private String feedURL;
	/**
	 * Matched in onActivityResult to recognise the QR capture result.
	 */
	private static final int CAPTURE_REQUEST_CODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.configuration = MisterparkConfiguration.getInstance();
		this.feedURL = this.configuration.components.punch.feedURL;
		this.setTitle(configuration.components.punch.title);
		this.setActionBarContentView(R.layout.punch_layout);
		this.items = new ArrayList<PunchItemView>();
		this.mainImageView = (TLAsyncImageView) this.findViewById(R.id.image);
		this.mainTextView = (TextView) this.findViewById(R.id.text);
		this.holeView = (CenterAlignGridView) this.findViewById(R.id.grid);
		this.progressView = (TextView) this.findViewById(R.id.progress);
		this.useButton = (TLGlossyButton) this.findViewById(R.id.use_button);
		this.qrButton = (TLGlossyButton) this.findViewById(R.id.qr_button);
		this.setBackgroundUrl(configuration.components.punch.backgroundUrl,configuration.components.punch.backgroundAlpha);
		// The progress background is tinted with the content colour by multiplying, then set to
		// alpha 119 out of 255.
		this.progressView
				.getBackground()
				.setColorFilter(Theme.contentBackground,
						PorterDuff.Mode.MULTIPLY);
		this.progressView.getBackground().setAlpha(119);
		this.progressView.setTextColor(Theme.contentText2);
		// Runs last, after every view is found, because the feed callback fills those views.
		this.reload();
	}

	private void createView() {
		if (!TextUtils.isEmpty(punchInfo.mainImageURL)) {
			mainImageView.setVisibility(View.VISIBLE);
			mainImageView.setUrl(punchInfo.mainImageURL);
		}

		if (!TextUtils.isEmpty(punchInfo.description)) {
			mainTextView.setBackgroundDrawable(new RoundBorderDrawable());
			mainTextView.setTextColor(Theme.contentText2);
			mainTextView.setVisibility(View.VISIBLE);
			mainTextView.setText(punchInfo.description);
		}
		
		// Holes are created before filling, because fillPunch fills only holes that already exist.
		drawPunch(punchInfo.full_punch_count);
		fillPunch(PunchSession.getCount(this));
	}

	private void reload() {
		PunchFeedRequest request = new PunchFeedRequest(this, this.feedURL);
		request.runAsyncDialog(this, TAG_FEED);
	}

	private void drawPunch(int full_count) {
		this.holeView.clear();
		ImageLoader loader = ImageLoader.getInstance(this);
		for (int i = 0; i < full_count; i++) {
			PunchItemView item = new PunchItemView(this);
			item.setResource(R.drawable.empty2_hole, R.drawable.filled_hole);
			item.setOnClickListener(this);
			this.items.add(item);
			this.holeView.addItemView(item);
		}
		// Both images are requested with this activity as the ImageInsertable, so each loaded
		// bitmap arrives in onBitmapLoaded.
		loader.displayImage(this, punchInfo.emptyImageURL, false);
		loader.displayImage(this, punchInfo.imageURL, false);
		this.holeView.notifyDataSetChanged();
	}

	@Override
	public void setStubImageResource(String url, int resource) {
	}

	@Override
	public void setStubImageDrawable(String url, Drawable drawable) {
	}

	@Override
	public void onBitmapLoaded(String url, Bitmap bitmap) {
		ArrayList<View> items = this.holeView.getViews();
		// A bitmap is applied to every hole, as the empty or filled image depending on which URL
		// it came from; if both URLs are equal, only the empty branch runs.
		if (TextUtils.equals(url, punchInfo.emptyImageURL)) {
			for (View item : items) {
				PunchItemView punchItem = (PunchItemView) item;
				punchItem.setEmptyBitmap(bitmap);
			}
		}else if(TextUtils.equals(url, punchInfo.imageURL)){
			for (View item : items) {
				PunchItemView punchItem = (PunchItemView) item;
				punchItem.setFilledBitmap(bitmap);
			}
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	private void fillPunch(int count) {
		// The count is clamped to the number of holes, so a stored count of 12 on a ten-hole card
		// shows "10" and fills all ten.
		if (count > this.items.size())
			count = this.items.size();

		this.progressView.setText(String.format(
				this.getString(R.string.punch_progress), "" + count, ""
						+ this.punchInfo.full_punch_count));

		for (int i = 0; i < this.items.size(); i++) {
			if (i < count)
				this.items.get(i).fill(true);
			else
				this.items.get(i).fill(false);
		}
		// Which button shows depends on PunchSession.isFull, not on the clamped count.
		if (PunchSession.isFull(this)) {
			this.qrButton.setVisibility(View.GONE);
			this.useButton.setVisibility(View.VISIBLE);
		} else {
			this.useButton.setVisibility(View.GONE);
			this.qrButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		PunchItemView item = (PunchItemView) v;
		// A filled hole shows the date stored for its index in long form, or nothing when no date
		// is stored; an empty hole starts a scan.
		if (item.isFilled()) {
			Date itemDate = PunchSession.getDate(this,
					this.items.indexOf(item));
			if (itemDate != null)
				TLUtility.simpleAlert(
						this,
						null,
						TLDateMapper.map(this, itemDate,
								TLDateMapper.OutputType.LONG));
		} else {
			this.startQRCaptureActivity();
		}
	}

	private void startQRCaptureActivity() {
		Intent i = new Intent(this, QRCaptureActivity.class);
		this.startActivityForResult(i, CAPTURE_REQUEST_CODE);
	}

	public void onQRClick(View v) {
		this.startQRCaptureActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A punch is posted only after a successful capture that carries a "result" extra.
		if (requestCode == CAPTURE_REQUEST_CODE && resultCode == RESULT_OK) {
			String resultData = data.getStringExtra("result");
			if (resultData != null) {
				PunchPostRequest request = new PunchPostRequest(this, resultData);
				request.runAsyncDialog(this, TAG_PUNCH_POST);
			}
		}
	}

	@Override
	public void setData(int tag, Object data) {
		if (tag == TAG_PUNCH_POST) {
			PunchPostRecord record = (PunchPostRecord) data;
			// success and point are checked for null first, because using a null boxed value as a
			// boolean or number throws.
			if (record.success != null && record.point != null
					&& record.success) {

				PunchSession.increaseCount(this, record.point);
				this.fillPunch(PunchSession.getCount(this));
			} else {
				TLUtility.simpleAlert(this, null, R.string.request_failed);
			}
		} else if (tag == TAG_FEED) {
			PunchRecord[] records = (PunchRecord[]) data;
			// The card is built only when the feed holds exactly one record; otherwise the view
			// stays empty.
			if (records.length == 1) {
				this.punchInfo = records[0];
				this.createView();
			}
		}
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, null, R.string.request_failed);

	}

	public void onUseClick(View v) {
		// Does nothing until the stored count reaches the number of holes.
		if (PunchSession.getCount(this) >= this.items.size()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.punch_dialog_title);
			alert.setMessage(R.string.punch_dialog_msg);
			// The positive button carries the cancel label and only dismisses; the negative button
			// carries the confirm label and resets the card.
			alert.setPositiveButton(R.string.punch_dialog_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			alert.setNegativeButton(R.string.punch_dialog_confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The stored count is cleared first, so fillPunch(0) empties every
							// hole and picks the buttons again from PunchSession.isFull.
							PunchSession.clearCount(PunchActivity.this);
							PunchActivity.this.fillPunch(0);
							TLUtility.simpleAlert(PunchActivity.this, null,
									R.string.use_punch_success,
									R.string.use_punch_success_confirm);

						}
					});
			alert.show();

		}
	}
}
