// Stand-in for EasyFloat (com.lzf.easyfloat): not served by any registry; a draggable system-overlay float window added through WindowManager, kept by tag.
package com.lzf.easyfloat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.anim.DefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.HashMap;
import java.util.Map;

/**
 * EasyFloat.with(context).setLayout(...)...show() adds an overlay window (it needs the "draw over
 * other apps" permission). The window can be dragged by touch and, with a side pattern, settles at
 * the nearer screen edge. Windows are looked up by tag; all calls belong on the main thread.
 */
public class EasyFloat {
    private static final String DEFAULT_TAG = "default";
    private static final Map<String, FloatWindow> WINDOWS = new HashMap<>();

    /** Kotlin-style companion holding the calls made as EasyFloat.Companion.xxx(...). */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /** Turns dragging of the window with this tag on or off. */
        public void dragEnable(boolean dragEnable, String tag) {
            FloatWindow window = WINDOWS.get(tagOf(tag));
            if (window != null) {
                window.dragEnable = dragEnable;
            }
        }
    }

    private EasyFloat() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Windows here can't be hidden or shown again by tag, so a window stays visible until
     * dismissed and the show and hide callbacks are never called, unlike EasyFloat's hide(tag) and
     * show(tag).
     */
    public static boolean isShow(String tag) {
        FloatWindow window = WINDOWS.get(tagOf(tag));
        return window != null && window.root.getVisibility() == View.VISIBLE;
    }

    public static View getFloatView(String tag) {
        FloatWindow window = WINDOWS.get(tagOf(tag));
        return window != null ? window.root : null;
    }

    /** Removes the window with this tag and reports dismiss() to its callbacks. */
    public static void dismiss(String tag) {
        // The window is removed at once with no exit animation, whereas EasyFloat plays its
        // animator's exit animation before removing the window.
        FloatWindow window = WINDOWS.remove(tagOf(tag));
        if (window != null) {
            window.remove();
        }
    }

    private static String tagOf(String tag) {
        return tag != null ? tag : DEFAULT_TAG;
    }

    public static final class Builder {
        private final Context context;
        private int layoutId;
        private OnInvokeView invokeView;
        private ShowPattern showPattern = ShowPattern.ALL_TIME;
        private SidePattern sidePattern;
        private DefaultAnimator animator;
        private String tag;
        private boolean dragEnable = true;
        private int gravity = Gravity.START | Gravity.TOP;
        private OnFloatCallbacks callbacks;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        /**
         * The pattern is stored but never read, so every window here is a system overlay that
         * needs the draw-over-other-apps permission, while EasyFloat's CURRENT_ACTIVITY pattern
         * shows the window inside the activity without it.
         */
        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setAnimator(DefaultAnimator animator) {
            this.animator = animator;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        /**
         * Only the gravity is taken; EasyFloat's setGravity also accepts x and y offsets from that
         * gravity.
         */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public void show() {
            String key = tagOf(tag);
            if (layoutId == 0) {
                fail("no layout set");
            } else if (WINDOWS.containsKey(key)) {
                fail("a float window with tag " + key + " is already shown");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                fail("no permission to draw over other apps");
                // Only the settings screen is opened and show() is never retried, while EasyFloat
                // requests the permission and adds the window once it is granted.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (RuntimeException ignored) {
                    // No settings screen for it on this device.
                }
            } else {
                new FloatWindow(this, key).add();
            }
        }

        private void fail(String msg) {
            if (callbacks != null) {
                callbacks.createdResult(false, msg, null);
            }
        }
    }

    private static final class FloatWindow {
        private final Builder config;
        private final String tag;
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        private final FloatRoot root;
        boolean dragEnable;
        private ValueAnimator settleAnimator;

        FloatWindow(Builder config, String tag) {
            this.config = config;
            this.tag = tag;
            this.dragEnable = config.dragEnable;
            windowManager = (WindowManager) config.context.getSystemService(Context.WINDOW_SERVICE);
            root = new FloatRoot(config.context, this);
            LayoutInflater.from(config.context).inflate(config.layoutId, root, true);
        }

        void add() {
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.START | Gravity.TOP;

            // Place the window by the requested gravity, then keep absolute x / y for dragging.
            root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            DisplayMetrics metrics = config.context.getResources().getDisplayMetrics();
            Rect out = new Rect();
            int gravity = Gravity.getAbsoluteGravity(config.gravity, root.getLayoutDirection());
            Gravity.apply(gravity, root.getMeasuredWidth(), root.getMeasuredHeight(),
                    new Rect(0, 0, metrics.widthPixels, metrics.heightPixels), out);
            params.x = out.left;
            params.y = out.top;

            if (config.invokeView != null) {
                config.invokeView.invoke(root);
            }
            try {
                windowManager.addView(root, params);
            } catch (RuntimeException e) {
                config.fail(e.getMessage());
                return;
            }
            WINDOWS.put(tag, this);
            if (config.animator != null) {
                config.animator.enter(root);
            }
            if (config.callbacks != null) {
                config.callbacks.createdResult(true, null, root);
            }
        }

        void remove() {
            if (settleAnimator != null) {
                settleAnimator.cancel();
            }
            try {
                windowManager.removeViewImmediate(root);
            } catch (RuntimeException ignored) {
                // Already gone with its window.
            }
            if (config.callbacks != null) {
                config.callbacks.dismiss();
            }
        }

        void moveTo(int x, int y) {
            DisplayMetrics metrics = config.context.getResources().getDisplayMetrics();
            params.x = Math.max(0, Math.min(x, metrics.widthPixels - root.getWidth()));
            params.y = Math.max(0, Math.min(y, metrics.heightPixels - root.getHeight()));
            if (root.isAttachedToWindow()) {
                windowManager.updateViewLayout(root, params);
            }
        }

        /** After a drag: slide to the nearer side when a side pattern is set, then report dragEnd. */
        void settle() {
            if (config.sidePattern != SidePattern.RESULT_HORIZONTAL) {
                dragEnded();
                return;
            }
            int screenWidth = config.context.getResources().getDisplayMetrics().widthPixels;
            int target = params.x + root.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - root.getWidth();
            final int y = params.y;
            settleAnimator = ValueAnimator.ofInt(params.x, target);
            settleAnimator.setDuration(200);
            settleAnimator.addUpdateListener(a -> moveTo((Integer) a.getAnimatedValue(), y));
            settleAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(android.animation.Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    if (!cancelled) {
                        dragEnded();
                    }
                }
            });
            settleAnimator.start();
        }

        private void dragEnded() {
            if (config.callbacks != null && WINDOWS.get(tag) == this) {
                config.callbacks.dragEnd(root);
            }
        }
    }

    /** The window's root: reports every touch and turns a move beyond the touch slop into a drag. */
    private static final class FloatRoot extends FrameLayout {
        private final FloatWindow window;
        private final int touchSlop;
        private float downRawX;
        private float downRawY;
        private int startX;
        private int startY;
        private boolean dragging;

        FloatRoot(Context context, FloatWindow window) {
            super(context);
            this.window = window;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            OnFloatCallbacks callbacks = window.config.callbacks;
            if (callbacks != null) {
                callbacks.touchEvent(this, ev);
            }
            if (!window.dragEnable && !dragging) {
                return super.dispatchTouchEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (window.settleAnimator != null) {
                        window.settleAnimator.cancel();
                    }
                    downRawX = ev.getRawX();
                    downRawY = ev.getRawY();
                    startX = window.params.x;
                    startY = window.params.y;
                    dragging = false;
                    super.dispatchTouchEvent(ev);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getRawX() - downRawX;
                    float dy = ev.getRawY() - downRawY;
                    if (!dragging) {
                        if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                            return super.dispatchTouchEvent(ev);
                        }
                        dragging = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    window.moveTo(startX + Math.round(dx), startY + Math.round(dy));
                    if (callbacks != null) {
                        callbacks.drag(this, ev);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        window.settle();
                        return true;
                    }
                    return super.dispatchTouchEvent(ev);
                default:
                    return super.dispatchTouchEvent(ev);
            }
        }
    }
}
