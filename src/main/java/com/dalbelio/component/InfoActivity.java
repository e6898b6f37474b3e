package com.dalbelio.component;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.app.TLActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.drawable.RoundBorderDrawable;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TextLinkButton;

import greendroid.widget.ActionBar;

/**
 * アプリ情報画面。
 *
 */
public class InfoActivity extends TLActivity {
    private MisterparkConfiguration configuration;
    private Intent                  intent;
    private View contactArea;
    private View emailInput;
    private View numberInput;
    private TextLinkButton emailButton;
    private TextLinkButton numberButton;
    private TextView emailInputText;
    private TextView numberInputText;
    /**
     * Intent extra read in onCreate; true switches the action bar to the Empty type, and a missing
     * extra counts as false.
     */
    public static final String      EXTRA_HIDE_HOME_BUTTON = "InfoActivity.extra_hide_home_button";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.info_layout);

        intent = getIntent();
        configuration = MisterparkConfiguration.getInstance();

        setBackgroundUrl(configuration.components.info.backgroundUrl, configuration.components.info.backgroundAlpha);
        TLUtility.getPixelFromDip(this, 5);
        setTitle(configuration.components.info.title);
        // Missing extra defaults to false, keeping the normal action bar.
        if (intent.getBooleanExtra(EXTRA_HIDE_HOME_BUTTON, false)) {
            getGDActionBar().setType(ActionBar.Type.Empty);
        }

        contactArea = findViewById(R.id.contact_area);
        emailInput = findViewById(R.id.email_input_layout);
        numberInput = findViewById(R.id.number_input_layout);
        emailInputText = (TextView)findViewById(R.id.email_input);
        emailButton = ((TextLinkButton)findViewById(R.id.email));
        numberInputText = ((TextView)findViewById(R.id.number_input));
        numberButton = ((TextLinkButton)findViewById(R.id.phone_number));
        // Each contact row is shown or hidden on its own, and the enclosing contact area is made
        // visible when either row is. It is never hidden here, so with both disabled it keeps the
        // visibility given by the layout.
        if (configuration.useEmail) {
            emailInputText.setTextColor(configuration.components.info.contentTextColor2);
            // The configured address is put on the button, and onEmailClick later reads it back
            // from the button text.
            emailButton.setText(configuration.email);

            emailInput.setVisibility(View.VISIBLE);
            contactArea.setVisibility(View.VISIBLE);
        } else {
            emailInput.setVisibility(View.GONE);
        }
        if (configuration.usePhoneNumber) {
            numberInputText.setTextColor(configuration.components.info.contentTextColor2);
            // onPhoneNumberClick builds the tel: URI from this button text, not from the
            // configuration directly.
            numberButton.setText(configuration.phoneNumber);

            numberInput.setVisibility(View.VISIBLE);
            contactArea.setVisibility(View.VISIBLE);
        } else {
            numberInput.setVisibility(View.GONE);
        }

        // --- powered ---
        Button poweredButton = (Button) findViewById(R.id.info_link_button);
        poweredButton.setTextColor(configuration.components.info.contentTextColor2);
        poweredButton.setText(getString(R.string.appzone_powered_by));

        ImageView imageView = null;
        TextView titleTextView = null;
        TextView descriptionTextView = null;
        LinearLayout layout = (LinearLayout) findViewById(R.id.info_layout);

        // Each view gets its own RoundBorderDrawable instance rather than sharing one between the
        // header and the description.
        ShapeDrawable headerDrawable = new RoundBorderDrawable();
        ShapeDrawable descriptionDrawable = new RoundBorderDrawable();
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.info_header_layout);
        headerLayout.setBackgroundDrawable(headerDrawable);
        imageView = (ImageView) findViewById(R.id.info_image_view);
        imageView.setImageDrawable(configuration.getAppIcon(this));
        titleTextView = (TextView) findViewById(R.id.info_title_text_view);
        titleTextView.setTextColor(configuration.components.info.contentTextColor2);
        titleTextView.setText(configuration.bundleDisplayName);
        TextView copyrightView = (TextView) findViewById(R.id.info_copyright);
        copyrightView.setText(configuration.components.info.copyright);
        copyrightView.setTextColor(configuration.components.info.contentTextColor2);
        TextView privacyPolicy = (TextView) findViewById(R.id.info_privacy_policy);
        privacyPolicy.setTextColor(configuration.components.info.contentTextColor2);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.appzone_privacy_policy_link)));
                startActivity(intent);
            }
        });

        descriptionTextView = (TextView) findViewById(R.id.info_description_text_view);
        descriptionTextView.setBackgroundDrawable(descriptionDrawable);
        descriptionTextView.setTextColor(configuration.components.info.contentTextColor2);
        descriptionTextView.setText(configuration.components.info.description);

        TextView version = (TextView) findViewById(R.id.version);
        version.setTextColor(configuration.components.info.contentTextColor2);
        // If the package lookup fails, the label falls back to "Ver. 1.0".
        String versionName = "1.0";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ;
        }
        version.setText("Ver. " + versionName);
        // Same view id as poweredButton, so this sets the click action of the "powered by" button.
        Button button = (Button) findViewById(R.id.info_link_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.appzone_info_link)));
                startActivity(intent);
            }
        });
    }

    public void onEmailClick(View v) {
        // Confirmation dialog; only the positive button goes on. ACTION_SENDTO with a mailto: URI
        // limits the choice to mail apps, and the address is the button text with surrounding
        // whitespace trimmed.
        TLUtility.simpleAlert(this, R.string.info_email_confirm_title, null, R.string.info_email_confirm, R.string.info_email_cancel, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == DialogInterface.BUTTON_POSITIVE) {
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailButton.getText().toString().trim()));
					startActivity(intent);
				}
			}
		});
    }

    public void onPhoneNumberClick(View v) {
        // The number itself is the dialog message. On confirmation, ACTION_CALL places the call
        // directly instead of only opening the dialer.
        TLUtility.simpleAlert(this, R.string.info_number_confirm_title, numberButton.getText().toString(), R.string.info_number_confirm, R.string.info_number_cancel, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE) {
                	String uri = "tel:" + numberButton.getText().toString().trim();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                }
            }
        });
    }
}
