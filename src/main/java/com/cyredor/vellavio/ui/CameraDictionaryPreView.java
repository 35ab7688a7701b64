/*
 * Shows the rear camera preview on a SurfaceView turned 90 degrees, keeps it focusing, captures a
 * still and toggles the torch. Only the single-argument constructor opens the camera;
 * surfaceCreated attaches and starts the preview, and surfaceDestroyed releases the camera.
 * Focusing runs as a loop: each autoFocus completion schedules an AutoFocusTask that waits 2 s off
 * the main thread and then calls startAutoFocus again. The taking and focusing flags block new
 * focus calls during a capture, after release, or while one is already running. takePicture hands
 * the JPEG to pictureCallback, which keeps a rotated bitmap for getBitmap, and resumePreview
 * restarts preview and focusing.
 */
package com.cyredor.vellavio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyredor.vellavio.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraDictionaryPreView extends SurfaceView implements Camera.AutoFocusCallback, SurfaceHolder.Callback {
    private static final String TAG = CameraDictionaryPreView.class.getSimpleName();

    private SurfaceHolder holder = null;
    private Camera camera;
    /**
     * True from takePicture until resumePreview, and set again by releaseCamera, so no new focus
     * cycle starts while a capture is pending or after release.
     */
    private boolean taking;
    //是否正在聚焦
    private boolean focusing;
    /**
     * The pending delay task; it is held so that repeated startAutoFocusLater calls reuse it
     * instead of stacking several delays.
     */
    private AutoFocusTask autoFocusTask;
    private Bitmap capturedBitmap;
    /**
     * 拍照成功回调
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (data == null) {
                AppUtils.log("picture take picture data is null");
                return;
            }
            AppUtils.log("picture take picture data is " + data.length);
            capturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            Matrix m = new Matrix();
            m.postRotate(90);
            capturedBitmap = Bitmap.createBitmap(capturedBitmap, 0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight(), m, true);
        }
    };

    public CameraDictionaryPreView(Context context) {
        super(context);
        // Can return null if the camera cannot be opened; configureParameters below is then
        // skipped.
        camera = getCameraInstance();

        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        if (camera != null) {
            configureParameters();
        }
    }

    /**
     * These constructors leave camera null, so the guarded public methods do nothing and
     * surfaceCreated only logs.
     */
    public CameraDictionaryPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraDictionaryPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void configureParameters() {
        Camera.Parameters params = camera.getParameters();

        if (params != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // 4.0以上设置聚焦区域
                if (params.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusAreas = new ArrayList<>();
                    // Focus areas use the camera's -1000..1000 coordinate space, so this rectangle
                    // covers the central half of the frame in each direction; 800 is its weight on
                    // the 1..1000 scale.
                    Rect focusArea = new Rect(-500, -500, 500, 500);
                    focusAreas.add(new Camera.Area(focusArea, 800));
                    params.setFocusAreas(focusAreas);
                    Log.d(TAG, "setCameraParameters: ");
                }
            }
            Log.d(TAG, String.format("setCameraParameters: width: %d height: %d ",
                    params.getPreviewSize().width, params.getPreviewSize().height));
        }
    }

    private Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK); // attempt to get a Camera instance
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Returns false when the camera is null or its parameters cannot be read, because the
     * exception from getParameters leaves params null.
     */
    private boolean isAutoFocusSupported() {
        Camera.Parameters params = null;
        try {
            params = camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (params != null) {
            List<String> modes = params.getSupportedFocusModes();
            return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        return false;
    }

    /**
     * Called from onPostExecute of a finished AutoFocusTask, so it first drops that used task; a
     * RuntimeException from autoFocus schedules another delayed attempt instead.
     */
    private void startAutoFocus() {
        if (isAutoFocusSupported()) {
            if (!taking && !focusing) {
                autoFocusTask = null;

                try {
                    camera.autoFocus(this);
                    focusing = true;
                    Log.d(TAG, "startAutoFocus: ");
                } catch (RuntimeException re) {
                    startAutoFocusLater();
                    Log.w(TAG, "Unexpected exception when start focus!");
                }
            }
        }
    }

    /**
     * An AsyncTask can run only once. A second call while a delay is pending reuses the held task,
     * and the exception from execute is caught, so delays do not pile up. A fresh task is made
     * only after startAutoFocus or cancelAutoFocus clears the field.
     */
    private void startAutoFocusLater() {
        if (!taking) {
            if (autoFocusTask == null) {
                autoFocusTask = new AutoFocusTask();
            }
            try {
                autoFocusTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "startAutoFocusLater: ");
        }
    }

    /**
     * cancel(true) interrupts the 2 s sleep, and a cancelled AsyncTask skips onPostExecute, so the
     * focus loop stops until startAutoFocusLater runs again.
     */
    private void cancelAutoFocus() {
        try {
            // autoFocusTask is null when no task is pending; the camera focus is cancelled either
            // way.
            if (autoFocusTask != null) {
                autoFocusTask.cancel(true);
                autoFocusTask = null;
            }
            camera.cancelAutoFocus();
            focusing = false;
        } catch (Exception e) {
            Log.w(TAG, "Kamera meshghulatida binormalliq korvkdi xataliq uchuri: ", e);
        }
    }

    public void takePicture() {
        // The guard blocks a second capture before resumePreview; focus is cancelled right after
        // the capture starts, so no focus cycle runs during it.
        if (camera != null && !taking) {
            camera.takePicture(null, null, pictureCallback);
            cancelAutoFocus();
            taking = true;
        }
    }

    public void resumePreview() {
        if (camera != null) {
            // Preview stops after a picture is taken, so it is restarted here and taking is
            // cleared before focusing can resume.
            camera.startPreview();
            taking = false;
            startAutoFocusLater();
        }
    }

    /**
     * Returns true only when the mode actually changes to torch. It returns false with no camera,
     * no flash mode list, torch already on, or torch unsupported.
     */
    public boolean turnOnTorch() {
        if (camera != null) {
            Camera.Parameters param = camera.getParameters();
            if (param != null) {
                List<String> flashModes = param.getSupportedFlashModes();
                if (flashModes != null) {
                    if (!Camera.Parameters.FLASH_MODE_TORCH.equals(param.getFlashMode())) {
                        if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(param);
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Same checks as turnOnTorch, applied to FLASH_MODE_OFF, with the same return rules.
     */
    public boolean turnOffTorch() {
        if (camera != null) {
            Camera.Parameters param = camera.getParameters();
            if (param != null) {
                List<String> flashModes = param.getSupportedFlashModes();
                if (flashModes != null) {
                    if (!Camera.Parameters.FLASH_MODE_OFF.equals(param.getFlashMode())) {
                        if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                            param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(param);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public void releaseCamera() {
        if (camera != null) {
            cancelAutoFocus();
            // Setting taking stops startAutoFocusLater from scheduling more focus work after
            // release; with camera null afterwards, this view cannot preview again.
            taking = true;

            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public Bitmap getBitmap() {
        if (capturedBitmap != null) {
            AppUtils.log(String.format("BitmapW:%d BitmapH:%d", capturedBitmap.getWidth(), capturedBitmap.getHeight()));
        }
        return capturedBitmap;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Reschedules whether or not focusing succeeded, which keeps a focus attempt every 2 s
        // while preview runs.
        focusing = false;
        startAutoFocusLater();
        Log.d(TAG, "onAutoFocus: ");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged: ");

        if (this.holder.getSurface() == null)
            return;


        // stop preview before making changes
        try {
            camera.stopPreview();
            cancelAutoFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // start preview with new settings
        try {
            // Rotates the preview 90 degrees, the same turn pictureCallback applies to captures;
            // preview and focusing restart only after the new surface is attached.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(this.holder);
            camera.startPreview();
            startAutoFocusLater();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated: ");
        try {
            if (camera != null) {
                camera.setPreviewDisplay(this.holder);
                camera.startPreview();
                camera.setDisplayOrientation(90);
                startAutoFocusLater();
            } else {
                AppUtils.log("[surfaceCreated] camera is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed: ");
        try {
            if (camera != null) {
                // The camera is gone once the surface is destroyed; only the single-argument
                // constructor opens one, so a recreated surface finds camera null.
                releaseCamera();
            } else {
                AppUtils.log("[surfaceDestroyed] camera is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class AutoFocusTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Waits 2000 ms in the background unless cancelled before starting; an interrupt from
            // cancel(true) ends the sleep early.
            if (!isCancelled()) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "doInBackground: not canceled");
            } else {
                Log.d(TAG, "doInBackground: canceled");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after an uncancelled delay and starts the next focus
            // attempt.
            startAutoFocus();
            Log.d(TAG, "onPostExecute: ");
        }
    }

}
