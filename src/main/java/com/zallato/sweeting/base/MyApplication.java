/*
 * Sets up app-wide image loading and preferences at process start. onCreate stores the instance,
 * builds a Volley ImageLoader with an in-memory cache for NetworkImageView, and initializes
 * Universal Image Loader with defaults. The static members stay null until onCreate runs.
 */
package com.zallato.sweeting.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

    private static MyApplication instance;

    // NetworkImageView 使用的图片加载器
    public static ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache without sizeOf counts entries, so at most 20 bitmaps are kept and the least
            // recently used one is dropped first.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });

        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * onCreate must have run first, since that is where instance is set. Every call opens the same
     * private preferences file.
     */
    public static SharedPreferences getSharedPreferences() {
        return instance.getSharedPreferences("sweeting", Context.MODE_PRIVATE);
    }
}
