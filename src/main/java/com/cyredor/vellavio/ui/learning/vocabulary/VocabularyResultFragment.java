/*
 * Shows the answers of a finished vocabulary exam, taken from the JSON given at creation, and lets
 * the user collect or uncollect each asked word. Tapping a row's collect control asks the server
 * to add or remove that word. Only when the reply carries a success code is the row's flag
 * flipped, the row redrawn and an event posted on the EventBus. The continue button replaces this
 * screen with a new exam built from the level and request type stored in the same data.
 */
package com.cyredor.vellavio.ui.learning.vocabulary;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.VocabularyResultData;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.ui.user.collection.CollectionModel;
import com.cyredor.vellavio.utils.GeneralUtils;

import app.adapter.VocabularyResultAdapter;

import app.network.FastJsonUtils;
import com.cyredor.vellavio.listener.HttpCallback;

import com.cyredor.vellavio.event.EventMessage;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import org.greenrobot.eventbus.EventBus;

public class VocabularyResultFragment extends BaseFragment {

    @ViewInject(R.id.contentList)
    RecyclerView contentList;

    @ViewInject(R.id.continueTv)
    TextView continueTv;

    private VocabularyResultAdapter vocabularyResultAdapter;
    private CollectionModel collectionModel;
    /**
     * Parsed once in initView. The adapter shows its result list directly, so changing an entry's
     * flag and notifying that row is enough to redraw it.
     */
    private VocabularyResultData vocabularyResultData;

    /**
     * jsonData is the serialized VocabularyResultData produced by the exam screen.
     */
    public static VocabularyResultFragment newInstance(String jsonData) {

        Bundle args = new Bundle();
        VocabularyResultFragment fragment = new VocabularyResultFragment();
        args.putString("jsonData", jsonData);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_vocabulary_result;
    }

    @Override
    public void initView() {
        setTitle("skin:result:text");
        if (getArguments() != null) {
            String jsonData = getArguments().getString("jsonData");
            // Parsing comes before the adapter is built because the adapter is constructed from
            // the parsed result list.
            vocabularyResultData = FastJsonUtils.getInstance().parseObject(jsonData, VocabularyResultData.class);
            contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
            vocabularyResultAdapter = new VocabularyResultAdapter(vocabularyResultData.getResult());
            contentList.setAdapter(vocabularyResultAdapter);
        }

        // Used only for removal; adding goes through TranslationApi instead.
        collectionModel = new CollectionModel();

        vocabularyResultAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Only the collect control is handled, and the row's current flag decides between
                // adding and removing.
                if (view.getId() == R.id.collected) {
                    if (!vocabularyResultData.getResult().get(position).getAsk().isCollection()) {
                        // Adds the word by its Chinese text, with the Uyghur meaning shortened by
                        // GeneralUtils.truncateAtPunctuation.
                        TranslationApi.getInstance().addWord(vocabularyResultData.getResult().get(position).getAsk().getChinese(), GeneralUtils.truncateAtPunctuation(vocabularyResultData.getResult().get(position).getAsk().getUyghur()), new HttpCallback() {
                            @Override
                            public void onError(HttpException e) {
                                // Callbacks may run after the fragment is gone, when getResources
                                // would throw, so they return early.
                                if (!isAdded() || isDetached()) {
                                    return;
                                }
                                showToast(getResources().getString(R.string.removeCollectionErrorTip));
                            }

                            @Override
                            public void onSuccess(String json) {
                                if (!isAdded() || isDetached()) {
                                    return;
                                }
                                // A true result from isSuccessCode is treated as success here: the
                                // local state flips only in this branch.
                                if (GeneralUtils.isSuccessCode(json)) {
                                    vocabularyResultData.getResult().get(position).getAsk().setCollection(true);
                                    vocabularyResultAdapter.notifyItemChanged(position);
                                    // The same event code is posted after each successful change,
                                    // in both the add and the remove branch.
                                    EventBus.getDefault().post(new EventMessage<>(1524));
                                } else {
                                    showToast(getResources().getString(R.string.addCollectionFailTip));
                                }
                            }

                            @Override
                            public void onNoNetwork() {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });

                    } else {
                        // Removal is keyed by the word's Chinese text only.
                        collectionModel.deleteCollection(vocabularyResultData.getResult().get(position).getAsk().getChinese(), new HttpCallback() {
                            @Override
                            public void onError(HttpException e) {
                                if (!isAdded() || isDetached()) {
                                    return;
                                }
                                showToast(getResources().getString(R.string.removeCollectionErrorTip));
                            }

                            @Override
                            public void onSuccess(String json) {
                                if (!isAdded() || isDetached()) {
                                    return;
                                }
                                // A reply without a success code leaves the flag and the row
                                // unchanged and only shows a tip.
                                if (GeneralUtils.isSuccessCode(json)) {
                                    vocabularyResultData.getResult().get(position).getAsk().setCollection(false);
                                    vocabularyResultAdapter.notifyItemChanged(position);
                                    EventBus.getDefault().post(new EventMessage<>(1524));

                                } else {
                                    showToast(getResources().getString(R.string.removeCollectionErrorTip));
                                }
                            }

                            @Override
                            public void onNoNetwork() {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                    }
                }

            }
        });

        continueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh exam with the stored level and request type and removes this
                // screen, so the back stack does not grow with each round.
                startWithPop(VocabularyExamFragment.newInstance(vocabularyResultData.getLevel(), vocabularyResultData.getRequestType()));
            }
        });

    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
