/*
 * Gives the whole app one Volley request queue and one image loader, both made lazily on first use
 * from the application context. The instance stores itself in a static field when created, so
 * getInstance and getContext only work after onCreate has run. The image loader sends its fetches
 * through the same queue that addToRequestQueue feeds.
 */
package ticketnew.mayomovieworld.com;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue that every screen sends through, and the
 * image loader that the lists share.
 */
public class MayoMovieWorldApplication extends Application {

    private static MayoMovieWorldApplication sInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static synchronized MayoMovieWorldApplication getInstance() {
        return sInstance;
    }

    /**
     * Throws a NullPointerException if called before onCreate has set the instance.
     */
    public static Context getContext() {
        return sInstance.getApplicationContext();
    }

    /**
     * Made on first use and then kept, so every request shares one queue and its worker threads.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // Keeps the decoded film pictures in memory, up to an eighth of the heap.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                // Measures entries in bytes so they match the cache's byte budget. With a 256 MiB
                // heap limit the cache holds up to 32 MiB of bitmaps, and the least recently used
                // go first.
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }
}
