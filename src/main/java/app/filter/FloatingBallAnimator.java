/*
 * Static helpers animate floating overlay views: a pop-in and endless breathing effect for a ball
 * and its children, moves done by rewriting FrameLayout margins each frame, a self-repeating
 * random height pulse, a horizontal slide, and tooltip placement beside the ball. Views moved
 * through animateToPosition or positionTooltip are cast to FrameLayout.LayoutParams, so they must
 * sit in a FrameLayout. positionTooltip measures the ball and content, picks a spot above, below
 * or centred, then either sets the margins at once or hands the move to animateToPosition. No
 * state is kept between calls; each method works only on the views passed in.
 */
package app.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.BarUtils;

public class FloatingBallAnimator {

    /**
     * A null view is ignored. The ball gets one set: a 400 ms overshoot scale about its centre
     * from 50% width and 70% height to full size, then a looping fade between 0.6 and 1.0 alpha.
     */
    public static void playEntranceAnimation(View ballView) {
        if (ballView == null) return;
        // false lets each animation keep its own interpolator instead of sharing the set's.
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation scale = new ScaleAnimation(
                0.5f, 1.0f,  // x scale
                0.7f, 1.0f,  // y scale
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(400);
        // 使用回弹插值器,增加弹性效果
        scale.setInterpolator(new OvershootInterpolator(1.2f));
        // Keeps the full size after the scale ends instead of snapping back to the start values.
        scale.setFillAfter(true);
        AlphaAnimation alpha = new AlphaAnimation(0.6f, 1.0f);
        alpha.setDuration(1200);
        alpha.setRepeatMode(Animation.REVERSE);
        // REVERSE with INFINITE swings alpha 0.6 → 1.0 → 0.6 every 1200 ms and never ends, so the
        // ball keeps breathing until its animation is cleared.
        alpha.setRepeatCount(Animation.INFINITE);
        // The 400 ms offset equals the scale duration, so breathing begins after the pop-in has
        // finished.
        alpha.setStartOffset(400);
        animationSet.addAnimation(scale);
        animationSet.addAnimation(alpha);
        // Drops any running animation, including a breathing loop from an earlier call, before the
        // new set starts.
        ballView.clearAnimation();
        ballView.startAnimation(animationSet);

        if (ballView instanceof ViewGroup) {
            ViewGroup ballGroup = (ViewGroup) ballView;
            int childCount = ballGroup.getChildCount();

            // 确保所有子视图都是可见的
            for (int i = 0; i < childCount; i++) {
                View child = ballGroup.getChildAt(i);
                // Each child is forced visible and fully opaque so its pop-in is never hidden by
                // an earlier state.
                child.setVisibility(View.VISIBLE);
                child.setAlpha(1.0f);

                // 添加轻微的缩放动画
                ScaleAnimation childScale = new ScaleAnimation(
                        0.5f, 1.0f, 0.5f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                childScale.setDuration(400);
                // Children are staggered by 60 ms each, e.g. the third child (i = 2) starts at 120
                // ms.
                childScale.setStartOffset(i * 60);
                childScale.setInterpolator(new OvershootInterpolator(1.5f));
                childScale.setFillAfter(true);

                child.clearAnimation();
                child.startAnimation(childScale);
            }
        }
    }

    /**
     * Moves the view by animating leftMargin and topMargin from start to end over 300 ms with
     * overshoot, using two animators that run side by side. When gravity is exactly CENTER the
     * margins would be ignored, so nothing animates and the view is only made visible.
     */
    public static void animateToPosition(View view, int startX, int startY, int endX, int endY) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Plain equality, so CENTER combined with any other gravity flag does not count as
        // centred.
        boolean isMiddleGravity = params.gravity == Gravity.CENTER;
        ValueAnimator x = ValueAnimator.ofInt(startX, endX);
        x.setDuration(300);
        x.setInterpolator(new OvershootInterpolator());
        ValueAnimator y = ValueAnimator.ofInt(startY, endY);
        y.setDuration(300);
        y.setInterpolator(new OvershootInterpolator());
        boolean finalIsMiddleGravity = isMiddleGravity;
        // The x animator writes only leftMargin and the y animator only topMargin; both share one
        // params object, and each setLayoutParams triggers a new layout.
        x.addUpdateListener(it -> updateLeftMargin(finalIsMiddleGravity, params, view, it));
        y.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
          public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                if (!finalIsMiddleGravity) {
                    params.topMargin = (int) animation.getAnimatedValue();
                    view.setLayoutParams(params);
                }
                // For the last tenth of the y animation every frame also requests a layout.
                if (animation.getAnimatedFraction() >= 0.9f){
                    view.requestLayout();
                }
            }
        });
        // Only the y animator has an end listener; both run for 300 ms from the same moment, so at
        // its end both margins are set to the exact targets and the view is shown. A hidden view
        // thus appears only when the move completes.
        y.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                if (!finalIsMiddleGravity) {
                    params.leftMargin = endX;
                    params.topMargin = endY;
                }
                view.setVisibility(View.VISIBLE);
                view.setLayoutParams(params);
                view.requestLayout();
            }
        });
        if (!finalIsMiddleGravity) {
            x.start();
            y.start();
        }else {
            view.setVisibility(View.VISIBLE);
            view.requestLayout();
        }
    }

    /**
     * Animates the layout height from its current value to a random target over half of duration,
     * after startDelay. On end it calls itself with no delay, so the bar pulses without end as
     * long as it still has a parent. The start value is read from the layout params, so they must
     * hold a pixel height.
     */
    public static void pulseHeight(View view, int min, int max, int duration, int startDelay) {
        int currentHeight = view.getLayoutParams().height;
        // Math.random is in [0, 1), so the target lies in [min, max); e.g. min 4, max 16, random
        // 0.5 gives 6 + 4 = 10.
        int targetHeight = (int)(Math.random() * (max - min)) + min;
        ValueAnimator animator = ValueAnimator.ofInt(currentHeight, targetHeight);
        // With duration 800 each leg lasts 400 ms.
        animator.setDuration(duration / 2);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(anim -> updateHeight(view, anim));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // The parent check is the only thing that ends the loop; after removal the pulse
                // stops at the end of the current leg.
                if (view.getParent() != null) {
                    pulseHeight(view, min, max, duration, 0);
                }
            }
        });
        animator.start();
    }

    /**
     * Animates the absolute x position between 0 and ±widthWithPadding with the default
     * ValueAnimator duration. left true slides from 0 out to the offset, false slides from the
     * offset back to 0; type 1 uses the negative side and any other type the positive one. E.g.
     * widthWithPadding 200, type 1, left true: x goes 0 → -200.
     */
    public static void slideHorizontal(View view, boolean left, int type, float widthWithPadding) {
        ValueAnimator animator;
        if (left) {
            animator = ValueAnimator.ofFloat(0f, type == 1 ? -widthWithPadding : widthWithPadding);
        } else {
            animator = ValueAnimator.ofFloat(type == 1 ? -widthWithPadding : widthWithPadding, 0f);
        }
        animator.addUpdateListener(anim -> updateX(view, anim));
        animator.start();
    }

    /**
     * Centred views are skipped, because their margins have no effect.
     */
    private static void updateLeftMargin(boolean isMiddleGravity, FrameLayout.LayoutParams params, View view, ValueAnimator animation) {
        if (!isMiddleGravity) {
            int value = (int) animation.getAnimatedValue();
            params.leftMargin = value;
            view.setLayoutParams(params);
        }
    }

    private static void updateHeight(View view, ValueAnimator animation) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) animation.getAnimatedValue();
        view.setLayoutParams(layoutParams);
    }

    private static void updateX(View v, ValueAnimator animation) {
        v.setX((float) animation.getAnimatedValue());
    }


    /**
     * Places contentView beside the ball: above if it fits, else below, else vertically centred,
     * always horizontally centred on the ball and clamped to the screen width. ballY is taken in
     * screen coordinates, and the resulting margins are relative to the area below the status bar.
     */
    public static void positionTooltip(Context context, WindowManager windowManager, View ball, View contentView,
                                       int ballX, int ballY, boolean withAnimation) {
        if (contentView == null) return;

        // 获取屏幕尺寸
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;


        int statusBarHeight = BarUtils.getStatusBarHeight();
        // All vertical math uses the space below the status bar; e.g. ballY 500 with a 60 px bar
        // gives 440.
        int adjustedBallY = ballY - statusBarHeight;


        // 获取悬浮球尺寸
        int ballWidth = ball.getWidth();
        int ballHeight = ball.getHeight();
        // Before its first layout the ball reports 0 size, so it is measured unconstrained to get
        // the size it wants.
        if (ballWidth == 0 || ballHeight == 0) {
            ball.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ballWidth = ball.getMeasuredWidth();
            ballHeight = ball.getMeasuredHeight();
        }


        // 将期望的DP值转为实际PX值
        int maxContentWidthPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                300f,
                context.getResources().getDisplayMetrics());
        // 设置内容视图的最大尺寸
        int maxContentHeightPx = screenHeight / 2;  // 最大高度为屏幕高度的一半
        // AT_MOST caps the content at 300 dp wide and half the screen high; it may measure
        // smaller. At density 3 the width cap is 900 px.
        contentView.measure(
                View.MeasureSpec.makeMeasureSpec(maxContentWidthPx, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(maxContentHeightPx, View.MeasureSpec.AT_MOST));

        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();


        // 计算球体中心点
        int ballCenterX = ballX + ballWidth / 2;
        int ballCenterY = adjustedBallY + ballHeight / 2;

        // 间距 (dp转px)
        int margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                context.getResources().getDisplayMetrics());

        // 检查每个区域的可用空间
        int adjustedScreenHeight = screenHeight - statusBarHeight;
        int ballSpaceToBottom = adjustedScreenHeight - ballCenterY;
        boolean enoughSpaceBelow = ballSpaceToBottom >= contentHeight + margin;
        // Both checks measure from the ball centre; above is tested first, so it wins when both
        // fit. E.g. content 400, margin 48, ballCenterY 600: 600 ≥ 448, so it goes above.
        boolean enoughSpaceAbove = ballCenterY >= contentHeight + margin;

        int finalX;
        int finalY;

        if (enoughSpaceAbove) {
            // 上方空间足够
            finalY = Math.max(0, adjustedBallY - contentHeight - margin);
        } else if (enoughSpaceBelow) {
            // 下方空间足够
            finalY = adjustedBallY + ballHeight + margin;
        } else {
            // 空间都不够，居中放置
            finalY = (adjustedScreenHeight - contentHeight) / 2;
        }

        // 水平居中对齐
        finalX = ballCenterX - contentWidth / 2;

        // 边界检查
        finalX = Math.max(0, Math.min(finalX, screenWidth - contentWidth));


        // 设置位置
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            contentView.setLayoutParams(layoutParams);
        }
        //默认不居中
        int left = contentView.getLeft();
        int top = contentView.getTop();

        // START | TOP makes the margins count and keeps animateToPosition from treating the view
        // as centred.
        layoutParams.gravity = Gravity.START | Gravity.TOP;

        layoutParams.leftMargin = finalX;
        layoutParams.topMargin = finalY;
        // Animates only when asked and the position actually changes; the margins set just above
        // are overwritten frame by frame from left and top.
        if (withAnimation && (left != finalX || top != finalY)) {
            animateToPosition(contentView, left, top, finalX, finalY);
        } else {
            // 直接设置位置
            contentView.setLayoutParams(layoutParams);
            contentView.setVisibility(View.VISIBLE);
            contentView.requestLayout();
        }
    }
}
