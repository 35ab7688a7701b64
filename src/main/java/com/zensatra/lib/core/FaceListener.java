package com.zensatra.lib.core;

/**
 * Told when faces appear in or leave the camera preview.
 */
public interface FaceListener {
    /**
     * Called when detection changes: true once at least one face is seen, false once none is.
     */
    void onFaceDetected(boolean detected);
}
