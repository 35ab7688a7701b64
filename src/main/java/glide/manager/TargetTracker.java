/*
 * Keeps a weak set of Glide targets and forwards the owner's start, stop and destroy callbacks to
 * each one. A target drops out once nothing else references it, and clear forgets all targets
 * without notifying them. Each callback loop and getAll work on a snapshot, so the set may change
 * while a target handles its callback.
 */
package glide.manager;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.target.Target;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import com.bumptech.glide.util.Util;

public final class TargetTracker implements LifecycleListener {

    /**
     * Weak keys: a target stops receiving callbacks once it is otherwise unreachable, without
     * removeTarget.
     */
    private final Set<Target<?>> targets =
            Collections.newSetFromMap(new WeakHashMap<Target<?>, Boolean>());

    /**
     * Forgets every target without calling onDestroy on any.
     */
    public void clear() {
        targets.clear();
    }

    @NonNull
    public List<Target<?>> getAll() {
        // Returns a copy, so callers may add or remove targets while iterating it.
        return Util.getSnapshot(targets);
    }

    public void addTarget(@NonNull Target<?> target) {
        targets.add(target);
    }

    public void removeTarget(@NonNull Target<?> target) {
        targets.remove(target);
    }

    @Override
    public void onDestroy() {
        for (Target<?> target : Util.getSnapshot(targets)) {
            target.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (Target<?> target : Util.getSnapshot(targets)) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        for (Target<?> target : Util.getSnapshot(targets)) {
            target.onStop();
        }
    }
}
