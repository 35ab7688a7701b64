/*
 * Entry activity that gates first use behind a privacy dialog, then restores the saved login,
 * fetches client settings from the server and loads the home fragment into its container. Settings
 * come from the network when the request succeeds with status 1, and from the copy cached by an
 * earlier success when there is no network or an HTTP error. After the home fragment is in place,
 * intent extras and deep-link query data are handled after a 1.5 second delay. On each resume the
 * stored user is re-authenticated, and depending on the returned code the token is refreshed or
 * the session is wiped.
 */
package com.cyredor.vellavio.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.base.BaseActivity;
import com.cyredor.vellavio.bean.ConfigurationData;
import com.cyredor.vellavio.bean.UserData;
import com.cyredor.vellavio.dialog.CancelOffDialog;
import com.cyredor.vellavio.dialog.PrivacyDialog;
import com.cyredor.vellavio.dialog.VipPlusDialog;
import com.cyredor.vellavio.dialog.VoiceCloneDialog;
import com.cyredor.vellavio.service.floating.FloatingService;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.ui.human_translation.OrderPageFragment;
import com.cyredor.vellavio.ui.learning.music_clone.MusicClonePage;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.utils.PushIntentHandler;
import com.cyredor.vellavio.utils.ReferralTracker;
import com.cyredor.vellavio.utils.ThreadUtils;
import com.cyredor.vellavio.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Locale;

import com.cyredor.vellavio.language.LocaleUtils;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;

import app.network.FastJsonUtils;
import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

import com.cyredor.vellavio.shortcut.ShortcutHelper;
import com.cyredor.vellavio.startup.LaunchInitializer;

public class SplashActivity extends BaseActivity {

    /**
     * Text handed to HomeFragment, filled from the "content" or "data" extra; when both are
     * present "data" wins because it is read second.
     */
    private String pendingData = "";
    /**
     * Time of the last back press on the root screen; a second press within 2000 ms exits.
     */
    private long lastBackPressTime = 0;

    @Override
    protected boolean useEventBus() {
        return false;
    }

    /**
     * Drops the stored login, token, cached clone data, the floating service and its saved flag,
     * then shows a dialog whose restart button relaunches this activity through restartActivity.
     */
    private void clearUserSession() {
        PrefsManager.getInstance(App.getAppContext()).remove("userData");
        AppConstants.accessToken = "";
        if (VoiceCloneDialog.cloneData != null) {
            VoiceCloneDialog.cloneData = null;
        }
        stopService(new Intent(this, FloatingService.class));
        PrefsManager.getInstance(App.getAppContext()).remove("float_translation");
        CancelOffDialog cancelDialog = new CancelOffDialog(this);
        cancelDialog.showDialog();
        cancelDialog.findViewById(com.cyredor.vellavio.R.id.restart_btn)
                .setOnClickListener(v -> onRestartClicked(cancelDialog, v));
    }

    /**
     * If parsing the saved userData yields null or has no data, the token is left as it is; the
     * device model is tagged in crash reports in every case.
     */
    private void restoreUserSession() {
        String sp = (String) PrefsManager.getInstance(App.getAppContext()).get("userData", "");
        UserData userData = GsonUtils.getInstance().fromJson(sp, UserData.class);
        if (userData != null && userData.getData() != null) {
            if (userData.getData().getAccess_token() != null)
                AppConstants.accessToken = userData.getData().getAccess_token();
            if (userData.getData().getUserInfo() != null)
                CrashReport.setUserId(userData.getData().getUserInfo().getId() + "");
        }
        CrashReport.setDeviceModel(App.getAppContext(), GeneralUtils.getDeviceModel());
    }

    private void onRestartClicked(CancelOffDialog dialog, View v) {
        dialog.dismiss();
        restartActivity();
    }

    @Override
    public int getLayoutId() {
        initStatusBar();
        return com.cyredor.vellavio.R.layout.activity_splash;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy.
        LocaleUtils.getInstance().register(this);
        checkFirstLaunch();
        applyLanguage();
    }

    public void applyLanguage() {
        if (LocaleUtils.isLtrLanguage()) {
            LocaleUtils.getInstance().setLocale(this, LocaleUtils.getAppLocale());
        } else {
            LocaleUtils.getInstance().setLocale(this, Locale.CHINESE);    //默认设置为中文
        }
    }

    @Override
    public Resources getResources() {
        // Keeps a left-to-right layout and adapts density to a 360dp-wide design
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLayoutDirection(Locale.CHINESE);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        // Conversion runs only on the main thread and only once AutoSize has its Application. It
        // is based on width when width <= height: a 1080x2340 screen maps 1080 px to 360 dp, a
        // density of 3.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                if (AutoSizeConfig.getInstance().getApplication() != null) {
                    AutoSizeCompat.autoConvertDensity(
                            resources,
                            360.0F,
                            AutoSizeConfig.getInstance().getScreenWidth()
                                    <= AutoSizeConfig.getInstance().getScreenHeight());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resources;
    }

    @SuppressLint("UnsafeIntentLaunch")
    public void restartActivity() {
        // The same intent is reused, so the new instance handles its extras and data again. Zero
        // transitions around finish and start, plus NO_ANIMATION, make the restart appear instant.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    @Override
    public void onBackPressedSupport() {
        // With more than one fragment on the back stack, back pops a page. At the root it needs
        // two presses within 2 s: presses at t=0 and t=1500 ms exit, while t=0 and t=2500 ms only
        // show the message again.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            popFragment();
        } else {
            if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                finish();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                ExtKt.showMessage(this, getString(com.cyredor.vellavio.R.string.app_exit_message));
            }
        }
    }

    @Override
    protected void onDestroy() {
        LocaleUtils.getInstance().unregister(this);
        // Static references are cleared so the clone list and the dialog flag do not survive into
        // the next launch in the same process.
        if (MusicClonePage.cloneList != null) {
            MusicClonePage.cloneList = null;
        }

        VipPlusDialog.isShowing = false;
        super.onDestroy();
    }

    private void checkFirstLaunch() {
        // "isFirst" becomes true only when the privacy terms are accepted, so false here means
        // they have not been accepted yet.
        boolean isFirst = (boolean) PrefsManager.getInstance(App.getAppContext()).get("isFirst", false);
        if (!isFirst) {
            showPrivacyDialog();
        } else {
            loadConfiguration();
        }

        // Shortcuts are set on each launch for API 25 and up, whatever the privacy choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutHelper.setupShortcuts(getResources().getString(R.string.app_name), this);
        }
    }

    private void saveConfiguration(ConfigurationData data) {
        String settingData = GsonUtils.getInstance().toJson(data);
        PrefsManager.getInstance(App.getAppContext()).put("configurationData", settingData);
    }

    private void showPrivacyDialog() {
        PrivacyDialog privacyDialog = new PrivacyDialog(this);
        privacyDialog.show();
        // Not cancelable, so the user must pick one of the two buttons.
        privacyDialog.setCancelable(false);
        privacyDialog.findViewById(com.cyredor.vellavio.R.id.ok_btn)
                .setOnClickListener(it -> onPrivacyAccepted(privacyDialog, it));
        privacyDialog.findViewById(com.cyredor.vellavio.R.id.cancel_btn)
                .setOnClickListener(it -> onPrivacyRejected(privacyDialog, it));
        // These callbacks open the service and privacy pages; despite the names onAgree and
        // onRefuse, neither accepts nor rejects the terms.
        privacyDialog.setListener(new PrivacyDialog.AgreeListener() {
            @Override
            public void onAgree() {
                openWebView("https://portal.example/service.html");
            }

            @Override
            public void onRefuse() {
                openWebView("https://portal.example/privacy.html");
            }
        });
    }

    private void onPrivacyAccepted(PrivacyDialog dialog, View view) {
        dialog.dismiss();
        // Acceptance is saved before SDKs start, so later launches skip the dialog and go straight
        // to loadConfiguration.
        PrefsManager.getInstance(App.getAppContext()).put("isFirst", true);
        AppConstants.initSdks(App.getAppContext());
        SplashActivity.this.loadConfiguration();
    }

    private void onPrivacyRejected(PrivacyDialog dialog, View view) {
        dialog.dismiss();
        // Rejecting closes the activity without saving anything, so the dialog appears again on
        // the next launch.
        finish();
    }

    /**
     * Runs 1.5 s after home loads. An order deep link with type "0" opens order page 0, and any
     * other non-null type opens page 1 (type=2 gives page 1).
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        readContentExtra(intent);
        readDataExtra(intent);
        handleOrderLink(intent);
        GeneralUtils.navigateToPage(this, intent);
    }

    private void handleOrderLink(Intent intent) {
        Uri intentData = intent.getData();
        if (intentData != null) {
            String type = intentData.getQueryParameter("type");
            if (type != null) {
                if (type.equals("0")) {
                    startFragment(OrderPageFragment.newInstance(0));
                } else {
                    startFragment(OrderPageFragment.newInstance(1));
                }
            }
        }
    }

    private void readContentExtra(Intent intent) {
        String contentData = intent.getStringExtra("content");
        if (contentData != null) {
            // A "content" extra marks the pending text as not plain.
            AppConstants.pendingTextIsPlain = false;
            pendingData = contentData;
        }
    }

    private void readDataExtra(Intent intent) {
        String extraData = intent.getStringExtra("data");
        if (extraData != null) {
            // A "data" extra marks the pending text as plain and overrides any "content" value.
            AppConstants.pendingTextIsPlain = true;
            pendingData = extraData;
        }
    }

    private void scheduleIntentHandling() {
        ThreadUtils.runOnMainThreadDelayed(() -> handleIntent(), 1500);
    }

    private void loadHomeFragment() {
        // Extras are read and home is added only when no HomeFragment exists yet, so a repeated
        // call does not stack another home page; the referrer check runs either way.
        if (findFragment(HomeFragment.class) == null) {
            readContentExtra(getIntent());
            readDataExtra(getIntent());
            loadRootFragment(com.cyredor.vellavio.R.id.fl_container, HomeFragment.newInstance(pendingData));
        }
        ReferralTracker.checkReferrer(this);
    }

    private void loadConfiguration() {
        // SDK setup, push start and the saved session are restored before the settings request is
        // sent.
        LaunchInitializer.initialize(App.getAppContext(), this);
        PushAgent.getInstance(App.getAppContext()).onAppStart();
        restoreUserSession();
        FrameLayout container = findViewById(com.cyredor.vellavio.R.id.fl_container);
        // Without the container there is nowhere to load home, so the settings request is skipped.
        if (container == null) return;
        XutilsHttpClient.getInstance().get("https://portal.example/api/v1/setting/get-client-param", null, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                // Only status 1 saves the settings and loads home. An empty body, a parse result
                // of null, an unsuccessful result or any other status returns without loading home
                // or falling back to the cache.
                if (result.isEmpty()) return;
                ConfigurationData data = FastJsonUtils.getInstance().parseObject(result, ConfigurationData.class);
                if (data == null) return;
                if (data.isSuccess()) {
                    int status = data.getStatus();
                    if (status == 1) {
                        saveConfiguration(data);
                        // isAgreed is true only when ipStatus is 1.
                        AppConstants.isAgreed = data.getData().getIpStatus() == 1;
                        loadHomeFragment();
                        scheduleIntentHandling();
                    }
                }
            }

            @Override
            public void onNoNetwork() {
                loadCachedConfiguration();
            }

            @Override
            public void onHttpError(HttpException httpEx) {
                loadCachedConfiguration();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void loadCachedConfiguration() {
        // Uses the JSON stored by saveConfiguration; if that parses to null or has no data,
        // isAgreed keeps its current value, but home still loads.
        String sp = (String) PrefsManager.getInstance(App.getAppContext()).get("configurationData", "");
        ConfigurationData data = GsonUtils.getInstance().fromJson(sp, ConfigurationData.class);
        if (data != null && data.getData() != null) {
            AppConstants.isAgreed = data.getData().getIpStatus() == 1;
        }
        loadHomeFragment();
        scheduleIntentHandling();
    }

    private void authenticateUser() {
        String sp = (String) PrefsManager.getInstance(App.getAppContext()).get("userData", "");
        UserData userData = GsonUtils.getInstance().fromJson(sp, UserData.class);
        // No request is sent when the user is not logged in or the saved user has no user info.
        if (!GeneralUtils.isLoggedIn()) return;
        if (userData == null || userData.getData() == null || userData.getData().getUserInfo() == null)
            return;

        int uid = userData.getData().getUserInfo().getId();
        HashMap<String,Object> formParams = new HashMap<>();
        formParams.put("user_id",uid);
        XutilsHttpClient.getInstance().post("https://account.example/api/login/token_auth",formParams, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                if (result.isEmpty()) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("error_code");
                    if (code == AppConstants.launchCount) return;
                    // Code 40003 stores the whole response as the new userData and takes its
                    // access token; any other code that does not return early clears the session.
                    if (code == 40003) {
                        saveUserToken(result, jsonObject);
                    } else {
                        clearUserSession();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onHttpError(HttpException httpEx) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void saveUserToken(String result, JSONObject jsonObject) throws JSONException {
        // The raw response is saved, so restoreUserSession must be able to parse it as UserData on
        // a later launch.
        PrefsManager.getInstance(App.getAppContext()).put("userData", result);
        JSONObject data = jsonObject.getJSONObject("data");
        AppConstants.accessToken = data.getString("access_token");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the one in restartActivity, return this
        // newest intent.
        setIntent(intent);
        if (intent != null) {
            PushIntentHandler.handleIntent(intent, this);
        }
        ReferralTracker.checkReferrer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-authentication runs on each resume except when returning from a mini program.
        if (!AppConstants.returnedFromMiniProgram) {
            authenticateUser();
        }
    }
}
