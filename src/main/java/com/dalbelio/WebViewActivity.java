/*
 * Shows one web page inside the app's action-bar layout, configured by the launching intent's
 * extras "url", "title", "zoom_enable" and "disable_webview_client". onCreate builds the WebView
 * with JavaScript, automatic image loading and wide-viewport overview mode, then applies the
 * extras. The back key walks the page history before leaving the screen. Cookies are accepted and
 * kept in sync through CookieSyncManager, whose instance is created in onCreate and started and
 * stopped in onResume and onPause.
 */
package com.dalbelio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dalbelio.app.TLActivity;
import com.dalbelio.views.TLWebChromeClient;

public class WebViewActivity extends TLActivity
{
    private WebView webView;

    private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        MisterparkApplication app = (MisterparkApplication) getApplication();
        app.getConfiguration();
        
        
        setActionBarContentView(R.layout.webview_layout);
        
        // Must run before any CookieSyncManager.getInstance call, which throws
        // IllegalStateException otherwise; onResume and the page client both rely on it.
        CookieSyncManager.createInstance(this);
        
        webView = (WebView) findViewById(R.id.tl_webview);
        
        CookieManager.getInstance().setAcceptCookie(true);

        // The page client syncs cookies after each page finishes loading. It is set before the
        // extras are read and may be removed again below.
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new TLWebChromeClient(this));
        
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        
        FrameLayout mContentView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        
        // The zoom controls view is fetched before zoom is switched off, so it can either be shown
        // or parked hidden in the content frame.
        View zoom = webView.getZoomControls();
        
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        
        String url = null;
        String title = null;
        boolean zoom_enable = false;
        boolean disable_webview_client = false;
        
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        Log.i("MP", "zoom? : " + zoom_enable);
        // Without extras no page loads, zoom stays off and the default title remains.
        if(bundle != null) {
            url = bundle.getString("url");
            title = bundle.getString("title");
            zoom_enable = bundle.getBoolean("zoom_enable");
            disable_webview_client = bundle.getBoolean("disable_webview_client");
        }

        if(zoom_enable) {
            Log.i("MP", "try zoom enable");
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            zoom.setVisibility(View.VISIBLE);
        } else {
            // With zoom off, the controls are added to the window's content frame and then hidden.
            mContentView.addView(zoom, ZOOM_PARAMS);
            zoom.setVisibility(View.GONE);
        }
        
        if(disable_webview_client) {
            // With no WebViewClient the WebView hands link navigation to the system instead of
            // loading links itself, and the cookie sync after each page no longer runs.
            webView.setWebViewClient(null);
        }
        
        Log.i("MP", "url: " + url);
        if(url != null) {
            webView.loadUrl(url);
        }
        
        if(title != null) {
            setTitle(title);
        }
        
        
    }
    
    /**
     * Only toggles the built-in zoom controls; setSupportZoom keeps whatever onCreate chose.
     */
    public void setZoomEnable(boolean able) {
        if(able) {
            webView.getSettings().setBuiltInZoomControls(true);
        } else {
            webView.getSettings().setBuiltInZoomControls(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        WebView webView = (WebView) findViewById(R.id.tl_webview);
        // Back moves through the WebView's history while it has earlier pages; only after that
        // does the key reach the activity's default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
    }
}
