/*
 * Application subclass that stores itself in a static field in onCreate, so getInstance returns
 * null until then. The request queue and the image loader are built lazily on first use and then
 * reused; the loader is built on top of the queue. Every added request gets the same tag. The
 * queue's HTTP stack passes each URL through rewrite, which changes it only when the server
 * property is set and the host is one of the listed ones.
 */
package io.melvatro.sdk;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

/**
 * The application: one RequestQueue and one ImageLoader (memory cache) for the whole app.
 */
public class VolleyController extends Application {
    public static final String TAG = VolleyController.class.getSimpleName();
    /**
     * JVM property a phone never sets: when it holds a base address such as http://127.0.0.1:8080,
     * requests for the app's server hosts go there instead (stubs/server/StubServer).
     */
    public static final String SERVER_PROPERTY = "cleaner.server";
    /**
     * Compared with the exact host of each URL; any other host is never redirected.
     */
    private static final List<String> SERVER_HOSTS = Arrays.asList(
            "api.sample-host.example", "api.adconfig.example", "api.store-feed.example");

    private static VolleyController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized VolleyController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built as Volley.newRequestQueue builds it; that method also names the Apache HTTP
            // client, which a plain JVM (the tests) lacks.
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack(new HurlStack.UrlRewriter() {
                        @Override
                        public String rewriteUrl(String originalUrl) {
                            return rewrite(originalUrl);
                        }
                    })));
            // Starts the queue's dispatcher threads; requests added before this point would not be
            // sent.
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new LruBitmapCache());
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // A shared tag lets all of this app's requests be cancelled together through the queue.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    static String rewrite(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) return url;
        URI uri = URI.create(url);
        if (!SERVER_HOSTS.contains(uri.getHost())) return url;
        return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    private static class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        LruBitmapCache() {
            // Capacity is in kilobytes, an eighth of the heap limit: a 64 MB heap gives 8192 KB.
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Must use the same unit as the capacity, kilobytes, or the limit would be wrong.
            return value.getByteCount() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
