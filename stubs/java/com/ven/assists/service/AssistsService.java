// Stand-in for Assists' accessibility service (com.ven.assists.service.AssistsService): not served by any registry; the app's accessibility service extends it, and while the system has it connected the helper reads the active window through it.
package com.ven.assists.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

public class AssistsService extends AccessibilityService {
    /** The connected service, or null while none is connected. */
    public static volatile AssistsService instance;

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
        if (instance == this) instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
