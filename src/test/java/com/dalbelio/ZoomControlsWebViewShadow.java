package com.dalbelio;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView answers getZoomControls with null; a device's WebView gives a plain view while zoom is
 * supported (the default), which WebViewActivity adds to its content frame. This shadow gives that view too.
 */
@Implements(WebView.class)
public class ZoomControlsWebViewShadow extends ShadowWebView {

	@Implementation
	protected View getZoomControls() {
		// As on a device, there is null once zoom is turned off, so the path without zoom controls
		// still runs.
		return getSettings().supportZoom() ? new View(realView.getContext()) : null;
	}
}
