/*
 * Hosts LoginMobileFragment and shows its messages through one ToastMessenger, which is created on
 * first use; showShortMessage is showMessage with Toast.LENGTH_SHORT.
 */
package com.cyredor.vellavio.ui;

import androidx.fragment.app.Fragment;
import android.widget.Toast;

import com.cyredor.vellavio.BaseActivity;
import com.cyredor.util.MessageDisplay;
import com.cyredor.util.ToastMessenger;

public class LoginMobileActivity extends BaseActivity implements MessageDisplay {
    private ToastMessenger messenger;

    @Override
    protected Fragment createContentFragment() {
        return new LoginMobileFragment();
    }

    @Override
    public void showMessage(String str, int dur) {
        if (messenger == null) {
            messenger = new ToastMessenger(this);
        }
        messenger.show(str, dur);
    }

    @Override
    public void showShortMessage(String str) {
        showMessage(str, Toast.LENGTH_SHORT);
    }
}
