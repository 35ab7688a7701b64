/*
 * Keeps transcoders registered per source and target class and answers two lookups: which target
 * classes a decoded class can be turned into for a requested class, and which transcoder to use.
 * Both lookups first short-circuit when the requested class already accepts the decoded class,
 * returning the requested class itself or the shared IdentityTranscoder. Otherwise entries are
 * scanned in registration order, so among several matches the earliest registered one wins. Every
 * method synchronizes on the registry, so registering and looking up never overlap.
 */
package transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
    /**
     * Entries are kept in registration order, and duplicates are kept.
     */
    private final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

    /**
     * Returns a list of target classes that can be transcoded from the given source class, one of
     * which can be used to decode a resource into an object of the given target class.
     */
    @NonNull
    public synchronized <Z, R> List<Class<R>> getTranscodeClasses(
            @NonNull Class<Z> decodedClass, @NonNull Class<R> transcodedClass) {
        List<Class<R>> transcodeClasses = new ArrayList<>();
        // Example: a decoded BitmapDrawable requested as Drawable returns just [Drawable], without
        // looking at any entries.
        if (transcodedClass.isAssignableFrom(decodedClass)) {
            transcodeClasses.add(transcodedClass);
            return transcodeClasses;
        }

        for (TranscoderEntry<?, ?> entry : transcoders) {
            // Example: with an entry from Bitmap to BitmapDrawable, a decoded Bitmap requested as
            // Drawable matches and adds BitmapDrawable; a second entry with the same target class
            // is not added twice.
            if (entry.matches(decodedClass, transcodedClass)
                    && !transcodeClasses.contains(entry.targetClass)) {
                @SuppressWarnings("unchecked")
                Class<R> castedRegisteredClass = (Class<R>) entry.targetClass;
                transcodeClasses.add(castedRegisteredClass);
            }
        }
        // An empty list means no registered entry matches.
        return transcodeClasses;
    }

    /** Returns the transcoder for the given classes, or throws if none is registered. */
    @NonNull
    public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(
            @NonNull Class<Z> decodedClass, @NonNull Class<R> transcodedClass) {
        if (transcodedClass.isAssignableFrom(decodedClass)) {
            @SuppressWarnings("unchecked")
            ResourceTranscoder<Z, R> result = (ResourceTranscoder<Z, R>) IdentityTranscoder.get();
            return result;
        }
        // The first matching entry wins; if nothing matches, control falls through to the
        // exception.
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(decodedClass, transcodedClass)) {
                @SuppressWarnings("unchecked")
                ResourceTranscoder<Z, R> result = (ResourceTranscoder<Z, R>) entry.transcoder;
                return result;
            }
        }
        throw new IllegalArgumentException(
                "No transcoder registered to transcode from " + decodedClass + " to " + transcodedClass);
    }

    /** Add the given entry to the list of available transcoders. */
    public synchronized <Z, R> void register(
            @NonNull Class<Z> decodedClass,
            @NonNull Class<R> transcodedClass,
            @NonNull ResourceTranscoder<Z, R> transcoder) {
        // Appended without checking for an existing pair, so an earlier registration for the same
        // classes keeps priority in getTranscoder.
        transcoders.add(new TranscoderEntry<>(decodedClass, transcodedClass, transcoder));
    }

    private static final class TranscoderEntry<Z, R> {
        final Class<Z> sourceClass;
        final Class<R> targetClass;
        final ResourceTranscoder<Z, R> transcoder;

        TranscoderEntry(
                @NonNull Class<Z> sourceClass,
                @NonNull Class<R> targetClass,
                @NonNull ResourceTranscoder<Z, R> transcoder) {
            this.sourceClass = sourceClass;
            this.targetClass = targetClass;
            this.transcoder = transcoder;
        }

        /**
         * The entry's source must be fromClass or a supertype of it, and toClass must be the
         * entry's target or a supertype of it; for example, an entry with source Drawable matches
         * a decoded BitmapDrawable.
         */
        public boolean matches(@NonNull Class<?> fromClass, @NonNull Class<?> toClass) {
            return sourceClass.isAssignableFrom(fromClass) && toClass.isAssignableFrom(targetClass);
        }
    }
}
