/*
 * Inflates result_item_card, optionally forced to a fixed size, and fills it through the static
 * bindCard, which SettingRecommendViewBinder also calls with its own onOpen hook. setup supplies
 * the source page and scene id that bindCard puts into both the tap report and the navigation, so
 * it should run before cards bind; until then sourcePage is empty and sceneId is null. On a tap
 * the order is always report, then onOpen, then navigation.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.base.utils.analytics.bean.FinishPageEvent;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralrobex.spaceplus.util.ActivityNavigator;
import com.ralrobex.spaceplus.util.adapter.BaseRecyclerAdapter;

/**
 * Binds a recommendation card: title, text and a button; a tap opens the card's target and is
 * reported ("3") with the card.
 */
public class RecommendAdapter extends BaseRecyclerAdapter<RecommendDisplayBean, NewsCardViewHolder> {
    protected final Context context;
    protected CompleteFragment.AdConfig config;
    /**
     * Starts empty rather than null, so reports and navigation get a string even before setup
     * runs.
     */
    protected String sourcePage = "";
    protected String sceneId;
    protected Entrys entrys;
    private int position;
    private int cardType;
    private int itemWidth;
    private int itemHeight;

    public RecommendAdapter(Context context, CompleteFragment.AdConfig config) {
        this.context = context;
        this.config = config;
    }

    /** Index of the first card in the list (after the header). */
    public void setPosition(int position) {
        this.position = position;
    }

    /** Number of cards the page was given. */
    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setup(String sourcePage, String sceneId, Entrys entrys) {
        this.sourcePage = sourcePage;
        this.sceneId = sceneId;
        this.entrys = entrys;
    }

    public void setConfig(CompleteFragment.AdConfig config) {
        this.config = config;
    }

    /** Card width in pixels; 0 or less keeps the layout's width. */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /** Card height in pixels; 0 or less keeps the layout's height. */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    @Override
    protected NewsCardViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.result_item_card, parent, false);
        // Inflating with a parent and attachToRoot false gives the root layout params, which these
        // lines change. The sizes apply only at inflation, so holders created before setItemWidth
        // or setItemHeight keep the layout's size.
        if (itemWidth > 0) {
            view.getLayoutParams().width = itemWidth;
        }
        if (itemHeight > 0) {
            view.getLayoutParams().height = itemHeight;
        }
        return new NewsCardViewHolder(view);
    }

    @Override
    protected void bindHolder(NewsCardViewHolder holder, RecommendDisplayBean item, int position) {
        // No onOpen hook here: a plain recommendation only reports and navigates.
        bindCard(holder, item, sceneId, sourcePage, null);
    }

    /** onOpen (may be null) runs on a tap, before the target opens. */
    static void bindCard(final NewsCardViewHolder holder, final RecommendDisplayBean item, final String sceneId,
                         final String sourcePage, final Runnable onOpen) {
        // Every call sets all parts of the card again, because a holder is reused for other beans.
        holder.setBean(item);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.result_tv_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.result_tv_content)).setText(item.content);
        TextView button = view.findViewById(R.id.result_btn_action);
        button.setText(item.button);
        // Zero counts as no color, so the body keeps the layout's background; any other value is
        // passed as a color int to setBackgroundColor.
        if (item.backgroundColorId != 0) {
            view.findViewById(R.id.result_card_body).setBackgroundColor(item.backgroundColorId);
        }
        // One listener serves both the whole card and its button, so a tap on either reports, runs
        // onOpen and navigates in the same way.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is sent before anything opens, so a tap is counted even when the card
                // has no target.
                DataReporter.getInstance().report(new FinishPageEvent(sceneId, sourcePage, item.getContentId(), "3",
                        item.code));
                if (onOpen != null) {
                    onOpen.run();
                }
                // A card without a target still reports and runs onOpen but opens nothing.
                if (item.target != null) {
                    ActivityNavigator.navigate(v.getContext(), item.target, sourcePage, sceneId);
                }
            }
        };
        view.setOnClickListener(click);
        button.setOnClickListener(click);
    }
}
