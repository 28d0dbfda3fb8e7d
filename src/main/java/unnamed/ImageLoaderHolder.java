/*
 * Keeps one shared Volley RequestQueue and ImageLoader, built on the first getInstance call.
 * Responses are cached on disk in the context's cache directory, up to 10 MiB, and decoded bitmaps
 * are held in memory under their URL.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

public class ImageLoaderHolder {
    private static ImageLoaderHolder instance;
    private static Context appContext;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private ImageLoaderHolder(Context context) {
        // The static context must be set before getRequestQueue runs, because getRequestQueue
        // reads the cache directory from it.
        appContext = context;
        requestQueue = getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache counts each entry as 1 by default, so this keeps at most 20 bitmaps,
            // whatever their byte size.
            private final LruCache<String, Bitmap> bitmapCache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return bitmapCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                bitmapCache.put(url, bitmap);
            }
        });
    }
    public static synchronized ImageLoaderHolder getInstance(Context context) {
        // Only the context given on the first call is used; later calls return the same instance
        // and ignore their argument.
        if (instance == null)
            instance = new ImageLoaderHolder(context);
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            DiskBasedCache cache = new DiskBasedCache(appContext.getCacheDir(), 10 * 1024 * 1024);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
        }
        return requestQueue;
    }
    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
