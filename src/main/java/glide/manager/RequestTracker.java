/*
 * Tracks Glide requests and moves them between running and paused states. runRequest records a
 * request and either begins it, or clears and queues it in pendingRequests while paused. The pause
 * methods stop running requests and queue them, and resumeRequests begins everything that is
 * neither complete nor running, then empties the queue. Each loop works on a snapshot, because
 * clearing or removing inside the loop changes the sets.
 */
package glide.manager;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import com.bumptech.glide.util.Util;

public class RequestTracker {
    /**
     * Weak keys: a request nobody else references drops out without removeRequest.
     */
    private final Set<Request> requests = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Strong references keep queued requests alive until resumeRequests or clearRequests empties
     * this set.
     */
    private final Set<Request> pendingRequests = new HashSet<>();
    private boolean isPaused;

    /**
     * Returns true for null, and otherwise whether either set held the request; only then is it
     * cleared, so removing an unknown request has no side effect.
     */
    public boolean removeRequest(@Nullable Request request) {
        if (request == null) {
            return true;
        }
        boolean isOwnedByUs = requests.remove(request);
        // Avoid short circuiting.
        isOwnedByUs = pendingRequests.remove(request) || isOwnedByUs;
        if (isOwnedByUs) {
            request.clear();
        }
        return isOwnedByUs;
    }

    public void clearRequests() {
        // Iterates a copy because removeRequest shrinks requests during the loop.
        for (Request request : Util.getSnapshot(requests)) {
            //首先会调用到request的clear方法
            removeRequest(request);
        }
        pendingRequests.clear();
    }

    /**
     * Stops any in progress requests.
     */
    public void pauseAllRequests() {
        // Set before the loop, so runRequest calls made from here on queue instead of beginning.
        isPaused = true;
        for (Request request : Util.getSnapshot(requests)) {
            // Unlike pauseRequests, running requests are cleared rather than paused, and
            // completed ones are cleared and queued as well.
            if (request.isRunning() || request.isComplete()) {
                request.clear();
                pendingRequests.add(request);
            }
        }
    }

    /**
     * Stops any in progress requests.
     */
    public void pauseRequests() {
        isPaused = true;
        for (Request request : Util.getSnapshot(requests)) {
            if (request.isRunning()) {
                request.pause();
                pendingRequests.add(request);
            }
        }
    }

    /**
     * Restarts failed requests and cancels and restarts in progress requests.
     */
    public void restartRequests() {
        for (Request request : Util.getSnapshot(requests)) {
            // Cleared and complete requests are left alone; others are cleared, then begun at once
            // or, while paused, queued for resumeRequests.
            if (!request.isCleared() && !request.isComplete()) {
                request.clear();
                if (!isPaused) {
                    request.begin();
                } else {
                    pendingRequests.add(request);
                }
            }
        }
    }

    // Begins every tracked request that is neither complete nor running.
    public void resumeRequests() {
        isPaused = false;
        for (Request request : Util.getSnapshot(requests)) {
            // Running requests are skipped to avoid a second begin; any other request that is not
            // complete is begun.
            if (!request.isComplete() && !request.isRunning()) {
                request.begin();
            }
        }
        // Every queued request is also in requests and has just been begun if needed, so the queue
        // can be emptied.
        pendingRequests.clear();
    }

    public void runRequest(@NonNull Request request) {
        requests.add(request);
        if (!isPaused) {
            request.begin();
        } else {
            // While paused, a new request is cleared and queued instead of begun; it stays in
            // requests, so resumeRequests will begin it.
            request.clear();
            Log.isLoggable("RequestTracker", 2);

            pendingRequests.add(request);
        }
    }

    @Override
    public String toString() {
        // Counts only requests still reachable, since collected ones have left the weak set.
        return super.toString() + "{numRequests=" + requests.size() + ", isPaused=" + isPaused + "}";
    }
}
