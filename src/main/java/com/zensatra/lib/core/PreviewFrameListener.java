package com.zensatra.lib.core;

/**
 * Receives camera preview frames for analysis.
 */
public interface PreviewFrameListener {
    /**
     * Called on the main thread for each preview frame. image holds the frame in NV21 at the
     * preview size and is reused for the next frame, so copy it to keep it; rotationDegrees is the
     * clockwise rotation that turns the frame upright on screen.
     */
    void onFrame(byte[] image, int rotationDegrees);
}
