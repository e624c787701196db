/*
 * Shows file-scan prompt rows with confirm and cancel buttons. Binding never reads the item; it
 * only plays the same one-time slide and fade entry animation used by the clipboard list. Taps are
 * passed to an optional FileScanListener and reported as events. The page code depends on whether
 * AntivirusActivity.getFunEntry() returns "6003".
 */
package com.ralrobex.spaceplus.antivirus.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.ralrobex.spaceplus.antivirus.AntivirusActivity;
import com.ralrobex.spaceplus.antivirus.R;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusActionEvent;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusPageReporter;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusSpacerBean;
import com.ralrobex.spaceplus.antivirus.util.AnimationUtil;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.util.adapter.BaseRecyclerAdapter;

public class FileScanAdapter extends BaseRecyclerAdapter<AntivirusSpacerBean, FileScanAdapter.FileScanViewHolder> {

    /**
     * Optional. Taps still report their events while it is null.
     */
    public FileScanListener listener;

    @Override
    protected FileScanViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.antivirus_item_list_file_scan, parent, false);
        return new FileScanViewHolder(view);
    }

    @Override
    protected void bindHolder(FileScanViewHolder holder, AntivirusSpacerBean item, int position) {
        // Binding only animates, because the row's content comes from the layout and not from the
        // item.
        animateItemIn(holder);
    }

    private int lastAnimatedPosition = -1;

    private void animateItemIn(RecyclerView.ViewHolder holder) {
        int itemH = holder.itemView.getMeasuredHeight();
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
            // Position 0 gets a 0 ms duration, positions 1 and 2 get 300 and 600 ms, and higher
            // positions get 300 ms.
            if (adapterPos <= 2) {
                animatorSet.setDuration(300 * adapterPos);
            } else {
                animatorSet.setDuration(300);
            }
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.start();
            lastAnimatedPosition = adapterPos;
        } else {
            AnimationUtil.reset(holder.itemView);
        }
    }


    /**
     * This is an inner class, so the click handlers read the adapter's listener field at click
     * time. A listener set after the holders were created still receives the taps. The handlers
     * are attached once per holder, because they do not depend on the bound item.
     */
    public class FileScanViewHolder extends RecyclerView.ViewHolder {
        public FileScanViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.btn_confirm)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listener != null) listener.onConfirm();
                            AntivirusActionEvent.report("10", "6");
                            // An entry of "6003" reports page "24" instead of "22". The cancel
                            // button maps the same way, to "23" instead of "21".
                            AntivirusPageReporter.reportResultPage("6003".equals(AntivirusActivity.getFunEntry()) ? "24" : "22");
                        }
                    });
            itemView.findViewById(R.id.btn_cancel)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listener != null) listener.onCancel();
                            AntivirusPageReporter.reportResultPage("6003".equals(AntivirusActivity.getFunEntry()) ? "23" : "21");
                        }
                    });
        }
    }

    public interface FileScanListener {
        void onConfirm();

        void onCancel();
    }
}
