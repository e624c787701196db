/*
 * Binds one result header (shield icon, background color, title and description) and runs its
 * staged intro animation. In that animation the shield fades in, the circle plays an arc, the text
 * fades in, and then circle and text fade out. After that, animateLayout collapses the header to
 * 15.625% of the screen height while the shield shrinks and moves left. When the collapse ends,
 * the header rebinds its stored item, fades the text back in and, only if a HeadUpListener is set,
 * hands it the completion callback and sends a local broadcast synchronously. The adapter keeps
 * the last inflated or bound holder and item for callers.
 */
package com.ralrobex.spaceplus.antivirus.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.antivirus.R;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusResultHeader;
import com.ralrobex.spaceplus.antivirus.util.AnimatorUpdateHandler;
import com.ralrobex.spaceplus.antivirus.util.AnimationUtil;
import com.ralrobex.spaceplus.antivirus.util.ResultHeaderAnimator;
import com.ralrobex.spaceplus.antivirus.util.ScanTextHelper;
import com.ralrobex.spaceplus.antivirus.view.ResultCircleView;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.util.DensityUtil;
import com.ralrobex.spaceplus.util.adapter.BaseRecyclerAdapter;
import com.squareup.picasso.Picasso;

public class ResultHeaderAdapter extends
        BaseRecyclerAdapter<AntivirusResultHeader,
                ResultHeaderAdapter.HeaderViewHolder> {

    public CompleteListener completeListener;
    public HeadUpListener headUpListener;
    public View headerView;
    private AntivirusResultHeader item;
    /**
     * Assigned at inflation and again at every bind, so getHolder returns the most recent one,
     * even before any bind.
     */
    private HeaderViewHolder holder;

    @Override
    protected HeaderViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.antivirus_item_list_header, parent, false);
        // The circle, shield and text views are prepared on the fresh view before the holder wraps
        // it.
        ResultHeaderAnimator.prepareViews(view.findViewById(R.id.view_circle),
                view.findViewById(R.id.iv_shield), view.findViewById(R.id.layout_text));
        holder = new HeaderViewHolder(view);
        return holder;
    }

    @Override
    protected void bindHolder(HeaderViewHolder holder, AntivirusResultHeader item, int position) {
        this.item = item;
        this.holder = holder;
        holder.bind(item);
    }

    public AntivirusResultHeader getItem() {
        return item;
    }

    public HeaderViewHolder getHolder() {
        return holder;
    }

    public interface CompleteListener {
        void onComplete();
    }

    public interface HeadUpListener {
        void runAfterAnimation(Runnable runnable);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        ResultCircleView circleView;
        ImageView shieldView;
        TextView titleView;
        TextView descView;
        LinearLayout textLayout;
        private AntivirusResultHeader item;
        /**
         * Makes playIntroAnimation a one-time action per holder.
         */
        private boolean animated = false;

        HeaderViewHolder(View itemView) {
            super(itemView);
            circleView = (ResultCircleView) itemView.findViewById(R.id.view_circle);
            shieldView = (ImageView) itemView.findViewById(R.id.iv_shield);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            textLayout = (LinearLayout) titleView.getParent();
        }

        public TextView getTitleView() {
            return titleView;
        }

        /**
         * A null argument re-applies the stored item. If no item has ever been stored, nothing is
         * changed.
         */
        public void bind(AntivirusResultHeader item) {
            if (item == null) {
                item = this.item;
            } else {
                this.item = item;
            }
            if (item == null) {
                return;
            }
            // An OutOfMemoryError from the icon load is caught, so the colors and texts below are
            // still applied.
            try {
                Picasso.with(SpaceApplication.getContext())
                        .load(item.getIconRes())
                        .into(shieldView);
            } catch (OutOfMemoryError e) {
            }
            itemView.setBackgroundColor(item.getHeadColor());
            titleView.setText(item.getHeadTitle());
            titleView.setTextColor(item.getBarColor());
            // The item fills in the description view itself.
            item.bindDescription(descView);
        }

        /**
         * Does nothing while itemView is not visible according to ScanTextHelper, or after the
         * animation has already started once.
         */
        public void playIntroAnimation() {
            if (!ScanTextHelper.isViewVisible(itemView) || animated) {
                return;
            }
            // Set before posting, so a second call made before the posted runnable runs also
            // returns early.
            animated = true;
            // post queues the sequence on the view's message queue instead of running it inside
            // the caller.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    if (headerView != null) {
                        headerView.setVisibility(View.INVISIBLE);
                    }
                    AnimationUtil.fadeIn(600, 300, null, shieldView);
                    circleView.playArc(new Runnable() {
                        @Override
                        public void run() {
                            AnimationUtil.fadeIn(200, 0, new Runnable() {
                                @Override
                                public void run() {
                                    // After a 1200 ms delay, the circle and text fade out
                                    // together, and the header collapse starts only when that fade
                                    // finishes.
                                    AnimationUtil.fadeOut(100, 1200,
                                            new Runnable() {
                                                @Override
                                                public void run() {

                                                    animateLayout();
                                                }
                                            }, circleView, textLayout);
                                }
                            }, textLayout);
                        }
                    });
                }
            });
        }

        /**
         * Reads the current header and shield sizes when it runs, so the collapse starts from
         * whatever size layout has produced by then.
         */
        private void animateLayout() {
            final int oldHeight = itemView.getHeight();
            // For example, a screen 1920 px high gives a collapsed height of 300 px. The shield
            // then ends 219 px high and about 173.8 px wide, with a top margin of (300 - 219) / 2
            // = 40.5 px.
            final int collapsedHeight = (int) (0.15625F * DensityUtil.getScreenHeight(SpaceApplication.getContext()));
            final float shieldOldWidth = shieldView.getWidth();
            final float shieldOldHeight = shieldView.getHeight();
            final float shieldNewHeight = collapsedHeight * 0.73f;
            final float shieldNewWidth = shieldNewHeight / 1.26f;
            // The horizontal offset at which the shrunk shield ends. For example, a 1080 px wide
            // screen with a 300 px shield at density 3 gives 540 - 150 - 90 = 300 px.
            final float shieldOldLeftMargin = DensityUtil.getScreenWidth(itemView.getContext()) / 2
                    - shieldOldWidth / 2f - DensityUtil.dp2px(30.0F);
            final float shieldOldTopMargin = ((ViewGroup.MarginLayoutParams)
                    shieldView.getLayoutParams())
                    .topMargin;
            final float shieldNewTopMargin = (collapsedHeight - shieldNewHeight) / 2f;


            // Progress runs from 1 to 0, so each value of the form new + (old - new) * progress
            // starts at its old value and ends at its new one.
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(360);
            animator.setInterpolator(new DecelerateInterpolator(1.1f));
            animator.addUpdateListener(new AnimatorUpdateHandler() {

                @Override
                public void onUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    // The shield fades from full opacity down to 0.4.
                    shieldView.setAlpha(0.4f + 0.6f * progress);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
                            shieldView.getLayoutParams();
                    lp.width = (int) (shieldNewWidth + (shieldOldWidth - shieldNewWidth)
                            * progress);
                    lp.height = (int) (shieldNewHeight + (shieldOldHeight -
                            shieldNewHeight)
                            * progress);

                    // The left margin runs the other way to the other values. It goes from 0 at
                    // the start to shieldOldLeftMargin at the end.
                    lp.leftMargin = (int) (shieldOldLeftMargin * (1 - progress));
                    lp.topMargin = (int) (shieldNewTopMargin + (shieldOldTopMargin -
                            shieldNewTopMargin) * progress);
                    // The header height shrinks from oldHeight to collapsedHeight. The layout is
                    // requested on every frame so the list follows it.
                    itemView.getLayoutParams().height = (int) (progress
                            * ((float) oldHeight - collapsedHeight)) + collapsedHeight;
                    itemView.requestLayout();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // At the start, the text block is re-laid out as a compact left-aligned,
                    // vertically centered block beside the shield. It stays hidden until the
                    // collapse ends.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
                            textLayout.getLayoutParams();
                    lp.bottomMargin = 0;
                    lp.topMargin = 0;
                    lp.leftMargin = DensityUtil.dp2px(30.0F);
                    lp.rightMargin = DensityUtil.dp2px(130.0F);
                    lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    textLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                    titleView.setTextSize(24);

                    descView.setTranslationY(-DensityUtil.dp2px(3.0F));
                    descView.setTextSize(12);
                    descView.setGravity(Gravity.LEFT);
                    descView.setTextColor(Color.WHITE);

                    textLayout.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Re-applies the stored item after the collapse, so the header's content is
                    // set again in its collapsed form.
                    bind(null);
                    AnimationUtil.fadeIn(250, 0, null, textLayout);
                    // The completion callback and the broadcast both depend on headUpListener.
                    // With it unset, completeListener is never called from here.
                    if (headUpListener != null) {
                        headUpListener.runAfterAnimation(new Runnable() {
                            @Override
                            public void run() {
                                if (completeListener != null) {
                                    completeListener.onComplete();
                                }
                            }
                        });
                        LocalBroadcastManager.getInstance(SpaceApplication.getContext())
                                .sendBroadcastSync(new Intent("com.ralrobex.spaceplus" +
                                        ".antivirus.result_head_up_over"));
                    }
                }
            });
            animator.start();
        }
    }
}
