/*
 * Push-to-talk button that turns touch events into listener calls. Without the record-audio
 * permission, it requests the permission, opens the settings page if the user has denied it for
 * good, and ignores the touch. Otherwise, a down event posts the long-press task. On lift, under
 * 500 ms since the press counts as a cancel and anything longer as a release with the y position.
 * Move events report y.
 */
package gpt.edu.vellavio.cn.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class AudioView extends AppCompatButton {
    /**
     * A Handler built with no argument uses the looper of the thread that creates the view.
     */
    private final Handler handler = new Handler();
    private long pressTime;
    private int downX;
    private int downY;
    private AudioViewListener listener;
    private final Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onLongPress();
        }
    };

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
        if (!XXPermissions.isGranted(getContext(), Permission.RECORD_AUDIO)) {
            XXPermissions.with(getContext()).permission(new String[]{Permission.RECORD_AUDIO}).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    if (never) {
                        XXPermissions.startPermissionActivity(getContext(), permissions);
                    }
                }
            });
            // Returning false declines the gesture, so the rest of this touch's events are not
            // delivered to this view.
            return false;
        }
        int moveX = (int) event.getX( );
        int moveY = (int) event.getY( );
        switch (event.getAction( )) {
            default:
                break;
            case MotionEvent.ACTION_UP:
                long currentTime = System.currentTimeMillis( ) - pressTime;
                // Example: lifting 300 ms after the press gives onCancel, while lifting after 800
                // ms gives onRelease(y).
                if (currentTime < 500) {
                    if (listener != null) listener.onCancel();
                } else {
                    if (listener != null) listener.onRelease(event.getY( ));
                }
                handler.removeCallbacks(longPressTask);
                break;
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(longPressTask);
                downX = moveX;
                downY = moveY;
                // post rather than postDelayed runs the task on the next loop turn, so onLongPress
                // fires almost right after the press, not after a hold.
                handler.post(longPressTask);
                pressTime = System.currentTimeMillis( );
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving more than 50 px on either axis from the down point removes a long-press
                // task that has not run yet. onMove is reported in both cases.
                if (Math.abs(downX - moveX) > 50 || Math.abs(downY - moveY) > 50) handler.removeCallbacks(longPressTask);
                if (listener != null) listener.onMove(event.getY( ));
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onCancel();
                break;
        }
        return true;
    }

    public void setAudioViewListener(AudioViewListener listener) {
        this.listener = listener;
    }


    public interface AudioViewListener {
        void onLongPress();

        void onMove(float y);

        void onRelease(float y);

        void onCancel();
    }

}
