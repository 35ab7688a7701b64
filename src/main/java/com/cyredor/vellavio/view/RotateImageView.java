/*
 * ImageView that turns its picture in 90-degree steps. setImageBitmap stores the source bitmap.
 * rotateLeft and rotateRight add -90 or 90 to a running angle and display a newly rotated copy.
 * getImageBitmap returns the source rotated by the current angle.
 */
package com.cyredor.vellavio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RotateImageView extends AppCompatImageView {
    private Bitmap bitmap;
    /**
     * Set by rotateLeft or rotateRight just before rotateBitmap adds it to rotateAngle.
     */
    private int rotateStep = 0;
    /**
     * Running total in degrees, never wrapped; three left turns give -270. setImageBitmap does not
     * reset it.
     */
    private int rotateAngle = 0;
    private Matrix matrix;
    private float pivotX = 0;
    private float pivotY = 0;


    public RotateImageView(Context context) {
        super(context);
        matrix = new Matrix();
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        matrix = new Matrix();
    }

    private void rotateBitmap() {
        // The angle grows even when no bitmap is set, so getImageBitmap applies it to a bitmap
        // that arrives later.
        rotateAngle = rotateAngle + rotateStep;
        if (bitmap != null) {
            // The division is done on ints before widening to float, so a width of 101 gives a
            // pivot of 50.0.
            float centerX = bitmap.getWidth()/2;
            float centerY = bitmap.getHeight()/2;

            matrix.reset();
            matrix.preRotate(rotateAngle, centerX, centerY);
            // Makes a new bitmap each turn and only shows it; the stored source stays unturned.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Calling super skips this class's setImageBitmap, so the rotated copy never replaces
            // the source and turns do not compound.
            super.setImageBitmap(rotatedBitmap);
        }
    }


    public void rotateLeft() {
        rotateStep = -90;
        rotateBitmap();
    }

    public void rotateRight() {
        rotateStep = 90;
        rotateBitmap();
    }

    public void stopRotating() {
        rotateStep = 0;
    }

    public Bitmap getImageBitmap() {
        // -270 % 360 is -270, so that case rotates. -360 or 720 gives 0, and the source itself is
        // returned rather than a copy.
        if (rotateAngle % 360 == 0) {
            return bitmap;
        } else {
            if (bitmap != null) {
                pivotX = bitmap.getWidth() / 2;
                pivotY = bitmap.getHeight() / 2;

                matrix.reset();
                matrix.preRotate(rotateAngle, pivotX, pivotY);
                // A new bitmap is built on every call; the stored source is left untouched.
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else {
                return null;
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bitmap);
    }
}
