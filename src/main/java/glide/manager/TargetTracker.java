package glide.manager;

import androidx.annotation.NonNull;

import j1.Target;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import m1.CollectionUtils;

/**
 * Forwards lifecycle events to targets held weakly; a target referenced nowhere else drops out of
 * the set.
 */
public final class TargetTracker implements LifecycleListener {

    private final Set<Target<?>> targets =
            Collections.newSetFromMap(new WeakHashMap<Target<?>, Boolean>());

    public void clear() {
        targets.clear();
    }

    @NonNull
    public List<Target<?>> getAll() {
        return CollectionUtils.snapshot(targets);
    }

    public void addTarget(@NonNull Target<?> target) {
        targets.add(target);
    }

    public void removeTarget(@NonNull Target<?> target) {
        targets.remove(target);
    }

    @Override
    public void onDestroy() {
        // Targets may add or remove themselves during these callbacks, so the live set is not
        // iterated.
        for (Target<?> target : CollectionUtils.snapshot(targets)) {
            target.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (Target<?> target : CollectionUtils.snapshot(targets)) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        for (Target<?> target : CollectionUtils.snapshot(targets)) {
            target.onStop();
        }
    }
}
