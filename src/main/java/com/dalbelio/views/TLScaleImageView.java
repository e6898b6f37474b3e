/*
 * A zoomable GestureImageView whose picture is loaded from a URL through the shared ImageLoader.
 * setUrl hands this view and the URL to the loader, which reports back through the ImageInsertable
 * callbacks below. Each callback sets the given bitmap, drawable or resource as the image and
 * ignores the URL argument.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dalbelio.utils.ImageLoader;
import com.polites.android.GestureImageView;

public class TLScaleImageView extends GestureImageView implements ImageInsertable {
    protected ImageLoader downloader;

    public TLScaleImageView(Context context) {
        super(context);
        init(context);
    }

    public TLScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TLScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        downloader = ImageLoader.getInstance(context);
    }

    public void setUrl(String url) {
        downloader.displayImage(this, url);
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    @Override
    public void setStubImageDrawable(String url, Drawable drawable) {
        setImageDrawable(drawable);
    }

    @Override
    public void setStubImageResource(String url, int defaultBitmapResId) {
        setImageResource(defaultBitmapResId);
    }
}
