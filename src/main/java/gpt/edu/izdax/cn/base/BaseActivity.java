/*
 * Base for the app's screens. onCreate sets up the inflater factory, data binding, EventBus, an
 * immersive system-bar style and network-state listening, and onDestroy undoes the binding,
 * EventBus and network hooks. Subclasses supply the layout id, the EventBus choice and initView,
 * which runs once the binding exists. Touch dispatch hides the soft keyboard when a press lands
 * outside the focused EditText. It also offers a loading dialog, toasts, a no-animation restart
 * and a cached user text response fetched over HTTP and parsed with Gson.
 */
package gpt.edu.izdax.cn.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gyf.immersionbar.ImmersionBar;

import gpt.edu.izdax.cn.R;
import gpt.edu.izdax.cn.bean.UserTextData;
import com.cyredor.vellavio.dialog.LoadingDialog;
import gpt.edu.izdax.cn.ui.inflater.LayoutInflaterFactory;
import gpt.edu.izdax.cn.http.HttpClient;
import gpt.edu.vellavio.cn.http.NetStateChangeReceiver;
import gpt.edu.vellavio.cn.http.NetStateListener;
import com.cyredor.vellavio.receiver.NetworkType;
import gpt.edu.izdax.cn.utils.CommonUtils;
import app.network.GsonUtils;
import com.cyredor.vellavio.utils.ToastUtils;

import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;

import org.greenrobot.eventbus.EventBus;


public abstract class BaseActivity<T extends ViewDataBinding> extends AppCompatActivity implements NetStateListener {

    protected AppCompatActivity activity;
    public T binding;
    public LayoutInflaterFactory layoutFactory;
    /**
     * Passed to ImmersionBar's keyboardEnable after initView, so a subclass must change it in an
     * initializer or in initView.
     */
    protected boolean keyboardEnable = true;


    /**
     * Cached response shared by loadUserTextList and fetchUserText; once it is set, neither method
     * issues another request.
     */
    private UserTextData userTextData;

    private LoadingDialog loadingDialog;

    protected abstract boolean isEventBusEnabled();

    protected abstract int getLayoutId();

    protected abstract void initView();

    private boolean isActivityAlive() {
        // Reads the activity field, which is assigned in onCreate, so it must not run before that.
        return !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * Last EditText seen focused on a press; its focus is cleared when a later press lands outside
     * it.
     */
    EditText focusedEditText = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == ev.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isTouchOutsideEditText(v, ev) && (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE) != null) {
                //隐藏输入法
                CommonUtils.hideKeyboard(activity, v);
                if (focusedEditText != null) {
                    focusedEditText.clearFocus();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    @Override
    public Resources getResources() {
        // On the main thread, AutoSize adjusts the density on every resource lookup before the
        // resources are returned; other threads get them unadjusted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        }
        return super.getResources();
    }


    protected void initImmersionBar(boolean isEnable) {
        ///设置共同沉浸式样式
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.gpt_app_bg_color).navigationBarDarkIcon(true).navigationBarColor(R.color.white).keyboardEnable(isEnable).init();
    }

    /**
     * 判定是否需要隐藏
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        // Example: a field at (100, 200) in the window, sized 300 by 80, spans x 100 to 400 and y
        // 200 to 280. A press at (150, 250) is inside and returns false, while one at (50, 250)
        // returns true. Edges are exclusive, so a press exactly on x = 100 counts as outside. A
        // focused view that is not an EditText returns false.
        if (v instanceof EditText) {
            focusedEditText = (EditText) v;
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    public interface TextListCallback {
        void onZhListLoaded(List<String> zhList);
        void onUgListLoaded(List<String> ugList);
    }

    protected void loadUserTextList(TextListCallback callback, boolean isZh) {
        // The first call fetches and caches, and later calls answer from the cache at once. On a
        // failed request nothing is cached and the callback is not called.
        if (userTextData == null) {
            HttpClient.getInstance().request("https://chat.example/api/user/text", null, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    userTextData = GsonUtils.getInstance().fromJson(data, UserTextData.class);


                    // Only the requested language's list is delivered: isZh picks onZhListLoaded
                    // with zh_list, otherwise onUgListLoaded with ug_list.
                    if (!isZh){
                        if (callback != null) callback.onUgListLoaded(userTextData.getUg_list());
                    }else {
                        if (callback != null) callback.onZhListLoaded(userTextData.getZh_list());
                    }

                }

                @Override
                public void onError(String text) {

                }

                @Override
                public void onFinish() {

                }
            });
        } else {

            if (!isZh){
                if (callback != null) callback.onUgListLoaded(userTextData.getUg_list());
            }else {
                if (callback != null) callback.onZhListLoaded(userTextData.getZh_list());
            }

        }

    }

    public void restartActivity() {
        Intent intent = getIntent();
        // Suppressing the transition on both sides of finish, plus the no-animation flag on the
        // reused intent, makes the restart look instant.
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }


    protected void fetchUserText() {
        // Only fills the shared cache for later loadUserTextList calls; it never reports a result.
        if (userTextData == null) {
            HttpClient.getInstance().request("https://chat.example/api/user/text", null, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    userTextData = GsonUtils.getInstance().fromJson(data, UserTextData.class);


                }

                @Override
                public void onError(String text) {

                }


                @Override
                public void onFinish() {

                }
            });
        }

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The factory must be installed before super.onCreate, because AppCompat sets its own
        // inflater factory there and a second setFactory2 on the same inflater throws.
        layoutFactory = new LayoutInflaterFactory();
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), layoutFactory);
        super.onCreate(savedInstanceState);

        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }

        // A layout id of 0 skips setContentView and leaves binding null.
        if (getLayoutId() != 0) {
            binding = DataBindingUtil.setContentView(this, getLayoutId());
        }
        activity = this;

        initView();

        initImmersionBar(keyboardEnable);

        //net state
        NetStateChangeReceiver.register(this);
        NetStateChangeReceiver.addListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isEventBusEnabled must return the same value it did in onCreate, or this unregister will
        // not match the registration.
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }

        if (binding != null) {
            binding.unbind();
            binding = null;
        }

        //net state
        NetStateChangeReceiver.removeListener(this);
        NetStateChangeReceiver.unregister(this);
    }

    @Override
    public void onNetDisconnected() {

    }

    @Override
    public void onNetworkStateChanged(NetworkType networkType) {

    }


    protected void showLoadingDialog() {
        // Dismissing first keeps at most one dialog held. A new one is created only while the
        // activity is neither finishing nor destroyed.
        dismissLoadingDialog();
        if (loadingDialog == null) {
            if (isActivityAlive()) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.show();
            }
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // The reference is cleared only after an actual dismiss. While a held dialog is not
            // showing, showLoadingDialog does not create a new one.
            if (loadingDialog.isShowing()) {
                if (isActivityAlive()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        }
    }

    protected void showToast(String message) {
        ToastUtils.showShortToast(message);

    }

}
