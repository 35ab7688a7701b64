/*
 * Hosts LoginFragment and serves as its LoginHost and MessageDisplay. startLogin hands the key,
 * text and callback to OpenLogin along with a LoginResultListener bound to this activity. On each
 * resume the activity finishes if OpenLogin already holds a user, so returning after a completed
 * login closes the screen.
 */
package com.cyredor.vellavio.ui;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.widget.Toast;

import com.cyredor.vellavio.BaseActivity;
import com.cyredor.vellavio.data.UserInfo;
import com.cyredor.vellavio.open.OpenLogin;
import com.cyredor.util.MessageDisplay;
import com.cyredor.util.ToastMessenger;

public class LoginActivity extends BaseActivity implements MessageDisplay, LoginHost {
    private ToastMessenger messenger;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected Fragment createContentFragment() {
        return new LoginFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo session = OpenLogin.get(this).getUser();

        if (session != null) {
            finish();
        }
        // hideProgress runs even when the activity is finishing, so no progress indicator is left
        // showing.
        hideProgress();
    }

    @Override
    public void startLogin(int key, String text, LoginCallback callback) {
        OpenLogin.get(this).login(key, text, callback, new LoginResultListener(this));
    }

    @Override
    public void showMessage(String str, int dur) {
        // The ToastMessenger is made on the first message and reused after that.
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
