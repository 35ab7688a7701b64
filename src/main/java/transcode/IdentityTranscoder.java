/*
 * Transcoder that returns its input resource unchanged, for cases where the decoded type already
 * satisfies the requested type.
 */
package transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public class IdentityTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    /**
     * One instance is shared for every type parameter, since transcode holds no state and never
     * looks at Z.
     */
    private static final IdentityTranscoder<?> INSTANCE = new IdentityTranscoder<>();

    /**
     * Returns a transcoder that simply returns the incoming resource.
     */
    @SuppressWarnings("unchecked")
    public static <Z> ResourceTranscoder<Z, Z> get() {
        return (ResourceTranscoder<Z, Z>) INSTANCE;
    }

    @Nullable
    @Override
    public Resource<Z> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options) {
        return toTranscode;
    }
}
