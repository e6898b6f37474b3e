/*
 * Shows the readme screen for the configured readme component. The layout's third text block has
 * its $$app_name$$ and $$provider_name$$ placeholders filled in from the configuration. Every
 * plain text view in the contents area is tinted with the theme text colour, and the powered-by
 * button shows the app-info string. The two public click handlers open the app-info URL with an
 * ACTION_VIEW intent and open InfoActivity.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.app.TLActivity;
import com.dalbelio.configuration.AppInfo;
import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.drawable.RoundBorderDrawable;
import com.dalbelio.views.TextLinkButton;

public class DPReadmeActivity extends TLActivity {
	private MisterparkConfiguration configuration;
	private MisterparkConfiguration.Components.ReadmeComponent component;
	/**
	 * Set in onCreate and read again by onPoweredByClicked, so that handler depends on onCreate
	 * having run first.
	 */
	private AppInfo appInfo;
	
	private Button poweredByButton;
	private View contentsArea;
	private TextView contents3View;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionBarContentView(R.layout.dp_readme_layout);
		
		appInfo = AppInfoFactory
				.getAppInfo(this);

		configuration = MisterparkConfiguration.getInstance();
		
		component = configuration.components.readme;
		
		setTitle(component.title);        

		contentsArea = findViewById(R.id.contents_area);
		poweredByButton = (Button) findViewById(R.id.powered_by_button);
		contents3View = (TextView) findViewById(R.id.contents3);
		
		contentsArea.setBackgroundDrawable(new RoundBorderDrawable());
			
		poweredByButton.setTextColor(Theme.contentText2);
		poweredByButton.setText(appInfo.getPoweredByString());
		
		
		// String.replace swaps every occurrence of each token, and a token that is absent leaves
		// the text as it was. For example, "Welcome to $$app_name$$" becomes "Welcome to "
		// followed by the bundle display name.
		String contents3 = contents3View.getText().toString();
		contents3 = contents3.replace("$$app_name$$", configuration.getBundleDisplayName(this));
		contents3 = contents3.replace("$$provider_name$$", configuration.getProviderName(this));
		contents3View.setText(contents3);
		
		// Runs after the placeholder text is set, so the rewritten contents3 view is tinted along
		// with the rest of the contents area.
		setViewGroupTextColor(contentsArea, Theme.contentText2);
	}

	/**
	 * Walks the view tree depth first, with each ViewGroup recursing into every child. A
	 * TextLinkButton is checked before the TextView case and is left with its own colour. Any
	 * other TextView takes the given colour, and views of other kinds are ignored.
	 */
	private void setViewGroupTextColor(View contents, int color) {
		if( contents instanceof ViewGroup ) {
			ViewGroup contentsGroup = (ViewGroup) contents;
			int count = contentsGroup.getChildCount();
			
			for(int i=0;i<count;i++) {
				setViewGroupTextColor(contentsGroup.getChildAt(i), color);
			}			
		} else if( contents instanceof TextLinkButton ) {
			
		} else if( contents instanceof TextView ) {
			TextView contentsText = (TextView) contents;
			contentsText.setTextColor(color);
		}
	}
	
	public void onPoweredByClicked(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.getInfoUrl())));
	}
	public void onAppInfoClick(View v) {
		startActivity(new Intent(this, InfoActivity.class));
	}
}
