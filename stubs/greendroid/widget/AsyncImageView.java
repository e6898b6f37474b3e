// Stand-in for GreenDroid's AsyncImageView: an ImageView that downloads its image from a URL in the background.
package greendroid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import greendroid.util.GDUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AsyncImageView extends ImageView {

	private static final String TAG = "AsyncImageView";

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mDefaultResId;
	private String mUrl;
	private boolean mLoaded;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		// attrs only reach ImageView. GreenDroid's view also reads its own url and defaultSrc
		// attributes from them.
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shown while no downloaded image is there.
	 */
	public void setDefaultImageResource(int resId) {
		mDefaultResId = resId;
		if (!mLoaded) {
			setImageResource(resId);
		}
	}

	/**
	 * Shows the cached image at once, or the default image until the download is done; a download
	 * that ends after another setUrl is dropped. null only shows the default image.
	 */
	public void setUrl(String url) {
		mUrl = url;
		Bitmap cached = url == null ? null : GDUtils.getImageCache(getContext()).get(url);
		mLoaded = cached != null;
		if (mLoaded) {
			setImageBitmap(cached);
			return;
		}
		setImageResource(mDefaultResId);
		if (url == null) {
			return;
		}
		final String requestedUrl = url;
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(requestedUrl);
				if (bitmap == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GDUtils.getImageCache(getContext()).put(requestedUrl, bitmap);
						if (requestedUrl.equals(mUrl)) {
							mLoaded = true;
							setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = connection.getInputStream();
				return BitmapFactory.decodeStream(in);
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.w(TAG, "cannot load " + url, e);
			return null;
		}
	}
}
