// Stand-in for PictureSelector (com.luck.picture.lib): not served by any registry; the media kinds that can be picked.
package com.luck.picture.lib.config;

public final class SelectMimeType {
    /** Images; the picker is asked for "image/*". */
    public static final int TYPE_IMAGE = 1;

    private SelectMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
