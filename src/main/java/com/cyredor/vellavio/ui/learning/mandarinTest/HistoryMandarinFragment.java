/*
 * Shows the past test scores handed in as a serialized history bean, with one row per record
 * giving the time, the overall score and four section scores. The data travels only through the
 * fragment arguments, so newInstance must be used to create the fragment. No network request is
 * made.
 */
package com.cyredor.vellavio.ui.learning.mandarinTest;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.BoVolumeExplainList;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.receiver.NetworkState;

import org.jetbrains.annotations.NotNull;
import org.xutils.view.annotation.ViewInject;

public class HistoryMandarinFragment extends BaseFragment {

    @ViewInject(R.id.content_list)
    RecyclerView contentList;

    /**
     * Read back from the arguments in initView; the adapter shows its records list.
     */
    private BoVolumeExplainList.DataBean.HistoryDataBean historyData;

    /**
     * 成绩记录
     */
    public static HistoryMandarinFragment newInstance(BoVolumeExplainList.DataBean.HistoryDataBean bean) {
        Bundle args = new Bundle();
        // Stored under the same key that initView reads back.
        args.putSerializable("history_data", bean);
        HistoryMandarinFragment fragment = new HistoryMandarinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        setTitle("skin:detail:text");
        if (getArguments() != null) {
            historyData = (BoVolumeExplainList.DataBean.HistoryDataBean) getArguments().getSerializable("history_data");
            // Without history data the list gets no adapter and stays empty.
            if (historyData == null) return;
            contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
            contentList.setAdapter(new BaseQuickAdapter<BoVolumeExplainList.DataBean.HistoryDataBean.RecordsBean,
                    BaseViewHolder>(R.layout.mandarin_history_item_layout, historyData.getRecords()) {
                @Override
                protected void convert(@NotNull BaseViewHolder helper, BoVolumeExplainList.DataBean.HistoryDataBean.RecordsBean item) {
                    helper.setText(R.id.test_time_tv, item.getTime());
                    // The total line shows getAvgScore. The four section scores follow, each
                    // appended to its fixed label inside full-width parentheses.
                    helper.setText(R.id.total_score_tv, "总分" + item.getAvgScore());
                    helper.setText(R.id.mono_score_tv, "单音节（" + item.getMonoScore() + "）");
                    helper.setText(R.id.multi_score_tv, "多音节（" + item.getMultiScore() + "）");
                    helper.setText(R.id.read_score_tv, "短文朗读（" + item.getReadScore() + "）");
                    helper.setText(R.id.speak_score_tv, "命题说话（" + item.getSpeakScore() + "）");
                }
            });
        }
    }

    @Override
    public int getLayout() {
        return R.layout.mandarin_history_layout;
    }

    @Override
    public void onNetConnected(NetworkState networkState) {
    }

    @Override
    public void onNetDisconnected() {
    }
}
