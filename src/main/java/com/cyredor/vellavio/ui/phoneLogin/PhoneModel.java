/*
 * Sends the three phone-account requests to a remote user service through the shared XutilsHttp
 * instance and passes each of the four callback outcomes straight to the caller's
 * onRequestListener. getVcodeApi sends the phone as a single named parameter through
 * upLoadJsonQueryParameter. The login and binding calls send a two-entry map through upLoadJson.
 * No state is kept between calls, and no field is read or written.
 */
package com.cyredor.vellavio.ui.phoneLogin;

import com.cyredor.vellavio.listener.onRequestListener;
import com.cyredor.vellavio.network.XutilsHttp;

import java.util.HashMap;
import java.util.Map;

import org.xutils.ex.HttpException;

public class PhoneModel implements PhoneView {


    @Override
    public void getVcodeApi(String phones, onRequestListener listener) {
        // Only the phone goes out here, under the key "phone", because this request is what
        // obtains the captcha that later login or binding needs.
        XutilsHttp.getInstance().upLoadJsonQueryParameter("https://uc.learning.example/api/aliyun/captcha", "phone", phones, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The raw response string is passed on unparsed, so the listener must interpret
                // the server's reply itself.
                listener.onSuccess(result);

            }

            @Override
            public void onFail(HttpException e) {
                listener.onFailure(e);

            }

            @Override
            public void onNotNetwork() {
                listener.onNoNetwork();

            }

            @Override
            public void onFinish() {
                listener.onFinish();

            }
        });
    }

    @Override
    public void setPhoneLogin(String phones, String captcha, onRequestListener listener) {
        // Values are stored without checks; HashMap accepts nulls, so a null phone or captcha goes
        // into the map as null.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phones);
        map.put("captcha", captcha);
        XutilsHttp.getInstance().upLoadJson("https://uc.learning.example/api/login/phone", map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onFail(HttpException e) {
                listener.onFailure(e);

            }

            @Override
            public void onNotNetwork() {
                listener.onNoNetwork();

            }

            @Override
            public void onFinish() {
                listener.onFinish();

            }
        });
    }

    @Override
    public void setBinDingPhone(String phones, String captcha, onRequestListener listener) {
        // Same two fields as the login request; only the endpoint path differs.
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phones);
        map.put("captcha", captcha);
        XutilsHttp.getInstance().upLoadJson("https://uc.learning.example/api/bind/phone", map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onFail(HttpException e) {
                listener.onFailure(e);

            }

            @Override
            public void onNotNetwork() {
                listener.onNoNetwork();

            }

            @Override
            public void onFinish() {
                listener.onFinish();

            }
        });
    }
}
