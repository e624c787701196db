/*
 * Binds recycler rows that show a native ad. For each item, the page type and the item's adSiteId
 * give an AdKey. A slot first reuses the ad already shown in it, else asks AdLoader for one.
 * AdViewBuilder then builds the view in this binder's card style. Rows whose ad or view cannot be
 * had are hidden. A shown ad is cached per slot and re-registered for clicks on every bind.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.ad.adver.ad.AdInfo;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.ralrobex.spaceplus.adver.AdViewBuilder;
import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertItem;
import com.ralrobex.spaceplus.util.adapter.BaseRecyclerAdapter;
import com.ralsadex.framework.log.NLog;

/**
 * Binds an ad card: the ad loaded for the page's slot (AdKey of pageType and the card's slot),
 * built in the card style. Each slot keeps its ad once shown; a slot without an ad shows nothing.
 */
public class AdvertViewBinder<T extends AdvertItem> extends BaseRecyclerAdapter<T, NewsCardViewHolder> {
    private final Context context;
    private final int pageType;
    private final String sourcePage;
    private final int cardStyle;
    /**
     * Ads already shown, keyed by adSiteId. It lives as long as the binder, so scrolling back
     * shows the same ad instead of asking for another.
     */
    private final SparseArray<AdInfo> shownAds = new SparseArray<>();

    /**
     * entrys is accepted but not stored.
     */
    public AdvertViewBinder(Context context, int pageType, String sourcePage, Entrys entrys, int cardStyle) {
        this.context = context;
        this.pageType = pageType;
        this.sourcePage = sourcePage;
        this.cardStyle = cardStyle;
    }

    @Override
    protected NewsCardViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        return new NewsCardViewHolder(inflater.inflate(R.layout.result_item_ad_card, parent, false));
    }

    @Override
    protected void bindHolder(NewsCardViewHolder holder, T item, int position) {
        holder.setBean(item);
        FrameLayout container = holder.itemView.findViewById(R.id.result_ad_container);
        // A recycled holder may still hold the previous row's ad view, so the container is emptied
        // first.
        container.removeAllViews();
        AdKey key = AdKey.getKeyByTypeAndIndex(pageType, item.adSiteId);
        // The cached ad comes first; AdLoader is asked only for a slot that has not shown one yet.
        AdInfo adInfo = shownAds.get(item.adSiteId);
        if (adInfo == null) {
            adInfo = AdLoader.getInstance().obtainAd(key, sourcePage);
        }
        View adView = null;
        if (adInfo != null) {
            // Any exception from building the view is swallowed and the row is hidden below; the
            // trace is logged only in debug builds.
            try {
                adView = AdViewBuilder.obtainAdView(context, adInfo.nativeAd, cardStyle, key);
            } catch (Exception e) {
                if (DebugUtils.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }
        }
        // A missing ad or a failed build hides the whole row, and nothing is cached.
        if (adView == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // The ad is cached only after its view was built.
        shownAds.put(item.adSiteId, adInfo);
        holder.itemView.setVisibility(View.VISIBLE);
        // A view can have just one parent, and a rebuilt ad view may still sit in another row's
        // container; addView would throw without this.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
        // Unregistering first ties click tracking to the view just added rather than to an older
        // one.
        if (adInfo.hkNativeAd != null) {
            adInfo.hkNativeAd.unregisterView();
            adInfo.hkNativeAd.registerViewForInteraction(adView);
        }
    }
}
