// Stand-in for OpenInstall SDK (com.fm.openinstall.listener): not served by any registry; install-data callback.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppInstallAdapter {

    public abstract void onInstall(AppData appData);
}
