/*
 * Turns a decoded Bitmap resource into a byte array by compressing it with a fixed format and
 * quality, acting as a ResourceTranscoder from Bitmap to byte[].
 */
package transcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;

import java.io.ByteArrayOutputStream;

public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat format;
    private final int quality;

    /**
     * Defaults to JPEG at quality 100.
     */
    public BitmapBytesTranscoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapBytesTranscoder(@NonNull Bitmap.CompressFormat compressFormat, int quality) {
        this.format = compressFormat;
        this.quality = quality;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bitmap = toTranscode.get();
        // Compresses into memory first. The input resource is recycled only after that, once its
        // bitmap is no longer read, and the returned BytesResource holds its own array from
        // toByteArray.
        bitmap.compress(format, quality, os);
        toTranscode.recycle();
        return (new BytesResource(os.toByteArray()));
    }
}
