package com.cyredor.vellavio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Handwriting pad for recognition (PainWriteDialog): the strokes are kept in a bitmap and, once the
 * finger has been lifted for a moment, the drawing is handed to the listener as a base64 PNG
 * (black strokes on white) so the caller can have it recognised. The caller clears the pad when
 * it is done with a drawing.
 */
@SuppressLint("ViewConstructor")
public class PaintView extends View {

    /**
     * How long the pad waits after a stroke for the next one before it reports the drawing.
     */
    private static final long DONE_DELAY_MS = 800;
    /**
     * The longer side of the reported image, in pixels.
     */
    private static final int MAX_IMAGE_SIDE = 400;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private final Bitmap bitmap;
    private final Canvas canvas;
    /**
     * The points of the strokes since the last clear, as "x,y;" with "|" after each stroke.
     */
    private final StringBuilder stringBuilder = new StringBuilder();
    private WriteDialogListener listener;
    private boolean drawing;

    private final Runnable doneRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null && !drawing) {
                listener.onPaintDone(toBase64());
            }
        }
    };

    public interface WriteDialogListener {
        /**
         * The drawing so far, as a base64 PNG.
         */
        void onPaintDone(String base64);

        /**
         * A stroke starts.
         */
        void onDown();
    }

    public PaintView(Context context, int viewWidth, int viewHeight) {
        super(context);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.BLACK);
        bitmap = Bitmap.createBitmap(Math.max(1, viewWidth), Math.max(1, viewHeight), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public void setWriteDialogListener(WriteDialogListener listener) {
        this.listener = listener;
    }

    /**
     * True while a finger is on the pad.
     */
    public boolean isDraw() {
        return drawing;
    }

    /**
     * Wipes the strokes (the stroke points stay until the caller empties getStringBuilder).
     */
    public void clear() {
        path.reset();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    /**
     * Drops a pending report of the drawing.
     */
    public void isClearhandler() {
        handler.removeCallbacks(doneRunnable);
    }

    /**
     * The pad's own handler, which holds the pending report.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    public StringBuilder getStringBuilder() {
        return stringBuilder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                handler.removeCallbacks(doneRunnable);
                path.reset();
                path.moveTo(x, y);
                addPoint(x, y);
                if (listener != null) {
                    listener.onDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(x, y);
                canvas.drawPath(path, paint);
                path.reset();
                stringBuilder.append('|');
                drawing = false;
                handler.postDelayed(doneRunnable, DONE_DELAY_MS);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addPoint(float x, float y) {
        stringBuilder.append((int) x).append(',').append((int) y).append(';');
    }

    /**
     * The drawing on a white background, scaled down to at most MAX_IMAGE_SIDE, as a base64 PNG.
     */
    private String toBase64() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(1f, (float) MAX_IMAGE_SIDE / Math.max(width, height));
        int outWidth = Math.max(1, Math.round(width * scale));
        int outHeight = Math.max(1, Math.round(height * scale));
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas outCanvas = new Canvas(out);
        outCanvas.drawColor(Color.WHITE);
        outCanvas.scale(scale, scale);
        outCanvas.drawBitmap(bitmap, 0, 0, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        out.compress(Bitmap.CompressFormat.PNG, 100, stream);
        out.recycle();
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }
}
