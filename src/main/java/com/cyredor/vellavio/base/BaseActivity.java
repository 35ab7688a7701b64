package com.cyredor.vellavio.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyredor.vellavio.event.EventMessage;
import com.cyredor.vellavio.ui.webview.WebViewFragment;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the app's activities: sets the layout from getLayoutId (0 for none), then calls
 * initContent, and registers with EventBus while useEventBus() is true. It remembers the activity
 * in the foreground for code without one at hand (dialogs, views), and holds the status bar
 * styles the pages switch between as they become visible or hidden.
 */
public abstract class BaseActivity extends SupportActivity {

    /**
     * Request code of the contact picker; the picked contact's Uri is posted on EventBus.
     */
    public static final int pickRequestCode = 1001;

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public abstract int getLayoutId();

    public abstract void initContent(Bundle savedInstanceState);

    /**
     * Whether this activity receives EventBus messages in onEventMessage.
     */
    protected boolean useEventBus() {
        return true;
    }

    /**
     * The activity last created or resumed, or null once it is destroyed.
     */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = new WeakReference<>(this);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initContent(savedInstanceState);
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (currentActivity.get() == this) {
            currentActivity = new WeakReference<>(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                EventBus.getDefault().post(uri);
            }
        }
    }

    /**
     * Messages posted while registered; subclasses override to act on them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(@NonNull EventMessage eventMessage) {
    }

    public void startFragment(ISupportFragment fragment) {
        start(fragment);
    }

    public void popFragment() {
        pop();
    }

    /**
     * Opens the page in the app's web view screen.
     */
    public void openWebView(String url) {
        Intent intent = new Intent(this, WebViewFragment.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    // ------------------------------------------------------------------ status bar styles

    /**
     * The default bars: white status bar with dark icons above the content, black navigation bar.
     */
    public void initStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersionBar.with(this)
                .reset()
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColorInt(Color.WHITE)
                .navigationBarColorInt(Color.BLACK)
                .init();
    }

    /**
     * The page draws under a transparent status bar (pages with their own header background).
     */
    public void initTransparentStatusBar() {
        ImmersionBar.with(this)
                .reset()
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .navigationBarColorInt(Color.BLACK)
                .init();
    }

    public void applyPageStyle() {
        initTransparentStatusBar();
    }

    public void restorePageStyle() {
        initStatusBar();
    }

    /**
     * Same as applyPageStyle.
     */
    public void H() {
        initTransparentStatusBar();
    }

    /**
     * Same as restorePageStyle.
     */
    public void C() {
        initStatusBar();
    }

    public void onChildPageVisible() {
        initTransparentStatusBar();
    }

    public void onChildPageInvisible() {
        initStatusBar();
    }

    public void onFragmentVisible() {
        initTransparentStatusBar();
    }

    public void onFragmentInvisible() {
        initStatusBar();
    }

    /**
     * Camera preview: both bars hidden and the screen kept on until exitCameraMode.
     */
    public void enterCameraMode() {
        hideBars();
    }

    public void exitCameraMode() {
        initStatusBar();
    }

    /**
     * Full-screen video: both bars hidden and the screen kept on until exitFullScreen.
     */
    public void enterFullScreen() {
        hideBars();
    }

    public void exitFullScreen() {
        initStatusBar();
    }

    private void hideBars() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersionBar.with(this)
                .reset()
                .fitsSystemWindows(false)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }
}
