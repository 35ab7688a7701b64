/*
 * A Picasso transformation that center-crops the source to a square of its shorter side. It paints
 * a background disc, fills a smaller disc with the image and strokes a border ring around it. The
 * source is recycled and a new bitmap is returned.
 */
package com.cyredor.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/** Crops an image (the avatar) to a circle on a background disc, with a border ring around it. */
public class CircleBorderTransform implements Transformation {
    private final int borderWidth;
    private final int borderColor;
    private final int backgroundColor;

    public CircleBorderTransform(int borderWidth, int borderColor, int backgroundColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The crop is centered: a 300x200 source gives size 200 at offset (50, 0).
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        float r = size / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(backgroundColor);
        canvas.drawCircle(r, r, r, paint);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The image disc is inset by the border: size 200 with border 4 gives radius 96.
        canvas.drawCircle(r, r, r - borderWidth, paint);
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(borderWidth);
        ring.setColor(borderColor);
        // The stroke is centered on r - borderWidth/2, so it covers r - borderWidth to r, from the
        // image's edge to the disc's edge.
        canvas.drawCircle(r, r, r - borderWidth / 2f, ring);
        // createBitmap can return the source itself when the crop is the whole image, so the
        // square is recycled only when it is a separate bitmap.
        if (square != source) {
            square.recycle();
        }
        source.recycle();
        return out;
    }

    @Override
    public String key() {
        // Every setting is part of the key, so Picasso caches each combination of border and
        // colours separately.
        return "circleBorder(" + borderWidth + "," + borderColor + "," + backgroundColor + ")";
    }
}
