/*
 * Base for fragments that wrap a subclass layout in a shared frame holding a StateLyt for loading,
 * empty and no-network states. onCreateView builds the views and fetches the RetrofitHelper.
 * onLazyInitView, called by Fragmentation when the fragment is first shown, calls initView,
 * refreshes the language flag, calls initData, and calls initNetwork when offline. A retry on the
 * no-network view and any request error feed back into the same hooks, and a LoadingDialog is
 * created on first use for blocking progress.
 */
package cn.vellavio.film.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.vellavio.film.app.R;
import cn.vellavio.film.app.config.Constants;
import cn.vellavio.film.app.dialog.LoadingDialog;
import cn.vellavio.film.app.network.HttpCallback;
import cn.vellavio.film.app.network.RetrofitHelper;
import cn.vellavio.film.app.utils.LogUtils;
import cn.vellavio.film.app.utils.MoreUtils;
import cn.vellavio.film.app.utils.ToastUtils;
import cn.vellavio.film.app.widget.StateLyt;

import me.yokeyword.fragmentation.SupportFragment;

import org.xutils.x;

public abstract class BaseFragment extends SupportFragment {
    protected View mainView;
    protected  boolean isChineseLanguage;
    public Bundle mBundle;
    protected abstract int initLayout();

    public RetrofitHelper retrofitHelper;

    /**
     * Subclasses may override this; onLazyInitView assigns the flag directly before calling it, so
     * the flag is set even if an override skips super.
     */
    protected void languageChange(){
        isChineseLanguage = Constants.getLanguage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass layout goes into baseView inside base_lyt, and injection runs on the whole
        // frame so both the subclass views and state_lyt are found; every show method below uses
        // state_lyt, so none may run before this.
        mainView = inflater.inflate(R.layout.base_lyt, container, false);
        FrameLayout baseView = mainView.findViewById(R.id.baseView);
        baseView.addView(getLayoutInflater().inflate(initLayout(), baseView, false));
        x.view().inject(BaseFragment.this, mainView);
        retrofitHelper = RetrofitHelper.getInstance();
        state_lyt = mainView.findViewById(R.id.state_lyt);
        return mainView;
    }

    /**
     * 初始化数据
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        // savedInstanceState is null on a first creation; subclasses read it through mBundle.
        mBundle = savedInstanceState;
        initView();
        isChineseLanguage = Constants.getLanguage();
        languageChange();
        initData();
        if (!MoreUtils.networkConnected()) {
            initNetwork();
        }
        // On any request error, initNetwork is called while the network is down; when the network
        // is up, the state layout is hidden so the fragment content shows.
        retrofitHelper.setHttpCallback(new HttpCallback() {
            @Override
            public void onSuccess(String message) {

            }

            @Override
            public void onNotFound(String message) {

            }

            @Override
            public void onError(Throwable e) {
                if(!MoreUtils.networkConnected()){
                    initNetwork();
                }else {
                    showContent();
                }
            }
        });
        LogUtils.d("=========" + getClass().getSimpleName());
    }

    protected void initView(){}

    protected void initData(){}

    protected void initNetwork(){}




    public void startActivityZ(Intent intent) {
        // Forwards to the host BaseActivity and does nothing while the fragment has no activity.
        BaseActivity mActivity = (BaseActivity) _mActivity;
        if (mActivity != null) {
            mActivity.startActivityZ(intent);
        }
    }

    private LoadingDialog loadingDialog;

    public StateLyt state_lyt;//状态布局

    public void showLoading() {
        state_lyt.showLoading();
        state_lyt.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        state_lyt.showContent();
        state_lyt.setVisibility(View.GONE);
    }

    public void showNetLyt() {
        state_lyt.showNetLyt();
        state_lyt.setVisibility(View.VISIBLE);
        // Retry: if still offline, only a toast is shown; otherwise the loading state is shown and
        // initData runs again.
        state_lyt.setCallBack(view -> {
            if (!MoreUtils.networkConnected()) {
                ToastUtils.showToast(getString(R.string.state_no_net));
            } else {
                showLoading();
                initData();
            }
        });
    }

    public void showNoContentLyt() {
        state_lyt.showNoContentLyt();
        state_lyt.setVisibility(View.VISIBLE);
    }


    /**
     * The dialog is built on first use and reused afterwards.
     */
    public void showLoadings() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }
        loadingDialog.show();
    }

    /**
     * Creates the dialog if none exists yet, so this can be called before showLoadings without a
     * null check.
     */
    public void cancelLoadings() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }
        loadingDialog.dismiss();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
