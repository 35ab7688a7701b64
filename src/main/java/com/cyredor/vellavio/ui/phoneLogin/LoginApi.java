package com.cyredor.vellavio.ui.phoneLogin;

import com.cyredor.vellavio.listener.HttpCallback;
import com.cyredor.vellavio.listener.onRequestListener;

import org.xutils.ex.HttpException;

/**
 * The phone login requests of PhoneLoginDialog (send an SMS code, log in with it, bind the phone
 * to the account), made by PhoneModel and reported to an HttpCallback: onSuccess or onError, then
 * onFinish; without a network onNoNetwork, then onFinish.
 */
public class LoginApi {

    private final PhoneModel phoneModel = new PhoneModel();

    public void sendSmsCode(String phone, HttpCallback callback) {
        phoneModel.getVcodeApi(phone, toListener(callback));
    }

    public void loginBySms(String phone, String code, HttpCallback callback) {
        phoneModel.setPhoneLogin(phone, code, toListener(callback));
    }

    public void bindPhone(String phone, String code, HttpCallback callback) {
        phoneModel.setBinDingPhone(phone, code, toListener(callback));
    }

    private static onRequestListener toListener(HttpCallback callback) {
        return new onRequestListener() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(HttpException e) {
                callback.onError(e);
            }

            @Override
            public void onNoNetwork() {
                callback.onNoNetwork();
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        };
    }
}
