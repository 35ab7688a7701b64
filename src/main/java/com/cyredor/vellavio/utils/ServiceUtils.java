/*
 * Copies values from locally cached JSON into the AppConstants globals. The IP-blocked flag comes
 * from the stored "configurationData", and the access token from the stored "userData".
 * checkIpStatus is the only public entry point, and the token is refreshed only after a config
 * object with data was read. Every failure is logged and swallowed, so any global not reached
 * keeps its previous value.
 */
package com.cyredor.vellavio.utils;

import android.content.Context;
import android.util.Log;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.bean.ConfigurationData;
import com.cyredor.vellavio.bean.UserData;

import app.network.GsonUtils;

/**
 * 处理本地存储的配置信息
 */
public class ServiceUtils {

    /**
     * 读取配置信息并更新全局配置
     */
    public static void checkIpStatus() {
        try {

            ConfigurationData configInfo = getConfigData();
            // Without config data, the method returns before updateAccessToken, so the token also
            // stays unchanged.
            if (configInfo == null || configInfo.getData() == null) {
                Log.w("ServiceUtils", "Config data is null or incomplete");
                return;
            }

            // 更新IP状态
            AppConstants.isIpBlocked = configInfo.getData().getIpStatus() == 1;

            updateAccessToken();
            Log.d("ServiceUtils", "IP status: " + AppConstants.isIpBlocked);

        } catch (Exception e) {
            Log.e("ServiceUtils", "Error checking IP status", e);
        }
    }

    /**
     * 获取本地存储的配置信息
     */
    private static ConfigurationData getConfigData() {
        try {
            Context context = App.getAppContext();
            if (context == null) {
                Log.e("ServiceUtils", "App context is null, cannot get config data");
                return null;
            }

            String configDataJson = (String) PrefsManager.getInstance(context).get(
                    "configurationData", "");

            // A missing key comes back as the "" default and is treated as no config.
            if (configDataJson == null || configDataJson.isEmpty()) {
                return null;
            }

            return GsonUtils.getInstance().fromJson(configDataJson, ConfigurationData.class);
        } catch (Exception e) {
            Log.e("ServiceUtils", "Error getting config data", e);
            return null;
        }
    }

    /**
     * 从用户数据更新token
     */
    private static void updateAccessToken() {
        try {
            Context context = App.getAppContext();
            if (context == null) {
                Log.e("ServiceUtils", "App context is null, cannot update token");
                return;
            }

            String userDataJson = (String) PrefsManager.getInstance(context).get(
                    "userData", "");

            if (userDataJson == null || userDataJson.isEmpty()) {
                return;
            }

            UserData userData = GsonUtils.getInstance().fromJson(userDataJson, UserData.class);
            // A null token leaves the previous AppConstants.accessToken in place. An empty token
            // is stored, and GeneralUtils.isLoggedIn then treats the user as logged out.
            if (userData == null || userData.getData() == null || userData.getData().getAccess_token() == null) {
                Log.w("ServiceUtils", "User data is null or incomplete, cannot update token");
                return;
            }

            // GeneralUtils.isLoggedIn reads this value, so it decides login state for the rest of
            // the app.
            AppConstants.accessToken = userData.getData().getAccess_token();
        } catch (Exception e) {
            Log.e("ServiceUtils", "Error updating token", e);
        }
    }
}
