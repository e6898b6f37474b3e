/*
 * Shows a catalog item's web page in a WebView with cookies accepted, JavaScript enabled, and a
 * wide viewport, and turns zoom on only when the intent asks for it. The intent extras supply the
 * URL, the title, the zoom flag, whether to install the in-app WebViewClient, and the category and
 * item ids. On creation it removes the item from the catalog category's badge through
 * BadgeManager. The back key moves through the page history before leaving the screen, and cookie
 * syncing runs between onResume and onPause.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dalbelio.MisterparkApplication;
import com.dalbelio.R;
import com.dalbelio.app.TLActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.views.TLWebChromeClient;

public class CatalogItemWebActivity extends TLActivity {

	/**
	 * Places the zoom controls across the bottom of the content frame when they are attached there
	 * with zoom disabled.
	 */
	private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM );
	private WebView webView;
	private String categoryId;
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final MisterparkApplication application = (MisterparkApplication)getApplication();
		application.getConfiguration();
		setActionBarContentView(R.layout.webview_layout);

		// The sync manager has to exist before getInstance is used in onPageFinished, onResume and
		// onPause.
		CookieSyncManager.createInstance(this);
        
		webView = (WebView) findViewById(R.id.tl_webview);

		CookieManager.getInstance().setAcceptCookie(true);
		
		
		webView.setWebChromeClient(new TLWebChromeClient(this));
		webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        FrameLayout mContentView = (FrameLayout) getWindow().getDecorView().findViewById( android.R.id.content );
        final View zoom = webView.getZoomControls();
        
        
        // Zoom starts off and is turned back on below only when the zoom_enable extra is true.
        webView.getSettings().setBuiltInZoomControls( false );
        webView.getSettings().setSupportZoom( false );
        
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        String url = null;
        String title = null;
        boolean zoomEnabled = false;
        if ( b != null ) {
        	url = b.getString( "url" );
        	title = b.getString( "title" );
            zoomEnabled = b.getBoolean( "zoom_enable" );
            // When disable_webview_client is set, no client is installed, so links do not go
            // through MyWebViewClient and cookies are not synced after each page.
            if( !b.getBoolean("disable_webview_client") ){
            	webView.setWebViewClient(new MyWebViewClient());
            }
            categoryId = b.getString( "categoryId" );
            id = b.getString("id");
		}


        if( zoomEnabled ){
	        //支援螢幕縮放
	        webView.getSettings().setSupportZoom(true);
	        webView.getSettings().setBuiltInZoomControls( true );
	        zoom.setVisibility(View.VISIBLE);
        }else{
			// With zoom off, the controls are still attached to the content frame, but hidden.
			mContentView.addView( zoom , ZOOM_PARAMS );
			zoom.setVisibility(View.GONE);
		}
		
		if(null != url){
			webView.loadUrl(url);
		}
		if(null != title){
        	setTitle( title );
        }
		BadgeManager badgeManager = BadgeManager.getInstance(getApplicationContext());
		// Only an item that still has its badge takes one from the category badge, so opening it
		// again or recreating this screen changes nothing. The "id" extra must be a decimal
		// integer; a null or non-numeric value throws NumberFormatException here.
		badgeManager.removeCategoryItemId("catalog", categoryId, Integer.parseInt(id));
	}
	
	/**
	 * Only the built-in zoom controls are switched; the support-zoom setting chosen in onCreate is
	 * left as it is.
	 */
	public void setZoomEnable( boolean isEnable ){
		if( isEnable ){
			webView.getSettings().setBuiltInZoomControls( true );
		}else{
			webView.getSettings().setBuiltInZoomControls( false );
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
        // Looks the WebView up by the same id instead of using the field, so both refer to the
        // same view.
        WebView webView = (WebView) findViewById(R.id.tl_webview);

        // Back steps through the page history first, and the activity handles the key only when
        // there is no page left to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);
	}
	
	private class MyWebViewClient extends WebViewClient{
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url){ 
	        // Every link is loaded in this same WebView, and returning true tells the WebView that
	        // the app has handled the URL itself.
	        view.loadUrl(url); 
	        return true; 
	    }
	    
	    @Override
	    public void onPageFinished(WebView view, String url){
	    	super.onPageFinished(view, url);
	    	// Cookies are flushed to storage after each page finishes loading.
	    	CookieSyncManager.getInstance().sync();
	    }
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    CookieSyncManager.getInstance().stopSync();
	}
	
}
