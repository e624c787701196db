/*
 * Stand-in for Google Mobile Ads native formats (not served): only the members this app calls,
 * including the letter names of this build (b() headline, c_2/d_2 the loaded ads).
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAd {
    protected final JSONObject json;
    private final AdListener listener;

    protected NativeAd(JSONObject json, AdListener listener) {
        this.json = json;
        this.listener = listener;
    }

    /** A click on a registered asset view: the ad opens and the user leaves the app. */
    void performClick() {
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdLeftApplication();
        }
    }

    protected Image image(String key) {
        String url = json.optString(key, null);
        return url == null ? null : new Image(Uri.parse(url));
    }

    protected List<Image> images() {
        List<Image> list = new ArrayList<>();
        Image image = image("imageUrl");
        if (image != null) list.add(image);
        return list;
    }

    /** An image asset; the stand-in downloads none, so the drawable is null. */
    public static class Image {
        private final Uri uri;

        Image(Uri uri) {
            this.uri = uri;
        }

        /**
         * The SDK gives a drawable here unless the loader asked for image URLs only.
         */
        public Drawable getDrawable() {
            return null;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
