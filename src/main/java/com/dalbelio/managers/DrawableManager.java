/*
 * Downloads images by URL on background threads and caches the decoded drawables in a map of soft
 * references keyed by URL. Each fetch…OnThread method first applies any cached drawable at once,
 * then starts a thread that calls fetchDrawable, which reuses the cache or downloads through
 * fetch, and posts the result to a Handler that updates the view. Because each Handler is created
 * in the calling method, those methods must be called on a thread with a Looper, normally the UI
 * thread.
 */
package com.dalbelio.managers;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DrawableManager
{
	// Synchronized: the download threads write it while the UI thread reads it.
	private final Map<String, SoftReference<Drawable>> drawableMap = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    /**
     * Returns the cached drawable when the URL is a key; otherwise downloads, decodes and caches
     * it. A download error returns null and caches nothing.
     */
    public Drawable fetchDrawable(String urlString)
    {
        		Drawable drawable = null;
        		// A present key whose drawable the garbage collector has reclaimed yields null
        		// here without a new download.
        		if(drawableMap.containsKey(urlString)){
			drawable = drawableMap.get(urlString).get();
		}else{
		      try
		            {
		            InputStream is = fetch(urlString);
		            SoftReference<Drawable> softRef = new SoftReference<Drawable>(Drawable.createFromStream(is, "src"));
		            drawableMap.put(urlString, softRef);
		            drawable = softRef.get();
		            }
		            catch (MalformedURLException e)
		            {
		            e.printStackTrace();
		            }
		            catch (IOException e)
		            {
		            e.printStackTrace();
		            }
        		
		}
       
        return drawable;
    }
    
    public void fetchTabbarButtonImageOnThread(final String urlString, final Button button, final Rect size)
	{
        // The cached icon is shown at once untinted; the thread below still runs and replaces it
        // with the tinted copy.
        if(drawableMap.containsKey(urlString)){
            Drawable icon = drawableMap.get(urlString).get();
            if (icon != null) {
				icon.setBounds(0, 0, size.right, size.bottom);
				button.setCompoundDrawables(null, icon, null, null);
            }
        }
        	// Bound to the calling thread's Looper, so handleMessage runs there and may touch the
        	// button.
        	final Handler handler = new Handler() {
			@Override
	    	public void handleMessage(Message message) {
				// The drawable this fetch returned; null after a failed download or decode.
				Drawable icon = (Drawable) message.obj;
				if (icon == null) {
					return;
				}
				icon.setBounds(0, 0, size.right, size.bottom);
				// SRC_ATOP keeps the icon's alpha but paints every visible pixel white.
				icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
				button.setCompoundDrawables(null, icon, null, null);
	    	}
		};

        // Runs fetchDrawable off the calling thread; for a cached URL this finishes without
        // network access.
        Thread thread = new Thread()
		{
	    	@Override
	    	public void run()
	    	{
	    		Drawable drawable = fetchDrawable(urlString);
	    		Message message = handler.obtainMessage(1, drawable);
	    		handler.sendMessage(message);
	    	}
		};

		thread.start();
	}
    
    public void fetchDrawableBackgroundImageOnThread(final String urlString, final View view) {
    	
    	if(drawableMap.containsKey(urlString)){
    		view.setBackgroundDrawable(drawableMap.get(urlString).get());
    	}
    	final Handler handler = new Handler() {
			@Override
	    	public void handleMessage(Message message) {
				// A null result clears the background.
				view.setBackgroundDrawable((Drawable) message.obj);
	    	}
		};
		
		Thread thread = new Thread() {
	    	@Override
	    	public void run() {
	    		Drawable drawable = fetchDrawable(urlString);
	    		Message message = handler.obtainMessage(1, drawable);
	    		handler.sendMessage(message);
	    	}
		};
		
		thread.start();
    }
    
    public void fetchDrawableButtonImageOnThread(final String urlString, final Button button)
	{
        if(drawableMap.containsKey(urlString)){
        	button.setCompoundDrawablesWithIntrinsicBounds(null, drawableMap.get(urlString).get(), null,null);
        }
        	final Handler handler = new Handler() {
			@Override
	    	public void handleMessage(Message message) {
	        	// A null result removes the top compound drawable.
	        	button.setCompoundDrawablesWithIntrinsicBounds(null, (Drawable) message.obj, null,null);
	    	}
		};
		
		Thread thread = new Thread() {
	    	@Override
	    	public void run() {
	    		Drawable drawable = fetchDrawable(urlString);
	    		Message message = handler.obtainMessage(1, drawable);
	    		handler.sendMessage(message);
	    	}
		};
		
		thread.start();
	}
    
	public void fetchDrawableOnThread(final String urlString, final ImageView imageView)
	{
        if(drawableMap.containsKey(urlString)){
            imageView.setImageDrawable(drawableMap.get(urlString).get());
        }
        	final Handler handler = new Handler() {
			@Override
	    	public void handleMessage(Message message) {
				// Nothing to draw after a failed download or decode.
				if (message.obj == null) {
					return;
				}
				//add shadow
				BlurMaskFilter blurFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
				Paint shadowPaint = new Paint();
				shadowPaint.setMaskFilter(blurFilter);

				int[] offsetXY = new int[2];
				// The fetched drawable must be a BitmapDrawable for this cast.
				Bitmap originalBitmap = ((BitmapDrawable)message.obj).getBitmap();
				Bitmap shadowImage32 = null;
				
				//      draw mask into a bitmap and create a shadow mask from it
				Bitmap shadowImage = originalBitmap.extractAlpha(shadowPaint, offsetXY);
				// The alpha-only mask is copied to a mutable ARGB_8888 bitmap so the original can
				// be painted onto it.
				shadowImage32 = shadowImage.copy(Bitmap.Config.ARGB_8888,true); 
				Canvas c = new Canvas(shadowImage32);
				// Example: with offsetXY {-5, -5} the original lands at (5, 4), one pixel above
				// centre, so more shadow shows below it.
				c.drawBitmap(originalBitmap, -offsetXY[0], -offsetXY[1]-1, null);   
				
				imageView.setImageBitmap(shadowImage32);
			}
		};
		
		Thread thread = new Thread() {
	    	@Override
	    	public void run() {
	    		Drawable drawable = fetchDrawable(urlString);
	    		Message message = handler.obtainMessage(1, drawable);
	    		handler.sendMessage(message);
	    	}
		};
		
		thread.start();
	}
	
	private InputStream fetch(String urlString) throws MalformedURLException, IOException
    {
        // A new client per call, shut down in finally once the whole body has been copied into
        // memory.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        
        HttpGet request = new HttpGet(urlString);

        try {
            HttpResponse response = httpClient.execute(request);
            // Read whole, so the response stream is closed and the client can be shut down.
            return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
