/*
 * Lists the word courses fetched from the server, shows how many words have been learned as a
 * percentage, and opens ChineseWordListFragment with the chosen course's sql. The chosen course
 * index is kept in sharedPreferencesHelper under "3650key", read back through getCly_index, with
 * -1 when none is stored. Event code 111222, posted after a test result is submitted, reloads the
 * list. Code 857 opens the stored course. Layout direction and the adapter's Uyghur mode follow
 * LocaleUtils.isRtl.
 */
package com.cyredor.vellavio.ui.learning.commonly_chinese_word;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.DictionaryStatusBean;
import com.cyredor.vellavio.bean.DirectoryList;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;

import app.adapter.DirectoryAdapter;

import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.cyredor.vellavio.event.EventMessage;

import java.math.BigDecimal;
import java.util.List;

import com.cyredor.vellavio.language.LocaleUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import org.greenrobot.eventbus.Subscribe;

public class CommonlyChineseWordFragment extends BaseFragment {
    @ViewInject(R.id.progressBar)
    ProgressBar progressBar;
    @ViewInject(R.id.progressBarTv)
    TextView progressBarTv;
    @ViewInject(R.id.haveLearnedTv)
    UIText haveLearnedTv;
    @ViewInject(R.id.wordTotalTv)
    UIText wordTotalTv;
    @ViewInject(R.id.courseList)
    RecyclerView courseList;
    @ViewInject(R.id.tl_4)
    LinearLayout tl_4;
    @ViewInject(R.id.floatLyt)
    LinearLayout floatLyt;
    @ViewInject(R.id.topLyt)
    LinearLayout topLyt;
    private DirectoryAdapter chineseWordListAdapter;

    public static CommonlyChineseWordFragment newInstance() {
        Bundle bundle = new Bundle();
        CommonlyChineseWordFragment fragment = new CommonlyChineseWordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (LocaleUtils.isRtl()) {
            courseList.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            floatLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            tl_4.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            topLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            courseList.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            floatLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            tl_4.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            topLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        if (chineseWordListAdapter != null) {
            chineseWordListAdapter.setUyghurMode(LocaleUtils.isRtl());
        }
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    public void initView() {
        setTitle("skin:commonly_used_san_liu_wu_ling_words:text");
        // The loading view stays until a response parses into a list and showContent is called.
        showLoading();
        //初始化adapter
        chineseWordListAdapter=new DirectoryAdapter(R.layout.hsk_list_item_layout);
        chineseWordListAdapter.setUyghurMode(LocaleUtils.isRtl());
        // Highlights the stored course; -1 highlights nothing.
        chineseWordListAdapter.setSelectedPosition(getCly_index());
        courseList.setLayoutManager(new LinearLayoutManager(_mActivity));
        courseList.setAdapter(chineseWordListAdapter);
        chineseWordListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // A tap stores the new index before opening the course, so the learn button and
                // event 857 resume from it.
                chineseWordListAdapter.setSelectedPosition(position);
                sharedPreferencesHelper.put("3650key",position);
                chineseWordListAdapter.notifyDataSetChanged();
                startIntent(ChineseWordListFragment.newInstance(chineseWordListAdapter.getData().get(position).getSql()));
            }
        });

        ((LinearLayoutManager) courseList.getLayoutManager()).scrollToPositionWithOffset(getCly_index(), 0);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }


    @Override
    public int getLayout() {
        return R.layout.chinese_word_fragment;
    }

    @Override
    public void onNetConnected(NetworkState networkType) {

    }

    @Override
    public void onNetDisconnected() {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage eventMessage) {
        super.onEventMessage(eventMessage);
        // Code 857 indexes the list with the stored value directly.
        if (eventMessage.getCode() == 111222) {
            request();
        }else if(eventMessage.getCode()==857){
            startIntent(ChineseWordListFragment.newInstance(chineseWordListAdapter.getData().get(getCly_index()).getSql()));
        }
    }

    /*选择的handler*/
    @Event(value = {R.id.learnBtn})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.learnBtn:
                // Nothing can be opened before the course list has loaded.
                if (chineseWordListAdapter.getData().size()<=0){
                    return;
                }
                // With no saved choice, or one beyond the current list, the first course is picked
                // and stored so later visits resume from it.
                if (getCly_index() == -1 || getCly_index() >= chineseWordListAdapter.getData().size()) {
                    if (chineseWordListAdapter != null) {
                        chineseWordListAdapter.setSelectedPosition(0);
                        chineseWordListAdapter.notifyDataSetChanged();
                    }
                    sharedPreferencesHelper.put("3650key",0);
                    startIntent(ChineseWordListFragment.newInstance(chineseWordListAdapter.getData().get(0).getSql()));
                } else {
                    startIntent(ChineseWordListFragment.newInstance(chineseWordListAdapter.getData().get(getCly_index()).getSql()));
                }
                break;
        }
    }

    protected void request(){
        // Plain GET with no parameters; the no-network and HTTP-error callbacks switch to the base
        // class's networkData and errorData views.
        XutilsHttpClient.getInstance().get("https://ext.learning.example/api_get_single_word_nav.action", null, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
               networkData();
            }

            @Override
            public void onHttpError(HttpException ex) {
                errorData();
            }
            @Override
            public void onSuccess2(String result) {
                if (!isAdded() || isDetached()) {
                    return;
                }
                String jsonStr= GeneralUtils.decodeDictionaryData(_mActivity,result);
                // An empty decode leaves the loading view in place.
                if (jsonStr == null || jsonStr.isEmpty()) {
                    return;
                }
                List<DirectoryList> arrayList = FastJsonUtils.getInstance().parseArray(jsonStr, DirectoryList.class);
                if (arrayList == null) {
                    return;
                }
                showContent();
                chineseWordListAdapter.setList(arrayList);
                // The status bean is parsed from the raw response, while the list comes from the
                // decoded text.
                DictionaryStatusBean dictionaryStatusBean = FastJsonUtils.getInstance().parseObject(result, DictionaryStatusBean.class);
                if (dictionaryStatusBean != null && dictionaryStatusBean.getTotal() > 0) {
                    // Learned total over word_total as a percentage, rounded half-up to two
                    // places. For example, 123 of 1000 gives 12.3: the bar gets 12 and the text
                    // reads "12.3%".
                    double d = (double) dictionaryStatusBean.getTotal() / (double) dictionaryStatusBean.getWord_total() * 100;
                    BigDecimal b = new BigDecimal(d);
                    double progress = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    progressBar.setProgress((int) progress);
                    progressBarTv.setText(progress + "%");
                    haveLearnedTv.setText(dictionaryStatusBean.getTotal() + "");
                } else {
                    // Covers a missing bean or a learned total of 0.
                    progressBar.setProgress(0);
                    progressBarTv.setText(0 + "%");
                    haveLearnedTv.setText(0 + "");
                }
                // Runs even on the zero branch, whenever the bean was parsed.
                if (dictionaryStatusBean != null) {
                    wordTotalTv.setText(dictionaryStatusBean.getWord_total() + "");
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private int getCly_index() {
        // Stored as an object and cast to int; -1 when the key was never written.
        return (int) sharedPreferencesHelper.get("3650key", -1);
    }
}
