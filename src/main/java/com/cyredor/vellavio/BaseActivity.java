/*
 * Fills the activity's content view with the fragment from createContentFragment and offers one
 * progress dialog, shown and hidden by request code.
 */
package com.cyredor.vellavio;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/** The old screens' host: shows the fragment createContentFragment gives as the whole screen, and a
 *  progress indicator while a request runs. */
public abstract class BaseActivity extends AppCompatActivity {
    private ProgressDialog progress;

    protected abstract Fragment createContentFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the old fragment into
        // android.R.id.content, so a new one is added only when none is there; commitNow attaches
        // it before onCreate returns.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, createContentFragment()).commitNow();
        }
    }

    public void showProgress() {
        // The dialog is built once and reused; it cannot be cancelled, so every showProgress needs
        // a hideProgress.
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.loading));
            progress.setCancelable(false);
        }
        progress.show();
    }

    public void hideProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog's window from outliving the activity.
        hideProgress();
        super.onDestroy();
    }
}
