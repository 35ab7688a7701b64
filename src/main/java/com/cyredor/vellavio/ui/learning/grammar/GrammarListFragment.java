/*
 * Shows a grammar menu with a row of primary levels at the bottom and a list of secondary levels
 * above it, both filled from one POST request keyed by primary_level. The request runs once the
 * enter animation ends, and again each time a bottom item with a different id is tapped. The
 * bottom row is filled only while it is still empty, but every successful response replaces the
 * content list. Choosing a secondary level opens GrammarDetailFragment with the current
 * primary_level and the chosen id.
 */
package com.cyredor.vellavio.ui.learning.grammar;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.utils.Statistics;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.adapter.GrammarContentAdapter;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.GrammarData;
import com.cyredor.vellavio.utils.CenterLayoutManager;
import com.cyredor.vellavio.utils.GeneralUtils;

import app.adapter.GrammarLevelAdapter;

import java.util.HashMap;

import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class GrammarListFragment extends BaseFragment {


    @ViewInject(R.id.bottom_menu_list)
    RecyclerView bottomMenuList;

    @ViewInject(R.id.content_list)
    RecyclerView contentList;

    private GrammarLevelAdapter grammarBottomAdapter;
    private GrammarContentAdapter grammarContentAdapter;

    /**
     * Id of the selected primary level sent with every request; it starts at 1 and changes only
     * when a bottom item with a different id is tapped.
     */
    private int primary_level = 1;

    public static GrammarListFragment newInstance() {
        Bundle args = new Bundle();
        GrammarListFragment fragment = new GrammarListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    private void request() {
        // The dialog is hidden again by onNoNetwork or onFinish.
        showLoadingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("primary_level", primary_level);
        XutilsHttpClient.getInstance().post("https://api.lessons.example/api_get_grammar_nemu_list.action",
                map,
                new XutilsHttpClient.RequestCallback() {

                    @Override
                    public void onNoNetwork() {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onHttpError(HttpException httpException) {
                        // The response can arrive after the fragment has been removed, and
                        // getResources() on an unattached fragment throws, so the toast is skipped
                        // then.
                        if(!isAdded() || isDetached()) return;
                        showToast(getResources().getString(R.string.data_error));
                    }

                    @Override
                    public void onSuccess2(String values) {
                        if(!isAdded() || isDetached()) return;
                        String data_decode = GeneralUtils.decodeDictionaryData(_mActivity, values);
                        GrammarData grammarData = FastJsonUtils.getInstance().parseObject(data_decode, GrammarData.class);
                        if (grammarData != null) {
                            // Primary levels are set only while the bottom row is empty, so
                            // requests for another level keep the row and its selection in place.
                            if (grammarBottomAdapter.getData().isEmpty()) {
                                grammarBottomAdapter.setList(grammarData.getPrimaryLevels());
                            }
                            // Marks each secondary level as expandable only when it has third
                            // levels; an entry with two third levels gets childShow true, one with
                            // none gets false.
                            for (int i = 0; i < grammarData.getSecondaryLevels().size(); i++) {
                                grammarData.getSecondaryLevels().get(i).setChildShow(!grammarData.getSecondaryLevels().get(i).getThirdLevels().isEmpty());
                            }
                            grammarContentAdapter.setList(grammarData.getSecondaryLevels());
                        }
                    }

                    @Override
                    public void onFinish() {
                        hideLoadingDialog();
                    }
                });
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_grammar_list;
    }

    /**
     * Loading starts after the enter transition rather than in initView; initData then calls
     * request().
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    @Override
    public void initView() {
        setTitle("skin:grammar:text");
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(_mActivity, 0, false);
        bottomMenuList.setLayoutManager(centerLayoutManager);
        grammarBottomAdapter = new GrammarLevelAdapter();
        bottomMenuList.setAdapter(grammarBottomAdapter);
        grammarBottomAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View itemView, int position) {
                // Selection moves even on a repeated tap; with primary_level 1, tapping an item
                // with id 3 sets primary_level to 3 and reloads, and tapping it again only
                // reselects it.
                grammarBottomAdapter.setSelectedPosition(position);
                if (primary_level != grammarBottomAdapter.getData().get(position).getId()) {
                    primary_level = grammarBottomAdapter.getData().get(position).getId();
                    // Statistics and the static content selection are reset before reloading, so
                    // nothing from the previous level carries over to the new list.
                    Statistics.getInstance().reset();
                    GrammarContentAdapter.selectedPosition = -1;
                    request();
                }
            }
        });

        // Statistics collection is switched on once the views are set up; it is reset on each
        // level change.
        Statistics.getInstance().getConfig().setEnabled(true);

        contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        grammarContentAdapter = new GrammarContentAdapter();
        contentList.setAdapter(grammarContentAdapter);
        grammarContentAdapter.setLevelListener(new GrammarContentAdapter.OnLevelSelectedListener() {
            @Override
            public void onLevelSelected(int id) {
                // The detail screen gets the current primary_level together with the secondary id,
                // so both refer to the list being shown.
                startIntent(GrammarDetailFragment.newInstance(primary_level, id));
            }
        });
    }

    @Override
    public void onNetConnected(NetworkState currentNetworkState) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
