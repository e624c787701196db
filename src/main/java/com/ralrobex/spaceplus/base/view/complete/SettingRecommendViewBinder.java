/*
 * Binds setting cards with the same title, text, button and tap handling as
 * RecommendAdapter.bindCard, and adds an onOpen hook that records in the static AdCardState what
 * the page must redo on return. Each bind hides the prompt and shows the button again, and only
 * PromptView.start later swaps them, so a recycled holder always starts in the button state.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.base.view.state.AdCardState;
import com.ralrobex.spaceplus.setting.recommend.bean.SettingRecommendDisplayBean;
import com.ralrobex.spaceplus.util.adapter.BaseRecyclerAdapter;

/**
 * Binds a card that turns a feature on (screen lock, smart charging, boost modes). A tap opens the
 * feature and marks the page to check it on return: animView then shows the card's result prompt.
 */
public class SettingRecommendViewBinder extends BaseRecyclerAdapter<SettingRecommendDisplayBean,
        SettingRecommendViewBinder.AnimHolder> {
    private final String sourcePage;
    private final String sceneId;

    public SettingRecommendViewBinder(Context context, String sourcePage, String sceneId, Entrys entrys) {
        this.sourcePage = sourcePage;
        this.sceneId = sceneId;
    }

    @Override
    protected AnimHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        return new AnimHolder(inflater.inflate(R.layout.result_item_setting_card, parent, false));
    }

    @Override
    protected void bindHolder(final AnimHolder holder, final SettingRecommendDisplayBean item, int position) {
        RecommendAdapter.bindCard(holder, item, sceneId, sourcePage, new Runnable() {
            @Override
            public void run() {
                // Codes 4001 and 2001 ask for the card at this holder's position to be refreshed,
                // and 3004 and 3007 ask for the entrance to replay; any other code leaves
                // AdCardState as it is.
                if (item.code == 4001 || item.code == 2001) {
                    AdCardState.needRefresh = true;
                    // Read at tap time, not captured at bind time, so it is the holder's current
                    // position; it is -1 (NO_POSITION) if the holder is no longer in the adapter.
                    AdCardState.refreshPosition = holder.getAdapterPosition();
                } else if (item.code == 3004 || item.code == 3007) {
                    AdCardState.playEntrance = true;
                }
            }
        });
        // The prompt text is set here but is shown only when PromptView.start runs.
        holder.animView.setText(item.resultPrompt);
        holder.animView.setVisibility(View.GONE);
        holder.button.setVisibility(View.VISIBLE);
    }

    public static class AnimHolder extends NewsCardViewHolder {
        public final PromptView animView;
        final TextView button;

        AnimHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder; result_prompt must be a PromptView in the
            // layout or this assignment fails with a cast error.
            animView = itemView.findViewById(R.id.result_prompt);
            button = itemView.findViewById(R.id.result_btn_action);
        }
    }

    /** The result prompt: start() shows it in place of the card's button. */
    public static class PromptView extends TextView {
        public PromptView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void start() {
            // Searches the prompt's parent and its descendants, so the prompt and the button must
            // share that parent; if no button is found, only the prompt changes.
            View parent = (View) getParent();
            View button = parent.findViewById(R.id.result_btn_action);
            if (button != null) {
                button.setVisibility(View.GONE);
            }
            // Alpha goes back to 0 before the view becomes visible, so the 300 ms fade starts from
            // transparent even on a second call.
            setAlpha(0f);
            setVisibility(View.VISIBLE);
            animate().alpha(1f).setDuration(300).start();
        }
    }
}
