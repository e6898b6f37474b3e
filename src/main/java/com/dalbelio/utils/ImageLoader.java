/*
 * Shows images from URLs in ImageInsertable views, looking in a memory cache, then a disk file
 * cache, then the network. displayImage first puts the view's registered stub back. On a memory
 * hit it shows the bitmap at once; otherwise it pushes a request onto a stack it shares with one
 * loader thread. That thread waits on the stack's monitor, pops the newest request while the
 * worker pool's queue is short, and hands the request to a pool of five threads. Each worker runs
 * getBitmap, stores the result in the memory cache and posts a displayer to the view's Activity on
 * the UI thread, which shows the bitmap or, on failure, the stub again.
 */
package com.dalbelio.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dalbelio.views.ImageInsertable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
    /**
     * Static, so it outlives any one instance; DownloadThread fills it, displayImage reads it, and
     * clearCache and clear(String) empty it.
     */
    private static MemoryCache memoryCache = new MemoryCache();
    /**
     * Null until getInstance first runs, and getBitmap and clear(String) read it, so getInstance
     * must be called before them; each getInstance call replaces it with one built from the latest
     * context.
     */
    private static FileCache fileCache;
    // Stub image shown for each view while its image is loading.
    private Map<ImageInsertable, ImageStub> imageViewStubs = Collections.synchronizedMap(new WeakHashMap<ImageInsertable, ImageStub>());
    private Map<String, String> params = Collections.synchronizedMap(new HashMap<String, String>());
    private Map<String, Convertable> convertables = Collections.synchronizedMap(new HashMap<String, Convertable>());
    /**
     * When false, displayImage skips the memory cache and getBitmap skips the disk file, so every
     * request goes to the network; fetched bitmaps are still written to both caches.
     */
    private boolean isCacheEnable = true;

    /**
     * Shared by callers on any thread and by the loader thread; the stack's monitor guards push,
     * pop, wait and notify.
     */
    PhotosQueue photosQueue = new PhotosQueue(); // 最終的に表示するキュー（イベントバスみたいなもん）
    /**
     * Started by the first queued request and stopped by stopThread; once it has ended its state
     * is no longer NEW, so queuePhoto does not start it again.
     */
    PhotosLoader photoLoaderThread = new PhotosLoader(); // イベントディレクター

    private static final int BASE_COMPRESS_RATIO = 100; // 画像読み込み時の非圧縮

    private static volatile ImageLoader imageLoader; // シングルトン保持

    /**
     * シングルトンを返す
     *
     * @param context
     * @return
     */
    public static ImageLoader getInstance(Context context) {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test keeps two threads that both passed the first test from each creating one; the
        // field is volatile so no thread sees a half-built instance.
        if (imageLoader == null) {
            synchronized (ImageLoader.class) {
                if (imageLoader == null) {
                    imageLoader = new ImageLoader();
                }
            }

        }
        fileCache = new FileCache(context);
        return imageLoader;
    }

    /**
     * Empties both caches; if no instance has set fileCache yet, a temporary FileCache for the
     * given context clears the disk files.
     */
    public static void clearCache(Context context) {
        memoryCache.clear();
        if (fileCache == null) {
            new FileCache(context).clear();
        } else {
            fileCache.clear();
        }
    }

    private ImageLoader() {
        // The loader thread gets one step below normal priority, so it is scheduled behind
        // ordinary threads.
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
    }

    public void setStub(ImageInsertable imageView, int resourceId) {
        setStub(null, imageView, resourceId);
    }

    public void setStub(ImageInsertable imageView, Drawable drawable) {
        setStub(null, imageView, drawable);
    }

    /**
     * Records the stub for this view and shows it at once; displayImage shows the recorded stub
     * again before each load, and BitmapDisplayer falls back to it when a load yields no bitmap.
     * The map's keys are weak, so an entry disappears when its view is garbage-collected.
     */
    public void setStub(String url, ImageInsertable imageView, int resourceId) {
        imageViewStubs.put(imageView, new ResourceImageStub(url, resourceId));
        imageView.setStubImageResource(url, resourceId);
    }

    public void setStub(String url, ImageInsertable imageView, Drawable drawable) {
        imageViewStubs.put(imageView, new DrawableImageStub(url, drawable));
        imageView.setStubImageDrawable(url, drawable);
    }

    public void setCacheEnable(boolean isCacheEnable) {
        this.isCacheEnable = isCacheEnable;
    }

    /**
     * Registers a converter for one URL, replacing any earlier one for the same URL.
     */
    public void addConvertable(String url, Convertable convertable) {
        convertables.put(url, convertable);
    }

    /**
     * cancel loading this image;
     *
     * @param imageView
     */
    public void cancel(ImageInsertable imageView) {
        // Drops only requests still waiting in the stack; a request already handed to the worker
        // pool still downloads and is displayed.
        if (!photosQueue.photosToLoad.isEmpty())
            photosQueue.Clean(imageView);
    }

    public void clear(String url) {
        // Forgets one URL in both caches, so the next displayImage fetches it again; fileCache
        // must already be set by getInstance.
        memoryCache.remove(url);
        fileCache.remove(url);
    }

    public void displayImage(ImageInsertable imageView, String url) {
        displayImage(imageView, url, false, BASE_COMPRESS_RATIO, true);
    }

    public void displayImage(ImageInsertable imageView, String url, boolean isReload) {
        displayImage(imageView, url, false, BASE_COMPRESS_RATIO, isReload);
    }

    public void displayImage(ImageInsertable imageView, String url, int compressRatio) {
        displayImage(imageView, url, false, compressRatio, true);
    }

    /**
     * On a memory hit the bitmap is shown synchronously on the caller's thread, so that thread
     * must be allowed to touch the view; on a miss the view keeps its stub until the worker posts
     * the result. isReload true first removes this view's older pending requests, so only the
     * newest URL is loaded for it. isSaveMemory affects only the disk decode, and compressRatio
     * only the network decode.
     */
    public void displayImage(ImageInsertable imageView, String url, boolean isSaveMemory, int compressRatio, boolean isReload) {
        // reset until load image
        ImageStub stub = imageViewStubs.get(imageView);
        if (stub != null) {
            if (stub instanceof ResourceImageStub) {
                imageView.setStubImageResource(stub.url, ((ResourceImageStub) stub).resourceId);
            } else if (stub instanceof DrawableImageStub) {
                imageView.setStubImageDrawable(stub.url, ((DrawableImageStub) stub).drawable);
            }
        }

        Bitmap bitmap = null;
        // the value of isCacheEnable, should be false to reload anytime
        if (isCacheEnable) {
            bitmap = memoryCache.get(url);
        }

        // Try to get Bitmap from the memory cache. If it is, immediately return.
        if (bitmap != null) {
            imageView.onBitmapLoaded(url, bitmap);
        } else {
            // Loads if there are no bitmap.
            queuePhoto(imageView, url, isSaveMemory, compressRatio, isReload);
        }
    }

    private void queuePhoto(ImageInsertable imageView, String url, boolean isSaveMemory, int compressRatio) {
        queuePhoto(imageView, url, isSaveMemory, compressRatio, true);
    }

    private void queuePhoto(ImageInsertable imageView, String url, boolean isSaveMemory, int compressRatio, boolean isReload) {
        if (isReload)
            photosQueue.Clean(imageView);
        PhotoToLoad p = new PhotoToLoad(url, imageView, isSaveMemory, compressRatio);

        // The push and notifyAll happen inside the monitor because notifyAll requires it to be
        // held, and the loader tests for an empty stack under the same monitor before it waits, so
        // no wake-up is lost.
        synchronized (photosQueue.photosToLoad) {
            photosQueue.photosToLoad.push(p); // マルチスレッダーのスタックにプッシュ
            photosQueue.photosToLoad.notifyAll(); // 待機中のスレッドを起こす
        }

        // start thread if it's not started yet
        if (photoLoaderThread.getState() == Thread.State.NEW) // If the start()
            // not been
            // called
            photoLoaderThread.start();
    }

    private Bitmap getBitmap(String url, boolean isSaveMemory) {
        return getBitmap(url, isSaveMemory, BASE_COMPRESS_RATIO);
    }

    /**
     * Tries the URL's cache file first, then downloads with HttpURLConnection, decodes the stream
     * and writes the bitmap to the cache file as PNG. Returns null for an empty URL, a non-200
     * response, an undecodable body or any exception; a failed cache write is only logged and the
     * bitmap is still returned.
     */
    private Bitmap getBitmap(String url, boolean isSaveMemory, int compressRatio) {
        Bitmap bitmap = null;

        // Checked before fileCache is touched, so null or empty URLs never reach the file cache or
        // the network.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        File f = fileCache.getFile(url);

        // First, try to fetch image from sd card
        if (isCacheEnable) {
            bitmap = ImageUtil.decodeFile(f, isSaveMemory);
        }
        if (bitmap != null) {
            return bitmap;
        }

        // fetch from web
        HttpURLConnection conn = null;
        try {
            URL imageUrl = new URL(url);
            conn = (HttpURLConnection) imageUrl.openConnection();
            // Connecting and reading are each limited to 30 seconds (30 × 1000 ms).
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);

            InputStream is = conn.getInputStream();
            OutputStream os = null;

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            // create bitmap
            bitmap = ImageUtil.decodeInputStream(new BufferedInputStream(is), compressRatio);
            if (bitmap == null) {
                return null;
            }

            // save to sd card for cache
            try {
                os = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // Closes the response stream and releases the connection, whatever the outcome.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // An image waiting to be loaded
    private class PhotoToLoad {
        /**
         * Carries one request from displayImage to a worker: the URL, the target view and the two
         * decode options.
         */
        public String url;
        public ImageInsertable imageView;
        public boolean isSaveMemory;
        public int compressRatio;

        public PhotoToLoad(String u, ImageInsertable i, boolean isSaveMemory, int compressRatio) {
            url = u;
            imageView = i;
            this.isSaveMemory = isSaveMemory;
            this.compressRatio = compressRatio;
        }
    }

    class PhotosQueue {
        /**
         * Used as a LIFO: queuePhoto pushes on top and the loader pops the top, so the most
         * recently requested image is loaded first.
         */
        private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

        /**
         * removes all instances of this ImageView v from the queue
         *
         * @param v
         */
        public void Clean(ImageInsertable v) {
            // i advances only when nothing was removed, because removal shifts the next element
            // into index i. A concurrent pop can shrink the stack mid-scan; the catch then ends
            // the scan.
            int i = 0;
            while (i < photosToLoad.size()) {
                try {
                    // A request matches the view by identity, not by equals.
                    if (photosToLoad.get(i).imageView == v)
                        photosToLoad.remove(i);
                    else
                        ++i;
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    break;
                }

            }
        }
    }

    class PhotosLoader extends Thread {
        private BlockingQueue<Runnable> queue;
        private ThreadPoolExecutor executor;

        public PhotosLoader() {

            queue = new ArrayBlockingQueue<Runnable>(20, true); // 先入れ先出しなFIFO
            // Core and maximum sizes are both 5, so up to five downloads run at once and later
            // tasks wait in the fair queue of capacity 20; a rejected task is only logged by
            // RejectedHandler, and its request is lost.
            executor = new ThreadPoolExecutor(5, 5, 1, TimeUnit.SECONDS, queue);

            RejectedHandler rejectedHandler = new RejectedHandler();
            executor.setRejectedExecutionHandler(rejectedHandler);
        }

        /**
         * Loops until interrupted. It sleeps on the stack's monitor while the stack is empty, is
         * woken by queuePhoto, and then moves at most one request per pass from the stack to the
         * worker pool.
         */
        public void run() {
            try {
                while (true) {
                    // The size is checked under the stack's monitor, so a push cannot slip in
                    // between the check and the wait.
                    synchronized (ImageLoader.this.photosQueue.photosToLoad) {
                        if (ImageLoader.this.photosQueue.photosToLoad.size() == 0) {
                            // 待ち受け状態→ImageLoader.queuePhotoで起こされる
                            ImageLoader.this.photosQueue.photosToLoad.wait();
                        }
                    }

                    if (ImageLoader.this.photosQueue.photosToLoad.size() != 0) {
                        // While three or more tasks already wait in the pool, nothing is popped on
                        // this pass and the loop checks again, so pending requests stay in the
                        // stack where Clean can still remove them and where the newest is taken
                        // first. Example: with 2 tasks waiting, one more is added; with 3 waiting,
                        // none is.
                        if (executor.getQueue().size() < 3) { // タスク4件以上は受け付けない

                            PhotoToLoad photoToLoad;
                            synchronized (ImageLoader.this.photosQueue.photosToLoad) {
                                // 最後尾をPOPしてキューから削除
                                photoToLoad = ImageLoader.this.photosQueue.photosToLoad.pop();

                            }
                            try {

                                // タスクとして追加
                                executor.execute(new DownloadThread(photoToLoad));
                                System.out.println(Thread.currentThread().getName() + ", queue size = " + executor.getQueue().size());
                            } catch (RejectedExecutionException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Thread.interrupted also clears the flag. An interrupt that arrives during
                    // wait instead throws InterruptedException, which is caught outside the loop
                    // and likewise ends run.
                    if (Thread.interrupted()) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
            }
        }

        private class RejectedHandler implements RejectedExecutionHandler {

            @Override
            public void rejectedExecution(Runnable task, ThreadPoolExecutor pool) {
                System.err.println(Thread.currentThread().getName() + " execution rejected: " + task);
            }

        }
    }

    class DownloadThread implements Runnable {

        private PhotoToLoad photoToLoad;

        public DownloadThread(PhotoToLoad photoToLoad) {
            this.photoToLoad = photoToLoad;
        }

        @Override
        public void run() {
            // Runs on a pool thread; bmp is null when every source failed.
            Bitmap bmp = getBitmap(photoToLoad.url, photoToLoad.isSaveMemory, photoToLoad.compressRatio);

            // MemoryCache.put ignores a null bitmap, so failures are not cached and the next
            // displayImage tries again.
            memoryCache.put(photoToLoad.url, bmp);

            if (photoToLoad != null) {
                // The view's context is cast to Activity, so every view passed in must belong to
                // an Activity context; runOnUiThread then runs the displayer on the UI thread,
                // which the view update requires.
                BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.imageView, photoToLoad.url);
                // Activityとして紐付け
                Activity a = (Activity) photoToLoad.imageView.getContext();

                // UIスレッドで画面更新
                synchronized (a) {
                    a.runOnUiThread(bd); // Activityは必ずUIスレッドで
                }
            }
        }
    }

    private class ImageStub {
        /**
         * URL handed back to the view along with the stub image; it is null when the stub was set
         * through the two-argument setStub overloads.
         */
        public String url;

        public ImageStub(String u) {
            url = u;
        }
    }

    private class ResourceImageStub extends ImageStub {

        public int resourceId;

        public ResourceImageStub(String u, int resourceId) {
            super(u);
            this.resourceId = resourceId;
        }

    }

    private class DrawableImageStub extends ImageStub {

        public Drawable drawable;

        public DrawableImageStub(String u, Drawable drawable) {
            super(u);
            this.drawable = drawable;
        }
    }

    // display bitmap immediately, need to run on UI thread
    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        ImageInsertable imageView;
        String url;

        public BitmapDisplayer(Bitmap b, ImageInsertable i, String url) {
            bitmap = b;
            imageView = i;
            this.url = url;
        }

        /**
         * On a null bitmap the view's recorded stub is shown again, so a failed load leaves the
         * placeholder in place.
         */
        public void run() {
            if (bitmap != null) {
                imageView.onBitmapLoaded(url, bitmap);
            } else {
                ImageStub stub = imageViewStubs.get(imageView);
                if (stub != null) {
                    if (stub instanceof ResourceImageStub) {
                        imageView.setStubImageResource(stub.url, ((ResourceImageStub) stub).resourceId);
                    } else if (stub instanceof DrawableImageStub) {
                        imageView.setStubImageDrawable(stub.url, ((DrawableImageStub) stub).drawable);
                    }
                }

            }
        }
    }

    public interface Convertable {
        /**
         * Maps one bitmap to another; instances are registered per URL through addConvertable.
         */
        public Bitmap convert(Bitmap bitmap);
    }

    public void stopThread() {
        // Interrupts the loader thread, which ends its loop; requests already in the pool still
        // complete.
        photoLoaderThread.interrupt();
    }

}
