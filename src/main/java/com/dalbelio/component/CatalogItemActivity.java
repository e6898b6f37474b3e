/*
 * Shows one catalog item's details from its intent extras: title, price, an optional image, and an
 * HTML description. The bottom button opens MCActivity on a product page URL built from the
 * configured app id and the item's sku, and the button is hidden when the sku is missing or blank.
 * setData and setException report a cart-add result under TAG_CART_ADD with alerts.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.app.TLActivity;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.drawable.RoundBorderDrawable;
import com.dalbelio.record.CartAddRecord;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.MoreButton;
import com.dalbelio.views.TLScaleImageView;

public class CatalogItemActivity extends TLActivity implements Requestable, View.OnClickListener{

	private static final int TAG_CART_ADD = 0;

	private String id;
	private EditText catalogCountView;
	private MoreButton moreButton;
	private String sku;
	private String appId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.catalog_item_layout);
		final MisterparkApplication application = (MisterparkApplication)getApplication();
		final MisterparkConfiguration configuration = application.getConfiguration();
		final MisterparkConfiguration.Components.CatalogComponent catalog = configuration.components.catalog;
		
		setBackgroundUrl(catalog.backgroundUrl, catalog.backgroundAlpha);
		// All of the screen's content comes from these extras: title, id, sku, imageUrl, price and
		// description.
		final Bundle bundle = getIntent().getExtras();
		final String title = bundle.getString("title");
		
		//ActionBar title
		setTitle(title);

		//extra id
		id = bundle.getString("id");
		// The app id becomes part of the product page host built in onClick.
		appId = configuration.getAppId(this);
		sku = bundle.getString("sku");
		
		TLScaleImageView imageView = (TLScaleImageView) findViewById(R.id.catalog_item_image_view);
		// The image view is made visible only when an imageUrl extra is present; otherwise it
		// keeps its layout visibility.
		if(bundle.getString("imageUrl") != null){
			imageView.setUrl(bundle.getString("imageUrl"));
			imageView.setVisibility(View.VISIBLE);
		}
		
		TextView textView1 = (TextView)findViewById(R.id.catalog_item_text_view1);
		textView1.setMaxLines(2);
		textView1.setText(title);
		textView1.setTextColor(catalog.contentTextColor);
		

		
		TextView textView2 = (TextView)findViewById(R.id.catalog_item_text_view2);
		textView2.setText(bundle.getString("price"));
		textView2.setTextColor(catalog.contentTextColor);
		
		TextView textView3 = (TextView)findViewById(R.id.catalog_item_text_view3);
		textView3.setBackgroundDrawable(new RoundBorderDrawable());
		textView3.setTextColor(catalog.contentTextColor2);
		// The description is wrapped in CDATA markers before Html.fromHtml parses it; because of
		// string concatenation, a missing description appears as the text "null".
		textView3.setText(Html.fromHtml("<![CDATA[" + bundle.getString("description") + "]]>"));
		
		//purchase page button, hidden when there is no sku
		moreButton = ((MoreButton)findViewById(R.id.bottom_button));
		moreButton.setText("商品購入ページへ");
		moreButton.setOnClickListener(this);
		// The null check must come first so that trim() is never called on null; a whitespace-only
		// sku such as "  " also hides the button.
		if (sku == null || sku.trim().isEmpty() || TextUtils.isEmpty(sku)) {
			moreButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void setData(int tag, Object data) {
		switch(tag){
		case TAG_CART_ADD:
			final CartAddRecord r = (CartAddRecord)data;
			// The record is cast but not read; success is reported only through the alert.
			TLUtility.simpleAlert(this, null, R.string.cart_add_success);
			break;
		}
	}

	@Override
	public void setException(int tag, Exception exception) {
		exception.printStackTrace();
		TLUtility.simpleAlert(this, null, R.string.cart_add_failed);
	}

	public void onPutInCartClicked(View v){
		
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent(this, MCActivity.class);
		Bundle b = new Bundle();
		b.putString("title", "MC");
		b.putString("url", "https://ec" + appId + ".shop.example/products/detail.php?product_id=" + sku);
		i.putExtras(b);
		startActivity(i);
	}
}
