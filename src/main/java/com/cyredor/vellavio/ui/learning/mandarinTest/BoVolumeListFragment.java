/*
 * Fetches the tips for the current Mandarin test from the server, keeps both the Uyghur and the
 * Chinese variants, and shows the one matching the active locale as a header text above a list of
 * tips. initView builds the list and its header first. The request only starts from
 * onEnterAnimationEnd through initData, and its success callback fills the fields that
 * getChangeLang later reuses to swap languages without another request. The bottom area switches
 * between two views depending on whether the response carries any history records. Clicks either
 * open the score history with the parsed history data or ask for the microphone permission before
 * starting the test screen.
 */
package com.cyredor.vellavio.ui.learning.mandarinTest;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.BoVolumeExplainList;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.PermissionUtils;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;
import com.cyredor.vellavio.language.LocaleUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.receiver.NetworkState;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import org.jetbrains.annotations.NotNull;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BoVolumeListFragment extends BaseFragment {

    @ViewInject(R.id.content_list)
    RecyclerView contentList;
    @ViewInject(R.id.btm_tv)
    UIText btmTv;
    @ViewInject(R.id.btm_lyt)
    LinearLayout btmLyt;
    /**
     * Created in initView; the null checks elsewhere cover a callback or language change that
     * arrives before that.
     */
    private BoVolumeTipsAdapter myListAdapter;
    /**
     * Header text for each language. It stays empty until a successful response, so a language
     * change before then shows blank text.
     */
    private String info_ug = "";
    private String info_zh = "";
    /**
     * Tip lists for both languages are filled from each response so getChangeLang can switch
     * between them with no network call.
     */
    private final List<BoVolumeExplainList.DataBean.TipsBean> bean_ug = new ArrayList<>();
    private final List<BoVolumeExplainList.DataBean.TipsBean> bean_zh = new ArrayList<>();

    /**
     * The whole parsed response, kept so the history click can pass its history data on; null
     * until the first successful parse.
     */
    private BoVolumeExplainList boVolumeExplainList;

    public static BoVolumeListFragment newInstance() {
        Bundle args = new Bundle();
        BoVolumeListFragment fragment = new BoVolumeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        setTitle("skin:mandarin_chinese_proficiency_test:text");

        // The loading state is cleared by showContent when a non-empty response arrives while the
        // fragment is attached.
        showLoading();

        contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        myListAdapter = new BoVolumeTipsAdapter();
        contentList.setAdapter(myListAdapter);
        // The header must exist before the response or a language change, because both look up
        // info_tv through getHeaderLayout.
        myListAdapter.addHeaderView(headerView());
        myListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

            }
        });
    }

    private View headerView() {
        // Inflated with the list as parent but not attached, so the root gets RecyclerView layout
        // params and the adapter adds it itself.
        return LayoutInflater.from(_mActivity).inflate(R.layout.bo_volume_explain_header_layout, contentList, false);
    }


    @Override
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Loading waits until the enter transition finishes, so the request runs after initView
        // has set up the adapter.
        initData();
    }

    @Override
    public int getLayout() {
        return R.layout.mandarin_bo_volume_explain_layout;
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        // Same header and list update as in the success callback, drawn from the stored fields
        // rather than from a new request.
        if (myListAdapter != null) {
            if (myListAdapter.getHeaderLayout() != null) {
                TextView tv = myListAdapter.getHeaderLayout().findViewById(R.id.info_tv);
                if (LocaleUtils.isUyghurLanguage()) {
                    tv.setText(info_ug);
                } else {
                    tv.setText(info_zh);
                }
            }
            if (LocaleUtils.isUyghurLanguage()) {
                myListAdapter.setList(bean_ug);
            } else {
                myListAdapter.setList(bean_zh);
            }
        }
    }

    private void request() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("exam_id", AppConstants.examId);
        XutilsHttpClient.getInstance().requestCall("https://api.example/mandarin/api_mandarin_exsam_tips.action", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                // Skips all UI work once the fragment is no longer attached. An empty body is
                // ignored and the loading state stays.
                if (isAdded() && !isDetached() && !result.isEmpty()) {
                    showContent();
                    boVolumeExplainList = FastJsonUtils.getInstance().parseObject(result, BoVolumeExplainList.class);
                    // Status 1 marks a usable response; a failed parse or any other status falls
                    // through to errorData.
                    if (boVolumeExplainList != null && boVolumeExplainList.getStatus() == 1) {
                        info_ug = boVolumeExplainList.getData().getInfoUg();
                        for (int i = 0; i < boVolumeExplainList.getData().getTipsUg().size(); i++) {
                            // Each server tip is copied into a new bean holding only content and
                            // subContent, the two fields the adapter reads.
                            BoVolumeExplainList.DataBean.TipsBean f = new BoVolumeExplainList.DataBean.TipsBean();
                            f.setContent(boVolumeExplainList.getData().getTipsUg().get(i).getContent());
                            f.setSubContent(boVolumeExplainList.getData().getTipsUg().get(i).getSubContent());
                            bean_ug.add(f);
                        }
                        info_zh = boVolumeExplainList.getData().getInfoZh();
                        for (int i = 0; i < boVolumeExplainList.getData().getTipsZh().size(); i++) {
                            BoVolumeExplainList.DataBean.TipsBean f = new BoVolumeExplainList.DataBean.TipsBean();
                            f.setContent(boVolumeExplainList.getData().getTipsZh().get(i).getContent());
                            f.setSubContent(boVolumeExplainList.getData().getTipsZh().get(i).getSubContent());
                            bean_zh.add(f);
                        }
                        if (myListAdapter != null) {
                            if (myListAdapter.getHeaderLayout() != null) {
                                TextView tv = myListAdapter.getHeaderLayout().findViewById(R.id.info_tv);
                                if (LocaleUtils.isUyghurLanguage()) {
                                    tv.setText(info_ug);
                                } else {
                                    tv.setText(info_zh);
                                }
                            }
                            if (LocaleUtils.isUyghurLanguage()) {
                                myListAdapter.setList(bean_ug);
                            } else {
                                myListAdapter.setList(bean_zh);
                            }
                        }
                        // With at least one history record, for example a count of 3, btm_lyt is
                        // shown and btm_tv hidden; a count of 0 does the reverse.
                        if (boVolumeExplainList.getData().getHistoryData().getCount() > 0) {
                            btmLyt.setVisibility(View.VISIBLE);
                            btmTv.setVisibility(View.GONE);
                        } else {
                            btmTv.setVisibility(View.VISIBLE);
                            btmLyt.setVisibility(View.GONE);
                        }
                    } else {
                        errorData();
                    }
                }
            }

            @Override
            public void onNoNetwork() {
                // No-network and HTTP failures hand off to the base class handlers networkData and
                // errorData.
                networkData();
            }

            @Override
            public void onHttpError(HttpException ex) {
                errorData();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * xUtils binds this handler to the three view ids through the annotation, so the method can
     * stay private.
     */
    @Event(value = {R.id.history_lyt, R.id.btm_tv, R.id.start_test_tv})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.history_lyt:
                // Before the first successful response there is no history data to pass, so the
                // click does nothing.
                if (boVolumeExplainList == null) return;
                startIntent(HistoryMandarinFragment.newInstance(boVolumeExplainList.getData().getHistoryData()));
                break;
            // Both entries start the test, but only after the microphone permission is granted,
            // since the test records audio.
            case R.id.btm_tv:
            case R.id.start_test_tv:
                PermissionUtils.requestPermission(_mActivity, Manifest.permission.RECORD_AUDIO,
                        "نومۇر قويۇش\n打分",
                        "ئاۋاز پەرىقلەندۈرۈش ئۈچۈن مىكروفون ھوقوقىنى بېرىڭ\n" + "为了语音识别，请授权录音权限",
                        new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted(Context mContext) {
                                // startWithPop starts the test screen and removes this one from
                                // the stack.
                                startWithPop(BoVolumeFragment.newInstance());
                            }

                            @Override
                            public void onDenied(Context mContext) {

                            }
                        });
                break;
        }
    }

    @Override
    public void onNetConnected(NetworkState networkState) {
    }

    @Override
    public void onNetDisconnected() {
    }


    /**
     * Adapter binding one tip per row: the main text always, the secondary text only when it is
     * non-empty.
     */
    public static class BoVolumeTipsAdapter extends BaseQuickAdapter<BoVolumeExplainList.DataBean.TipsBean, BaseViewHolder> {
        public BoVolumeTipsAdapter() {
            super(R.layout.item_info_list);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, BoVolumeExplainList.DataBean.TipsBean tipsBean) {
            holder.setText(R.id.content_tv, tipsBean.getContent());
            UIText textView = holder.getView(R.id.sub_content_tv);
            // An empty sub-content hides the second line so the row shrinks to the main text.
            // Visibility is set both ways because rows are recycled.
            if (tipsBean.getSubContent().isEmpty()) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(tipsBean.getSubContent());
            }
        }
    }
}
