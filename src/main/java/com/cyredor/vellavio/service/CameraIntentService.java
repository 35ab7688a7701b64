/*
 * A quick settings tile: on Android N and later, and only while the device is unlocked, a tap
 * opens SplashActivity in a new task with the extra page set to camera and collapses the panel.
 */
package com.cyredor.vellavio.service;

import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.TileService;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.ui.SplashActivity;

public class CameraIntentService extends TileService {

    @Override
    public void onClick() {
        super.onClick();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isLocked()) {
                Intent intent = new Intent(App.getAppContext(), SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("page", "camera");
                startActivityAndCollapse(intent);
            }
        }
    }
}
