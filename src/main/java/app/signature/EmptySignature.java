/*
 * A shared singleton key that adds nothing to the disk cache digest. Because there is only one
 * instance, identity equality makes every use equal.
 */
package app.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key {
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {
    }

    @NonNull
    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
