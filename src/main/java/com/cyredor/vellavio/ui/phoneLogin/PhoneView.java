/*
 * Contract for the phone-number requests; every method returns nothing, so results reach callers
 * only through the supplied listener.
 */
package com.cyredor.vellavio.ui.phoneLogin;

import com.cyredor.vellavio.listener.onRequestListener;

public interface PhoneView {

    /**
     * 获取验证码
     */
    void getVcodeApi(String phones, onRequestListener listener);


    /**
     * 手机登录
     */
    void setPhoneLogin(String phones,String captcha,onRequestListener listener);


    /**
     * 账号绑定手机
     */
    void setBinDingPhone(String phones,String captcha,onRequestListener listener);


}
