// Stand-in for PictureSelector (com.luck.picture.lib): not served by any registry; options for one system picker request.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

public final class PictureSelectionSystemModel {
    private final Activity activity;
    private final int mimeType;
    private int selectionMode = SelectModeConfig.SINGLE;

    PictureSelectionSystemModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    /** SelectModeConfig.SINGLE for one item; any other value allows several. */
    public PictureSelectionSystemModel setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    /**
     * Opens the system picker through PictureSelectorSupporterActivity; the listener is called on
     * the main thread once the user picks or cancels.
     */
    public void forSystemResult(OnResultCallbackListener<LocalMedia> listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PictureSelectorSupporterActivity.setPending(mimeType,
                selectionMode != SelectModeConfig.SINGLE, listener);
        try {
            activity.startActivity(new Intent(activity, PictureSelectorSupporterActivity.class));
        } catch (ActivityNotFoundException e) {
            Log.w("PictureSelector", "PictureSelectorSupporterActivity is not declared", e);
            PictureSelectorSupporterActivity.setPending(mimeType, false, null);
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
