/*
 * Sets up the application process. Before any Activity exists, it wraps the base context with the
 * saved language, installs MultiDex and registers default pull-to-refresh header and footer
 * factories. onCreate then runs the heavier library setup only when the current process name
 * equals the package name. The static appContext and instance are filled in attachBaseContext so
 * the getters work from the earliest point, and appContext is swapped to the Application itself
 * once the main process starts. The chosen locale is pushed into the Application resources at
 * startup and into selected third-party Activities through lifecycle callbacks, and one lazily
 * created FragmentHelper is shared through getFragmentHelper.
 */
package com.cyredor.vellavio;

import io.reactivex.rxjava3.exceptions.UndeliverableException;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.cyredor.vellavio.dialog.OneClickLoginHelper;
import com.cyredor.vellavio.utils.AppConfig;
import com.cyredor.vellavio.utils.RefreshFooterLayout;
import com.cyredor.vellavio.utils.RefreshHeaderLayout;
import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.List;
import java.util.Locale;

import com.cyredor.vellavio.language.LocaleContextWrapper;
import com.cyredor.vellavio.language.LocaleUtils;

import me.jessyan.autosize.AutoSizeConfig;
import me.yokeyword.fragmentation.Fragmentation;

import org.xutils.x;

import com.cyredor.vellavio.helper.FragmentHelper;

public class App extends Application {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    /**
     * Set in attachBaseContext, so it is non-null before onCreate runs.
     */
    private static App instance;

    /**
     * Created on the first call to getFragmentHelper and then reused for the rest of the process.
     */
    private FragmentHelper fragmentHelper;

    static {
        // ===== SmartRefreshLayout 默认 Header / Footer =====
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new RefreshFooterLayout(context);
            }
        });
        // Runs once when the class loads, before any SmartRefreshLayout is built, so every layout
        // that does not set its own header or footer gets RefreshHeaderLayout and
        // RefreshFooterLayout.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> createRefreshHeader(context, layout));
    }

    /**
     * 将语言设置应用到指定的Activity
     */
    private void applyLocaleToActivity(Activity activity) {
        // Picks the ug locale when LocaleUtils reports it and Simplified Chinese otherwise, the
        // same choice applyAppLocale makes, so the Activity and the Application stay in step.
        Locale locale = LocaleUtils.isUg() ? LocaleUtils.getUgLocale() : Locale.CHINA;
        android.content.res.Resources resources = activity.getResources();
        android.content.res.Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // 布局方向按中文设置
        config.setLayoutDirection(Locale.CHINESE);
        // setLocale also derives a layout direction from the locale, so the configuration is
        // pushed a second time after the direction is overwritten from Locale.CHINESE, which keeps
        // layouts left-to-right whichever locale was chosen.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * 应用语言设置
     */
    private void applyAppLocale() {
        // Any failure is printed and swallowed, so a locale problem does not stop startup.
        try {
            // 获取当前语言设置
            boolean isUg = LocaleUtils.isUg();
            Locale locale = isUg ? LocaleUtils.getUgLocale() : Locale.CHINA;

            // 更新Application的资源配置
            android.content.res.Resources resources = getResources();

            android.content.res.Configuration config = resources.getConfiguration();
            config.setLocale(locale);

            // 对于Android 7.1+，同时设置locale列表
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
                // On 7.1 and later the locale list is replaced with one holding only the chosen
                // locale, so the list and the single locale agree.
                android.os.LocaleList localeList = new android.os.LocaleList(locale);
                config.setLocales(localeList);
            }

            resources.updateConfiguration(config, resources.getDisplayMetrics());

            // 布局方向按中文设置
            config.setLayoutDirection(Locale.CHINESE);
            resources.updateConfiguration(config, resources.getDisplayMetrics());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Returns the same value as getAppContext.
     */
    public static Context getContext() {
        return appContext;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Scans the running processes for the one whose pid matches this process and returns its name.
     * It returns null when the list is unavailable, nothing matches or the lookup throws, and a
     * null result makes onCreate skip main-process setup.
     */
    private String getProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) return null;

            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid && procInfo.processName != null) {
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static FragmentHelper getFragmentHelper(Context context) {
        // Assumes the application context is this App; the helper is built once and cached on the
        // instance.
        App app = (App) context.getApplicationContext();
        FragmentHelper helper = app.fragmentHelper;
        if (helper == null) {
            helper = app.createFragmentHelper();
            app.fragmentHelper = helper;
        }
        return helper;
    }

    private void initFragmentation() {
        Fragmentation.a()
                .g(0)
                .d(false)
                .e(App::onFragmentationError)
                .f();
    }

    private static void onFragmentationError(Exception e) {
    }

    // ===== RxJava 未处理异常兜底 =====
    private void initRxJavaErrorHandler() {
        // Installed only in the main process; other processes keep RxJava's default handling.
        RxJavaPlugins.setErrorHandler(App::onRxError);
    }

    /**
     * Interruptions, bare or wrapped in UndeliverableException, are dropped silently; everything
     * else is logged and not rethrown, so it does not reach the thread's uncaught-exception
     * handler.
     */
    private static void onRxError(Throwable error) throws Throwable {
        if (error instanceof InterruptedException) return; // 忽略
        if (error instanceof UndeliverableException) {
            Throwable cause = error.getCause();
            if (cause instanceof InterruptedException) return;
        }
        Log.e("RxJavaPlugins", "RxJava未处理的异常", error);
    }

    private static RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        return new RefreshHeaderLayout(context);
    }

    private FragmentHelper createFragmentHelper() {
        return new FragmentHelper(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Stored before super so getAppContext and getInstance already work while the wrapped
        // context is built.
        appContext = base;
        instance = this;
        // If wrapping with the saved language throws, the raw base context is attached instead so
        // startup continues without the locale wrapper.
        try {
            // 应用语言设置到Application级别
            super.attachBaseContext(LocaleContextWrapper.wrap(base));
        } catch (Exception e) {
            e.printStackTrace();
            // 如果语言设置失败，使用原始context
            super.attachBaseContext(base);
        }
        // 需在 Application attach 阶段安装
        MultiDex.install(this);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate() {
        super.onCreate();

        // One catch guards the whole block, so a failure in any step skips the rest of it,
        // including initSdks, while the lifecycle callbacks below are still registered.
        try {
            // 多进程初始化隔离（只在主进程执行）
            String processName = getProcessName(this);
            String packageName = getPackageName();
            // Only the main process, whose name equals the package name, runs this block; other
            // processes and a null name skip it, but initSdks below still runs for them.
            if (processName != null && processName.equals(packageName)) {
                appContext = this;

                System.loadLibrary("msaoaidsec");
                // setDataDirectorySuffix must run before the first WebView is created in the
                // process, which is why it precedes the warm-up below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WebView.setDataDirectorySuffix(Application.getProcessName());
                }

                // 预热 WebView
                new WebView(this).addJavascriptInterface(this, "android");
                new WebView(this).destroy();

                // 在初始化时应用语言设置
                applyAppLocale();

                // 初始化Fragmentation
                initFragmentation();
                x.Ext.init(this);
                x.Ext.setDebug(false);
                LocaleUtils.getInstance().init();

                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

                // AUTO SIZE（屏幕适配）
                AutoSizeConfig.getInstance().setExcludeFontScale(true);

                Utils.init(this);

                // ===== 初始化 RxJava 异常处理 =====
                initRxJavaErrorHandler();
            }

            // 初始化SDKs
            AppConfig.initSdks(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 注册Activity生命周期回调
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Besides storing the login screen, this gives the picture selector the app locale
            // once at creation; the login screen is instead localized on each resume.
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // 对于LoginAuthActivity, 保存该Activity的引用
                if (activity instanceof LoginAuthActivity) {
                    OneClickLoginHelper.appContext = activity;
                } else if (activity instanceof PictureSelectorSupporterActivity) {
                    applyLocaleToActivity(activity);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // 对于LoginAuthActivity, 在resume时重新应用语言设置
                if (activity instanceof LoginAuthActivity) {
                    applyLocaleToActivity(activity);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // 对于LoginAuthActivity, 在销毁时清除保存的引用
                if (activity instanceof LoginAuthActivity) {
                    // Clearing here keeps OneClickLoginHelper from holding an Activity that has
                    // been destroyed.
                    OneClickLoginHelper.appContext = null;
                }
            }
        });
    }
}
