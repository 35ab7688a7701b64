package transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * Z is the decoded type and R the output type. Implementations may return null, so callers must
 * check the result.
 */
public interface ResourceTranscoder<Z, R> {
    /**
     * Transcode the given resource of type Z to a resource of type R, or return null if no
     * transcoding is possible.
     */
    @Nullable
    Resource<R> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options);
}
