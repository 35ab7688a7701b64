/*
 * Every put overload converts its lifetime into an absolute expiry in epoch milliseconds (or
 * NEVER) and funnels into write, and every getter funnels into read, which checks that expiry
 * before deserializing and deletes stale or unreadable files. write and read are synchronized on
 * the single instance, so a value is never read while it is being rewritten. The typed getters
 * only filter read's result by type.
 */
package com.cyredor.vellavio.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A small disk cache in the app's cache directory: strings, byte arrays and Serializable
 * objects under string keys, each optionally with a lifetime in seconds after which it reads as
 * absent (and is deleted). One file per key, named by the key's MD5, holding the expiry time and
 * the value.
 */
public class CacheManager {
    private static final String TAG = "CacheManager";
    private static final String DIR_NAME = "CacheManager";
    /** Expiry value of entries kept until removed. */
    private static final long NEVER = Long.MAX_VALUE;
    /**
     * Created lazily once per process under the class lock in getInstance, then shared by all
     * callers.
     */
    private static CacheManager instance;

    private final File dir;

    private CacheManager(File dir) {
        this.dir = dir;
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so the singleton holds no activity. A failed mkdirs
            // is only logged here because write tries again.
            File dir = new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
            if (!dir.exists() && !dir.mkdirs()) {
                Log.w(TAG, "cannot create " + dir);
            }
            instance = new CacheManager(dir);
        }
        return instance;
    }

    public static CacheManager get(Context context) {
        return getInstance(context);
    }

    public void put(String key, Serializable value) {
        write(key, value, NEVER);
    }

    public void put(String key, String value) {
        write(key, value, NEVER);
    }

    public void put(String key, Serializable value, int seconds) {
        putObject(key, value, seconds);
    }

    public void put(String key, String value, int seconds) {
        write(key, value, expiry(seconds));
    }

    public void putString(String key, String value) {
        write(key, value, NEVER);
    }

    public void putString(String key, String value, int seconds) {
        write(key, value, expiry(seconds));
    }

    public void putObject(String key, Serializable value, int seconds) {
        write(key, value, expiry(seconds));
    }

    public void putSerializable(String key, Serializable value) {
        write(key, value, NEVER);
    }

    public void putBytes(String key, byte[] value, int seconds) {
        write(key, value, expiry(seconds));
    }

    /** The stored value as the caller's type, or null when absent or expired. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // Unchecked: a value of another type is not caught here but fails with ClassCastException
        // where the caller assigns it.
        return (T) read(key);
    }

    public String getString(String key) {
        Object value = read(key);
        // A stored value of another type reads as null but stays on disk.
        return value instanceof String ? (String) value : null;
    }

    public String getAsString(String key) {
        return getString(key);
    }

    public Object getObject(String key) {
        return read(key);
    }

    public byte[] getBytes(String key) {
        Object value = read(key);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    public boolean remove(String key) {
        // A null key gives false. Otherwise the result is true only when a file existed and was
        // deleted.
        return key != null && fileOf(key).delete();
    }

    /** Deletes every entry. */
    public void clear() {
        // listFiles gives null when the directory is missing or unreadable, and then nothing is
        // deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    Log.w(TAG, "cannot delete " + file);
                }
            }
        }
    }

    private static long expiry(int seconds) {
        // A lifetime of zero or less means the entry never expires. The 1000L keeps the
        // multiplication in long, so a lifetime of Integer.MAX_VALUE seconds does not overflow.
        // For example, 60 seconds at now=1_000_000 gives 1_060_000.
        return seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : NEVER;
    }

    private synchronized void write(String key, Object value, long expiresAt) {
        if (key == null) {
            return;
        }
        // Storing null deletes the entry, so a later get returns null just as for a missing key.
        if (value == null) {
            remove(key);
            return;
        }
        // Recreates the directory in case it was removed after getInstance.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return;
        }
        File file = fileOf(key);
        // FileOutputStream truncates an existing file, so writing the same key again replaces the
        // whole entry.
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            // The expiry goes first so read can test it without deserializing the value.
            out.writeLong(expiresAt);
            out.writeObject(value);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + key, e);
            // Deletes a partly written file so that no truncated entry is left behind.
            if (!file.delete()) {
                Log.w(TAG, "cannot delete " + file);
            }
        }
    }

    private synchronized Object read(String key) {
        if (key == null) {
            return null;
        }
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            long expiresAt = in.readLong();
            // NEVER always passes because the current time stays below Long.MAX_VALUE. An expired
            // entry skips readObject and falls through to deletion.
            if (System.currentTimeMillis() < expiresAt) {
                return in.readObject();
            }
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            // Unreadable entries, e.g. of a class that has changed since, count as absent.
            Log.w(TAG, "cannot read " + key, e);
        }
        // Expired or unreadable: drop the file.
        if (!file.delete()) {
            Log.w(TAG, "cannot delete " + file);
        }
        return null;
    }

    private File fileOf(String key) {
        return new File(dir, md5(key));
    }

    private static String md5(String key) {
        try {
            // The hex digest gives a fixed 32-character name for any key, so keys containing
            // slashes or other characters not allowed in file names still map to valid names.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking after the shift drops the sign extension of negative bytes: byte -89
                // (0xA7) >> 4 is -6, & 0xF gives 10, so 'a', then the low nibble gives '7'.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has MD5; fall back to the hash code all the same.
            return Integer.toHexString(key.hashCode());
        }
    }
}
