/*
 * Turns a loaded image into the background of an anchor view. The adapter is passed to ImageLoader
 * as the ImageInsertable target, and each loaded bitmap, stub resource or drawable ends up in
 * setImageBitmap. FIT_XY stretches the bitmap over the view. FIT_TOP waits for layout via post,
 * then crops or scales the bitmap so that its top edge lines up with the view's. The context is
 * held through a WeakReference, while the anchor view is held directly.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dalbelio.utils.ImageLoader;
import com.dalbelio.utils.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AsyncBackgroundAdapter  implements ImageInsertable {
	
	private WeakReference<Context> contextRef;
	
	private View parentView;
	private ImageLoader downloader;
	
	/**
	 * Tags keyed by resource id, kept in a map here because this class is not itself a View.
	 */
	private HashMap<Integer,Object> tagTable;
	private int alpha;
	private ScaleType type;
	
	public enum ScaleType {
		FIT_XY,
		FIT_TOP
	}
	
	public AsyncBackgroundAdapter(Context context, View anchorView) {
		this(context,anchorView,ScaleType.FIT_XY);
	}
	
	public AsyncBackgroundAdapter(Context context, View anchorView, ScaleType type) {
		this.contextRef = new WeakReference<Context>(context);
		this.parentView = anchorView;
		this.downloader = ImageLoader.getInstance(context);
		this.alpha = 255;
		this.tagTable = new HashMap<Integer,Object>();
		this.type = type;
	}
	
	public void setTag(int resId, Object obj) {
		this.tagTable.put(resId, obj);
	}
	
	public Object getTag(int resId) {
		return this.tagTable.get(resId);
	}

	@Override
	public Context getContext() {
		return this.contextRef.get();
	}

	@Override
	public void onBitmapLoaded(String url, final Bitmap bitmap) {
		this.setImageBitmap(bitmap);
	}

	public void setImageBitmap(final Bitmap bitmap) {
		if(bitmap!=null) {
			switch(this.type) {
			case FIT_XY:
				this.parentView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				break;
			case FIT_TOP:
			default:
				// Posted so that the view's width and height are read after layout; before layout
				// they can still be zero.
				this.parentView.post(new Runnable() {
					public void run() {
						try {
							int eW = bitmap.getWidth();
							int sW = parentView.getWidth();
							// Example: a 600 px wide bitmap on a view 300 px wide and 200 px tall
							// gives r_w = 2 and eH = 400, the bitmap height that matches the
							// view's aspect ratio.
							float r_w = ((float)eW/(float)sW);
							int eH = (int)(parentView.getHeight()*r_w);
							
							// eH is zero or less while the view has no height, and in that case
							// the background is left unchanged.
							if(eH>0) {
								if(eH<bitmap.getHeight()) {
									// crop the top part of the bitmap to the view's aspect ratio
									Bitmap target = Bitmap.createBitmap(bitmap,0,0,eW,eH);
									BitmapDrawable drawable = new BitmapDrawable(target);
									drawable.setAlpha(alpha);
									parentView.setBackgroundDrawable(drawable);
								} else {
									// scale to the view's width and draw it at the top of a view-sized bitmap
									int eW2 = parentView.getWidth();	
									int eH2 = (int)(((float)eW2/(float)eW)*(float)bitmap.getHeight());
									Bitmap resize = Bitmap.createScaledBitmap(bitmap,eW2,eH2,true);
										
									Bitmap target = 
										Bitmap.createBitmap(parentView.getWidth(), parentView.getHeight(), Bitmap.Config.ARGB_8888);
									
									Canvas canvas = new Canvas(target);
									Paint mPaint = new Paint();
									mPaint.setColor(Color.TRANSPARENT);

									canvas.drawRect(0, 0, eW2, eH2, mPaint);
									canvas.drawBitmap(resize,0,0,null);
									
									BitmapDrawable drawable = new BitmapDrawable(target);
									parentView.setBackgroundDrawable(drawable);
								}
							}
						} catch(OutOfMemoryError e) {
							bitmap.recycle();
							parentView.setBackgroundDrawable(null);
						}
					}
				});
				break;
			}
		}
	}

	@Override
	public void setStubImageResource(final String url, final int default_resId) {
		this.setImageResource(default_resId);
	}

	@Override
	public void setStubImageDrawable(String url, Drawable default_Drawable) {
		this.setImageDrawable(default_Drawable);
	}
	
	public void setImageResource(int resId) {
		// A resource id of zero or less gives a transparent background instead of loading a
		// drawable.
		if(resId>0) {
			this.setImageDrawable(this.getContext().getResources().getDrawable(resId));
		} else {
			this.parentView.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	public void setImageDrawable(Drawable d) {
		this.setImageBitmap(ImageUtil.getBitmap(d));
	}
	
	/**
	 * The stored alpha is read only by the FIT_TOP crop branch, and only for images that arrive
	 * after this call.
	 */
	public void setAlpha(final int alpha) {
		this.alpha = alpha;
	}
	
	public void setUrl(String url) {
		this.downloader.displayImage(this,url);
	}
}
