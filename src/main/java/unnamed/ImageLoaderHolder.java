package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One instance per process holding a single request queue and image loader, so the first context
 * passed is the one kept.
 */
public class ImageLoaderHolder {
    private static ImageLoaderHolder instance;
    private static Context appContext;
    private nw requestQueue;
    private ol imageLoader;
    private ImageLoaderHolder(Context context) {
        // The context is kept in a static field for as long as the instance lives.
        appContext = context;
        requestQueue = getRequestQueue();
        imageLoader = new ol(requestQueue, new ol.b() {
            private final ga<String, Bitmap> bitmapCache = new ga<>(20);

            @Override
            public Bitmap a(String url) {
                return bitmapCache.a(url);
            }

            @Override
            public void a(String url, Bitmap bitmap) {
                bitmapCache.a(url, bitmap);
            }
        });
    }
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ImageLoaderHolder getInstance(Context context) {
        if (instance == null)
            instance = new ImageLoaderHolder(context);
        return instance;
    }

    /**
     * Built on first use and reused afterwards. The constructor sets appContext before calling
     * this.
     */
    public nw getRequestQueue() {
        if (requestQueue == null) {
            og cache = new og(appContext.getCacheDir(), 10 * 1024 * 1024);
            oe network = new oe(new ok());
            requestQueue = new nw(cache, network);
            requestQueue.a();
        }
        return requestQueue;
    }
    public ol getImageLoader() {
        return imageLoader;
    }
}
