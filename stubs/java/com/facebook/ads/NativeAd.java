/*
 * Stand-in for Facebook Audience Network (not served): only the members this app calls, with this
 * build's letter name i() for NativeAd's title.
 * Fill comes from the local ad server stand-in through stubs.ads.StubAdNetwork.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;

import java.net.URL;

import stubs.ads.StubAdNetwork;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;
    private JSONObject ad;
    private View registered;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StubAdNetwork.fetch("facebook", placementId, new StubAdNetwork.Callback() {
            @Override
            public void onResult(int result, JSONObject json) {
                if (result == StubAdNetwork.FILLED) {
                    ad = json;
                    if (listener != null) listener.onAdLoaded(NativeAd.this);
                } else if (listener != null) {
                    listener.onError(NativeAd.this, result == StubAdNetwork.NO_FILL
                            ? new AdError(AdError.NO_FILL_ERROR_CODE, "No fill")
                            : new AdError(AdError.NETWORK_ERROR_CODE, "Network Error"));
                }
            }
        });
    }

    public boolean isAdLoaded() { return ad != null; }

    /** getAdTitle */
    public String i() { return ad == null ? null : ad.optString("headline"); }

    public String getAdBody() { return ad == null ? null : ad.optString("body"); }

    public String getAdCallToAction() { return ad == null ? null : ad.optString("cta"); }

    public Image getAdIcon() { return image("iconUrl"); }

    public Image getAdCoverImage() { return image("imageUrl"); }

    private Image image(String key) {
        String url = ad == null ? null : ad.optString(key, null);
        return url == null ? null : new Image(url);
    }

    /** A click on the view is the ad's click; the first registration logs the impression. */
    public void registerViewForInteraction(View view) {
        registered = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(NativeAd.this);
            }
        });
        if (listener != null) listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        if (registered != null) {
            registered.setOnClickListener(null);
            registered = null;
        }
    }

    /** Fetches the image and puts it into the view on the main thread. */
    public static void downloadAndDisplayImage(final Image image, final ImageView view) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = BitmapFactory.decodeStream(new URL(image.getUrl()).openStream());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // image left as the layout has it
                }
            }
        }, "stub-fb-image").start();
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() { return url; }
    }
}
