/*
 * Shows the back camera's live preview on this surface, with the surface callbacks driving the
 * camera's life. surfaceCreated opens the camera if none is held and starts the preview;
 * surfaceChanged stops the preview and restarts it on the new surface; surfaceDestroyed stops it
 * and releases the camera. pictureCallback turns captured data into a bitmap rotated 90 degrees,
 * which getBitmap returns; it stays null until a non-null capture arrives.
 */
package com.cyredor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.cyredor.vellavio.utils.AppUtils;

public class CameraDictionaryPreView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder surfaceHolder = null;
    /**
     * Opened in surfaceCreated and released in surfaceDestroyed; stays null if the back camera
     * cannot be opened.
     */
    private Camera camera;
    private Bitmap bitmap;

    public CameraDictionaryPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraDictionaryPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Camera getCameraInstance() {
        Camera camera = null;
        try {
            // Any failure to open, such as the camera being held elsewhere, is printed and becomes
            // a null return, which the surface callbacks check before using the camera.
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (Exception e ) {
            e.printStackTrace();
        }
        return camera;
    }

    public Bitmap getBitmap() {
        // Logs the size only when a picture exists; the return value may be null.
        if(bitmap != null) {
            AppUtils.log(String.format("BitmapW:%d BitmapH:%d", bitmap.getWidth(), bitmap.getHeight()));
        }
        return bitmap;
    }

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (data == null) {
                AppUtils.log("picture take picture data is null");
            } else {
                AppUtils.log("picture take picture data is " + data.length);
                // The data is decoded as a compressed image, then copied through a matrix rotated
                // 90 degrees clockwise with filtering, which swaps width and height. For example,
                // a 4000 x 3000 decode becomes 3000 x 4000, the same quarter turn set as the
                // preview's display orientation.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Matrix matrix = new Matrix();
                matrix.postRotate(90.0F);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            this.surfaceHolder = surfaceHolder;
            // Reuses a camera that is already held, so a repeated create does not open it twice.
            if (camera == null) {
                camera = getCameraInstance();
            }
            if (camera != null) {
                camera.setDisplayOrientation(90);
                // Uses the field, which holds the holder passed to this callback.
                camera.setPreviewDisplay(this.surfaceHolder);
                camera.startPreview();
            } else {
                AppUtils.log("[surfaceCreated] camera is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        this.surfaceHolder = surfaceHolder;
        if (this.surfaceHolder.getSurface() != null) {
            if (camera != null) {
                try {
                    // The preview is stopped before it is pointed at the changed surface. A
                    // failure here, such as no preview running, is printed and the restart below
                    // is still attempted.
                    camera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    camera.setDisplayOrientation(90);
                    camera.setPreviewDisplay(this.surfaceHolder);
                    camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppUtils.log("[surfaceChanged] camera is null");
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        try {
            if (camera != null) {
                camera.stopPreview();
                // Releasing frees the camera for other users, and clearing the field lets the next
                // surfaceCreated open it again.
                camera.release();
                camera = null;
            } else {
                AppUtils.log("[surfaceDestroyed] camera is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
