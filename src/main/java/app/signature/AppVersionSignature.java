/*
 * Builds one Glide cache key per package name from the app's versionCode, so cached images stop
 * matching after the version changes. getSignature caches the key in a concurrent map, and
 * createSignature reads the package info to build it. If that info cannot be resolved, a random
 * UUID is used instead.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;

public final class AppVersionSignature {
    private static final ConcurrentMap<String, Key> signatureCache = new ConcurrentHashMap();

    @Nullable
    private static PackageInfo getPackageInfo2(@NonNull Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException exception) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), exception);
            return null;
        }
    }

    @NonNull
    private static String getVersion(@Nullable PackageInfo packageInfo) {
        // A random UUID is unique to each process, so disk entries keyed on it never match in a
        // later run.
        return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
    }

    @NonNull
    public static Key getSignature(@NonNull Context context) {
        String packageName = context.getPackageName();
        Key key = signatureCache.get(packageName);
        if (key == null) {
            key = createSignature(context);
            Key byPutIfAbsent;
            // When two threads race, putIfAbsent keeps the first stored key, and the loser returns
            // that key so that all callers share one.
            if ((byPutIfAbsent = signatureCache.putIfAbsent(packageName, key)) != null) {
                key = byPutIfAbsent;
            }
        }
        return key;
    }

    @NonNull
    private static Key createSignature(@NonNull Context context) {
        return new ObjectKey(getVersion(getPackageInfo2(context)));
    }
}
