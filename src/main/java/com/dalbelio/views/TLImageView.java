/*
 * ImageView that shows a picture from a url. setUrl checks the GDUtils image cache first; on a
 * miss it shows the default drawable and sends an asynchronous TLRequest. When that request
 * finishes, the bytes are decoded and posted back through a Handler to be cached and displayed.
 * requestTag makes sure only the latest setUrl call can change the picture. The default image can
 * be set from a resource, a bitmap or a drawable, and is shown only while no downloaded drawable
 * has been set.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalbelio.request.TLRequest;

import greendroid.util.GDUtils;

public class TLImageView extends ImageView {
	private Drawable defaultDrawable;
	private Drawable drawable;
	private String url;
	private long requestTag = 0;
	
	public TLImageView(Context context) {
		super(context);
	}
	public TLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TLImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setUrl(String url) {
		this.url = url;
		// Each call takes a new request id, cached or not, so only the latest setUrl call applies
		// its result; callbacks from earlier requests fail the tag check.
		requestTag++;
		
		Bitmap bitmap = GDUtils.getImageCache(getContext()).get(url);
		if(bitmap != null) {
			setImageBitmap(bitmap);
		} else {
			setImageDrawable(defaultDrawable);
			
			// Bound to the looper of the thread calling setUrl, so the display update runs there,
			// whatever thread calls onFinish.
			final Handler handler = new Handler();
			
			TLRequest request = new TLRequest(getContext(), url);
			request.tag = requestTag;
			request.cacheTime = -1l;
			request.task = new TLRequest.Task() {
				
				@Override
				public void onStart(final TLRequest request) {
					if(request.tag == requestTag) {

					}
				}
				
				@Override
				public void onFinish(TLRequest request) {
					if(request.tag == requestTag) {
						byte[] bytes = request.getResponseBytes();
						
						if(bytes != null) {
							// Decoding happens before posting; undecodable bytes give null, which
							// the posted code checks.
							final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
							
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									if(bitmap != null) {
										// The image is cached under the url that was requested.
										GDUtils.getImageCache(getContext()).put(url, bitmap);
										drawable = new BitmapDrawable(bitmap);
										setImageDrawable(drawable);
									}
								}
							});
						}
					}
				}
				
				@Override
				public void onError(TLRequest request) {
					if(request.tag == requestTag) {
						
					}
				}
			};
			
			request.sendAsynchronous();
		}
	}
	
	
	public void setDefaultImage(int resourceId) {
		// The resource is decoded to a bitmap and wrapped, so it must be a bitmap resource.
		this.defaultDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), resourceId));
		setDefaultImage();
	}
	public void setDefaultImage(Bitmap bitmap) {
		this.defaultDrawable = new BitmapDrawable(bitmap);
		setDefaultImage();
	}
	public void setDefaultImage(Drawable drawable) {
		this.defaultDrawable = drawable;
		setDefaultImage();
	}
	/**
	 * Once a downloaded drawable has been set, a new default is stored but not shown.
	 */
	private void setDefaultImage() {
		if(drawable == null) {
			setImageDrawable(defaultDrawable);
		}
	}
}
