/*
 * Shows the outcome of a word test: it parses the result JSON passed in at creation into
 * ChineseWordResults, shows how many entries are marked "1" and lists every entry through
 * ChineseWordResultAdapter. Tapping a wrong entry (result "0") opens DictionaryKnowFragment for
 * the word that was asked. Tapping a row's collection view adds or removes that word over the
 * network, and the row's collection flag is flipped only when the reply passes
 * GeneralUtils.isSuccessCode. Layout direction and the adapter's ask mode follow LocaleUtils.isRtl
 * whenever the language changes.
 */
package com.cyredor.vellavio.ui.learning.commonly_dictionary;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.ChineseWordResults;
import com.cyredor.vellavio.bean.KnowDataBean;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.ui.user.collection.CollectionModel;
import com.cyredor.vellavio.utils.GeneralUtils;

import app.adapter.ChineseWordResultAdapter;
import com.cyredor.vellavio.language.LocaleUtils;
import app.network.FastJsonUtils;

import com.cyredor.vellavio.event.EventMessage;

import java.util.List;

import com.cyredor.vellavio.listener.HttpCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;

public class DictionaryResultsFragment extends BaseFragment {

    @ViewInject(R.id.result_list)
    RecyclerView resultList;
    /**
     * Parsed form of jsonData. Its result list backs the adapter directly, so a collection flag
     * changed here is what the row shows after notifyItemChanged.
     */
    private ChineseWordResults wordResults;
    private ChineseWordResultAdapter wordResultsAdapter;
    private String jsonData;
    private CollectionModel collectionModel;
    /**
     * Number of correct answers; starts at 0 and is filled only by the counting loop in initView.
     */
    private int statusSize = 0;
    @ViewInject(R.id.total_result_tv)
    TextView totalResultTv;
    @ViewInject(R.id.bg_tv)
    RelativeLayout bgTv;

    /**
     * Handles the back button by popping this fragment first and then posting an EventMessage with
     * code 7548 to EventBus subscribers.
     */
    @Event({R.id.back_iv})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                EventBus.getDefault().post(new EventMessage<>(7548));
                break;
            default:
                break;
        }
    }

    /**
     * Stores the JSON under the "jsonData" argument key, which initView reads back; keeping it in
     * the arguments Bundle lets it survive fragment recreation.
     */
    public static DictionaryResultsFragment newInstance(String jsonData) {
        Bundle args = new Bundle();
        DictionaryResultsFragment fragment = new DictionaryResultsFragment();
        args.putString("jsonData",jsonData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reapplies direction-dependent state after a language change. The adapter gets the current
     * RTL flag and is redrawn in full, and the background layout is set to RTL or LTR to match.
     * The null check covers a change that arrives before initView has built the adapter.
     */
    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (this.wordResultsAdapter != null) {
            this.wordResultsAdapter.setAskMode(LocaleUtils.isRtl());
            this.wordResultsAdapter.notifyDataSetChanged();
        }
        if (LocaleUtils.isRtl()) {
            bgTv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }else {
            bgTv.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    public void initView() {
        // getArguments() is expected to be non-null here, which holds when the fragment comes from
        // newInstance.
        jsonData = getArguments().getString("jsonData");
        setTitle("skin:words_card:text");
        collectionModel = new CollectionModel();
        resultList.setLayoutManager(new LinearLayoutManager(_mActivity));
        // The JSON is the serialised ChineseWordResults built by DictionaryTestFragment, where
        // result "1" marks a correct answer and "0" a wrong one.
        wordResults = FastJsonUtils.getInstance().parseObject(jsonData,ChineseWordResults.class);
        // count the correctly answered words
        for (int i = 0; i <wordResults.getResult().size() ; i++) {
            // Example: results "1", "0", "1" give statusSize 2, which is shown as the text "2".
            if (wordResults.getResult().get(i).getResult().contentEquals("1")) {
                statusSize= statusSize+1;
            }
        }
        totalResultTv.setText(statusSize+"");
        // The adapter gets the same list that the listeners below index by position, so each
        // adapter position maps one-to-one onto a wordResults entry.
        List<ChineseWordResults.ResultBean> data = wordResults.getResult();
        wordResultsAdapter = new ChineseWordResultAdapter(_mActivity, data);
        wordResultsAdapter.setAskMode(LocaleUtils.isRtl());
        resultList.setAdapter(wordResultsAdapter);
        wordResultsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseViewHolder, @NonNull View view, int position) {
                // Only wrong answers open the detail view. The id comes from the opt part, which
                // holds the word that was asked, and next/last navigation is turned off for this
                // single-word view.
                if(wordResults.getResult().get(position).getResult().contentEquals("0")){
                    KnowDataBean knowDataBean = new KnowDataBean();
                    knowDataBean.setShowNextLast(false);
                    knowDataBean.setId(wordResults.getResult().get(position).getOpt().getId());
                    startIntent(DictionaryKnowFragment.newInstance(knowDataBean));
                }
            }
        });
        wordResultsAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseViewHolder, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.collection:
                        // The stored collection flag picks the call: an uncollected word is added,
                        // and a collected word is deleted by its Chinese text.
                        if (!wordResults.getResult().get(position).getOpt().isCollection()) {
                            // The Uyghur text is cut at punctuation by
                            // GeneralUtils.truncateAtPunctuation before it is sent with the
                            // Chinese word.
                            TranslationApi.getInstance().addWord(wordResults.getResult().get(position).getOpt().getChinese(),GeneralUtils.truncateAtPunctuation(wordResults.getResult().get(position).getOpt().getUyghur()), new HttpCallback() {
                                @Override
                                public void onSuccess(String json) {
                                    // The reply can arrive after the fragment has left its
                                    // activity; returning at that point avoids touching views or
                                    // resources that are gone.
                                    if (!isAdded() || isDetached()) {
                                        return;
                                    }
                                    // A true isSuccessCode is the branch that marks the word as
                                    // collected, so here it means the request succeeded.
                                    if (GeneralUtils.isSuccessCode(json)) {
                                        wordResults.getResult().get(position).getOpt().setCollection(true);
                                        wordResultsAdapter.notifyItemChanged(position);
                                        // Posts an EventMessage with code 1524, the same code that
                                        // the delete path posts on success.
                                        EventBus.getDefault().post(new EventMessage<>(1524));
                                    } else {
                                        showToast(getResources().getString(R.string.collection_failed));
                                    }
                                }

                                @Override
                                public void onHttpError(HttpException ex) {
                                    if (!isAdded() || isDetached()) {
                                        return;
                                    }
                                    showToast(getResources().getString(R.string.connect_error));
                                }

                                @Override
                                public void onNoNetwork() {

                                }

                                @Override
                                public void onFinish() {

                                }
                            });
                        } else {
                            // Deletion is keyed on the Chinese text only. On success the flag is
                            // cleared and the row redrawn, the same way as after adding.
                            collectionModel.deleteCollection(wordResults.getResult().get(position).getOpt().getChinese(), new HttpCallback() {
                                @Override
                                public void onSuccess(String json) {
                                    if (!isAdded() || isDetached()) {
                                        return;
                                    }
                                    if (GeneralUtils.isSuccessCode(json)) {
                                        wordResults.getResult().get(position).getOpt().setCollection(false);
                                        wordResultsAdapter.notifyItemChanged(position);
                                        EventBus.getDefault().post(new EventMessage<>(1524));
                                    } else {
                                        showToast(getResources().getString(R.string.connect_error));
                                    }
                                }

                                @Override
                                public void onHttpError(HttpException ex) {
                                    if (!isAdded() || isDetached()) {
                                        return;
                                    }
                                    showToast(getResources().getString(R.string.connect_error));
                                }

                                @Override
                                public void onNoNetwork() {

                                }

                                @Override
                                public void onFinish() {

                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_dictionary_results;
    }

    /**
     * Changes in network state need no handling on this screen.
     */
    @Override
    public void onNetConnected(NetworkState networkType) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
