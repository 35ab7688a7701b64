/*
 * Image layout modes used by ImageScaler; fromOrdinal maps stored integers back to modes safely.
 */
package app.scale;

import androidx.annotation.NonNull;

public enum ScaleType {
    CENTER,
    CENTER_CROP,
    CENTER_INSIDE,
    FIT_CENTER,
    FIT_XY,
    NONE;

    @NonNull
    public static ScaleType fromOrdinal(int index) {
        // Any index outside 0..5, such as -1 or 6, falls back to NONE.
        if (index >= 0 && index <= NONE.ordinal()) {
            return ScaleType.values()[index];
        }
        return NONE;
    }
}
