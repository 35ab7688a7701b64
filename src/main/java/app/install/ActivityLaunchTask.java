package app.install;

import android.app.Activity;

class ActivityLaunchTask implements Runnable {
    final Activity activity;

    ActivityLaunchTask(Activity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        ActivityDispatcher.dispatch(this.activity);
    }
}
