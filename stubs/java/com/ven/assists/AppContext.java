// Stand-in for Assists accessibility helper (com.ven.assists): not served by any registry; finds the running Application, since the helper's calls take no Context.
package com.ven.assists;

import android.content.Context;

final class AppContext {

    private AppContext() {
    }

    /** The current Application, or null if it cannot be found. */
    static Context get() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
