/*
 * Result view after a clean. It inflates its own layout, then collects header values,
 * recommendation beans and flags through setters. attachFragment passes all of that to a
 * CompleteFragment placed in its container. The setters only store values, so they must all be
 * called before attachFragment; later changes do not reach the fragment.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.nova.novasdk.NovaNewsManager;
import com.ralrobex.spaceplus.setting.recommend.bean.JunkScanInfoBean;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;

import java.util.ArrayList;

/**
 * The result view of a clean: hosts a CompleteFragment that shows the header (total cleaned, RAM
 * and ROM parts) and then the recommendation cards.
 */
public class CompleteViewNew extends FrameLayout {
    /**
     * Collects the six RAM, ROM and cleaned value/unit strings. The setters below fill it, and the
     * same object is passed to the fragment.
     */
    private final HeaderItem headerItem = new HeaderItem();
    /**
     * Starts empty and never becomes null, so attachFragment can always call size().
     */
    private ArrayList<RecommendDisplayBean> commands = new ArrayList<>();
    private JunkScanInfoBean scanInfoBean;
    /**
     * Stays null unless setAdConfig is called; it is passed to the fragment as is.
     */
    private CompleteFragment.AdConfig adConfig;
    private boolean animEnabled;
    private boolean loadNews;

    public CompleteViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout, which holds result_complete_container, directly
        // inside this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.result_view_complete, this, true);
    }

    public void setCommands(ArrayList<RecommendDisplayBean> commands) {
        // A null list becomes a new empty one, which gives a header with zero cards.
        this.commands = commands == null ? new ArrayList<RecommendDisplayBean>() : commands;
    }

    public void setScanInfoBean(JunkScanInfoBean scanInfoBean) {
        this.scanInfoBean = scanInfoBean;
    }

    /**
     * animEnabled: the header plays its entrance animation; loadNews: the page fetches the news feed
     * once the header is done (else news loads when the list is scrolled to its end).
     */
    public void configure(boolean animEnabled, boolean loadNews) {
        this.animEnabled = animEnabled;
        this.loadNews = loadNews;
    }

    public void setAdConfig(CompleteFragment.AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public void setRamValue(String value) {
        // Stored only; the fragment reads these header fields when bindRecommends runs.
        headerItem.ramValue = value;
    }

    public void setRamUnit(String unit) {
        headerItem.ramUnit = unit;
    }

    public void setRomValue(String value) {
        headerItem.romValue = value;
    }

    public void setRomUnit(String unit) {
        headerItem.romUnit = unit;
    }

    public void setCleanedValue(String value) {
        headerItem.cleanedValue = value;
    }

    public void setCleanedUnit(String unit) {
        headerItem.cleanedUnit = unit;
    }

    /** Shows the fragment in this view and hands it the header and the cards. */
    public void attachFragment(FragmentManager fragmentManager, CompleteFragment fragment) {
        // The ad config and animation flag go to the fragment before the transaction, so they are
        // in place when its views are created.
        fragment.setAdConfig(adConfig);
        fragment.setAnimEnabled(animEnabled);
        if (loadNews) {
            // Sets a static field on NovaNewsManager, so it affects every later reader. It is set
            // only when loadNews is true and is never reset here.
            NovaNewsManager.invokeFrom = 1;
        }
        // commitNow runs the transaction synchronously, so the fragment is added before
        // bindRecommends is called. It replaces any fragment already in the container.
        fragmentManager.beginTransaction().replace(R.id.result_complete_container, fragment).commitNow();
        // The list and its current size are passed as the card count; for example, three beans
        // give a count of 3.
        fragment.bindRecommends(headerItem, commands, commands.size());
    }
}
