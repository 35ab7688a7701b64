/*
 * Combines the app-version key with the masked uiMode, so images cached under one UI mode do not
 * match another. Both the disk digest and equals/hashCode include both parts.
 */
package app.signature;

import android.content.Context;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.util.Util;

import com.bumptech.glide.load.Key;

public final class ConfigSignature implements Key {
    private final int uiMode;
    private final Key wrapped;

    private ConfigSignature(int uiMode, Key wrapped) {
        this.uiMode = uiMode;
        this.wrapped = wrapped;
    }

    @NonNull
    public static Key of(@NonNull Context context) {
        Key signature = AppVersionSignature.getSignature(context);
        // Keeps only the bits under mask 48, so a uiMode of 33 becomes 32 and changes in the other
        // bits give equal keys.
        int uiMode = context.getResources().getConfiguration().uiMode & 48;
        return new ConfigSignature(uiMode, signature);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        this.wrapped.updateDiskCacheKey(messageDigest);
        // The version digest is written first, followed by uiMode as four big-endian bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.uiMode).array());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ConfigSignature) {
            ConfigSignature configSignature = (ConfigSignature) obj;
            return this.uiMode == configSignature.uiMode && this.wrapped.equals(configSignature.wrapped);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(this.wrapped, this.uiMode);
    }
}
