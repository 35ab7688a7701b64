package com.cyredor.vellavio.listener;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Lets a callback interface offer several names for one event. Each name's default forwards to
 * the other names through here; a callback that is already forwarding on this thread is not
 * forwarded again, so the defaults stop after one round and only the names the implementer wrote
 * run, each once.
 */
final class AliasGuard {

    private static final ThreadLocal<Set<Object>> FORWARDING = new ThreadLocal<Set<Object>>() {
        @Override
        protected Set<Object> initialValue() {
            return Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        }
    };

    private AliasGuard() {
    }

    static void forward(Object callback, Runnable aliases) {
        Set<Object> active = FORWARDING.get();
        if (!active.add(callback)) {
            return;
        }
        try {
            aliases.run();
        } finally {
            active.remove(callback);
        }
    }
}
