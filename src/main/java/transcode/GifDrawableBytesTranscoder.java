/*
 * Serves as a Glide transcode step from a GifDrawable resource to a byte-array resource: the
 * drawable is taken out of its resource, its data buffer is read into an array, and that array is
 * wrapped in a BytesResource.
 */
package transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

/**
 * Returns the GIF's stored encoded bytes from its buffer, without re-encoding any frames.
 */
public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {
    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
        GifDrawable gifData = toTranscode.get();
        // The buffer holds the GIF's encoded data, not decoded pixels.
        ByteBuffer byteBuffer = gifData.getBuffer();
        return (new BytesResource(ByteBufferUtil.toBytes(byteBuffer)));
    }
}
