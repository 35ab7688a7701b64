// Stand-in for PictureSelector (com.luck.picture.lib): not served by any registry; single or multiple selection.
package com.luck.picture.lib.config;

public final class SelectModeConfig {
    /** One item may be picked. */
    public static final int SINGLE = 1;

    private SelectModeConfig() {
    }
}
