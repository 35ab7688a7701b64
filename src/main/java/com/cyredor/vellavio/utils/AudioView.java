/*
 * Push-to-talk button that reports press, move, release and cancel to an AudioViewListener. Each
 * touch first checks the microphone permission; without it, the button asks for it through
 * PermissionRequest on the current BaseActivity and refuses the touch. With it, a down event posts
 * longPressRunnable, a move farther than 50 px drops that runnable if it has not run yet, and an
 * up event sends onCancel or onRelease based on how long the finger was held.
 */
package com.cyredor.vellavio.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.base.BaseActivity;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import com.cyredor.vellavio.utils.PermissionRequest;

/**
 * 先做成一个器件,可以直接调用
 */

public class AudioView extends AppCompatButton {
    /**
     * Uses the looper of the thread that built the view, the UI thread, so the runnable runs in
     * event order.
     */
    private final Handler handler = new Handler();
    private int downX, downY;
    private long downTime;
    private AudioViewListener listener;

    public AudioView(Context context) {
        super(context);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means Android sends no more events of that gesture
        // here.
        if (!XXPermissions.isGranted(App.getAppContext(), Permission.RECORD_AUDIO)) {
            BaseActivity activity = (BaseActivity) BaseActivity.getCurrentActivity();
            if (activity != null) {
                new PermissionRequest().with(activity)
                        .onGranted(AudioView::onPermissionGranted)
                        .onDenied(permissions -> onPermissionDenied(activity, permissions))
                        .request(Permission.RECORD_AUDIO, "ئاۋاز تەرجىمە\n语音翻译",
                                "ئاۋاز پەرىقلەندۈرۈش ئۈچۈن مىكروفون ھوقوقىنى بېرىڭ\n为了语音识别，请授权录音权限");
            }
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //开始监听按住
                handler.removeCallbacks(longPressRunnable);
                downX = x;
                downY = y;
                // Posted with no delay, so onLongPress fires just after the down event is handled;
                // holding time is judged only when the finger is lifted.
                handler.post(longPressRunnable);
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                // Only cancels the runnable if it is still pending.
                if (Math.abs(downX - x) > 50 || Math.abs(downY - y) > 50) {
                    handler.removeCallbacks(longPressRunnable);
                }
                if (listener != null) {
                    // The y value is relative to the button, so it goes negative once the finger
                    // moves above its top.
                    listener.onMove(event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case MotionEvent.ACTION_UP:
                //如果还没过500毫秒就弹起，那就关闭长按事件
                if (System.currentTimeMillis() - downTime < 500) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                } else {
                    if (listener != null) {
                        //抬起录音
                        listener.onRelease(event.getY());
                    }
                }
                handler.removeCallbacks(longPressRunnable);
                break;
            default:
                break;
        }

        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Nothing happens on grant; the next touch passes the permission check.
     */
    private static void onPermissionGranted() {
    }

    private static void onPermissionDenied(BaseActivity activity, List permissions) {
        PermissionRequest.handleDenied(activity);
    }

    public void setAudioViewListener(AudioViewListener listener) {
        this.listener = listener;
    }

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            //通知开始录音
            if (listener != null) {
                listener.onLongPress();
            }
        }
    };

    /**
     * Screens name the press and release events differently: onLongPress also reaches onStart and
     * then onTouchDown, onRelease also reaches onEnd and then onTouchUp, unless overridden.
     */
    public interface AudioViewListener {
        default void onLongPress() {  //开始录音
            onStart();
        }

        default void onStart() {
            onTouchDown();
        }

        default void onTouchDown() {
        }

        /**
         * Every implementer must supply this, along with onCancel.
         */
        void onMove(float y);  //手指移动时

        default void onRelease(float y) {  //手指抬起来了
            onEnd(y);
        }

        default void onEnd(float y) {
            onTouchUp(y);
        }

        default void onTouchUp(float y) {
        }

        /**
         * Called both on a system cancel and on a press shorter than 500 ms.
         */
        void onCancel();
    }
}
