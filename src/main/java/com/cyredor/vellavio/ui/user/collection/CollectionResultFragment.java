/*
 * Shows exam results parsed from a JSON string argument as a list. Its continue button replaces
 * this page with a new CollectionExamFragment for the same category.
 */
package com.cyredor.vellavio.ui.user.collection;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.CollectionResultData;

import app.adapter.CollectionResultAdapter;

import app.network.FastJsonUtils;

import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

public class CollectionResultFragment extends BaseFragment {

    private CollectionResultData collectionResultData;
    private CollectionResultAdapter collectionResultAdapter;
    @ViewInject(R.id.collection_result_list)
    RecyclerView contentList;
    @ViewInject(R.id.continue_collection_tv)
    TextView continueTv;

    /**
     * The JSON travels as a string argument and is parsed in initView, so it survives recreation
     * together with the fragment's arguments.
     */
    public static CollectionResultFragment newInstance(String jsonData) {
        Bundle args = new Bundle();
        CollectionResultFragment fragment = new CollectionResultFragment();
        args.putString("jsonData", jsonData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_collection_result;
    }

    @Override
    public void initView() {
        setTitle("skin:result:text");
        if (getArguments() != null) {
            String jsonData = getArguments().getString("jsonData");
            // The adapter is built from the parsed result list, and the continue button below
            // reads its category from this same parsed object.
            collectionResultData = FastJsonUtils.getInstance().parseObject(jsonData, CollectionResultData.class);
            contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
            collectionResultAdapter = new CollectionResultAdapter(collectionResultData.getResult());
            contentList.setAdapter(collectionResultAdapter);
        }

        continueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startWithPop removes this result page as the new exam opens, so going back skips
                // it.
                startWithPop(CollectionExamFragment.newInstance(collectionResultData.getCategory()));
            }
        });
    }

    /**
     * Network changes need no handling here, because the page shows only data passed in.
     */
    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
