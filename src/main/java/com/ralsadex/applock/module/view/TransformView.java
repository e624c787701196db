package com.ralsadex.applock.module.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.applock.R;
import com.ralsadex.applock.utils.DisplayUtils;

/**
 * The transform view used in finger print layout
 * <p>
 * there are three status
 * <p/>
 * 1. TEXT: show the text
 * 2. TRANSFORM: transform status, the text will be shrunk and be a circle and the right text will
 * show off from right to left
 * 3. CIRCLE: in circle status, we show the circle around the text.
 */
public class TransformView extends RelativeLayout {

  private TransformTextView textView;
  private WalkTextView walkTextView;
  private RelativeLayout.LayoutParams walkLayoutParams;

  private Status status;
  private AnimatorSet transformAnimator;
  /**
   * the difference of the textView's left margin between TEXT and CIRCLE status
   */
  private int circleDeltaX;
  /**
   * the difference of the walkTextView's left margin between TEXT and CIRCLE status
   */
  private int rightMarginDelta;

  private int buttonWidth;

  public TransformView(Context context) {
    super(context);
    initView();
  }

  public TransformView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public TransformView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    setClipChildren(false);
    status = Status.TEXT;
    buttonWidth =
        getResources().getDimensionPixelOffset(R.dimen.finger_print_enable_btn_width);
    View.inflate(getContext(), R.layout.view_transform, this);
    textView = (TransformTextView) findViewById(R.id.transform_text_view);
    LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
    layoutParams.leftMargin = getCenterTextLeftMargin();
    textView.setLayoutParams(layoutParams);

    RelativeLayout walkContainer = (RelativeLayout) View.inflate(getContext(),
        R.layout.view_walk_text_in_title_list, null);
    walkTextView = (WalkTextView) walkContainer.findViewById(R.id.walk_text_view);

    // It is measured now, before any layout, because getCircleDeltaX needs its width.
    walkTextView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    walkLayoutParams = new RelativeLayout.LayoutParams(walkTextView.getLayoutParams());
    walkLayoutParams.leftMargin = getRightTextMargin();
    walkLayoutParams.addRule(CENTER_VERTICAL);
    // A view can have only one parent, so it must leave the inflated container before it is added
    // here.
    walkContainer.removeView(walkTextView);
    walkTextView.setLayoutParams(walkLayoutParams);

    addWalkTextView();

    circleDeltaX = getCircleDeltaX();
    // The walk text follows the text's shift plus the width lost when the button shrinks to its
    // circle. For example, 87 + 600 - 150 = 537.
    rightMarginDelta = circleDeltaX + buttonWidth - textView.getCircleWidth();
  }

  /**
   * Returns how far the text moves so that the circle, an 8dp gap and the walk text sit centred as
   * one group. For example, take screen 1080, circle 150, gap 24, walk text 600 and 16dp = 48:
   * (1080 - 774) / 2 - 48 = 105, and 105 - 192 = -87, giving 87. Callers subtract the result, so
   * 87 moves the text left, and a negative result, for a group narrower than the button, right.
   */
  private int getCircleDeltaX() {
    int width =
        textView.getCircleWidth() + DisplayUtils.dp2px(8.0F) + walkTextView.getMeasuredWidth();
    return -((DisplayUtils.screenWidth - width) / 2 - DisplayUtils.dp2px(16.0F)
        - getCenterTextLeftMargin());
  }

  private int getCenterTextLeftMargin() {
    // For a 1080px screen, a 600px button and 16dp = 48px this gives (1080 - 600) / 2 - 48 = 192.
    return (DisplayUtils.screenWidth - buttonWidth) / 2 - DisplayUtils.dp2px(16.0F);
  }

  /**
   * The walk text starts 8dp right of the full button. For example, 192 + 600 + 24 = 816.
   */
  private int getRightTextMargin() {
    return getCenterTextLeftMargin() + buttonWidth + DisplayUtils.dp2px(8.0F);
  }

  private void addWalkTextView() {
    if (indexOfChild(walkTextView) < 0) {
      // Index 0 draws it beneath the button text. The check keeps it from being added twice.
      addView(walkTextView, 0);
      walkTextView.setProgress(1);
    }
  }

  private void createAnimators() {
    if (transformAnimator == null) {
      transformAnimator = new AnimatorSet();

      // center text container animator
      ValueAnimator textAnimator = ValueAnimator.ofFloat(1, 0);
      textAnimator.setDuration(500);
      textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float value = (Float) animation.getAnimatedValue();
          int leftMargin = getCenterTextLeftMargin() - (int) ((1 - value) * circleDeltaX);
          textView.setTransform(value, leftMargin);
          // At value 0 these positions equal the ones setStatus(CIRCLE) sets.
          walkLayoutParams.leftMargin = getRightTextMargin() - (int) ((1 - value) * rightMarginDelta);
          walkTextView.setLayoutParams(walkLayoutParams);
        }
      });

      // right text animator
      ValueAnimator rightTextAnimator = ValueAnimator.ofFloat(1, 0);
      rightTextAnimator.setDuration(500);
      rightTextAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float value = (Float) animation.getAnimatedValue();
          walkTextView.setProgress(value);
        }
      });

      // center text in container
      ValueAnimator centerTextAnimator = ValueAnimator.ofFloat(1, 0);
      centerTextAnimator.setDuration(1000);
      centerTextAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float value = (Float) animation.getAnimatedValue();
          textView.setCircle(true, value);
        }
      });

      // This starts 500ms in, when textAnimator ends. centerTextAnimator also starts then and runs
      // until 1500ms.
      transformAnimator.play(rightTextAnimator).after(500);
      transformAnimator.play(centerTextAnimator).after(textAnimator);
    }
  }

  /**
   * start the transform
   */
  public void startTransform() {
    if (transformAnimator == null) {
      createAnimators();
    }
    status = Status.TRANSFORM;
    // Cancelling before starting replays from the beginning if it is already running. The status
    // stays TRANSFORM when the animation ends.
    transformAnimator.cancel();
    transformAnimator.start();
  }

  /**
   * set the status
   *
   * @param aStatus the new status
   */
  public void setStatus(Status aStatus) {
    if (status != aStatus) {

      if (status == Status.TRANSFORM) {
        // Cancel first, or a running update would overwrite the positions set below.
        transformAnimator.cancel();
      }

      // for status CIRCLE, the text is at the left of the around circle
      if (aStatus == Status.CIRCLE) {
        textView.setTransform(0, getCenterTextLeftMargin() - circleDeltaX);
        textView.setCircle(true, 0);
        walkLayoutParams.leftMargin = getRightTextMargin() - rightMarginDelta;
        walkTextView.setLayoutParams(walkLayoutParams);
        walkTextView.setProgress(0);
      }

      if (aStatus == Status.TEXT) {
        textView.setTransform(1, getCenterTextLeftMargin());
        textView.setCircle(false, 1);
        walkLayoutParams.leftMargin = getRightTextMargin();
        walkTextView.setLayoutParams(walkLayoutParams);
        walkTextView.setProgress(1);
      }

      status = aStatus;
    }
  }

  /**
   * @return the <code>TextView</code>, the button text
   */
  public TextView getButton() {
    return textView;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Width is measured against a very large AT_MOST bound so the walk text, placed past the
    // button's right edge, is not squeezed to the screen width. Shifting MAX_VALUE right by 2
    // keeps the size within MeasureSpec's 30 size bits.
    super.onMeasure(MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST),
        heightMeasureSpec);
  }

  public enum Status {
    TEXT,
    TRANSFORM,
    CIRCLE
  }
}
