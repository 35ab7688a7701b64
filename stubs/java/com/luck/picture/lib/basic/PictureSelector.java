// Stand-in for PictureSelector (com.luck.picture.lib): not served by any registry; entry point that opens the system media picker.
package com.luck.picture.lib.basic;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class PictureSelector {
    private final WeakReference<Activity> activity;

    private PictureSelector(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Uses the system picker for the given SelectMimeType kind. */
    public PictureSelectionSystemModel openSystemGallery(int selectMimeType) {
        return new PictureSelectionSystemModel(activity.get(), selectMimeType);
    }
}
