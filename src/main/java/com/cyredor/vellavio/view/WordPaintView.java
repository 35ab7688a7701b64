/*
 * Provides a freehand drawing surface that records touch strokes in a Path and keeps finished
 * strokes in an offscreen bitmap. When the finger lifts, the stroke is drawn into the bitmap and a
 * clear is scheduled 1.5 s later; a new touch-down cancels that clear and notifies the listener.
 * onDraw shows the bitmap with the live path on top, and getPaintBitmap exports a scaled copy.
 */
package com.cyredor.vellavio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;

import org.xutils.common.util.DensityUtil;

@SuppressLint("ViewConstructor")
public class WordPaintView extends View {
    /**
     * Posted runnables run on the looper of the thread that constructs this view, and getHandler
     * returns this instance.
     */
    private final Handler handler = new Handler();
    private final int viewWidth;
    private final int viewHeight;
    private Paint paint;
    private Path path;
    private Bitmap bitmap;
    private Canvas canvas;
    private OnTouchDownListener touchDownListener;
    private boolean clearing = false;

    public WordPaintView(Context context, int viewWidth, int viewHeight) {
        super(context);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);//防锯齿
        paint.setStrokeWidth(DensityUtil.dip2px(4));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(App.getAppContext().getResources().getColor(R.color.blue));
        paint.setTypeface(Typeface.SERIF);
        path = new Path();
        // viewWidth and viewHeight must both be positive, or createBitmap throws
        // IllegalArgumentException.
        bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    /**
     * Scales by independent x and y factors, so the aspect ratio is not kept: 640x1000 to 320x500
     * gives 0.5 and 0.5, while 640x500 to 320x500 gives 0.5 and 1.0.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = (float) newWidth / (float) width;
        float scaleHeight = (float) newHeight / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            if (!clearing) {
                clearing = true;
                clear();
                clearing = false;
                // Removes any further copies of this runnable still queued, so one clear covers
                // all pending ones.
                cancelPendingClear();
            }
        }
    };

    public void clear() {
        if (canvas != null) {
            path.reset();
            // CLEAR mode sets every bitmap pixel to transparent, wiping strokes already committed
            // on ACTION_UP.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidate();
        }
    }

    public void cancelPendingClear() {
        handler.removeCallbacks(clearRunnable);
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public Bitmap getPaintBitmap() {
        return scaleBitmap(bitmap, 320, 500);
    }

    public Path getPath() {
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);//先绘画涂鸦层
        canvas.drawPath(path, paint); //绘画路径层
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                cancelPendingClear();
                // The listener must be set before the first touch, since it is called without a
                // null check.
                touchDownListener.onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // Using the point as both control and end point makes each segment a straight line
                // to the new point.
                path.quadTo(x, y, x, y);
                break;
            case MotionEvent.ACTION_UP:
                // Commits the stroke to the bitmap; the path is not reset, so later strokes keep
                // extending it until clear runs.
                canvas.drawPath(path, paint);
                // clear the drawing 1.5 seconds after the finger is lifted
                handler.postDelayed(clearRunnable, 1500);
                break;
        }
        invalidate();
        // Returning true consumes the down event, so the following move and up events reach this
        // view.
        return true;
    }

    public void setOnTouchDownListener(OnTouchDownListener listener) {
        this.touchDownListener = listener;
    }

    public interface OnTouchDownListener {
        void onTouchDown();
    }
}
