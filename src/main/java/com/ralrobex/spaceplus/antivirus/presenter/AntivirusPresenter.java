/*
 * Builds the antivirus result page list. loadData shows only a header built from the scan outcome.
 * After onAnimationEnd, showItems and refreshData insert recommendation cards right after the
 * header, parking ad cards whose slot is not open yet so that appendAds can place them later.
 * loadFooter appends news above a single footer that is kept last. A package receiver rebuilds the
 * cards when apps are installed or removed, and every call to the view is skipped when the view is
 * gone.
 */
package com.ralrobex.spaceplus.antivirus.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralrobex.spaceplus.antivirus.base.WeakHolder;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusResultHeader;
import com.ralrobex.spaceplus.antivirus.fragment.ScanFragment;
import com.ralrobex.spaceplus.base.view.complete.FooterItem;
import com.ralrobex.spaceplus.setting.recommend.RecommendManager;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralrobex.spaceplus.util.multitype.ListItem;
import com.ralsadex.security.virusengine.entry.ScanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The result page (page type 4): the header, then the recommendation cards once the header
 * animation ends, ad cards as their slots open and the news feed under a footer.
 */
public class AntivirusPresenter extends WeakHolder<AntivirusContract.AntivirusView> {
    private static final int PAGE_TYPE = 4;

    public String pageEntry;

    private final int dealtCount;
    private final int fileCount;
    /**
     * Holds the header, then any cards, the news and the footer, in that order.
     */
    private final List items = new ArrayList();
    /**
     * The cards currently in the list, so the next rebuild can remove exactly them.
     */
    private final List<RecommendDisplayBean> cards = new ArrayList<>();
    private final List<RecommendDisplayBean> parkedAds = new ArrayList<>();
    private boolean animationEnded;

    private AntivirusPresenter(int dealtCount, int fileCount) {
        this.dealtCount = dealtCount;
        this.fileCount = fileCount;
    }

    public static AntivirusPresenter create(int dealtCount, int fileCount) {
        return new AntivirusPresenter(dealtCount, fileCount);
    }

    public void attachView(AntivirusContract.AntivirusView view) {
        setTarget(view);
    }

    /** App cards switch between install and open as packages come and go. */
    public BroadcastReceiver registerReceiver(Activity activity) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshData();
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // Registered on the application context; the caller gets the receiver back to unregister
        // it there.
        activity.getApplicationContext().registerReceiver(receiver, filter);
        return receiver;
    }

    /** Shows the header; the cards follow when its animation ends. */
    public void loadData() {
        items.clear();
        items.add(buildHeader());
        if (hasTarget()) {
            getTarget().showItems(items, 0);
        }
    }

    private AntivirusResultHeader buildHeader() {
        // A positive fileCount means a file scan. Its header shows the threats still in
        // ScanFragment.lastThreats, with malware counted as danger and anything else as risk, or
        // else a safe header with the file count. Otherwise the header is safe and shows the dealt
        // count.
        if (fileCount > 0) {
            List<ScanInfo> threats = ScanFragment.lastThreats;
            if (!threats.isEmpty()) {
                AntivirusResultHeader header = new AntivirusResultHeader(false, 0);
                for (ScanInfo info : threats) {
                    if (ScanInfo.MAL_WARE.equals(info.type)) header.dangerCount++;
                    else header.riskCount++;
                }
                return header;
            }
            AntivirusResultHeader header = new AntivirusResultHeader(true, 0);
            header.fileCount = fileCount;
            return header;
        }
        return new AntivirusResultHeader(true, dealtCount);
    }

    public void onAnimationEnd() {
        animationEnded = true;
    }

    /** Adds the recommendation cards; ad cards whose slot is closed wait in parkedAds. */
    public void showItems(List list) {
        // Cards wait for the header animation; calls before onAnimationEnd do nothing.
        if (!animationEnded) return;
        list.removeAll(cards);
        cards.clear();
        parkedAds.clear();
        // Order starts at 1 and advances only when an ad is parked, so each parked ad is checked
        // against the next ad slot.
        int order = 1;
        for (RecommendDisplayBean bean : RecommendManager.getInstance().getRecommendations(PAGE_TYPE)) {
            if (isAd(bean) && !RecommendManager.getInstance().hasAdCard(PAGE_TYPE, order)) {
                parkedAds.add(bean);
                order++;
            } else {
                cards.add(bean);
            }
        }
        // the cards go right under the header, above any news
        list.addAll(Math.min(1, list.size()), cards);
        if (hasTarget()) {
            getTarget().showItems(list, cards.size());
        }
    }

    /** Puts parked ad cards back whose slot is now open. */
    public void appendAds(List list) {
        int order = 1;
        // i is not advanced after a removal, because the next parked ad shifts into that index.
        for (int i = 0; i < parkedAds.size(); ) {
            if (RecommendManager.getInstance().hasAdCard(PAGE_TYPE, order)) {
                RecommendDisplayBean ad = parkedAds.remove(i);
                cards.add(ad);
                // After cards.add the size is n+1 for the n cards there before, which is the index
                // right after the header and those cards.
                list.add(Math.min(cards.size(), list.size()), ad);
                order++;
            } else {
                i++;
            }
        }
    }

    /** Adds the loaded news above the footer and shows the footer's state text. */
    public void loadFooter(List newsItems, FooterItem footer, String text) {
        // Removing the footer first keeps exactly one footer, always last, across repeated loads.
        items.remove(footer);
        items.addAll(newsItems);
        footer.setText(text);
        items.add(footer);
        if (hasTarget()) {
            getTarget().showItems(items, 0);
        }
    }

    public void onResume() {
        if (hasTarget()) {
            getTarget().notifyItemsChanged();
        }
    }

    /** Rebuilds the cards, e.g. after a package change or a new page entry. */
    public void refreshData() {
        // Package changes that arrive before the header animation ends change nothing.
        if (!animationEnded) return;
        showItems(items);
        if (hasTarget()) {
            getTarget().notifyDataChanged();
        }
    }

    public void onDestroy() {
        clear();
    }

    private static boolean isAd(RecommendDisplayBean bean) {
        return "0".equals(bean.type) && bean.code != 5;
    }

}
