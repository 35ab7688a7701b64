/*
 * Converts a Drawable resource to bytes by dispatching on its concrete type to one of two injected
 * encoders. Bitmap drawables go through bitmapEncoder after their bitmap is wrapped as its own
 * resource; GIF drawables go through gifEncoder with the original resource. Any other drawable
 * type yields null, which under the ResourceTranscoder contract means no transcoding is possible.
 */
package transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    private final BitmapPool bitmapPool;
    private final ResourceTranscoder<Bitmap, byte[]> bitmapEncoder;
    private final ResourceTranscoder<GifDrawable, byte[]> gifEncoder;

    public DrawableBytesTranscoder(
            @NonNull BitmapPool bitmapPool,
            @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapEncoder,
            @NonNull ResourceTranscoder<GifDrawable, byte[]> gifEncoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapEncoder = bitmapEncoder;
        this.gifEncoder = gifEncoder;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode, @NonNull Options options) {
        Drawable toReturn = toTranscode.get();

        if (toReturn instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) toReturn;
            // The bitmap gets its own resource tied to bitmapPool, so an encoder that recycles its
            // input, as BitmapBytesTranscoder does, returns the bitmap to that pool; the outer
            // toTranscode resource is not recycled here.
            Resource<Bitmap> bitmapResource = BitmapResource.obtain(bmpDrawable.getBitmap(), bitmapPool);
            return bitmapEncoder.transcode(bitmapResource, options);
        } else if (toReturn instanceof GifDrawable) {
            return gifEncoder.transcode(castResource(toTranscode), options);
        } else {
            return null;
        }
    }

    /**
     * Reinterprets the resource through a raw type. Callers must first have seen get() return a
     * GifDrawable, as transcode does.
     */
    @NonNull
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Resource<GifDrawable> castResource(@NonNull Resource<Drawable> toCast) {
        return (Resource<GifDrawable>) (Resource) toCast;
    }
}
