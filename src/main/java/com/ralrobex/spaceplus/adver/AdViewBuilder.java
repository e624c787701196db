/*
 * Builds an Android view for a native ad by inflating a layout chosen from the ad's source type
 * and a numeric card style, then filling it with the ad's title, body, call-to-action text and
 * images. obtainAdView creates a builder and calls buildAdView, which switches on the ad type,
 * inflates through inflateLayoutForType and then passes the view to the matching populate or set
 * method. Inflation must come first because every populate step looks up children by id (title,
 * descrip, icon_top, icon_head, action_btn) inside the inflated tree. The class keeps no fields,
 * so calls do not affect one another. Card style 6 and the AdKey's card animation value adjust
 * margins, shimmer effects and which view serves as the call to action.
 */
package com.ralrobex.spaceplus.adver;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.ad.adver.AdverEvent;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdManager;
import com.ralrobex.spaceplus.ad.adver.ad.AdSdkManager;
import com.ralrobex.spaceplus.ad.adver.ad.CleanerNativeAd;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.image.ImageLoader;
import com.ralrobex.spaceplus.base.utils.AppPackages;
import com.ralrobex.spaceplus.base.utils.AppStoreUtils;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.util.DensityUtil;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ralsadex.framework.log.NLog;

public class AdViewBuilder {

    /**
     * Static convenience entry point; because the builder has no state, a fresh instance per call
     * behaves the same as a shared one.
     */
    public static View obtainAdView(Context context, CleanerNativeAd nativeAd, int cardStyle, AdKey adKey) {
        AdViewBuilder builder = new AdViewBuilder();
        return builder.buildAdView(context, nativeAd, cardStyle, adKey);
    }

    /**
     * Returns null when the ad type reaches the default branch, so callers must handle a null
     * view. The install and content casts require the inflated layouts' root views to be
     * NativeAppInstallAdView and NativeContentAdView; any other root throws ClassCastException
     * here.
     */
    public View buildAdView(Context context, CleanerNativeAd nativeAd, int cardStyle,AdKey adKey){
        View view = null;
        switch (nativeAd.getAdType()){
            case DATA_FACEBOOK:
                view = inflateLayoutForType(context, CleanerNativeAd.AdType.DATA_FACEBOOK, cardStyle);
                setFacebookAdView(context, view, nativeAd, adKey, cardStyle);
                break;
            case DATA_INSTALL:
                view = inflateLayoutForType(context, CleanerNativeAd.AdType.DATA_INSTALL, cardStyle);
                populateAppInstallAdView(nativeAd, (NativeAppInstallAdView) view, adKey, cardStyle);
                break;
            case DATA_CONTENT:
                view = inflateLayoutForType(context, CleanerNativeAd.AdType.DATA_CONTENT, cardStyle);
                populateContentAdView(nativeAd, (NativeContentAdView) view, adKey, cardStyle);
                break;
            case DATA_HAWK:
                view = inflateLayoutForType(context, CleanerNativeAd.AdType.DATA_HAWK, cardStyle);
                setHawkAdView(view,nativeAd, adKey, cardStyle);
                break;
            case DATA_DEFAULT:
                view = inflateLayoutForType(context, CleanerNativeAd.AdType.DATA_DEFAULT, cardStyle);
                setDefaultAdView(view, nativeAd, adKey, cardStyle);
                break;
            case DATA_MOPUB:
                // The DATA_MOPUB branch skips inflation entirely: the ad object supplies the whole
                // view, so cardStyle and adKey have no effect on it.
                view = nativeAd.createAdView(context);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * DATA_HAWK and DATA_DEFAULT share the default layouts and differ only in how they are
     * populated; any other type returns null.
     */
    private View inflateLayoutForType(Context context,CleanerNativeAd.AdType adtype, int cardStyle){
        View convertView = null;

        switch (adtype) {
            case DATA_CONTENT:
                convertView = inflateContentLayout(context, cardStyle);
                break;
            case DATA_INSTALL:
                convertView = inflateInstallLayout(context, cardStyle);
                break;
            case DATA_FACEBOOK:
                convertView = inflateFacebookLayout(context, cardStyle);
                break;
            case DATA_HAWK:
            case DATA_DEFAULT:
                convertView = inflateDefaultLayout(context, cardStyle);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Maps cardStyle onto one of seven install layouts; styles 5, 7 and any value outside the
     * listed cases fall back to the style 6 layout, e.g. cardStyle 0 or 10 both inflate
     * result_item_ad6_install.
     */
    private View inflateInstallLayout(Context context, int cardStyle) {
        View convertView;
        switch (cardStyle) {
            case 1:
                convertView = View.inflate(context, R.layout.result_item_ad1_install, null);
                break;
            case 2:
                convertView = View.inflate(context, R.layout.result_item_ad2_install, null);
                break;
            case 3:
                convertView = View.inflate(context, R.layout.result_item_ad3_install, null);
                break;
            case 4:
                convertView = View.inflate(context, R.layout.result_item_ad4_install, null);
                break;
            case 6:
                convertView = View.inflate(context, R.layout.result_item_ad6_install, null);
                break;
            case 8:
                convertView = View.inflate(context, R.layout.result_item_ad8_install, null);
                break;
            case 9:
                convertView = View.inflate(context, R.layout.result_item_ad9_install, null);
                break;
            default:
                convertView = View.inflate(context, R.layout.result_item_ad6_install, null);
                break;
        }
        return convertView;
    }

    /**
     * Same style mapping and style 6 fallback as the install layouts, using the content layouts
     * instead.
     */
    private View inflateContentLayout(Context context, int cardStyle) {
        View convertView;
        switch (cardStyle) {
            case 1:
                convertView = View.inflate(context, R.layout.result_item_ad1_content, null);
                break;
            case 2:
                convertView = View.inflate(context, R.layout.result_item_ad2_content, null);
                break;
            case 3:
                convertView = View.inflate(context, R.layout.result_item_ad3_content, null);
                break;
            case 4:
                convertView = View.inflate(context, R.layout.result_item_ad4_content, null);
                break;
            case 6:
                convertView = View.inflate(context, R.layout.result_item_ad6_content, null);
                break;
            case 8:
                convertView = View.inflate(context, R.layout.result_item_ad8_content, null);
                break;
            case 9:
                convertView = View.inflate(context, R.layout.result_item_ad9_content, null);
                break;
            default:
                convertView = View.inflate(context, R.layout.result_item_ad6_content, null);
                break;
        }
        return convertView;
    }

    /**
     * Same style mapping and style 6 fallback, using the Facebook layouts; setFacebookAdView
     * relies on these layouts containing ad_choices_container.
     */
    private View inflateFacebookLayout(Context context, int cardStyle) {
        View convertView;
        switch (cardStyle) {
            case 1:
                convertView = View.inflate(context, R.layout.result_item_ad1_fb, null);
                break;
            case 2:
                convertView = View.inflate(context, R.layout.result_item_ad2_fb, null);
                break;
            case 3:
                convertView = View.inflate(context, R.layout.result_item_ad3_fb, null);
                break;
            case 4:
                convertView = View.inflate(context, R.layout.result_item_ad4_fb, null);
                break;
            case 6:
                convertView = View.inflate(context, R.layout.result_item_ad6_fb, null);
                break;
            case 8:
                convertView = View.inflate(context, R.layout.result_item_ad8_fb, null);
                break;
            case 9:
                convertView = View.inflate(context, R.layout.result_item_ad9_fb, null);
                break;
            default:
                convertView = View.inflate(context, R.layout.result_item_ad6_fb, null);
                break;
        }
        return convertView;
    }

    /**
     * Same style mapping and style 6 fallback for the layouts used by both the Hawk and default ad
     * paths.
     */
    private View inflateDefaultLayout(Context context, int cardStyle) {
        View convertView;

        switch (cardStyle) {
            case 1:
                convertView = View.inflate(context, R.layout.result_item_ad1_default, null);
                break;
            case 2:
                convertView = View.inflate(context, R.layout.result_item_ad2_default, null);
                break;
            case 3:
                convertView = View.inflate(context, R.layout.result_item_ad3_default, null);
                break;
            case 4:
                convertView = View.inflate(context, R.layout.result_item_ad4_default, null);
                break;
            case 6:
                convertView = View.inflate(context, R.layout.result_item_ad6_default, null);
                break;
            case 8:
                convertView = View.inflate(context, R.layout.result_item_ad8_default, null);
                break;
            case 9:
                convertView = View.inflate(context, R.layout.result_item_ad9_default, null);
                break;
            default:
                convertView = View.inflate(context, R.layout.result_item_ad6_default, null);
                break;
        }
        return convertView;
    }

    /**
     * Registers the title, image, body and call-to-action views with the ad view, applies the
     * style and animation tweaks, then registers icon_head as the logo view and fills text and
     * images. When adView is null, nothing happens.
     */
    private void populateContentAdView(CleanerNativeAd nativeContentAd, NativeContentAdView adView, AdKey adKey, int cardStyle) {
        if (null != adView) {
            NativeContentAdView contentAdView = adView;
            // Some assets are guaranteed to be in every NativeContentAd.
            contentAdView.setHeadlineView(contentAdView.findViewById(R.id.title));
            contentAdView.setImageView(contentAdView.findViewById(R.id.icon_top));
            contentAdView.setBodyView(contentAdView.findViewById(R.id.descrip));
            contentAdView.setCallToActionView(contentAdView.findViewById(R.id.action_btn));
            // The call-to-action view is read back after registration and null-checked, so a
            // layout without action_btn skips the text instead of crashing.
            TextView callButton = (TextView) contentAdView.getCallToActionView();
            if (null != callButton) {
                callButton.setText(nativeContentAd.getCallToAction());
            }

            // Any exception in this block, such as a missing view or a cast that does not match
            // the layout, is caught and dropped, so the headline, body and images below are still
            // filled.
            try {
                if (cardStyle == 6) {
                    // When the package count is above zero, icon_head gets 10dp top and bottom
                    // margins converted to pixels, with left and right set to 0. The cast requires
                    // icon_head's parent to be a RelativeLayout.
                    if (AppPackages.getPackageCount(SpaceApplication.getContext()) > 0) {
                        View icon_head = contentAdView.findViewById(R.id.icon_head);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon_head.getLayoutParams();
                        layoutParams.setMargins(0, DensityUtil.dip2px(SpaceApplication.getContext(), 10.0F), 0, DensityUtil.dip2px(SpaceApplication.getContext(), 10.0F));
                        icon_head.setLayoutParams(layoutParams);
                    }
                }

                // The chain is tested in order and at most one effect applies. Values 3 and 5 act
                // only on card style 6, so animation 3 with style 2 changes nothing. Value 1 needs
                // action_btn to be a ShimmerButton.
                if (AdKey.getCardAnimation(adKey) == 1) {
                    ShimmerButton shimmerButton = contentAdView.findViewById(R.id.action_btn);
                    shimmerButton.setAutoStart(true);
                } else if (AdKey.getCardAnimation(adKey) == 2) {
                    ShimmerRelativeLayout shimmerViewContainer = contentAdView.findViewById(R.id.shimmer_view_container);
                    shimmerViewContainer.setAutoStart(true);
                } else if (AdKey.getCardAnimation(adKey) == 3 && cardStyle == 6) {
                    contentAdView.findViewById(R.id.click_finger_image).setVisibility(View.VISIBLE);
                } else if (AdKey.getCardAnimation(adKey) == 4) {
                    // Value 4 hides the button and re-registers shimmer_slide as the
                    // call-to-action view, so later getCallToActionView calls return the slide.
                    // The text set on the hidden button earlier stays on it.
                    contentAdView.findViewById(R.id.action_btn).setVisibility(View.GONE);
                    contentAdView.findViewById(R.id.shimmer_slide).setVisibility(View.VISIBLE);
                    contentAdView.setCallToActionView(contentAdView.findViewById(R.id.shimmer_slide));
                    SlideToUnlock shimmer_slide = (SlideToUnlock) contentAdView.getCallToActionView();
                    shimmer_slide.setTextString(nativeContentAd.getCallToAction());
                } else if (AdKey.getCardAnimation(adKey) == 5 && cardStyle == 6) {
                    contentAdView.findViewById(R.id.click_finger_image).setVisibility(View.VISIBLE);
                    contentAdView.findViewById(R.id.action_btn).setVisibility(View.GONE);
                    contentAdView.findViewById(R.id.shimmer_slide).setVisibility(View.VISIBLE);
                    contentAdView.setCallToActionView(contentAdView.findViewById(R.id.shimmer_slide));
                    SlideToUnlock shimmer_slide = (SlideToUnlock) contentAdView.getCallToActionView();
                    shimmer_slide.setTextString(nativeContentAd.getCallToAction());
                }
            } catch (Exception e) {
            }
            // These assets aren't guaranteed to be in every NativeContentAd, so
            // it's important to
            // check before trying to display them.
            contentAdView.setLogoView(contentAdView.findViewById(R.id.icon_head));

            ((TextView) contentAdView.getHeadlineView()).setText(nativeContentAd.getTitle());
            ((TextView) contentAdView.getBodyView()).setText(nativeContentAd.getBody());

            // 大圖
            if (nativeContentAd.getIconDrawable() != null) {
                ((ImageView) contentAdView.getImageView()).setImageDrawable(nativeContentAd.getIconDrawable());
            }
            // Drawables are crossed over on purpose: the icon drawable goes into icon_top (the
            // registered image view), and the cover drawable goes into icon_head (the registered
            // logo view). Null drawables leave whatever the layout shows.
            if(nativeContentAd.getCoverDrawable() != null) {
                ((ImageView) contentAdView.getLogoView()).setImageDrawable(nativeContentAd.getCoverDrawable());
            }
            // Logs the cover URL only in debug builds; nothing is logged in release builds.
            if (DebugUtils.isDebug()) {
                NLog.i(AdSdkManager.TAG, "populateContentAdView---admob小圖的url地址----nativeContentAd.getIconUrl()=" + nativeContentAd.getCoverUrl());
            }
        }
    }

    /**
     * Mirrors populateContentAdView for install ads, except that icon_head is registered as the
     * icon view rather than the logo view, and the call-to-action view is cast to Button.
     */
    private void populateAppInstallAdView(CleanerNativeAd nativeAppInstallAd, NativeAppInstallAdView adView, AdKey adKey, int cardStyle) {
        if (null != adView) {
            NativeAppInstallAdView contentAdView = adView;
            // Some assets are guaranteed to be in every NativeAppInstallAd.
            contentAdView.setHeadlineView(contentAdView.findViewById(R.id.title));
            contentAdView.setImageView(contentAdView.findViewById(R.id.icon_top));
            contentAdView.setBodyView(contentAdView.findViewById(R.id.descrip));
            contentAdView.setCallToActionView(contentAdView.findViewById(R.id.action_btn));
            // This cast runs outside the try block, so an action_btn that is not a Button throws
            // here instead of being skipped.
            Button callButton = (Button) contentAdView.getCallToActionView();
            if (null != callButton) {
                callButton.setText(nativeAppInstallAd.getCallToAction());
            }
            // As in the content path, failures in the style and animation tweaks are swallowed, so
            // the remaining assets are still filled.
            try {
                if (cardStyle == 6) {
                    if (AppPackages.getPackageCount(SpaceApplication.getContext()) > 0) {
                        View icon_head = contentAdView.findViewById(R.id.icon_head);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon_head.getLayoutParams();
                        layoutParams.setMargins(0, DensityUtil.dip2px(SpaceApplication.getContext(), 10.0F), 0, DensityUtil.dip2px(SpaceApplication.getContext(), 10.0F));
                        icon_head.setLayoutParams(layoutParams);
                    }
                }
                // Same ordered selection as the content path: at most one effect applies, and
                // values 3 and 5 only take effect on card style 6.
                if (AdKey.getCardAnimation(adKey) == 1) {
                    ShimmerButton shimmerButton = contentAdView.findViewById(R.id.action_btn);
                    shimmerButton.setAutoStart(true);
                } else if (AdKey.getCardAnimation(adKey) == 2) {
                    ShimmerRelativeLayout shimmerViewContainer = contentAdView.findViewById(R.id.shimmer_view_container);
                    shimmerViewContainer.setAutoStart(true);
                } else if (AdKey.getCardAnimation(adKey) == 3 && cardStyle == 6) {
                    contentAdView.findViewById(R.id.click_finger_image).setVisibility(View.VISIBLE);
                } else if (AdKey.getCardAnimation(adKey) == 4) {
                    contentAdView.findViewById(R.id.action_btn).setVisibility(View.GONE);
                    contentAdView.findViewById(R.id.shimmer_slide).setVisibility(View.VISIBLE);
                    contentAdView.setCallToActionView(contentAdView.findViewById(R.id.shimmer_slide));
                    SlideToUnlock shimmer_slide = (SlideToUnlock) contentAdView.getCallToActionView();
                    shimmer_slide.setTextString(nativeAppInstallAd.getCallToAction());
                } else if (AdKey.getCardAnimation(adKey) == 5 && cardStyle == 6) {
                    contentAdView.findViewById(R.id.click_finger_image).setVisibility(View.VISIBLE);
                    contentAdView.findViewById(R.id.action_btn).setVisibility(View.GONE);
                    contentAdView.findViewById(R.id.shimmer_slide).setVisibility(View.VISIBLE);
                    contentAdView.setCallToActionView(contentAdView.findViewById(R.id.shimmer_slide));
                    SlideToUnlock shimmer_slide = (SlideToUnlock) contentAdView.getCallToActionView();
                    shimmer_slide.setTextString(nativeAppInstallAd.getCallToAction());
                }
            } catch (Exception e) {
            }
            // These assets aren't guaranteed to be in every NativeAppInstallAd, so
            // it's important to
            // check before trying to display them.
            contentAdView.setIconView(contentAdView.findViewById(R.id.icon_head));

            ((TextView) contentAdView.getHeadlineView()).setText(nativeAppInstallAd.getTitle());
            ((TextView) contentAdView.getBodyView()).setText(nativeAppInstallAd.getBody());

            // 大圖
            if (nativeAppInstallAd.getIconDrawable() != null) {
                ((ImageView) contentAdView.getImageView()).setImageDrawable(nativeAppInstallAd.getIconDrawable());
            }
            // The cover drawable goes into the registered icon view (icon_head), and the icon
            // drawable goes into icon_top, matching the content path's crossover.
            if (nativeAppInstallAd.getCoverDrawable() != null) {
                ((ImageView) contentAdView.getIconView()).setImageDrawable(nativeAppInstallAd.getCoverDrawable());
            }
            // Debug-only log of the cover URL; it has no effect on the view.
            if (DebugUtils.isDebug()) {
                NLog.i(AdSdkManager.TAG, "populateAppInstallAdView---admob小圖的url地址----nativeAppInstallAd.getIconUrl()=" + nativeAppInstallAd.getCoverUrl());
            }
        }
    }

    /**
     * Facebook ads are filled directly by id lookups with no ad-view asset registration. Images
     * are downloaded through NativeAd.downloadAndDisplayImage, and the view returned by the ad's
     * createAdView is added to the ad choices container.
     */
    private void setFacebookAdView(Context context, View adView, CleanerNativeAd nativeAd, AdKey adKey, int cardStyle) {
        if (null != adView) {
            ImageView bigImage = adView.findViewById(R.id.icon_head);
            TextView nativeAdTitle = adView.findViewById(R.id.title);
            ImageView nativeAdIcon = adView.findViewById(R.id.icon_top);
            Button nativeAdCallToAction = adView.findViewById(R.id.action_btn);
            // This runs before and outside the try block, so the layout must contain action_btn as
            // a Button or the whole population fails.
            nativeAdCallToAction.setText(nativeAd.getCallToAction());
            try {
                if (cardStyle == 6) {
                    if (AppPackages.getPackageCount(SpaceApplication.getContext()) > 0) {
                        View icon_head = adView.findViewById(R.id.icon_head);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon_head.getLayoutParams();
                        layoutParams.setMargins(0, DensityUtil.dip2px(SpaceApplication.getContext(), 10.0F), 0, DensityUtil.dip2px(SpaceApplication.getContext(), 10.0F));
                        icon_head.setLayoutParams(layoutParams);
                    }
                }

                // Same ordered effect selection as the other paths. For values 4 and 5, only the
                // slide's visibility and text change, because this path registers no
                // call-to-action view.
                if (AdKey.getCardAnimation(adKey) == 1) {
                    ShimmerButton shimmerButton = adView.findViewById(R.id.action_btn);
                    shimmerButton.setAutoStart(true);
                } else if (AdKey.getCardAnimation(adKey) == 2) {
                    ShimmerRelativeLayout shimmerViewContainer = adView.findViewById(R.id.shimmer_view_container);
                    shimmerViewContainer.setAutoStart(true);
                } else if (AdKey.getCardAnimation(adKey) == 3 && cardStyle == 6) {
                    adView.findViewById(R.id.click_finger_image).setVisibility(View.VISIBLE);
                } else if (AdKey.getCardAnimation(adKey) == 4) {
                    adView.findViewById(R.id.action_btn).setVisibility(View.GONE);
                    adView.findViewById(R.id.shimmer_slide).setVisibility(View.VISIBLE);
                    SlideToUnlock shimmer_slide = adView.findViewById(R.id.shimmer_slide);
                    shimmer_slide.setTextString(nativeAd.getCallToAction());
                } else if (AdKey.getCardAnimation(adKey) == 5 && cardStyle == 6) {
                    adView.findViewById(R.id.click_finger_image).setVisibility(View.VISIBLE);
                    adView.findViewById(R.id.action_btn).setVisibility(View.GONE);
                    adView.findViewById(R.id.shimmer_slide).setVisibility(View.VISIBLE);
                    SlideToUnlock shimmer_slide = adView.findViewById(R.id.shimmer_slide);
                    shimmer_slide.setTextString(nativeAd.getCallToAction());
                }
            } catch (Exception e) {
            }

            // Title and body are set after the tweaks, so a swallowed exception above does not
            // prevent them.
            TextView nativeAdBody = adView.findViewById(R.id.descrip);
            nativeAdTitle.setText(nativeAd.getTitle());
            nativeAdBody.setText(nativeAd.getBody());

            // 大圖
            if (nativeAd.getCoverImage() != null) {
                // The cover image is shown in icon_head (bigImage), the same view whose margins
                // may have been changed for style 6.
                NativeAd.downloadAndDisplayImage(nativeAd.getCoverImage(), bigImage);
            }

            // When AdSdkManager reports Facebook ads as not clickable, only the icon view is
            // disabled; the title, body and button keep their state.
            if (!AdSdkManager.isFacebookAdClickable()) {
                nativeAdIcon.setEnabled(false);
            }
            // The icon image is downloaded into icon_top only when the ad provides one; otherwise
            // the layout's default stays.
            if (nativeAd.getIconImage() != null) {
                NativeAd.downloadAndDisplayImage(nativeAd.getIconImage(), nativeAdIcon);
            }

            // Each call adds a fresh child to ad_choices_container. This works because every build
            // inflates a new layout, and it requires that container to be a LinearLayout in each
            // Facebook layout.
            LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
            View adOptionsView = nativeAd.createAdView(context);
            adChoicesContainer.addView(adOptionsView);

            if (DebugUtils.isDebug()) {
                NLog.i(AdSdkManager.TAG, "setFacebookAdView---facebook小圖的url地址----nativeAd.getIconUrl()=" + nativeAd.getCoverUrl());
            }
        }
    }

    /**
     * Fills text from the ad but uses fixed drawables for both images, then installs one click
     * listener on the root and the button. A click opens the store, reports the click and notifies
     * AdManager.
     */
    private void setDefaultAdView(View adView, CleanerNativeAd nativeAd, final AdKey adKey, final int cardStyle) {

        if (null != adView) {
            ImageView heroImageView = adView.findViewById(R.id.icon_head);
            TextView titleView = adView.findViewById(R.id.title);
            ImageView iconView = adView.findViewById(R.id.icon_top);
            TextView bodyView = adView.findViewById(R.id.descrip);
            final Button actionButton = adView.findViewById(R.id.action_btn);
            final View clickableView = actionButton;
            titleView.setText(nativeAd.getTitle());
            bodyView.setText(nativeAd.getBody());
            actionButton.setText(nativeAd.getCallToAction());

            // Set icon image
            iconView.setImageResource(R.drawable.result_ad_default);

            heroImageView.setImageResource(R.drawable.result_ad_icon_bg);

            final View loadingView = adView.findViewById(R.id.layout_ad_loading);
            // When the loading view is missing, canToggle is false; clicks then skip the
            // visibility swap and the repeat guard and go straight to opening the store.
            final boolean canToggle = null != actionButton && null != loadingView;

            // A single listener instance is shared by the card and the button, so both routes pass
            // through the same repeat guard.
            final View.OnClickListener confirmClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canToggle) {
                        // While the loading view is visible, further clicks return early. For
                        // example, a first tap hides the button and shows the loading view, and a
                        // second tap before endAction runs is ignored, so the store is opened and
                        // the click reported only once.
                        if (loadingView.getVisibility() != View.VISIBLE) {
                            clickableView.setVisibility(View.INVISIBLE);
                            loadingView.setVisibility(View.VISIBLE);
                        } else {
                            return;
                        }
                    }
                    // endAction undoes the toggle by restoring the button and hiding the loading
                    // view. It is handed to openStore, and until it runs the guard above keeps
                    // ignoring clicks.
                    Runnable endAction = new Runnable() {
                        @Override
                        public void run() {
                            if (canToggle) {
                                clickableView.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.INVISIBLE);
                            }
                        }
                    };
                    // The store is opened with the application context rather than the view's
                    // context.
                    AppStoreUtils.openStore(SpaceApplication.getContext(), endAction);

                    // 广告点击时上报点击数据
                    DataReporter.getInstance().report(new AdverEvent("", "", "0007", "0,,",
                            AdverEvent.getAdIdByKey(adKey)));
                    // AdManager is notified after the click event is reported. Only the ad id in
                    // the event comes from adKey; the other fields are fixed.
                    AdManager.getInstance().onAdClick(adKey);
                }
            };

            // The root view and the button share the listener, so a tap anywhere on the card
            // counts as an ad click.
            adView.setOnClickListener(confirmClick);
            actionButton.setOnClickListener(confirmClick);
        }

    }

    /**
     * Fills text from the ad and loads both images by URL through ImageLoader. No click listener
     * is installed here.
     */
    private void setHawkAdView(View adView, CleanerNativeAd nativeAd, final AdKey adKey, final int cardStyle) {

        if (null != adView) {
            ImageView heroImageView = adView.findViewById(R.id.icon_head);
            TextView titleView = adView.findViewById(R.id.title);
            ImageView iconView = adView.findViewById(R.id.icon_top);
            TextView bodyView = adView.findViewById(R.id.descrip);
            final Button actionButton = adView.findViewById(R.id.action_btn);

            titleView.setText(nativeAd.getTitle());
            bodyView.setText(nativeAd.getBody());
            actionButton.setText(nativeAd.getCallToAction());

            // The cover URL loads into icon_head and the icon URL into icon_top. TextUtils.isEmpty
            // is true for both null and an empty string, so either case leaves the layout's image
            // unchanged.
            String coverImgUrl = nativeAd.getCoverUrl();
            if (!TextUtils.isEmpty(coverImgUrl)) {
                ImageLoader.getInstance().displayImage(heroImageView, coverImgUrl, null);
            }

            String iconImgUrl = nativeAd.getIconUrl();
            if (!TextUtils.isEmpty(iconImgUrl)) {
                ImageLoader.getInstance().displayImage(iconView, iconImgUrl, null);
            }
        }
    }
}
