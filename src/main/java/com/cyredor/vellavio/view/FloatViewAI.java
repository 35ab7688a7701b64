/*
 * Makes a panel from the private_floatwindow layout that the user drags inside its parent and that
 * springs to the left or right edge on release. onTouchEvent keeps gesture state in fields:
 * ACTION_DOWN caches the finger and parent geometry, ACTION_MOVE shifts the view and derives
 * targetY, and ACTION_UP clamps targetY, animates to an edge and reports the targets to the
 * XyListener. If fading is enabled, hideRunnable dims the panel three seconds after a snap.
 */
package com.cyredor.vellavio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.cyredor.vellavio.R;

import org.xutils.common.util.DensityUtil;

public class FloatViewAI extends FrameLayout {
    private final Handler handler = new Handler();
    private final Context context;
    /**
     * Defaults to true, so the delayed fade is scheduled only after setStopAnim(false).
     */
    private boolean stopAnim = true;
    private float lastRawX;
    private float lastRawY;
    private float targetY;
    /**
     * Starts true, so before the first ACTION_DOWN every event is consumed here without the base
     * View handling. Each ACTION_DOWN resets it to false.
     */
    private boolean moved = true;
    private boolean snapEnabled = true;
    private boolean touchEnabled = true;
    private int parentWidth = 0;
    private int parentHeight = 0;
    private int parentTop = 0;
    private int marginBottom = 0;
    private int marginTop = 0;
    /**
     * Holds the return value of inflate(..., this). With a non-null root, that is this FrameLayout
     * itself, so fading it fades the whole panel.
     */
    private View inflate;
    private XyListener xyListener;


    public FloatViewAI(Context context) {
        this(context,null);
    }

    public FloatViewAI(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatViewAI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * fade out
     *
     * @param target target view
     */
    private void fadeOut(View target) {
        // Alpha goes from 1.0 to 0.3 over 500 ms. fillAfter holds 0.3 until clearAnimation runs on
        // the next ACTION_DOWN.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.3f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        target.startAnimation(animation);
        handler.removeCallbacks(hideRunnable);
    }

    private final Runnable hideRunnable = new Runnable() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void run() {
            fadeOut(inflate);
        }
    };

    private void init() {
        inflate = LayoutInflater.from(context).inflate(R.layout.private_floatwindow, this);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The base dispatch still reaches the children and onTouchEvent. Returning true regardless
        // keeps this view as the gesture target, so MOVE and UP arrive even when nothing consumed
        // DOWN.
        super.dispatchTouchEvent(event);
        return true;
    }

    public View getInflate() {
        return inflate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            float x = event.getRawX();
            float y = event.getRawY();
            // 根据不同的事件类型进行处理
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    lastRawX = x;
                    lastRawY = y;
                    handler.removeCallbacks(hideRunnable);
                    inflate.clearAnimation();
                    ViewGroup parentView = (ViewGroup) getParent();
                    if (parentView != null) {
                        int[] parentLocation = new int[2];
                        parentView.getLocationInWindow(parentLocation);
                        parentHeight = parentView.getMeasuredHeight();
                        parentWidth = parentView.getMeasuredWidth();
                        parentTop = parentLocation[1];
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 处理手指移动的情况
                    if (x < 0 || x > parentWidth || y < parentTop || y > parentHeight + parentTop) {
                        // Points outside the parent are dropped without updating lastRawX and
                        // lastRawY. The first event back inside therefore carries the whole
                        // excursion as one delta.
                        break;
                    }
                    // 计算手指移动的距离，超过2像素才算拖动
                    float dx = x - lastRawX;
                    float dy = y - lastRawY;
                    if (!moved) {
                        double distance = Math.sqrt(dx * dx + dy * dy);
                        // The delta is measured from the previous event, not from the DOWN point.
                        // Steps under 2 px each never set moved: dx = 1, dy = 1 gives 1.41, so the
                        // gesture stays a tap even though the view shifts by that step.
                        moved = !(distance < 2);
                    }
                    // 获取当前FloatingView的坐标
                    float viewX = getX();
                    float viewY = getY();

                    // 计算FloatingView新的坐标
                    float newX = viewX + dx;
                    float newY = viewY + dy;

                    // 限制FloatingView在父布局内
                    float maxX = parentWidth - getWidth();
                    float maxY = parentHeight - getHeight();
                    newX = newX < 0 ? 0 : Math.min(newX, maxX);
                    newY = newY < 0 ? 0 : Math.min(newY, maxY);

                    // 更新lastRawX和lastRawY
                    lastRawX = x;
                    lastRawY = y;

                    // 设置FloatingView的新坐标
                    setX(newX);
                    if(newY > parentHeight - marginBottom || newY < marginTop) {
                        // setX has already run, so outside the margin band the view still follows
                        // horizontally while its Y and targetY keep their last values.
                        break;
                    }
                    else {
                        setY(newY);
                        if(newY >= 0 && newY < DensityUtil.dip2px(36)) {
                            // Near the top, the snap target is pushed further down. If dip2px(36)
                            // returns 108 and dip2px(46) returns 138, newY = 50 gives targetY =
                            // 188, while newY = 200 keeps 200.
                            targetY = newY + DensityUtil.dip2px(46);
                        } else if(newY < 0 && newY > -(DensityUtil.dip2px(36))) {
                            targetY = newY - DensityUtil.dip2px(46);
                        } else {
                            targetY = newY;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // 处理手指释放的情况
                    if (snapEnabled && moved) {
                        // Integer halving, e.g. 1080 >> 1 = 540. The side is chosen by comparing
                        // the finger's last raw X with this midpoint.
                        float middle = parentWidth >> 1;
                        if (targetY > parentHeight - marginBottom) {
                            targetY = parentHeight - marginBottom;
                        }
                        if(marginTop > targetY) {
                            targetY = marginTop;
                        }
                        // The listener is called without a null check, so setXyListener must be
                        // called before the first drag ends. It gets the target before the
                        // animation plays.
                        xyListener.onYChanged(targetY);

                        // 如果在屏幕左侧，则贴到左侧
                        if (lastRawX <= middle) {
                            lastRawX = DensityUtil.dip2px(14);
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(lastRawX).y(targetY).start();
                            xyListener.onXChanged(lastRawX);
                        } else {
                            // 如果在屏幕右侧，则贴到右侧
                            lastRawX = parentWidth - getWidth();
                            // Leaves a dip2px(14) gap on the right: with parentWidth 1080, width
                            // 200 and dip2px(14) = 42, the view animates to x = 838.
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(lastRawX - DensityUtil.dip2px(14)).y(targetY).start();
                            xyListener.onXChanged(lastRawX - DensityUtil.dip2px(14));
                        }
                        if (!stopAnim) {
                            handler.postDelayed(hideRunnable, 3000);
                        }


                    }
                    break;
            }
        }
        if (!moved) {
            // A gesture that never crossed the 2 px threshold is passed to the base View handling.
            // After a drag, true is returned instead.
            return super.onTouchEvent(event);
        }
        return moved;
    }


    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setStopAnim(boolean stopAnim) {
        this.stopAnim = stopAnim;
    }

    public void setXyListener(XyListener xyListener) {
        this.xyListener = xyListener;
    }

    public interface XyListener {
        void onXChanged(float x);

        void onYChanged(float y);
    }
}
