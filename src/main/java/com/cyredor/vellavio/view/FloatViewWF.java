/*
 * Makes a panel from the word_floatwindow layout that can be dragged around its parent and snaps
 * to a side edge on release. During one gesture, ACTION_DOWN stores the finger position and the
 * parent's size and window top, and ACTION_MOVE moves the view by each raw delta and computes
 * targetY. ACTION_UP clamps targetY to the margins and steps it away from the
 * wordfloat_public_phoneticToolBar view if they would overlap on one half, then animates and
 * notifies the XyListener. A delayed fade through hideRunnable is optional.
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

public class FloatViewWF extends FrameLayout {
    private final Handler handler = new Handler();
    private final Context context;
    /**
     * Stays true unless setStopAnim(false) is called, and while true no fade is queued after a
     * snap.
     */
    private boolean stopAnim = true;
    private float lastRawX;
    private float lastRawY;
    private float targetY;
    /**
     * True until the first ACTION_DOWN, so earlier events skip the base View handling. Each new
     * gesture resets it to false.
     */
    private boolean moved = true;
    private boolean snapEnabled = true;
    private boolean touchEnabled = true;
    private int parentWidth = 0;
    /**
     * Filled only on ACTION_DOWN when a parent exists, and reused unchanged for the rest of the
     * gesture.
     */
    private int parentHeight = 0;
    private int parentTop = 0;
    private int marginBottom = 0;
    private int marginTop = 0;
    /**
     * inflate(..., this) returns its root here, so this is the panel itself and the fade covers
     * all of it.
     */
    private View inflate;
    private XyListener xyListener;


    public FloatViewWF(Context context) {
        this(context,null);
    }

    public FloatViewWF(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatViewWF(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Runs from 1.0 to 0.3 alpha over 500 ms. fillAfter holds the dim state until
        // clearAnimation on the next touch.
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
        inflate = LayoutInflater.from(context).inflate(R.layout.word_floatwindow, this);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true whatever super reports keeps MOVE and UP events flowing to this view
        // after any DOWN.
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
                        // Skipping out-of-bounds points leaves the last raw coordinates stale. The
                        // next point inside therefore produces one delta covering the whole jump.
                        break;
                    }
                    // 计算手指移动的距离，超过2像素才算拖动
                    float dx = x - lastRawX;
                    float dy = y - lastRawY;
                    if (!moved) {
                        double distance = Math.sqrt(dx * dx + dy * dy);
                        // The 2 px test uses the per-event step, not the distance from DOWN. A
                        // string of 1 px steps keeps moved false and the gesture still counts as a
                        // tap.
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
                    // Clamps to 0..parentWidth - getWidth() and 0..parentHeight - getHeight() when
                    // the view fits inside its parent.
                    newY = newY < 0 ? 0 : Math.min(newY, maxY);

                    // 更新lastRawX和lastRawY
                    lastRawX = x;
                    lastRawY = y;

                    // 设置FloatingView的新坐标
                    setX(newX);
                    if(newY > parentHeight - marginBottom || newY < marginTop) {
                        // X has already been set, so beyond the vertical margins the panel slides
                        // sideways only and targetY is not updated.
                        break;
                    }
                    else {
                        setY(newY);
                        if(newY >= 0 && newY < DensityUtil.dip2px(36)) {
                            // If dip2px(36) returns 108 and dip2px(46) returns 138, newY = 80
                            // gives targetY = 218. From 108 upward, targetY equals newY.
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
                        // Half the parent width as an int, e.g. 720 >> 1 = 360.
                        float middle = parentWidth >> 1;
                        if (targetY > parentHeight - marginBottom) {
                            targetY = parentHeight - marginBottom;
                        }
                        // This runs after the bottom clamp, so marginTop takes priority when the
                        // two margins overlap.
                        if(marginTop > targetY) {
                            targetY = marginTop;
                        }
                        // getParent is cast and used directly, so the panel must still be in a
                        // ViewGroup at ACTION_UP. The search covers the parent's subtree.
                        ViewGroup parent = (ViewGroup) this.getParent();
                        View toolBar = parent.findViewById(R.id.wordfloat_public_phoneticToolBar);
                        if (toolBar != null) {
                            float toolBarX = toolBar.getX();
                            float toolBarY = toolBar.getY();
                            float itemHeight = DensityUtil.dip2px(46);
                            // Uses the finger's raw X against the tool bar's X in parent
                            // coordinates, each tested against the same midpoint.
                            boolean sameSide = (lastRawX <= middle && toolBarX <= middle) || (lastRawX > middle && toolBarX > middle);
                            float deltaY = Math.abs(targetY - toolBarY);
                            if (sameSide && deltaY < itemHeight) {
                                // Chooses the side with more room between the margins. With
                                // parentHeight 2000, marginTop 100, marginBottom 200 and toolBarY
                                // 400, there is 300 above against 1400 below, so the panel goes
                                // below.
                                boolean showTop = (toolBarY - marginTop > parentHeight - marginBottom - toolBarY);
                                // If dip2px(46) returns 138, placing it below gives 400 + 138 =
                                // 538. No margin clamp follows this step.
                                targetY = showTop ? (toolBarY - itemHeight) : (toolBarY + itemHeight);
                            }
                        }
                        // Called without a null check, so a listener must be set before the first
                        // drag completes. The value is the target, sent as the animation begins.
                        xyListener.onYChanged(targetY);

                        // 如果在屏幕左侧，则贴到左侧
                        if (lastRawX <= middle) {
                            // From here lastRawX holds the snap position, not a finger coordinate,
                            // until the next ACTION_DOWN.
                            lastRawX = DensityUtil.dip2px(14);
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(lastRawX).y(targetY).start();
                            xyListener.onXChanged(lastRawX);
                        } else {
                            // 如果在屏幕右侧，则贴到右侧
                            lastRawX = parentWidth - getWidth();
                            // Inset by dip2px(14) from the right edge. With parentWidth 720, width
                            // 180 and an inset of 42, the target x is 498.
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(lastRawX - DensityUtil.dip2px(14)).y(targetY).start();
                            xyListener.onXChanged(lastRawX - DensityUtil.dip2px(14));
                        }
                        if (!stopAnim) {
                            // Posted only after a real drag. A later ACTION_DOWN removes it if it
                            // has not yet run.
                            handler.postDelayed(hideRunnable, 3000);
                        }


                    }
                    break;
            }
        }
        if (!moved) {
            // An undragged gesture goes to the base View handling. A drag returns true.
            return super.onTouchEvent(event);
        }
        return moved;
    }


    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    /**
     * Margins are parent pixels. They limit Y while dragging and bound targetY at release.
     */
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
