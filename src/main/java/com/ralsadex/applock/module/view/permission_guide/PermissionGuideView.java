/*
 * Plays a looping demonstration of turning a switch on. startGuide scrolls part of the layout up
 * by 210dp, then reveals an indicator that slides 50dp right and shrinks as if pressed, while a
 * ripple plays, the switch turns on and the status text changes to On; the indicator then fades.
 * Two seconds after the slide ends, ResetTask puts the text, switch and indicator back and replays
 * the slide, which posts the next reset, so the loop runs until stopGuide. The status animator is
 * built before the indicator animator that starts it.
 */
package com.ralsadex.applock.module.view.permission_guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.applock.R;
import com.ralsadex.applock.module.view.permission_guide.spirit.RippleImageView;
import com.ralsadex.applock.module.view.permission_guide.spirit.SwitchButton;
import com.ralsadex.applock.utils.DisplayUtils;

/**
 * the permission guide view in the first step of the guide
 */
public class PermissionGuideView extends FrameLayout implements GuideController {

  /**
   * Used to reset status
   */
  private ResetTask resetTask;
  private ImageView indicatorView;
  private ImageView firstIndicator;
  private SwitchButton switchButton;
  private View scrollPart;
  private TextView statusText;

  private int scrollDistance;

  private AnimatorSet statusAnimator;
  private AnimatorSet indicatorAnimator;
  private ValueAnimator scrollAnimator;
  private RippleImageView rippleImageView;

  public PermissionGuideView(Context context) {
    super(context);
    initialize();
  }

  public PermissionGuideView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  public PermissionGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initialize();
  }

  private void initialize() {
    findViews();
    buildAnimators();
    resetTask = new ResetTask();
  }

  private void findViews() {
    // Distance in pixels that both the scrolling part and the first indicator move.
    scrollDistance = DisplayUtils.dp2px(210.0F);
    View.inflate(getContext(), R.layout.view_permission_guide, this);
    scrollPart = findViewById(R.id.scroll_part);
    switchButton = (SwitchButton) findViewById(R.id.spirit_switch_btn);
    indicatorView = (ImageView) findViewById(R.id.indicator_view);
    firstIndicator = (ImageView) findViewById(R.id.indicator_first);
    // The sliding indicator stays hidden until the scroll finishes.
    indicatorView.setAlpha(0);
    rippleImageView = (RippleImageView) findViewById(R.id.ripple_image_view);

    statusText = (TextView) findViewById(R.id.status_tv);
  }

  private void buildAnimators() {
    buildStatusAnimator();
    buildIndicatorAnimator();
    buildScrollAnimator();
  }

  private void buildStatusAnimator() {
    statusAnimator = new AnimatorSet();

    // fade the status text out, then switch it to ON
    ObjectAnimator offAnimator =
        ObjectAnimator.ofFloat(statusText, "alpha", 1f, 0.3f);
    offAnimator.setDuration(300);
    offAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // The text changes while it is faded to 0.3, so the switch to On is masked; the whole set
        // lasts 600ms.
        statusText.setText(getResources().getString(R.string.On));
      }
    });

    // fade the status text back in
    ObjectAnimator onAnimator =
        ObjectAnimator.ofFloat(statusText, "alpha", 0.3f, 1f);
    onAnimator.setDuration(300);

    statusAnimator.play(onAnimator).after(offAnimator);
  }

  private void buildIndicatorAnimator() {
    indicatorAnimator = new AnimatorSet();

    // indicator scale animator, show the click animation
    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(indicatorView, "scaleX", 1f, 0.8f);
    scaleXAnimator.setDuration(500);
    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(indicatorView, "scaleY", 1f, 0.8f);
    scaleYAnimator.setDuration(500);

    // force to disappear
    ObjectAnimator disappearIndicator = ObjectAnimator.ofFloat(indicatorView, "alpha", 1f, 0f);
    disappearIndicator.setDuration(600);

    // when the indicator is pressed, show a ripple around it and turn the switch on
    scaleYAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        // The ripple is centred on the indicator's hit rect with a radius of half its width; for
        // left 100, right 180, top 40 and bottom 120 that gives (140, 80) with radius 40.
        Rect outRect = new Rect();
        indicatorView.getHitRect(outRect);
        rippleImageView.startRipple((outRect.left + outRect.right) / 2, 
            (outRect.top + outRect.bottom) / 2,
            (outRect.right - outRect.left) / 2);
        // The switch and status text change at the moment the press begins.
        switchButton.switchOn();
        statusAnimator.start();
      }
    });

    final AnimatorSet pressAnimator = new AnimatorSet();
    // The press shrinks both axes to 0.8 over 500ms, then fades over 600ms, 1100ms in all, which
    // fits within the 2000ms before the reset.
    pressAnimator.play(scaleXAnimator).with(scaleYAnimator).before(disappearIndicator);

    // indicator translate animator, used to slide the indicator
    ValueAnimator clickAnimator = ValueAnimator.ofFloat(0, 1).setDuration(800);
    clickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        indicatorView.setTranslationX(DisplayUtils.dp2px(50.0F) * progress);
        // Only an update carrying exactly 1 starts the press and posts the reset, so a slide
        // cancelled part way starts neither.
        if (progress == 1) {
          pressAnimator.start();
          PermissionGuideView.this.postDelayed(resetTask, 2000);
        }
      }
    });

    indicatorAnimator.play(clickAnimator);
  }

  private void buildScrollAnimator() {
    scrollAnimator = ValueAnimator.ofFloat(0, 1);
    scrollAnimator.setDuration(1200);
    scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        // Both views scroll by the same offset, from 0 up to scrollDistance.
        scrollPart.scrollTo(0, (int) (scrollDistance * progress));
        firstIndicator.scrollTo(0, (int) (scrollDistance * progress));

        if (progress == 1) {
          // Once scrolled, the sliding indicator is shown in place of the first one and the slide
          // begins.
          indicatorView.setAlpha(255);
          firstIndicator.setAlpha(0f);
          indicatorAnimator.start();
        }
      }
    });
  }

  /**
   * Start the enable-switching process
   */
  @Override
  public void startGuide() {
    // Stops any earlier run first, so a restart does not leave a second reset pending.
    stopGuide();
    scrollAnimator.start();
  }

  /**
   * Cancel the pending reset
   */
  @Override
  public void stopGuide() {
    // The pending reset is removed and the running scroll or slide is cancelled, so neither
    // reaches its end to start the press and post a new reset.
    removeCallbacks(resetTask);
    scrollAnimator.cancel();
    indicatorAnimator.cancel();
  }

  /**
   * Resets the status text, the switch and the indicator, then replays the indicator animation.
   */
  class ResetTask implements Runnable {
    @Override
    public void run() {
      resetStatus();
      // The replayed slide posts another reset when it ends, which keeps the loop going.
      indicatorAnimator.start();
    }

    /**
     * reset the indicator
     */
    private void resetIndicator() {
      // Undoes the fade and shrink of the press and the slide's translation, so the next slide
      // starts from its resting point.
      indicatorView.setAlpha(1f);
      indicatorView.setScaleX(1f);
      indicatorView.setScaleY(1f);
      indicatorView.setTranslationX(0f);
    }

    private void resetStatus() {
      // The text goes back to Off and the switch turns off, matching the state before the press.
      statusText.setText(getResources().getString(R.string.Off));
      switchButton.switchOff();
      resetIndicator();
    }
  }
}
