/*
 * Shows clipboard text entries as list rows that the user can ignore or clear, either with the
 * row's own buttons or through a confirm dialog opened by tapping the row. Each path goes through
 * showResult, which swaps the buttons for a completion label and, 1.1 seconds later, hands the
 * entry and its adapter position to the ClipboardListener. With no listener set, showResult does
 * nothing. Rows slide up and fade in only the first time a position greater than any earlier one
 * is bound; lastAnimatedPosition tracks this across binds. Each bind also stacks two labels
 * vertically or side by side, depending on their measured text width.
 */
package com.ralrobex.spaceplus.antivirus.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.antivirus.R;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusActionEvent;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusPageReporter;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusTextBean;
import com.ralrobex.spaceplus.antivirus.dialog.ConfirmDialog;
import com.ralrobex.spaceplus.antivirus.util.AnimationUtil;
import com.ralrobex.spaceplus.antivirus.view.ItemCompleteButton;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.util.DensityUtil;
import com.ralrobex.spaceplus.util.adapter.BaseRecyclerAdapter;

public class ClipboardAdapter extends BaseRecyclerAdapter<AntivirusTextBean, ClipboardAdapter.ClipboardViewHolder> {
    /**
     * Set by the caller. While it is null, no button or dialog choice changes the row or reaches
     * any callback, because showResult returns at once.
     */
    public ClipboardListener listener;
    private Activity activity;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the adapter. The delayed callbacks are never cancelled.
     */
    private Handler handler = new Handler();

    public ClipboardAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected ClipboardViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.antivirus_virus_item_clipborad, parent, false);
        return new ClipboardViewHolder(view);
    }

    @Override
    protected void bindHolder(final ClipboardViewHolder holder, final AntivirusTextBean bean, int position) {
        // The entry text is shown wrapped in double quotes.
        holder.textView.setText("\"" + bean.text + "\"");
        // A holder that showResult changed for another entry shows this one's buttons again.
        if (holder.bean != bean) {
            holder.bean = bean;
            holder.ignoreButton.setVisibility(View.VISIBLE);
            holder.clearButton.setVisibility(View.VISIBLE);
            holder.completeButton.setVisibility(View.GONE);
        }
        // Click listeners are set again on every bind, so they always capture the bean currently
        // shown by this holder.
        holder.ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResult(holder, bean, true);
                // Each way into showResult reports its own page code. Ignore and clear report the
                // same action pair, whether they come from a button or from the dialog.
                AntivirusPageReporter.reportResultPage("11");
                AntivirusActionEvent.report("4", "2");
            }
        });
        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResult(holder, bean, false);
                AntivirusPageReporter.reportResultPage("12");
                AntivirusActionEvent.report("5", "2");
            }
        });

        // The holder is stored as the row's tag, and the click handler reads it back from the
        // clicked view.
        holder.itemLayout.setTag(holder);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ClipboardViewHolder tag = (ClipboardViewHolder) v.getTag();
                // The dialog is only offered while the completion label is hidden. A row that is
                // already ignored or cleared opens no dialog during its 1.1 second wait.
                if (tag.completeButton.getVisibility() != View.VISIBLE) {
                    ConfirmDialog.show(activity, bean.text,
                            new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onIgnoreClick(Dialog dialog) {
                                    dialog.dismiss();
                                    showResult(tag, bean, true);
                                    AntivirusPageReporter.reportResultPage("13");
                                    AntivirusActionEvent.report("4", "2");
                                }

                                @Override
                                public void onClearClick(Dialog dialog) {
                                    dialog.dismiss();
                                    showResult(tag, bean, false);
                                    AntivirusPageReporter.reportResultPage("14");
                                    AntivirusActionEvent.report("5", "2");
                                }
                            });
                    AntivirusPageReporter.reportResultPage("10");
                    AntivirusActionEvent.report("3", "2");
                }
            }
        });

        // If the two labels' text widths add up to at least three quarters of the screen width
        // minus 32dp, they are stacked vertically. For example, on a screen 1080 px wide at
        // density 3, the limit is 810 - 96 = 714 px.
        if (holder.clipboardDataView.getPaint().measureText(holder.clipboardDataView
                .getText().toString()) + holder.privacyView.getPaint().measureText(holder
                .privacyView.getText().toString())
                >= DensityUtil.getScreenWidth(SpaceApplication.getContext()) / 4 * 3 - DensityUtil.dp2px(32.0F)) {
            ((LinearLayout) holder.clipboardDataView.getParent()).setOrientation(LinearLayout.VERTICAL);
        } else {
            ((LinearLayout) holder.clipboardDataView.getParent()).setOrientation(LinearLayout.HORIZONTAL);
        }

        // Runs last, after all content and orientation are set for this bind.
        animateItemIn(holder);
    }

    /**
     * The ignore flag picks both the label text and the callback to fire.
     */
    private void showResult(final ClipboardViewHolder holder, final AntivirusTextBean bean, final boolean ignore) {
        if (listener != null) {
            holder.ignoreButton.setVisibility(View.GONE);
            holder.clearButton.setVisibility(View.GONE);
            holder.completeButton.setVisibility(View.VISIBLE);
            holder.completeButton.setText(ignore ? R.string.antivirus_has_ignore_once : R.string.antivirus_has_clear);

            // The position is read when the delay ends, not at bind time. It can therefore differ
            // from the bound position if the list changed during the 1100 ms, and it is
            // RecyclerView.NO_POSITION if the holder is no longer bound.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ignore) {
                        listener.onIgnore(bean, holder.getAdapterPosition());
                    } else {
                        listener.onClear(bean, holder.getAdapterPosition());
                    }
                }
            }, 1100L);
        }
    }

    /**
     * Highest adapter position animated so far. It only grows, so rebinding an earlier row after
     * scrolling back does not animate it again.
     */
    private int lastAnimatedPosition = -1;

    private void animateItemIn(RecyclerView.ViewHolder holder) {
        int itemH = holder.itemView.getMeasuredHeight();
        // Before the first layout, the measured height is 0, so the slide distance falls back to
        // the item height dimension.
        if (itemH <= 0) {
            itemH = (int) SpaceApplication.getContext()
                    .getResources()
                    .getDimension(R.dimen.antivirus_result_item_height);
        }
        // 同时播放位移与渐变动画,实现移动效果
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(holder.itemView, "alpha", 0, 1);
        ObjectAnimator translation = ObjectAnimator.ofFloat(holder.itemView, "translationY", itemH, 0);
        animatorSet.playTogether(alpha, translation);

        int adapterPos = holder.getAdapterPosition();
        // 对于新增项目播放动画
        if (adapterPos > lastAnimatedPosition) {
            // Durations are staggered for the first rows. Position 0 gets 0 ms and shows at once,
            // position 1 gets 300 ms, position 2 gets 600 ms, and later positions get a flat 300
            // ms.
            if (adapterPos <= 2) {
                animatorSet.setDuration(300 * adapterPos);
            } else {
                animatorSet.setDuration(300);
            }
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.start();
            lastAnimatedPosition = adapterPos;
        } else {
            // A row that has already animated calls AnimationUtil.reset on its view instead of
            // animating.
            AnimationUtil.reset(holder.itemView);
        }
    }

    /**
     * Receives the entry and the adapter position read when the 1100 ms delay ends.
     */
    public interface ClipboardListener {
        void onIgnore(AntivirusTextBean bean, int position);

        void onClear(AntivirusTextBean bean, int position);
    }

    static class ClipboardViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View ignoreButton, clearButton;
        View itemLayout;
        ItemCompleteButton completeButton;
        TextView clipboardDataView;
        TextView privacyView;
        /**
         * The entry that last reset this holder's buttons. bindHolder compares it with the new
         * bean so that a rebind of the same entry keeps the completion label showing.
         */
        AntivirusTextBean bean;


        ClipboardViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv_text);
            ignoreButton = view.findViewById(R.id.tv_btn_ignore);
            clearButton = view.findViewById(R.id.tv_btn_clear);
            itemLayout = view.findViewById(R.id.layout_item);
            completeButton = (ItemCompleteButton) view.findViewById(R.id.btn_complete);
            clipboardDataView = (TextView) view.findViewById(R.id.tv_clipborad_data);
            privacyView = (TextView) view.findViewById(R.id.tv_privacy);
        }
    }
}
