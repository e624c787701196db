/*
 * Lazily created singleton that wraps one Picasso instance built on a memory LruCache it holds
 * itself, so the app can empty that cache directly. displayImage hands a URL to Picasso, and a
 * missing URL goes straight to the callback's error path. clearCache empties memory first and then
 * deletes the picasso-cache directory under the app's cache dir, recursively.
 */
package com.ralrobex.spaceplus.base.image;

import android.widget.ImageView;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Loads web images into views (Picasso) with a memory cache the app can clear.
 */
public class ImageLoader {
    private static ImageLoader instance;
    /**
     * Kept as a field because Picasso gives no handle to clear it; clearMemory and clearCache both
     * go through this reference.
     */
    private final LruCache memoryCache;
    private final Picasso picasso;

    private ImageLoader() {
        memoryCache = new LruCache(SpaceApplication.getContext());
        picasso = new Picasso.Builder(SpaceApplication.getContext()).memoryCache(memoryCache).build();
    }

    /**
     * Synchronized so two threads calling it first cannot each build a separate Picasso.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Loads the url into the view; callback (may be null) hears the outcome. */
    public void displayImage(ImageView view, String url, Callback callback) {
        // A null or empty URL never reaches Picasso; the callback hears onError at once, on the
        // caller's thread.
        if (url == null || url.isEmpty()) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        picasso.load(url).into(view, callback);
    }

    public void clearMemory() {
        memoryCache.clear();
    }

    /** Clears the memory cache and the images kept on disk. */
    public void clearCache() {
        clearMemory();
        delete(new File(SpaceApplication.getContext().getCacheDir(), "picasso-cache"));
    }

    /**
     * Depth-first: children go before their parent, since File.delete does not remove a non-empty
     * directory. listFiles returns null for a plain file or an unreadable directory, so the
     * recursion stops there.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
