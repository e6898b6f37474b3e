/*
 * Shows one coupon from its intent extras (id, title, image URL, description, home-screen flag)
 * and lets the user redeem it. onCreate fills the views, clears the coupon's badge and wires the
 * redeem button to a confirmation dialog. Confirming marks the coupon used through CouponSession,
 * returns RESULT_OK with EXTRA_RESULT set to true, and finishes. onResume asks the application to
 * show a pending coupon push payload, but only when the screen was opened with from_home set.
 */
package com.dalbelio.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.app.TLActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.drawable.RoundBorderDrawable;
import com.dalbelio.utils.CouponSession;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLGlossyButton;

public class CouponItemActivity extends TLActivity{
	
	/**
	 * Kept as a string and parsed with Integer.parseInt both for badge removal and for redeeming,
	 * so a missing or non-numeric id makes parseInt throw NumberFormatException.
	 */
	private String 	coupon_id ;
	private String 	title;
	/**
	 * Read from the from_home extra; getBoolean gives false when the key is absent, and then
	 * onResume skips the push payload step.
	 */
	private boolean fromHomeScreen;
	private MisterparkConfiguration configuration;
	private ScrollView  scrollView;
	private TextView  textView;
	public static final String EXTRA_RESULT = "CouponItemActivity.extra_result";
	public static final String EXTRA_TITLE = "CouponItemActivity.extra_title";

	@Override
	protected void onResume() {
		super.onResume();
		
		if (fromHomeScreen) {
			MisterparkApplication app = (MisterparkApplication) getApplication();
			app.showCouponPushPayload(this);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.coupon_item_layout);

		configuration = MisterparkConfiguration.getInstance();
		setBackgroundUrl(configuration.components.coupon.backgroundUrl, configuration.components.coupon.backgroundAlpha);
		
		Intent intent = getIntent();
		getContentView();
        // Every value below comes from these extras; the coupon id key is read from a string
        // resource rather than a constant.
        final Bundle extras = intent.getExtras(); 
		TLAsyncImageView couponImageView = (TLAsyncImageView) findViewById(R.id.coupon_item_image_view);

        // get the selected coupon id
		coupon_id = extras.getString(getString(R.string.coupon_number));
		title = extras.getString(EXTRA_TITLE);
		fromHomeScreen = extras.getBoolean("from_home");
		couponImageView.setUrl(extras.getString("coupon_image_url"));
		
		// An empty or missing title extra falls back to the configured coupon title.
		if ( TextUtils.isEmpty(title)) {

			setTitle(configuration.components.coupon.title);
			
		} else {
			
			setTitle(title);
			
		}
		
		scrollView = (ScrollView)  findViewById(R.id.scroll_view);
				
		textView = (TextView)  findViewById(R.id.text);
		String description = extras.getString("coupon_description");
		// With no description the text view is hidden; otherwise it scrolls on its own inside the
		// outer ScrollView.
		if (TextUtils.isEmpty(description)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setMovementMethod(new ScrollingMovementMethod());  
			textView.setText(description);
			textView.setVisibility(View.VISIBLE);
			textView.setBackgroundDrawable(new RoundBorderDrawable(Theme.contentBackground));
			textView.setTextColor(Theme.contentText2);
			
			textView.setOnTouchListener(new View.OnTouchListener() {
				
			    // Stops the outer ScrollView from taking over the touch so that the text can
			    // scroll; returning false leaves the event to the text view's normal handling.
			    public boolean onTouch(View v, MotionEvent evt) {
					  scrollView.requestDisallowInterceptTouchEvent(true);
			        return false;
			    }
			});
		}
		
		
		
		
		TLGlossyButton button = (TLGlossyButton) findViewById(R.id.coupon_item_button);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder alert = new AlertDialog.Builder(CouponItemActivity.this);

				alert.setTitle(R.string.use_coupon_title);

				alert.setMessage(R.string.use_coupon_message);

				// The positive button carries the cancel label and only dismisses, while the
				// negative button carries the confirm label and redeems.
				alert.setPositiveButton(R.string.use_coupon_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

				alert.setNegativeButton(R.string.use_coupon_confirm , new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					  dialog.dismiss();
					  // Redeems before setting the result and then finishes, so the caller
					  // receives RESULT_OK with EXTRA_RESULT true.
					  useThisCoupon();
					  Intent result = new Intent();
					  result.putExtra(EXTRA_RESULT, true);
					  setResult(RESULT_OK, result);
					  finish();
					}
				});

				alert.show();	
			}
		});
		
		// Opening the coupon clears its badge under the component key coupon.
		BadgeManager.getInstance(getApplicationContext()).removeComponentItemId("coupon", Integer.parseInt(coupon_id));
		
	}
	
    /**
     * Marks this coupon used through a new CouponSession for the parsed id.
     */
    private void useThisCoupon() {
    	CouponSession couponSession = new CouponSession(this);
    	couponSession.useCoupon(Integer.parseInt(coupon_id));
    }
    	
}
