package com.cyredor.vellavio.ui;

import android.app.Activity;

import java.util.TimerTask;

/** Runs every second while the browser is shown: keeps its back/forward buttons in step with the
 *  page's history. */
class ProgressUpdateTask extends TimerTask {
    private final BrowserFragment fragment;

    ProgressUpdateTask(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(fragment::updateNavButtons);
        }
    }
}
