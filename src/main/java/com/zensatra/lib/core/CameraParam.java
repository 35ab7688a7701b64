package com.zensatra.lib.core;

/**
 * Settings of a CameraView: which camera it uses, and whether the flash light is on.
 */
public class CameraParam {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;

    private final int lensFacing;
    private int flashMode = FLASH_OFF;

    private CameraParam(Builder builder) {
        this.lensFacing = builder.lensFacing;
    }

    /** LENS_FACING_BACK or LENS_FACING_FRONT. */
    public int getLensFacing() {
        return lensFacing;
    }

    /** FLASH_OFF or FLASH_ON; changed through CameraView.openFlash and closeFlash. */
    public int getFlashMode() {
        return flashMode;
    }

    void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    public static class Builder {
        private final int lensFacing;

        /** lensFacing is LENS_FACING_BACK or LENS_FACING_FRONT. */
        public Builder(int lensFacing) {
            this.lensFacing = lensFacing;
        }

        public CameraParam build() {
            return new CameraParam(this);
        }
    }
}
