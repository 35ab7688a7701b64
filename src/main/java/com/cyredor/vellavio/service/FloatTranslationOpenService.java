/*
 * A quick settings tile for the floating translator. A tap opens SplashActivity with page set to
 * float_translation. Each time the tile becomes visible, its active or inactive state mirrors
 * whether the translation_fab float is showing. The remaining lifecycle overrides only defer to
 * TileService.
 */
package com.cyredor.vellavio.service;

import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.lzf.easyfloat.EasyFloat;

public class FloatTranslationOpenService extends TileService {

    @Override
    public void onClick() {
        super.onClick();

        // Taps do nothing while the device is locked or when GeneralUtils.isLoggedIn is false.
        if (!isLocked()) {
            if (GeneralUtils.isLoggedIn()) {
                Intent intent = new Intent(App.getAppContext(), SplashActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
                // rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("page", "float_translation");
                startActivityAndCollapse(intent);
            }
        }
    }

    /**
     * The tile state is refreshed each time it becomes visible, from whether the view tagged
     * translation_fab is currently shown; updateTile is required for the new state to
     * appear.
     */
    @Override
    public void onStartListening() {
        super.onStartListening();
        Tile tile = getQsTile();
        if (EasyFloat.isShow("translation_fab")) {
            tile.setState(Tile.STATE_ACTIVE);
        } else {
            tile.setState(Tile.STATE_INACTIVE);
        }
        tile.updateTile();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
    }
}
