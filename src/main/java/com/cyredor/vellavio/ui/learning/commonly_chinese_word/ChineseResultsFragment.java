/*
 * Shows the outcome of a word test. initView parses the JSON string from the arguments into
 * ChineseWordResults, counts the entries whose result is "1" into totalResultTv, and lists every
 * entry with ChineseWordResultAdapter. Tapping an entry whose result is "0" opens
 * ChineseKnowFragment for that word with next and last hidden. The collection button adds the word
 * through TranslationApi or removes it through CollectionModel, and it flips the row's flag only
 * when the response has a success code. getChangeLang switches the adapter's ask mode and bgTv's
 * layout direction when the locale changes.
 */
package com.cyredor.vellavio.ui.learning.commonly_chinese_word;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ChineseWordResultAdapter;
import app.network.FastJsonUtils;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.ChineseWordResults;
import com.cyredor.vellavio.bean.KnowDataBean;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.ui.user.collection.CollectionModel;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.cyredor.vellavio.event.EventMessage;

import com.cyredor.vellavio.language.LocaleUtils;

import com.cyredor.vellavio.listener.HttpCallback;

import com.cyredor.vellavio.receiver.NetworkState;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.List;

public class ChineseResultsFragment extends BaseFragment {
    @ViewInject(R.id.results_list)
    RecyclerView resultList;
    @ViewInject(R.id.totalResultTv)
    TextView totalResultTv;
    private CollectionModel collectionModel;
    private ChineseWordResultAdapter wordResultsAdapter;
    private ChineseWordResults wordResults;
    /**
     * Starts at 0 and is only incremented, during the count in initView.
     */
    private int statusSize = 0;
    private String jsonData;
    @ViewInject(R.id.bgTv)
    RelativeLayout bgTv;

    /**
     * jsonData is parsed as ChineseWordResults in initView.
     */
    public static ChineseResultsFragment newInstance(String jsonData,int intentType) {
        Bundle args = new Bundle();
        ChineseResultsFragment fragment = new ChineseResultsFragment();
        args.putString("jsonData",jsonData);
        args.putInt("intentType",intentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_chinese_results;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Event({R.id.close})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.close:
                pop();
                EventBus.getDefault().post(new EventMessage<>(857));
                break;
        }
    }
    /**
     * Reapplies locale-dependent state: the adapter's ask mode follows LocaleUtils.isChinese() and
     * every row redraws, and bgTv uses RTL when isChinese() is true and LTR otherwise. The null
     * check covers calls made before initView has built the adapter.
     */
    @Override
    protected void getChangeLang() {
        super.getChangeLang();

        if(null != wordResultsAdapter) {
            wordResultsAdapter.setAskMode(LocaleUtils.isChinese());
            wordResultsAdapter.notifyDataSetChanged();
        }

        if(LocaleUtils.isChinese()){
            bgTv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }else{
            bgTv.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    public void initView() {
        // newInstance supplies the arguments read here.
        jsonData = getArguments().getString("jsonData");
        setTitle("skin:word_card:text");
        collectionModel = new CollectionModel();
        resultList.setLayoutManager(new LinearLayoutManager(_mActivity));
        wordResults = FastJsonUtils.getInstance().parseObject(jsonData, ChineseWordResults.class);
        // For example, results "1", "0", "1" give statusSize 2, shown as the text "2".
        for (int i = 0; i < wordResults.getResult().size(); i++) {
            if (wordResults.getResult().get(i).getResult().contentEquals("1")) {
                statusSize++;
            }
        }
        totalResultTv.setText(statusSize + "");
        // The adapter holds the same result objects, so collection flags changed later show up
        // after notifyItemChanged.
        List<ChineseWordResults.ResultBean> data = wordResults.getResult();
        wordResultsAdapter = new ChineseWordResultAdapter(_mActivity, data);
        wordResultsAdapter.setAskMode(LocaleUtils.isChinese());
        resultList.setAdapter(wordResultsAdapter);
        wordResultsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Only entries with result "0" open the detail screen; taps on other entries are
                // ignored. The detail gets only the option id, and showNextLast false hides its
                // next and last buttons.
                if(wordResults.getResult().get(position).getResult().contentEquals("0")){
                    KnowDataBean knowDataBean = new KnowDataBean();
                    knowDataBean.setShowNextLast(false);
                    knowDataBean.setId(wordResults.getResult().get(position).getOpt().getId());
                    startIntent(ChineseKnowFragment.newInstance(knowDataBean));
                }
            }
        });
        wordResultsAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The collection tap branches on the option's current isCollection flag: false
                // adds the word, true deletes it.
                switch (view.getId()) {
                    case R.id.collection:// 收藏
                        if (!wordResults.getResult().get(position).getOpt().isCollection()) {
                            // The word is getChinese() and the saved meaning is getUyghur() cut
                            // short by GeneralUtils.truncateAtPunctuation.
                            TranslationApi.getInstance().addWord( wordResults.getResult().get(position).getOpt().getChinese(), GeneralUtils.truncateAtPunctuation(wordResults.getResult().get(position).getOpt().getUyghur()), new HttpCallback() {
                                @Override
                                public void onError(HttpException ex) {
                                    // Each callback returns early unless the fragment is still
                                    // added, so no resource or view is touched after it leaves its
                                    // activity.
                                    if (!ChineseResultsFragment.this.isAdded() || ChineseResultsFragment.this.isDetached()) return;
                                    showToast(getResources().getString(R.string.collect_fail_error));
                                }

                                @Override
                                public void onCancelled() {

                                }

                                @Override
                                public void onSuccess(String result) {
                                    if (!ChineseResultsFragment.this.isAdded() || ChineseResultsFragment.this.isDetached()) return;
                                    if (GeneralUtils.isSuccessCode(result)) {
                                        // isSuccessCode returning true is treated as success here:
                                        // the flag flips, only this row redraws, and event 1524
                                        // tells collection screens to refresh.
                                        wordResults.getResult().get(position).getOpt().setCollection(true);
                                        wordResultsAdapter.notifyItemChanged(position);
                                        EventBus.getDefault().post(new EventMessage<>(1524));
                                    } else {
                                        showToast(getResources().getString(2131820834));
                                    }
                                }

                                @Override
                                public void onFinish() {

                                }
                            });
                        } else {
                            // Deletion is keyed only by the word's Chinese text.
                            collectionModel.deleteCollection(wordResults.getResult().get(position).getOpt().getChinese(), new HttpCallback() {
                                @Override
                                public void onError(HttpException ex) {
                                    if (!ChineseResultsFragment.this.isAdded() || ChineseResultsFragment.this.isDetached()) return;
                                    showToast(getResources().getString(R.string.collect_fail_error));
                                }

                                @Override
                                public void onCancelled() {

                                }

                                @Override
                                public void onSuccess(String result) {
                                    if (!ChineseResultsFragment.this.isAdded() || ChineseResultsFragment.this.isDetached()) return;
                                    if (GeneralUtils.isSuccessCode(result)) {
                                        // Mirrors the add branch: the flag is cleared, only this
                                        // row redraws, and the same event 1524 is posted.
                                        wordResults.getResult().get(position).getOpt().setCollection(false);
                                        wordResultsAdapter.notifyItemChanged(position);
                                        EventBus.getDefault().post(new EventMessage<>(1524));
                                    } else {
                                        showToast(getResources().getString(R.string.collect_fail_error));
                                    }
                                }

                                @Override
                                public void onFinish() {

                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onNetConnected(NetworkState networkType) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
