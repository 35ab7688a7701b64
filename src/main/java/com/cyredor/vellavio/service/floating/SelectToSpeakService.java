package com.cyredor.vellavio.service.floating;

import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.ven.assists.service.AssistsService;

/**
 * The app's accessibility service. The screen-translation float reads the text under it and takes
 * screenshots (Android 11+) through the connected instance. hasRecordPermission records that the
 * user allowed audio recording for audio translation.
 */
public class SelectToSpeakService extends AssistsService {
    public static final Companion Companion = new Companion();

    private static volatile SelectToSpeakService instance;
    private static volatile boolean hasRecordPermission;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The connected service, or null while the user has it turned off.
         */
        public SelectToSpeakService getInstance() {
            return instance;
        }

        public boolean getHasRecordPermission() {
            return hasRecordPermission;
        }

        public void setHasRecordPermission(boolean granted) {
            hasRecordPermission = granted;
        }
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
