/*
 * Runs the referral earnings screen. It loads the income, withdrawn and withdrawable amounts, and
 * enables the withdraw button only when the withdrawable amount is positive. It also offers
 * withdrawing, a billing record page, a rules dialog and a shareable poster image, which comes
 * from a local byte cache or, on a miss, from a download wrapped in an RxJava Observable that
 * fills the cache. While the page is visible, a handler-driven loop fetches recent withdrawals
 * into a flipping banner; when the page becomes invisible, the pending run is cancelled and
 * flipping stops.
 */
package com.cyredor.vellavio.ui.user.distribution;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.DistributionData;
import com.cyredor.vellavio.dialog.ItemListDialog;
import com.cyredor.vellavio.dialog.ShareDialog;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.CacheManager;
import com.cyredor.vellavio.utils.ClickThrottle;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.view.ArticleView;
import com.cyredor.vellavio.view.UIText;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;

import com.cyredor.vellavio.language.LocaleUtils;

import app.network.GsonUtils;
import app.network.XutilsHttpClient;
import app.network.ServerSetting;

import com.cyredor.vellavio.receiver.NetworkState;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class DistributionHome extends BaseFragment {
    /**
     * Handler on the thread that builds the fragment, used to schedule banner_run. removeCallbacks
     * cancels only runs that have not started yet.
     */
    private final Handler handler = new Handler();

    @ViewInject(R.id.tv_banner)
    ViewFlipper tv_banner;
    @ViewInject(R.id.todayPriceTv)
    UIText todayPriceTv;
    @ViewInject(R.id.embodyPriceTv)
    UIText embodyPriceTv;
    @ViewInject(R.id.totalPriceTv)
    UIText totalPriceTv;
    @ViewInject(R.id.reflectTv)
    UIText reflectTv;
    @ViewInject(R.id.bottom_lyt)
    LinearLayout bottomLyt;

    @Override
    public int getLayout() {
        return R.layout.fragment_distribution;
    }

    /**
     * xUtils event injection binds this single method to the clicks of all four views, and it
     * dispatches on the view id.
     */
    @Event({R.id.shareBtLyt, R.id.billingRecordtv, R.id.shareRuletv, R.id.reflectTv})
    private void click(View view){
        switch (view.getId()){
            case R.id.reflectTv:
                // While ClickThrottle reports a fast click within its 3000 ms window, a
                // repeat-submit toast is shown instead of sending another withdrawal request.
                if (!ClickThrottle.isFastClick(3000)) {
                    showLoadingDialog();
                    HashMap<String, String> datas = new HashMap<>();
                    datas.put("appid", "YOUR_WECHAT_APP_ID");
                    datas.put("openid", getUserBean().getData().getUserInfo().getWechat().getOpenid());
                    datas.put("device_token", PushAgent.getInstance(App.getAppContext()).getRegistrationId());
                    XutilsHttpClient.getInstance().postStringParams("http://203.0.113.10:8080/api/withdrawals/withdrawals", datas, new XutilsHttpClient.RequestCallback() {
                        @Override
                        public void onSuccess2(String result) {
                            // A parsable reply shows the server's msg and reloads the amounts, so
                            // the balance and the button state reflect the withdrawal. A reply
                            // without msg falls into the catch, and nothing is refreshed.
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                showToast(jsonObject.getString("msg"));
                                requestData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onHttpError(HttpException e) {
                            ExtKt.showMessage(_mActivity, getResources().getString(R.string.loading_failed));
                        }

                        @Override
                        public void onNoNetwork() {
                        }

                        @Override
                        public void onFinish() {
                            hideLoadingDialog();
                        }
                    });
                } else {
                    showToast(getResources().getString(R.string.word_repeat_submit));
                }
                break;
            case R.id.billingRecordtv:
                startIntent(BillingRecordFragment.newInstance());
                break;
            case R.id.shareRuletv:
                XutilsHttpClient.getInstance().fetch("http://203.0.113.10:8080/api/share/detail", null, new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onSuccess2(String result) {
                        // The body is parsed as a raw List. A null or empty result shows no
                        // dialog, and HTTP or network failures are ignored silently.
                        List<String> list = GsonUtils.getInstance().fromJson(result, List.class);
                        if (list == null || list.isEmpty()) return;
                        ItemListDialog dialog = new ItemListDialog(_mActivity);
                        dialog.setItems(list);
                        dialog.showDialog();
                    }

                    @Override
                    public void onHttpError(HttpException e) {

                    }

                    @Override
                    public void onNoNetwork() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
                break;
            case R.id.shareBtLyt:
                // On a cache hit, the stored poster bytes are shown directly with no network
                // request.
                byte[] bytes = CacheManager.getInstance(App.getAppContext()).getBytes("distribution_share_img");
                if (bytes != null) {
                    ShareDialog dialog = new ShareDialog(_mActivity);
                    dialog.show();
                    dialog.setImageData(bytes);
                    ImageView shareIv = dialog.findViewById(R.id.shareIv);
                    // The bitmap is decoded from the same bytes passed to setImageData. If
                    // decoding returns null, the image view is left unchanged.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        shareIv.setImageBitmap(bitmap);
                    }
                } else {
                    Observable.create(new ObservableOnSubscribe<byte[]>() {

                        @Override
                        public void subscribe(@io.reactivex.rxjava3.annotations.NonNull ObservableEmitter<byte[]> emitter) throws Throwable {
                            // x.http().get is asynchronous, so subscribe only starts the download
                            // and the callbacks drive the emitter. onFinished completes the stream
                            // after success or error, and RxJava ignores a completion that follows
                            // an error.
                            x.http().get(getRequestParams(), new Callback.CommonCallback<byte[]>() {
                                @Override
                                public void onSuccess(byte[] result) {
                                    // A null or empty body emits nothing, so the stream completes
                                    // without opening a dialog and nothing is cached.
                                    if (result != null && result.length > 0) {
                                        emitter.onNext(result);
                                        // 24 * 3600 * 7 = 604800, the number of seconds in a week,
                                        // is passed as the lifetime of the cache entry.
                                        CacheManager.getInstance(App.getAppContext()).putBytes("distribution_share_img", result, 24 * 3600 * 7);
                                    }

                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    emitter.onError(ex);
                                }

                                @Override
                                public void onCancelled(CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {
                                    emitter.onComplete();
                                }
                            });
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<byte[]>() {
                                @Override
                                public void onComplete() {

                                    hideLoadingDialog();
                                }

                                @Override
                                public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                                    // The loading dialog opens on subscription and closes in
                                    // onComplete or onError, and RxJava delivers exactly one of
                                    // those two terminal calls.
                                    showLoadingDialog();
                                }

                                @Override
                                public void onNext(@io.reactivex.rxjava3.annotations.NonNull byte[] result) {
                                    ShareDialog dialog = new ShareDialog(_mActivity);
                                    dialog.show();
                                    dialog.setImageData(result);
                                    ImageView shareIv = dialog.findViewById(R.id.shareIv);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                                    if (bitmap != null) {
                                        shareIv.setImageBitmap(bitmap);
                                    }
                                }

                                @Override
                                public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                                    hideLoadingDialog();
                                    ExtKt.showMessage(_mActivity, getResources().getString(R.string.loading_failed));
                                }
                            });
                }

                break;
        }
    }

    /**
     * Builds the poster request. The URL first passes through ServerSetting.rewrite. The shared
     * access token goes in a Token header prefixed with jwt, lang is ug under the Uyghur locale
     * and zh otherwise, and qrcode is sent as false.
     */
    @NonNull
    private static RequestParams getRequestParams() {
        RequestParams params = new RequestParams(ServerSetting.rewrite("http://203.0.113.10:8080/api/share/placard"));
        params.addHeader("Token", "jwt " + AppConstants.accessToken);
        if (LocaleUtils.isUyghurLanguage()) {
            params.addQueryStringParameter("lang", "ug");
        } else {
            params.addQueryStringParameter("lang", "zh");
        }
        params.addQueryStringParameter("qrcode", false);
        return params;
    }

    public static DistributionHome newInstance() {
        Bundle args = new Bundle();
        DistributionHome fragment = new DistributionHome();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the WeChat nickname and avatar URL, then renders income, withdrawals_total and
     * withdrawable_total from the reply.
     */
    private void requestData(){
        showLoadingDialog();
        HashMap<String,String> datas= new HashMap<>();
        datas.put("nickname",getUserBean().getData().getUserInfo().getWechat().getNickname());
        datas.put("headimgurl",getUserBean().getData().getUserInfo().getWechat().getHeadimgurl());
        XutilsHttpClient.getInstance().postStringParams("http://203.0.113.10:8080/api/share/link",datas, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                // All three values are read before any text is set, so a missing or non-numeric
                // field leaves every amount and the button unchanged.
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    double income= jsonObject.getDouble("income");
                    double embody= jsonObject.getDouble("withdrawals_total");
                    double reflect= jsonObject.getDouble("withdrawable_total");
                    // Amounts use plain double-to-string concatenation, so 12.5 shows as ￥12.5 and
                    // 3 shows as ￥3.0.
                    todayPriceTv.setText("￥"+income);
                    embodyPriceTv.setText("￥"+embody);
                    totalPriceTv.setText("￥"+reflect);
                    // Only a withdrawable total above zero enables the withdraw button; zero or a
                    // negative value shows the disabled drawable.
                    if (reflect > 0) {
                        reflectTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_weixin_btn1));
                        reflectTv.setEnabled(true);
                    } else {
                        reflectTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bind_wx_btn_un));
                        reflectTv.setEnabled(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(HttpException e) {
                // HTTP failures show a generic error toast, while no-network is ignored. onFinish
                // always hides the loading dialog opened at the start.
                showToast(getResources().getString(R.string.word_volley_error));

            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }
        });
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        // Under the Uyghur locale, the bottom row is laid out right to left and arrows tagged
        // rightIv keep rotation 0. Other languages use left to right and rotate those arrows by
        // 180 degrees.
        if (LocaleUtils.isUyghurLanguage()) {
            bottomLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            bottomLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        for (int i = 0; i < bottomLyt.getChildCount(); i++) {
            // Every direct child of bottomLyt is cast to RelativeLayout, so the row must hold only
            // RelativeLayout items. The inner loop looks one level deeper for the tagged arrows.
            RelativeLayout relativeLayout = (RelativeLayout) bottomLyt.getChildAt(i);
            if (relativeLayout != null){
                for (int j = 0; j< relativeLayout.getChildCount(); j++){
                    View iconView = relativeLayout.getChildAt(j);
                    if (iconView == null || iconView.getTag() == null) continue;
                    if (iconView.getTag().equals("rightIv")){
                        if (LocaleUtils.isUyghurLanguage()) {
                            iconView.setRotation(0);
                        } else {
                            iconView.setRotation(180);
                        }

                    }
                }
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        requestData();
    }

    @Override
    public void initView() {
    }

    /**
     * initData, and with it requestData, runs once the enter animation ends; initView does
     * nothing.
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Restores the normal status bar that onSupportVisible had replaced with a transparent
        // one.
        _mActivity.initStatusBar();
        handler.removeCallbacks(banner_run);
        if(tv_banner != null)
            tv_banner.stopFlipping();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        _mActivity.initTransparentStatusBar();
        // The first banner fetch starts 500 ms after the page becomes visible, and later fetches
        // are scheduled by banner_run itself.
        handler.postDelayed(banner_run, 500);
        if(tv_banner != null)
            tv_banner.startFlipping();
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }


    // reloads the withdrawal list into the banner and schedules itself again
    private final Runnable banner_run = new Runnable() {
        @Override
        public void run() {
            XutilsHttpClient.getInstance().fetch("http://203.0.113.10:8080/api/withdrawals/withdrawals_list", null,new XutilsHttpClient.RequestCallback() {
                @Override
                public void onSuccess2(String result) {
                    // Each parsed reply with a non-null list clears and rebuilds the flipper, then
                    // queues the next run 10000 ms later. An unparsable body, a null list, or any
                    // HTTP or network failure schedules nothing, so the loop stops until the page
                    // becomes visible again.
                    DistributionData distributionData= GsonUtils.getInstance().fromJson(result, DistributionData.class);
                    if (distributionData != null && distributionData.getData_list() != null) {
                        tv_banner.removeAllViews();
                        for (int i = 0; i < distributionData.getData_list().size(); i++) {
                            // Each banner item pairs an agent's nickname with the amount that
                            // agent withdrew.
                            ArticleView articleView = new ArticleView(_mActivity,
                                    distributionData.getData_list().get(i).getAgent_info().getNickname(),
                                    distributionData.getData_list().get(i).getAmount());
                            tv_banner.addView(articleView);
                        }
                        handler.postDelayed(banner_run, 10000);
                    }
                }

                @Override
                public void onHttpError(HttpException e) {

                }

                @Override
                public void onNoNetwork() {

                }

                @Override
                public void onFinish() {

                }
            });

        }
    };
}
