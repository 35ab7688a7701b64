package com.cyredor.vellavio.open;

import android.content.Context;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.UserData;
import com.cyredor.vellavio.data.UserInfo;
import com.cyredor.vellavio.event.EventMessage;
import com.cyredor.vellavio.listener.onRequestListener;
import com.cyredor.vellavio.ui.LoginCallback;
import com.cyredor.vellavio.ui.phoneLogin.PhoneModel;
import com.cyredor.vellavio.utils.AppConstants;
import app.network.GsonUtils;
import com.cyredor.vellavio.utils.PrefsManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * The old screens' sign-in: the session is the one today's login keeps (prefs "userData" and
 * AppConstants.accessToken); sign-in by SMS code goes through PhoneModel (code to the phone, then
 * phone + code).
 */
public class OpenLogin {
    public static final int TYPE_MOBILE = 1;

    /** The outcome of a login, for the screen that started it. */
    public interface ResultListener {
        void onResult(boolean success, String message);
    }

    private static OpenLogin instance;
    private final PhoneModel phoneModel = new PhoneModel();
    /** The phone the last SMS code was sent to; the code is checked against it. */
    private String phone;

    /** The one sign-in of the app (the phone a code was sent to is kept across its screens); it
     *  reads the session from the app's settings. */
    public static OpenLogin get(Context context) {
        if (instance == null) {
            instance = new OpenLogin();
        }
        return instance;
    }

    /** The signed-in user, or null when no one is signed in. */
    public UserInfo getUser() {
        String content = (String) PrefsManager.getInstance(App.getAppContext()).get("userData", "");
        UserData userData = GsonUtils.getInstance().fromJson(content, UserData.class);
        if (userData == null || userData.getData() == null || userData.getData().getUserInfo() == null
                || userData.getData().getAccess_token() == null || userData.getData().getAccess_token().isEmpty()) {
            return null;
        }
        return new UserInfo(userData.getData().getUserInfo().getId(), userData.getData().getAccess_token());
    }

    public String getPhone() {
        return phone;
    }

    /** Asks the server to send a code to the phone. */
    public void sendCode(String phone, ResultListener listener) {
        this.phone = phone;
        phoneModel.getVcodeApi(phone, new Answer(null, listener, false));
    }

    /** Signs in with the code sent to the last phone (type TYPE_MOBILE). */
    public void login(int type, String text, LoginCallback callback, ResultListener listener) {
        phoneModel.setPhoneLogin(phone, text, new Answer(callback, listener, true));
    }

    private class Answer implements onRequestListener {
        final LoginCallback callback;
        final ResultListener listener;
        final boolean signIn;
        boolean answered;

        Answer(LoginCallback callback, ResultListener listener, boolean signIn) {
            this.callback = callback;
            this.listener = listener;
            this.signIn = signIn;
        }

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.getInt("error_code") != AppConstants.loginCount) {
                    done(false, json.optString("msg", App.getAppContext().getString(R.string.log_in_error)));
                    return;
                }
                if (signIn) {
                    PrefsManager.getInstance(App.getAppContext()).put("userData", result);
                    AppConstants.accessToken = json.getJSONObject("data").getString("access_token");
                    EventBus.getDefault().post(new EventMessage<>(AppConstants.loginCount, "userInfo_refresh"));
                }
                done(true, null);
            } catch (JSONException e) {
                done(false, App.getAppContext().getString(R.string.network_response_error));
            }
        }

        @Override
        public void onFailure(HttpException e) {
            done(false, App.getAppContext().getString(R.string.network_request_failed));
        }

        @Override
        public void onNoNetwork() {
            done(false, App.getAppContext().getString(R.string.no_network));
        }

        @Override
        public void onFinish() {
        }

        private void done(boolean success, String message) {
            if (answered) return;
            answered = true;
            if (callback != null) callback.onResult(success);
            if (listener != null) listener.onResult(success, message);
        }
    }
}
