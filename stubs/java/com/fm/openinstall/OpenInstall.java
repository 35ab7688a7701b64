// Stand-in for OpenInstall SDK (com.fm.openinstall): not served by any registry; install queries report no data.
package com.fm.openinstall;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

    /**
     * Answers at once with an AppData that carries no data (empty string).
     */
    public static void getInstall(AppInstallAdapter adapter) {
        if (adapter != null) {
            adapter.onInstall(new AppData());
        }
    }
}
