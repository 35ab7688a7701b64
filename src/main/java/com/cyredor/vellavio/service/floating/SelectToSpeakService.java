package com.cyredor.vellavio.service.floating;

import com.ven.assists.service.AssistsService;

/**
 * The app's accessibility service. The screen-translation float reads the text under it and takes
 * screenshots (Android 11+) through the connected instance. hasRecordPermission records that the
 * user allowed audio recording for audio translation.
 */
public class SelectToSpeakService extends AssistsService {
    public static final Companion Companion = new Companion();

    private static volatile boolean hasRecordPermission;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The connected service, or null while the user has it turned off.
         */
        public SelectToSpeakService getInstance() {
            return AssistsService.instance instanceof SelectToSpeakService ? (SelectToSpeakService) AssistsService.instance : null;
        }

        public boolean getHasRecordPermission() {
            return hasRecordPermission;
        }

        public void setHasRecordPermission(boolean granted) {
            hasRecordPermission = granted;
        }
    }
}
