// Stand-in for Android Image Cropper (com.linchaolong.android.imagepicker.cropper): not served by any registry; an ImageView with a movable, resizable crop rectangle.
package com.linchaolong.android.imagepicker.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the image fitted and centred, with a crop rectangle that starts centred over 80% of the
 * image. Dragging inside moves it, dragging a corner resizes it; it stays within the image.
 * getCroppedImage() cuts that rectangle out of the full-resolution (up to 2048 px) bitmap.
 */
public class CropImageView extends ImageView {
    private static final int MAX_DECODE_SIZE = 2048;
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int LEFT_TOP = 2;
    private static final int RIGHT_TOP = 3;
    private static final int LEFT_BOTTOM = 4;
    private static final int RIGHT_BOTTOM = 5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final float touchRadius;
    private final float minCropSize;
    private final float cornerLength;

    private Bitmap bitmap;
    private boolean cropNeedsReset;
    private int loadGeneration;
    private int dragMode = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minCropSize = 48 * density;
        cornerLength = 16 * density;
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(density);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(3 * density);
    }

    /** Decodes the image on a worker thread (EXIF rotation applied) and shows it. */
    public void setImageUriAsync(Uri uri) {
        final int generation = ++loadGeneration;
        final Context context = getContext().getApplicationContext();
        new Thread(() -> {
            Bitmap decoded = decode(context, uri);
            mainHandler.post(() -> {
                if (generation == loadGeneration) {
                    setBitmap(decoded);
                }
            });
        }, "CropImageView").start();
    }

    /** The part of the image inside the crop rectangle, or null when no image is shown. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        updateImageRect();
        if (imageRect.isEmpty() || cropRect.isEmpty()) {
            return bitmap;
        }
        float scaleX = bitmap.getWidth() / imageRect.width();
        float scaleY = bitmap.getHeight() / imageRect.height();
        int left = clamp(Math.round((cropRect.left - imageRect.left) * scaleX), 0, bitmap.getWidth() - 1);
        int top = clamp(Math.round((cropRect.top - imageRect.top) * scaleY), 0, bitmap.getHeight() - 1);
        int right = clamp(Math.round((cropRect.right - imageRect.left) * scaleX), left + 1, bitmap.getWidth());
        int bottom = clamp(Math.round((cropRect.bottom - imageRect.top) * scaleY), top + 1, bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /** Rotates the image clockwise by degrees and resets the crop rectangle. */
    public void k(int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    private void setBitmap(Bitmap newBitmap) {
        bitmap = newBitmap;
        cropNeedsReset = true;
        super.setImageBitmap(newBitmap);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cropNeedsReset = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        updateImageRect();
        if (imageRect.isEmpty()) {
            return;
        }
        if (cropNeedsReset) {
            float insetX = imageRect.width() * 0.1f;
            float insetY = imageRect.height() * 0.1f;
            cropRect.set(imageRect.left + insetX, imageRect.top + insetY,
                    imageRect.right - insetX, imageRect.bottom - insetY);
            cropNeedsReset = false;
        }
        float width = getWidth();
        float height = getHeight();
        canvas.drawRect(0, 0, width, cropRect.top, dimPaint);
        canvas.drawRect(0, cropRect.bottom, width, height, dimPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, width, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, borderPaint);
        drawCorner(canvas, cropRect.left, cropRect.top, 1, 1);
        drawCorner(canvas, cropRect.right, cropRect.top, -1, 1);
        drawCorner(canvas, cropRect.left, cropRect.bottom, 1, -1);
        drawCorner(canvas, cropRect.right, cropRect.bottom, -1, -1);
    }

    private void drawCorner(Canvas canvas, float x, float y, int dirX, int dirY) {
        canvas.drawLine(x, y, x + dirX * cornerLength, y, cornerPaint);
        canvas.drawLine(x, y, x, y + dirY * cornerLength, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropRect.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hitTest(x, y);
                lastX = x;
                lastY = y;
                if (dragMode != NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == NONE) {
                    return false;
                }
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = dragMode != NONE;
                dragMode = NONE;
                return handled;
            default:
                return dragMode != NONE;
        }
    }

    /**
     * Only the four corners and the inside are hit targets in this stub, so a side cannot be
     * dragged on its own, unlike Android Image Cropper, whose crop window can also be resized by
     * dragging any of its edges.
     */
    private int hitTest(float x, float y) {
        if (near(x, y, cropRect.left, cropRect.top)) {
            return LEFT_TOP;
        } else if (near(x, y, cropRect.right, cropRect.top)) {
            return RIGHT_TOP;
        } else if (near(x, y, cropRect.left, cropRect.bottom)) {
            return LEFT_BOTTOM;
        } else if (near(x, y, cropRect.right, cropRect.bottom)) {
            return RIGHT_BOTTOM;
        } else if (cropRect.contains(x, y)) {
            return MOVE;
        }
        return NONE;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.abs(x - px) <= touchRadius && Math.abs(y - py) <= touchRadius;
    }

    private void drag(float dx, float dy) {
        RectF r = cropRect;
        switch (dragMode) {
            case MOVE:
                dx = Math.max(imageRect.left - r.left, Math.min(dx, imageRect.right - r.right));
                dy = Math.max(imageRect.top - r.top, Math.min(dy, imageRect.bottom - r.bottom));
                r.offset(dx, dy);
                break;
            case LEFT_TOP:
                r.left = clamp(r.left + dx, imageRect.left, r.right - minCropSize);
                r.top = clamp(r.top + dy, imageRect.top, r.bottom - minCropSize);
                break;
            case RIGHT_TOP:
                r.right = clamp(r.right + dx, r.left + minCropSize, imageRect.right);
                r.top = clamp(r.top + dy, imageRect.top, r.bottom - minCropSize);
                break;
            case LEFT_BOTTOM:
                r.left = clamp(r.left + dx, imageRect.left, r.right - minCropSize);
                r.bottom = clamp(r.bottom + dy, r.top + minCropSize, imageRect.bottom);
                break;
            case RIGHT_BOTTOM:
                r.right = clamp(r.right + dx, r.left + minCropSize, imageRect.right);
                r.bottom = clamp(r.bottom + dy, r.top + minCropSize, imageRect.bottom);
                break;
            default:
                break;
        }
    }

    /** Where the bitmap is drawn, in view coordinates. */
    private void updateImageRect() {
        if (bitmap == null) {
            imageRect.setEmpty();
            return;
        }
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }

    private static Bitmap decode(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = open(context, uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (options.outWidth / sample > MAX_DECODE_SIZE
                    || options.outHeight / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap decoded;
            try (InputStream in = open(context, uri)) {
                decoded = BitmapFactory.decodeStream(in, null, options);
            }
            if (decoded == null) {
                return null;
            }
            int rotation;
            try (InputStream in = open(context, uri)) {
                rotation = new ExifInterface(in).getRotationDegrees();
            } catch (IOException | RuntimeException e) {
                rotation = 0;
            }
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(),
                        decoded.getHeight(), matrix, true);
            }
            return decoded;
        } catch (IOException | RuntimeException e) {
            Log.w("CropImageView", "cannot load " + uri, e);
            return null;
        }
    }

    /** Content, file and resource URIs go through the resolver; a URI without scheme is a path. */
    private static InputStream open(Context context, Uri uri) throws IOException {
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }
}
