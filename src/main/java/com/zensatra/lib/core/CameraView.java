/*
 * Shows a live preview from the legacy android.hardware.Camera API and opens the camera only when
 * three things hold: the lifecycle owner is resumed, the SurfaceView's surface exists, and
 * initCamera has picked a camera id. The lifecycle observer and the surface callbacks each set one
 * flag and then call openCamera or closeCamera, so the two can arrive in either order. openCamera
 * runs configure to work out rotations and sizes, starts the preview, attaches the frame callback
 * and face detection, and asks for a layout so onLayout can centre-crop the surface. Taps go
 * through focusAt and toCameraArea. Photo bytes go to a one-thread executor, and the result is
 * posted back to the main thread.
 */
package com.zensatra.lib.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Camera preview on a SurfaceView, bound to a lifecycle: the camera is open while the owner is
 * resumed and the surface exists. The preview fills the view (centre crop). A tap focuses on that
 * point, openFlash/closeFlash switch the torch light, takePhoto saves an upright JPEG in the cache
 * and hands its Uri to the camera listener. Preview frames and face detection are offered to
 * their listeners when set.
 */
@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "CameraView";
    /** Longest preview edge used; larger sizes only cost memory. */
    private static final int MAX_PREVIEW_EDGE = 1920;
    /** Longest photo edge used; enough for text recognition and cropping. */
    private static final int MAX_PICTURE_EDGE = 2560;
    /** Side of the focus square around a tap. */
    private static final int FOCUS_AREA_DP = 72;
    /** After a tap focus, continuous focus comes back after this delay. */
    private static final long FOCUS_HOLD_MS = 3000;
    /**
     * This is a folder in the app cache. savePhoto deletes what it finds there before each write,
     * so it normally holds only the latest photo.
     */
    private static final String CAPTURE_DIR = "camera";

    private final SurfaceView surfaceView;
    /**
     * The delayed focus restore and the delivery of saved photos are posted here, so the fields
     * they touch are changed on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This is kept as one Runnable instance so that removeCallbacks in focusAt and closeCamera can
     * cancel a pending restore. A fresh method reference would not be equal to the one that was
     * posted.
     */
    private final Runnable resumeContinuousFocus = this::resumeContinuousFocus;
    /**
     * Resume and pause only flip the resumed flag that openCamera checks, then try to open or
     * close. Destroy goes to release, which also removes this observer.
     */
    private final LifecycleEventObserver lifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_RESUME) {
            resumed = true;
            openCamera();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            resumed = false;
            closeCamera();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            release();
        }
    };

    /**
     * Created lazily in onPictureTaken and shut down by release. With a single thread, photos are
     * written one after another.
     */
    private ExecutorService saveExecutor;
    private CameraParam cameraParam;
    private LifecycleOwner lifecycleOwner;

    private Camera camera;
    /**
     * Stays -1 until initCamera finds a camera, and openCamera does nothing while it is negative.
     */
    private int cameraId = -1;
    /**
     * True for a front camera. Both the rotation math in configure and the matrix in toCameraArea
     * flip on it.
     */
    private boolean mirrored;
    /**
     * The value given to setDisplayOrientation. onLayout uses it to decide whether the preview
     * sides swap, and toCameraArea uses it to turn tap coordinates back into sensor space.
     */
    private int displayOrientation;
    /** Clockwise rotation that turns a sensor image upright on screen. */
    private int imageRotation;
    /**
     * The size the camera actually accepted, read back after setParameters. It is null before
     * configure or when no sizes are listed; then onLayout keeps FrameLayout's layout and no frame
     * callback is attached.
     */
    private Camera.Size previewSize;
    /**
     * Reused across openings while the preview size stays the same.
     */
    private byte[] frameBuffer;

    private boolean resumed;
    private boolean surfaceReady;
    /**
     * Set by takePhoto and cleared after the saved photo is posted back, or on failure, or by
     * closeCamera. While set, it blocks new photos and tap focus.
     */
    private boolean capturing;
    /**
     * True from the autoFocus call until its callback runs. It blocks another tap focus and the
     * continuous-focus restore.
     */
    private boolean focusing;
    private boolean faceDetectionRunning;
    /**
     * The last state given to faceListener, so the listener only hears about changes.
     */
    private boolean faceDetected;
    /**
     * Set by release and cleared by initCamera. It keeps openCamera from opening and stops a photo
     * that is still saving from being delivered.
     */
    private boolean released;

    private RegionListener focusListener;
    private SavedCallback cameraListener;
    private PreviewFrameListener frameListener;
    private FaceListener faceListener;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The holder callbacks below drive surfaceReady.
        surfaceView.getHolder().addCallback(this);
    }

    /**
     * Uses the camera chosen by param, opened whenever owner is resumed. Throws
     * IllegalStateException when the device has no camera facing that way.
     */
    public void initCamera(CameraParam param, LifecycleOwner owner) {
        if (param == null || owner == null) {
            throw new IllegalArgumentException("param and owner are required");
        }
        // The id is looked up before any field changes, so a failed lookup throws and leaves the
        // previous camera and owner as they were.
        int id = findCameraId(param.getLensFacing());
        if (id < 0) {
            throw new IllegalStateException("no camera with lens facing " + param.getLensFacing());
        }
        // Moving to another owner drops the old observer, so only one lifecycle opens and closes
        // the camera.
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        }
        // Any camera opened for the old parameters is released before the id changes. The new
        // owner's events then open the new one.
        closeCamera();
        released = false;
        cameraParam = param;
        cameraId = id;
        lifecycleOwner = owner;
        // An owner that is already resumed replays its events at once, which opens the camera.
        owner.getLifecycle().addObserver(lifecycleObserver);
    }

    public CameraParam getCameraParam() {
        return cameraParam;
    }

    /** Receives the square around each tap, then whether focusing there succeeded. */
    public void setOnFocusListener(RegionListener listener) {
        this.focusListener = listener;
    }

    /** Receives the Uri of each saved photo. */
    public void setOnCameraListener(SavedCallback listener) {
        this.cameraListener = listener;
    }

    public void setOnImgAnalysisListener(PreviewFrameListener listener) {
        this.frameListener = listener;
        // This takes effect at once on an open camera; a null listener detaches the callback.
        // While the camera is closed, openCamera attaches it later.
        attachFrameCallback();
    }

    public void setOnCameraFaceListener(FaceListener listener) {
        this.faceListener = listener;
        // Both calls do nothing while the camera is closed; openCamera starts detection later if a
        // listener is set.
        if (listener == null) {
            stopFaceDetection();
        } else {
            startFaceDetection();
        }
    }

    /** Turns the torch light on; it stays on across photos until closeFlash. */
    public void openFlash() {
        setFlash(CameraParam.FLASH_ON);
    }

    public void closeFlash() {
        setFlash(CameraParam.FLASH_OFF);
    }

    /** Takes a photo; ignored while the camera is closed or a photo is being taken. */
    public void takePhoto() {
        // Extra calls are dropped until capturing is cleared, either by the main-thread post after
        // saving or by closeCamera.
        if (camera == null || capturing) {
            return;
        }
        capturing = true;
        // The rotation in effect when the shutter is pressed is kept, even if configure changes
        // imageRotation before the JPEG arrives.
        final int rotation = imageRotation;
        try {
            // Only the JPEG callback is given; the shutter and raw callbacks are null.
            camera.takePicture(null, null, (data, cam) -> onPictureTaken(data, rotation));
        } catch (RuntimeException e) {
            Log.e(TAG, "takePicture failed", e);
            capturing = false;
        }
    }

    /** Closes the camera and stops following the lifecycle; initCamera starts over. */
    public void release() {
        // released is set before closing, so openCamera stays blocked and a photo still being
        // saved is not handed to the listener.
        released = true;
        resumed = false;
        closeCamera();
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
            lifecycleOwner = null;
        }
        // shutdown lets a save already queued finish but takes no new work. The next photo after
        // initCamera creates a new executor.
        if (saveExecutor != null) {
            saveExecutor.shutdown();
            saveExecutor = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a camera, touches get FrameLayout's default handling. With one, every gesture is
        // consumed so that ACTION_UP arrives, and only lifting the finger triggers focus.
        if (camera == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            focusAt(event.getX(), event.getY());
            // This lets click listeners and accessibility services see the tap as a click.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // Until configure sets previewSize, or while the view has no size, FrameLayout's own
        // layout of the surface stays.
        if (previewSize == null || width == 0 || height == 0) {
            return;
        }
        // Preview sizes are in sensor orientation; turned a quarter they swap sides.
        boolean swap = displayOrientation % 180 != 0;
        float previewWidth = swap ? previewSize.height : previewSize.width;
        float previewHeight = swap ? previewSize.width : previewSize.height;
        // The larger scale makes the surface cover the view on both axes, and the overflow is
        // split evenly. Example: a 1080x2000 view and a 1440x1080 preview at 90° give 1080x1440,
        // scale max(1, 1.389) = 1.389, a 1500x2000 surface and surfaceLeft -210.
        float scale = Math.max(width / previewWidth, height / previewHeight);
        int surfaceWidth = Math.round(previewWidth * scale);
        int surfaceHeight = Math.round(previewHeight * scale);
        int surfaceLeft = (width - surfaceWidth) / 2;
        int surfaceTop = (height - surfaceHeight) / 2;
        surfaceView.layout(surfaceLeft, surfaceTop, surfaceLeft + surfaceWidth, surfaceTop + surfaceHeight);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera must stop drawing into a surface that is going away.
        surfaceReady = false;
        closeCamera();
    }

    private static int findCameraId(int lensFacing) {
        // Any value other than LENS_FACING_FRONT means the back camera. The first id with that
        // facing wins.
        int facing = lensFacing == CameraParam.LENS_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    private void openCamera() {
        // Each trigger (resume, surface created, or events replayed by initCamera) calls this
        // method, and only the last one to arrive gets past this check and opens the camera.
        if (camera != null || released || !resumed || !surfaceReady || cameraId < 0) {
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is in use or not available;
            // the view then stays closed until the next trigger.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "camera " + cameraId + " could not be opened", e);
            camera = null;
            return;
        }
        try {
            // Preview size and orientation must be set before the preview starts. On failure,
            // closeCamera releases the camera that was just opened.
            configure();
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "camera preview could not start", e);
            closeCamera();
            return;
        }
        // The frame callback and face detection need a running preview. requestLayout runs
        // onLayout again with the new previewSize.
        attachFrameCallback();
        startFaceDetection();
        requestLayout();
    }

    private void configure() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        mirrored = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        int screenDegrees = screenRotationDegrees();
        if (mirrored) {
            // Example: sensor orientation 270 and screen rotation 0 give an imageRotation of 270
            // and a displayOrientation of (360 - 270) % 360 = 90.
            imageRotation = (info.orientation + screenDegrees) % 360;
            // The front preview is mirrored, so it turns the other way.
            displayOrientation = (360 - imageRotation) % 360;
        } else {
            // Adding 360 keeps the value non-negative before the modulo. Example: orientation 90
            // and screen 270 give (90 - 270 + 360) % 360 = 180.
            imageRotation = (info.orientation - screenDegrees + 360) % 360;
            displayOrientation = imageRotation;
        }
        camera.setDisplayOrientation(displayOrientation);

        Camera.Parameters parameters = camera.getParameters();
        // The preview size is chosen first because choosePictureSize matches its shape.
        previewSize = choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        Camera.Size pictureSize = choosePictureSize(parameters.getSupportedPictureSizes());
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        parameters.setPictureFormat(ImageFormat.JPEG);
        // NV21 is the frame format PreviewFrameListener promises and the one attachFrameCallback
        // sizes its buffer for.
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // This re-applies the flash state stored in cameraParam, so the torch state carries over
        // when the camera is closed and reopened.
        applyFlash(parameters);
        camera.setParameters(parameters);
        // The size is read back because the camera's accepted size is the one onLayout and the
        // frame buffer must use.
        previewSize = camera.getParameters().getPreviewSize();
    }

    private int screenRotationDegrees() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager, rotation 0 is assumed.
        if (windowManager == null) {
            return 0;
        }
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Sensor sizes are landscape; picks the one whose shape is closest to this view's. */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Before the first layout the view's size is 0, so the screen size is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // The ratio is long edge over short edge, which makes it independent of orientation:
        // 1080x2340 gives 2.167. Math.max(1, ...) avoids a division by zero.
        float target = (float) Math.max(width, height) / Math.max(1, Math.min(width, height));
        return closestSize(sizes, target, MAX_PREVIEW_EDGE);
    }

    /** Picks a photo size of the preview's shape, so the photo shows what the preview showed. */
    private Camera.Size choosePictureSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Example: a 1920x1080 preview gives 1.778. Without a preview size, 4:3 is used.
        float target = previewSize == null ? 4f / 3f : (float) previewSize.width / previewSize.height;
        return closestSize(sizes, target, MAX_PICTURE_EDGE);
    }

    /**
     * The size nearest in shape to ratio among those no longer than maxEdge, the larger one on a
     * tie; when all are longer, the smallest one.
     */
    private static Camera.Size closestSize(List<Camera.Size> sizes, float ratio, int maxEdge) {
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            // smallest is tracked over every size, including ones that are too large, so there is
            // a fallback when none fits under maxEdge.
            if (smallest == null || size.width * size.height < smallest.width * smallest.height) {
                smallest = size;
            }
            if (Math.max(size.width, size.height) > maxEdge) {
                continue;
            }
            float sizeRatio = (float) Math.max(size.width, size.height) / Math.max(1, Math.min(size.width, size.height));
            float diff = Math.abs(sizeRatio - ratio);
            // A size replaces best when its gap is smaller by more than 0.01, or when the gaps are
            // within 0.01 of each other and its area is larger. For a ratio of 1.778, 1280x720
            // followed by 1920x1080 ends on 1920x1080, and 1440x1080 (gap 0.444) loses.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best != null ? best : smallest;
    }

    private void setFlash(int flashMode) {
        if (cameraParam == null) {
            return;
        }
        // The mode is stored even while the camera is closed, and configure applies it at the next
        // opening. Without cameraParam, initCamera has not run and nothing happens.
        cameraParam.setFlashMode(flashMode);
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            applyFlash(parameters);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(TAG, "flash could not be changed", e);
        }
    }

    private void applyFlash(Camera.Parameters parameters) {
        List<String> flashModes = parameters.getSupportedFlashModes();
        // FLASH_ON maps to torch mode, so the light stays on rather than firing only at capture.
        String mode = cameraParam != null && cameraParam.getFlashMode() == CameraParam.FLASH_ON
                ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // A mode the camera does not list is not set, so on such a camera the call has no effect.
        if (flashModes != null && flashModes.contains(mode)) {
            parameters.setFlashMode(mode);
        }
    }

    private void focusAt(float x, float y) {
        // Taps are ignored while a focus is pending or a photo is being taken.
        if (camera == null || focusing || capturing) {
            return;
        }
        Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } catch (RuntimeException e) {
            return;
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // A one-shot scan started by autoFocus needs AUTO mode; without it, the tap does nothing.
        if (focusModes == null || !focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            return;
        }
        // 72 dp in pixels, capped by the view's shorter side so the square fits. Example: at
        // density 3 it is 216 px; a tap at (50, 900) in a 1080x1920 view gives left 0 and top 792.
        float side = Math.min(FOCUS_AREA_DP * getResources().getDisplayMetrics().density,
                Math.min(getWidth(), getHeight()));
        float left = Math.max(0, Math.min(x - side / 2, getWidth() - side));
        float top = Math.max(0, Math.min(y - side / 2, getHeight() - side));
        float right = left + side;
        float bottom = top + side;

        // 1000 is the top of the 1 to 1000 weight range the camera accepts for an area.
        List<Camera.Area> areas = Collections.singletonList(new Camera.Area(toCameraArea(left, top, right, bottom), 1000));
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(areas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        // A restore pending from an earlier tap is cancelled, so it cannot switch back to
        // continuous focus in the middle of this scan.
        mainHandler.removeCallbacks(resumeContinuousFocus);
        try {
            // Any running focus is stopped before the mode and areas change.
            camera.cancelAutoFocus();
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(TAG, "focus area could not be set", e);
            return;
        }
        focusing = true;
        if (focusListener != null) {
            focusListener.onRectChanged(left, top, right, bottom);
        }
        try {
            // When the scan ends, the result is reported and continuous focus comes back after
            // FOCUS_HOLD_MS, so the tapped focus holds for that long.
            camera.autoFocus((success, cam) -> {
                focusing = false;
                if (focusListener != null) {
                    focusListener.onEnabledChanged(success);
                }
                mainHandler.postDelayed(resumeContinuousFocus, FOCUS_HOLD_MS);
            });
        } catch (RuntimeException e) {
            focusing = false;
            if (focusListener != null) {
                focusListener.onEnabledChanged(false);
            }
        }
    }

    /**
     * Maps a rectangle of this view to the camera's area space, which runs from -1000 to 1000 on
     * both axes in sensor orientation.
     */
    private Rect toCameraArea(float left, float top, float right, float bottom) {
        float width = surfaceView.getWidth() > 0 ? surfaceView.getWidth() : getWidth();
        float height = surfaceView.getHeight() > 0 ? surfaceView.getHeight() : getHeight();
        // The camera-to-surface matrix mirrors x for a front camera, rotates by
        // displayOrientation, scales 2000 units to the surface size and moves the origin to the
        // top-left corner. Example: a back camera at 90° on 1080x1920 maps (1000, 0) to (0, 1000),
        // then to (0, 960), then to (540, 1920).
        Matrix cameraToView = new Matrix();
        cameraToView.setScale(mirrored ? -1 : 1, 1);
        cameraToView.postRotate(displayOrientation);
        cameraToView.postScale(width / 2000f, height / 2000f);
        cameraToView.postTranslate(width / 2f, height / 2f);
        Matrix viewToCamera = new Matrix();
        cameraToView.invert(viewToCamera);

        // The surface can be larger than the view and shifted by the centre crop, so the rectangle
        // is moved into surface coordinates. A surfaceLeft of -210 adds 210 to x.
        RectF rect = new RectF(left - surfaceView.getLeft(), top - surfaceView.getTop(),
                right - surfaceView.getLeft(), bottom - surfaceView.getTop());
        viewToCamera.mapRect(rect);
        // Rounding and the fallback sizes can put edges just outside -1000 to 1000, and the camera
        // only accepts areas inside that range.
        return new Rect(clampArea(rect.left), clampArea(rect.top), clampArea(rect.right), clampArea(rect.bottom));
    }

    private static int clampArea(float value) {
        return Math.max(-1000, Math.min(1000, Math.round(value)));
    }

    private void resumeContinuousFocus() {
        // Nothing happens while the camera is closed or a newer tap focus is running. Without
        // continuous mode, the camera stays in AUTO with the tapped area.
        if (camera == null || focusing) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes == null || !focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                return;
            }
            // The lock left by the one-shot focus is released first. Null areas give the choice of
            // area back to the camera.
            camera.cancelAutoFocus();
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(null);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(null);
            }
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(TAG, "continuous focus could not be restored", e);
        }
    }

    private void attachFrameCallback() {
        if (camera == null) {
            return;
        }
        if (frameListener == null || previewSize == null) {
            camera.setPreviewCallbackWithBuffer(null);
            return;
        }
        // NV21 uses 12 bits per pixel, so a 1920x1080 preview needs 1920 * 1080 * 12 / 8 =
        // 3,110,400 bytes.
        int size = previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        if (frameBuffer == null || frameBuffer.length != size) {
            frameBuffer = new byte[size];
        }
        camera.setPreviewCallbackWithBuffer((data, cam) -> {
            if (frameListener != null && data != null) {
                frameListener.onFrame(data, imageRotation);
            }
            // The buffer goes back to the camera for the next frame.
            if (camera == cam && data != null) {
                cam.addCallbackBuffer(data);
            }
        });
        // The single buffer is queued here; the camera fills it and the callback above hands it
        // back.
        camera.addCallbackBuffer(frameBuffer);
    }

    private void startFaceDetection() {
        if (camera == null || faceListener == null || faceDetectionRunning) {
            return;
        }
        try {
            // A maximum of zero faces means detection is not supported. faceDetectionRunning stays
            // false, so later calls check again.
            if (camera.getParameters().getMaxNumDetectedFaces() <= 0) {
                return;
            }
            camera.setFaceDetectionListener((faces, cam) -> {
                boolean detected = faces != null && faces.length > 0;
                if (detected != faceDetected) {
                    faceDetected = detected;
                    if (faceListener != null) {
                        faceListener.onFaceDetected(detected);
                    }
                }
            });
            camera.startFaceDetection();
            // The flag is set only after the start succeeds, so a failed start can be tried again.
            faceDetectionRunning = true;
        } catch (RuntimeException e) {
            Log.e(TAG, "face detection could not start", e);
        }
    }

    private void stopFaceDetection() {
        if (camera == null || !faceDetectionRunning) {
            return;
        }
        try {
            camera.stopFaceDetection();
            camera.setFaceDetectionListener(null);
        } catch (RuntimeException e) {
            Log.e(TAG, "face detection could not stop", e);
        }
        // The flags are cleared even if stopping throws, so the next start tries again and its
        // first result is reported fresh.
        faceDetectionRunning = false;
        faceDetected = false;
    }

    private void onPictureTaken(final byte[] data, final int rotation) {
        // Taking a picture stops the preview and face detection.
        faceDetectionRunning = false;
        // The preview restarts here and the frame buffer and face detection are set up again. The
        // JPEG is saved whether or not this succeeds.
        if (camera != null) {
            try {
                camera.startPreview();
                attachFrameCallback();
                startFaceDetection();
            } catch (RuntimeException e) {
                Log.e(TAG, "preview could not restart", e);
            }
        }
        // Missing data or a released view ends the capture without a file, and clearing capturing
        // lets takePhoto work again.
        if (data == null || released) {
            capturing = false;
            return;
        }
        if (saveExecutor == null) {
            saveExecutor = Executors.newSingleThreadExecutor();
        }
        // The folder is resolved on the main thread, so the worker only gets a File.
        final File dir = new File(getContext().getCacheDir(), CAPTURE_DIR);
        saveExecutor.execute(() -> {
            final File file = savePhoto(data, rotation, dir);
            // The result goes back to the main thread, where capturing and the listener live.
            // released is checked again because release can come while the photo is saving.
            mainHandler.post(() -> {
                capturing = false;
                if (file != null && !released && cameraListener != null) {
                    cameraListener.onSaved(Uri.fromFile(file));
                }
            });
        });
    }

    /** Writes the photo upright as a JPEG; earlier photos in dir are deleted. Null on failure. */
    private static File savePhoto(byte[] data, int rotation, File dir) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            Log.e(TAG, "photo could not be decoded");
            return null;
        }
        // Rotation 0 skips the copy. Otherwise the matrix makes a rotated copy: 2560x1440 at 90
        // becomes 1440x2560.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return its source when nothing changes, so the source is recycled
            // only when a new bitmap came back.
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "no directory for photos: " + dir);
            bitmap.recycle();
            return null;
        }
        // Earlier files are deleted so the folder keeps just the new photo; failed deletions are
        // ignored.
        File[] old = dir.listFiles();
        if (old != null) {
            for (File file : old) {
                file.delete();
            }
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "photo could not be saved", e);
            file.delete();
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    private void closeCamera() {
        // A pending focus restore is dropped even when no camera is open.
        mainHandler.removeCallbacks(resumeContinuousFocus);
        if (camera == null) {
            return;
        }
        // Callbacks and face detection stop before the preview does. A failure here is logged, and
        // the camera is still released.
        try {
            camera.setPreviewCallbackWithBuffer(null);
            if (faceDetectionRunning) {
                camera.stopFaceDetection();
            }
            camera.setFaceDetectionListener(null);
            camera.stopPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "preview could not stop", e);
        }
        camera.release();
        camera = null;
        // Callbacks pending on the released camera may never come, so their flags are cleared
        // here; otherwise an interrupted photo would block takePhoto.
        focusing = false;
        capturing = false;
        faceDetectionRunning = false;
        faceDetected = false;
    }
}
