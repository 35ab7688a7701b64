/*
 * Hosts LoginMobileConfirmFragment and serves as its LoginHost and MessageDisplay. startLogin
 * shows progress first, then passes the type, code and callback to OpenLogin with a
 * ConfirmResultListener bound to this activity. Messages go through one ToastMessenger that is
 * created on first use.
 */
package com.cyredor.vellavio.ui;

import androidx.fragment.app.Fragment;
import android.widget.Toast;

import com.cyredor.vellavio.BaseActivity;
import com.cyredor.vellavio.open.OpenLogin;
import com.cyredor.util.MessageDisplay;
import com.cyredor.util.ToastMessenger;

public class LoginMobileConfirmActivity extends BaseActivity implements
        MessageDisplay, LoginHost {
    private ToastMessenger messenger;

    @Override
    protected Fragment createContentFragment() {
        return new LoginMobileConfirmFragment();
    }

    @Override
    public void startLogin(int type, final String code, final LoginCallback callback) {
        showProgress();
        OpenLogin.get(this).login(type, code, callback,
                new ConfirmResultListener(this));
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
