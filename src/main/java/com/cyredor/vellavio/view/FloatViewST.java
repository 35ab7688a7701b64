/*
 * Makes a panel from the study_floatwindow layout that the user drags within its parent and that
 * springs to the nearer side edge when released. Fields carry state between onTouchEvent calls:
 * ACTION_DOWN records the finger and parent geometry, ACTION_MOVE moves the view and derives
 * targetY, and ACTION_UP clamps targetY and moves it clear of the tou_bg view when both sit on the
 * same half. ACTION_UP then animates the panel and reports the result to the XyListener. The
 * optional fade runs through hideRunnable on the handler.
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

public class FloatViewST extends FrameLayout {
    private final Handler handler = new Handler();
    private final Context context;
    /**
     * True by default, so no fade is posted after a snap unless setStopAnim(false) was called.
     */
    private boolean stopAnim = true;
    private float lastRawX;
    private float lastRawY;
    private float targetY;
    /**
     * Initially true, so events before any ACTION_DOWN are consumed without reaching the base
     * View. ACTION_DOWN clears it.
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
     * This is the root passed to inflate, i.e. this FrameLayout, so the fade and clearAnimation
     * act on the whole panel.
     */
    private View inflate;
    private XyListener xyListener;


    public FloatViewST(Context context) {
        this(context,null);
    }

    public FloatViewST(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatViewST(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Dims from full opacity to 0.3 in 500 ms. fillAfter keeps it dim until the next
        // ACTION_DOWN clears the animation.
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
        inflate = LayoutInflater.from(context).inflate(R.layout.study_floatwindow, this);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children and onTouchEvent still get the event through super. The constant true keeps the
        // rest of the gesture coming to this view even if the DOWN went unhandled.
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
                        // lastRawX and lastRawY are left untouched for out-of-bounds points. When
                        // the finger returns, the next delta includes the whole time spent
                        // outside. X is checked against 0..parentWidth with no offset, while Y is
                        // offset by parentTop.
                        break;
                    }
                    // 计算手指移动的距离，超过2像素才算拖动
                    float dx = x - lastRawX;
                    float dy = y - lastRawY;
                    if (!moved) {
                        double distance = Math.sqrt(dx * dx + dy * dy);
                        // Each check uses only the step since the last event. Repeated moves of dx
                        // = 1, dy = 1 (about 1.41) never mark a drag, although the view still
                        // moves with them.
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
                        // The horizontal move is already applied. Past the margins, only X tracks
                        // the finger and targetY keeps its last value.
                        break;
                    }
                    else {
                        setY(newY);
                        // Positions close to the top get a larger snap offset. If dip2px(72)
                        // returns 216 and dip2px(82) returns 246, newY = 100 gives targetY = 346,
                        // while newY = 300 keeps 300.
                        if(newY >= 0 && newY < DensityUtil.dip2px(72)) {
                            targetY = newY + DensityUtil.dip2px(82);
                        } else if(newY < 0 && newY > -(DensityUtil.dip2px(72))) {
                            targetY = newY - DensityUtil.dip2px(82);
                        } else {
                            targetY = newY;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // 处理手指释放的情况
                    if (snapEnabled && moved) {
                        // The shift halves the width as an int, e.g. 1080 gives 540.
                        float middle = parentWidth >> 1;
                        if (targetY > parentHeight - marginBottom) {
                            targetY = parentHeight - marginBottom;
                        }
                        if(marginTop > targetY) {
                            targetY = marginTop;
                        }
                        // The parent is cast and used without a null check, so the view must still
                        // be in a ViewGroup when the finger lifts. findViewById searches that
                        // parent's whole subtree for tou_bg.
                        ViewGroup parent = (ViewGroup) this.getParent();
                        View toolBar = parent.findViewById(R.id.tou_bg);
                        if (toolBar != null) {
                            float toolBarX = toolBar.getX();
                            float toolBarY = toolBar.getY();
                            float itemHeight = DensityUtil.dip2px(46);
                            // The finger's raw X and the tou_bg view's X are each compared with
                            // the same midpoint, so the avoidance applies only when both are on
                            // one half.
                            boolean sameSide = (lastRawX <= middle && toolBarX <= middle) || (lastRawX > middle && toolBarX > middle);
                            float deltaY = Math.abs(targetY - toolBarY);
                            if (sameSide && deltaY < itemHeight) {
                                // Picks the side of tou_bg with more room inside the margins. With
                                // parentHeight 2000, marginTop 100, marginBottom 200 and toolBarY
                                // 1500, there is 1400 above against 300 below, so the panel goes
                                // above.
                                boolean showTop = (toolBarY - marginTop > parentHeight - marginBottom - toolBarY);
                                // Offsets one dip2px(46) step from tou_bg's Y, e.g. 1500 - 138 =
                                // 1362 when dip2px(46) returns 138. This runs after the margin
                                // clamps, so the result is not clamped again.
                                targetY = showTop ? (toolBarY - itemHeight) : (toolBarY + itemHeight);
                            }
                        }
                        // There is no null check on the listener, so it must be set before a drag
                        // finishes. Both callbacks fire as the animation starts.
                        xyListener.onYChanged(targetY);

                        // 如果在屏幕左侧，则贴到左侧
                        if (lastRawX <= middle) {
                            lastRawX = DensityUtil.dip2px(14);
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(lastRawX).y(targetY).start();
                            xyListener.onXChanged(lastRawX);
                        } else {
                            // 如果在屏幕右侧，则贴到右侧
                            lastRawX = parentWidth - getWidth();
                            // The right edge is parentWidth - getWidth() minus a dip2px(14) inset.
                            // With 1080, 200 and 42, that is x = 838. lastRawX keeps the un-inset
                            // value.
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
            // Taps that never moved past 2 px get the standard View touch handling. Drags are
            // reported as consumed.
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
