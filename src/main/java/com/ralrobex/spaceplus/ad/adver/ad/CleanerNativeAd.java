/*
 * Wraps a loaded ad from any network behind one reader interface. The constructor classifies the
 * object by its class into an AdType once. Each getter then switches on that type to read the
 * network's own fields. The default type returns the fields that createDefault fills from
 * resources.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAd;

/**
 * One loaded ad as the ad cards read it, whatever network served it. A DATA_DEFAULT ad is the
 * app's own card (title, body and action text from resources), shown when ads are off.
 */
public class CleanerNativeAd {

    public enum AdType {
        DATA_FACEBOOK, DATA_INSTALL, DATA_CONTENT, DATA_HAWK, DATA_DEFAULT, DATA_MOPUB
    }

    /**
     * The network's own ad object; null for the default card.
     */
    private final Object ad;
    private final AdType adType;
    /**
     * Holds the lifetime in ms passed to the constructor, despite its name.
     */
    private final long timestamp;
    private CharSequence title, body, callToAction;

    /**
     * @param lifetime how long the ad may be shown after it loaded, in ms
     */
    public CleanerNativeAd(Object ad, long lifetime) {
        this.ad = ad;
        this.timestamp = lifetime;
        // Checks run in this order; null or an unrecognized object becomes DATA_DEFAULT.
        if (ad instanceof NativeAd) {
            adType = AdType.DATA_FACEBOOK;
        } else if (ad instanceof NativeAppInstallAd) {
            adType = AdType.DATA_INSTALL;
        } else if (ad instanceof NativeContentAd) {
            adType = AdType.DATA_CONTENT;
        } else if (ad instanceof HawkNativeAd) {
            adType = AdType.DATA_HAWK;
        } else if (ad instanceof com.mopub.nativeads.NativeAd) {
            adType = AdType.DATA_MOPUB;
        } else {
            adType = AdType.DATA_DEFAULT;
        }
    }

    /**
     * The app's own card; it does not expire.
     */
    public static CleanerNativeAd createDefault(Context context) {
        // A null ad makes the type DATA_DEFAULT, and Long.MAX_VALUE is the largest lifetime a long
        // can hold.
        CleanerNativeAd ad = new CleanerNativeAd(null, Long.MAX_VALUE);
        ad.title = context.getString(com.ralrobex.spaceplus.R.string.ads_default_title);
        ad.body = context.getString(com.ralrobex.spaceplus.R.string.ads_default_body);
        ad.callToAction = context.getString(com.ralrobex.spaceplus.R.string.ads_default_action);
        return ad;
    }

    public AdType getAdType() {
        return adType;
    }

    public Object getAd() {
        return ad;
    }

    /**
     * The lifetime in ms (AdInfo.isExpired).
     */
    public long getTimestamp() {
        return timestamp;
    }

    public CharSequence getTitle() {
        // DATA_MOPUB falls to the default branch. Only createDefault sets these fields, so a MoPub
        // ad returns null here, as it does in getBody and getCallToAction.
        switch (adType) {
            case DATA_FACEBOOK: return ((NativeAd) ad).i();
            case DATA_INSTALL: return ((NativeAppInstallAd) ad).b();
            case DATA_CONTENT: return ((NativeContentAd) ad).b();
            case DATA_HAWK: return ((HawkNativeAd) ad).title;
            default: return title;
        }
    }

    public CharSequence getBody() {
        switch (adType) {
            case DATA_FACEBOOK: return ((NativeAd) ad).getAdBody();
            case DATA_INSTALL: return ((NativeAppInstallAd) ad).getBody();
            case DATA_CONTENT: return ((NativeContentAd) ad).getBody();
            case DATA_HAWK: return ((HawkNativeAd) ad).body;
            default: return body;
        }
    }

    public CharSequence getCallToAction() {
        switch (adType) {
            case DATA_FACEBOOK: return ((NativeAd) ad).getAdCallToAction();
            case DATA_INSTALL: return ((NativeAppInstallAd) ad).getCallToAction();
            case DATA_CONTENT: return ((NativeContentAd) ad).getCallToAction();
            case DATA_HAWK: return ((HawkNativeAd) ad).callToAction;
            default: return callToAction;
        }
    }

    private com.google.android.gms.ads.formats.NativeAd.Image admobIcon() {
        // An AdMob install ad's icon, or a content ad's logo in its place.
        if (adType == AdType.DATA_INSTALL) return ((NativeAppInstallAd) ad).getIcon();
        if (adType == AdType.DATA_CONTENT) return ((NativeContentAd) ad).getLogo();
        return null;
    }

    private com.google.android.gms.ads.formats.NativeAd.Image admobCover() {
        java.util.List<com.google.android.gms.ads.formats.NativeAd.Image> images = null;
        if (adType == AdType.DATA_INSTALL) images = ((NativeAppInstallAd) ad).getImages();
        if (adType == AdType.DATA_CONTENT) images = ((NativeContentAd) ad).getImages();
        // The first of the AdMob images, or null when there are none.
        return images == null || images.isEmpty() ? null : images.get(0);
    }

    /**
     * Only AdMob ads carry ready drawables; every other type returns null.
     */
    public Drawable getIconDrawable() {
        com.google.android.gms.ads.formats.NativeAd.Image image = admobIcon();
        return image == null ? null : image.getDrawable();
    }

    public Drawable getCoverDrawable() {
        com.google.android.gms.ads.formats.NativeAd.Image image = admobCover();
        return image == null ? null : image.getDrawable();
    }

    public String getIconUrl() {
        if (adType == AdType.DATA_HAWK) return ((HawkNativeAd) ad).iconUrl;
        // Facebook's URL comes from its icon image; AdMob's comes from the image URI. Default and
        // MoPub ads give null.
        if (adType == AdType.DATA_FACEBOOK) return getIconImage() == null ? null : getIconImage().getUrl();
        com.google.android.gms.ads.formats.NativeAd.Image image = admobIcon();
        return image == null || image.getUri() == null ? null : image.getUri().toString();
    }

    public String getCoverUrl() {
        if (adType == AdType.DATA_HAWK) return ((HawkNativeAd) ad).coverUrl;
        // Same source choice as getIconUrl, applied to the cover image.
        if (adType == AdType.DATA_FACEBOOK) return getCoverImage() == null ? null : getCoverImage().getUrl();
        com.google.android.gms.ads.formats.NativeAd.Image image = admobCover();
        return image == null || image.getUri() == null ? null : image.getUri().toString();
    }

    public NativeAd.Image getCoverImage() {
        return adType == AdType.DATA_FACEBOOK ? ((NativeAd) ad).getAdCoverImage() : null;
    }

    public NativeAd.Image getIconImage() {
        return adType == AdType.DATA_FACEBOOK ? ((NativeAd) ad).getAdIcon() : null;
    }

    /**
     * The network's own view for the card: Facebook's AdChoices mark. No SDK adapter serves MoPub
     * natives, so there is no MoPub view to build.
     */
    public View createAdView(Context context) {
        // Only Facebook ads get a view; every other type returns null.
        if (adType == AdType.DATA_FACEBOOK) {
            return new AdChoicesView(context, (NativeAd) ad, true);
        }
        return null;
    }

    @Override
    public String toString() {
        // Reads the title through getTitle, so it shows the same text the card does.
        return "CleanerNativeAd{" + adType + ", " + getTitle() + "}";
    }
}
