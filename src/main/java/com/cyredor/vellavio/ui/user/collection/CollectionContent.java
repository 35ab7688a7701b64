package com.cyredor.vellavio.ui.user.collection;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.CollectionList;
import com.cyredor.vellavio.bean.DictionaryStatusBean;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.bean.HomeZhUgSentence;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.utils.common.CommonUtils;

import app.adapter.HomeAdapter;

import app.network.FastJsonUtils;
import com.cyredor.vellavio.listener.HttpCallback;

import com.cyredor.vellavio.receiver.NetworkState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

public class CollectionContent extends BaseFragment {
    @ViewInject(R.id.translation_list)
    private RecyclerView translationList;
    private HomeAdapter homeMultiTypeAdapter;

    private CollectionList.DataListBean mData;

    public static CollectionContent newInstance(CollectionList.DataListBean data) {
        Bundle args = new Bundle();
        CollectionContent fragment = new CollectionContent();
        args.putSerializable("content", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        String url;
        url = CommonUtils.geturl(_mActivity, 4);
        TranslationApi.getInstance().requestVersioned(url, mData.getChinese(), "ch", "1.0", new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (!isAdded() || isDetached()) {
                    return;
                }
                try {
                    showContent();
                    //请求成功,解析词条
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        DictionaryStatusBean bean = FastJsonUtils.getInstance().parseObject(response, com.cyredor.vellavio.bean.DictionaryStatusBean.class);
                        String decrypt = CommonUtils.decode(_mActivity, bean.getData().getKey_index(), bean.getData().getKey_text(), bean.getData().getText());
                        String newtext = decrypt.replaceAll("\\u0003", "");
                        String jsonText = newtext;
                        HomeBean homeBean = new HomeBean();
                        JSONArray datalist = new JSONArray(jsonText);
                        List<HomeZhUgSentence> homeZhUgSentenceList = new ArrayList<>();
                        for (int i = 0; i < datalist.length(); i++) {
                            JSONObject listData = datalist.getJSONObject(i);
                            HomeZhUgSentence homeZhUgSentence = new HomeZhUgSentence();
                            if (!listData.isNull("dict_flag")) {
                                homeZhUgSentence.setDict_flag(listData.optString("dict_flag"));
                            }
                            JSONObject data = listData.getJSONObject("data");
                            HomeZhUgSentence.DataBean dataBean = new HomeZhUgSentence.DataBean();
                            dataBean.setComefrom(data.optString("comefrom"));
                            dataBean.setChinese(data.optString("chinese"));
                            dataBean.setJin(data.optString("jin"));
                            dataBean.setContent(data.optString("content"));
                            dataBean.setFan(data.optString("fan"));
                            dataBean.setExample(data.optString("example").trim());
                            dataBean.setEnglish(data.optString("english"));
                            dataBean.setPinyin(data.optString("pinyin"));
                            dataBean.setDict(data.optString("dict"));
                            dataBean.setUyghur(data.optString("uyghur"));
                            dataBean.setChinese(data.optString("chinese"));
                            dataBean.setBishun(data.optString("bishun"));
                            dataBean.setJuzi(data.optString("juzi"));
                            if (!data.isNull("explain")) {
                                dataBean.setZiDianCotent(data.getJSONArray("explain").getJSONObject(0).optString("content"));
                            }
                            dataBean.setJiegou(data.optString("jiegou"));
                            dataBean.setBushou(data.optString("bushou"));
                            dataBean.setBihua(data.optInt("bihua"));

                            List<HomeZhUgSentence.DataBean.CommonContentData> commonContentDataList = new ArrayList<>();
                            if (listData.optString("dict_flag").contentEquals("dict_tongci")) {
                                if (!datalist.getJSONObject(i).getJSONObject("data").isNull("tongci")) {
                                    for (int m = 0; m < data.getJSONArray("tongci").length(); m++) {
                                        JSONObject tongCi = data.getJSONArray("tongci").optJSONObject(m);
                                        HomeZhUgSentence.DataBean.CommonContentData commonContentData = new HomeZhUgSentence.DataBean.CommonContentData();
                                        commonContentData.setHanjuzi(tongCi.optString("hanjuzi"));
                                        commonContentData.setWeijuzi(tongCi.optString("weijuzi"));
                                        commonContentData.setPinyin(tongCi.optString("pinyin"));
                                        commonContentData.setHanyu(tongCi.optString("hanyu"));
                                        commonContentData.setPinjuzi(tongCi.optString("pinjuzi"));
                                        commonContentData.setWeiyu(tongCi.optString("weiyu"));
                                        commonContentDataList.add(commonContentData);
                                    }
                                }
                            }
                            if (listData.optString("dict_flag").contentEquals("dict_jinci")) {
                                if (!datalist.getJSONObject(i).getJSONObject("data").isNull("jinci")) {
                                    for (int m = 0; m < data.getJSONArray("jinci").length(); m++) {
                                        JSONObject tongCi = data.getJSONArray("jinci").optJSONObject(m);
                                        HomeZhUgSentence.DataBean.CommonContentData commonContentData = new HomeZhUgSentence.DataBean.CommonContentData();
                                        commonContentData.setHanjuzi(tongCi.optString("hanjuzi"));
                                        commonContentData.setWeijuzi(tongCi.optString("weijuzi"));
                                        commonContentData.setPinyin(tongCi.optString("pinyin"));
                                        commonContentData.setHanyu(tongCi.optString("hanyu"));
                                        commonContentData.setPinjuzi(tongCi.optString("pinjuzi"));
                                        commonContentData.setWeiyu(tongCi.optString("weiyu"));
                                        commonContentDataList.add(commonContentData);
                                    }
                                }
                            }
                            if (listData.optString("dict_flag").contentEquals("dict_fanci")) {
                                if (!datalist.getJSONObject(i).getJSONObject("data").isNull("fanci") && !datalist.getJSONObject(i).getJSONObject("data").isNull("fanci")) {
                                    for (int m = 0; m < data.getJSONArray("fanci").length(); m++) {
                                        JSONObject tongCi = data.getJSONArray("fanci").optJSONObject(m);
                                        HomeZhUgSentence.DataBean.CommonContentData commonContentData = new HomeZhUgSentence.DataBean.CommonContentData();
                                        commonContentData.setHanjuzi(tongCi.optString("hanjuzi"));
                                        commonContentData.setWeijuzi(tongCi.optString("weijuzi"));
                                        commonContentData.setPinyin(tongCi.optString("pinyin"));
                                        commonContentData.setHanyu(tongCi.optString("hanyu"));
                                        commonContentData.setPinjuzi(tongCi.optString("pinjuzi"));
                                        commonContentData.setWeiyu(tongCi.optString("weiyu"));
                                        commonContentDataList.add(commonContentData);
                                    }
                                }
                            }
                            dataBean.setCommonContentDataList(commonContentDataList);
                            homeZhUgSentence.setDataBean(dataBean);
                            homeZhUgSentenceList.add(homeZhUgSentence);
                        }
                        homeBean.setHomeZhUgSentenceList(homeZhUgSentenceList);
                        homeBean.setFrom("ChSentence");
                        homeBean.setShowCollectionView(false);
                        homeBean.setCollectionStar(false);
                        updateFontSize(homeBean);
                        homeMultiTypeAdapter.addData(homeBean);
                    }else {
                        HomeBean homeBean =new HomeBean();
                        List<HomeZhUgSentence> homeZhUgSentenceList =new ArrayList<>();
                        HomeZhUgSentence homeZhUgSentence = new HomeZhUgSentence();
                        homeZhUgSentence.setDict_flag("dict_main");
                        HomeZhUgSentence.DataBean dataBean =new HomeZhUgSentence.DataBean();
                        dataBean.setChinese(mData.getChinese());
                        dataBean.setPinyin(mData.getPinyin());
                        dataBean.setUyghur(mData.getUyghur());
                        homeZhUgSentence.setDataBean(dataBean);
                        homeZhUgSentenceList.add(homeZhUgSentence);
                        homeBean.setHomeZhUgSentenceList(homeZhUgSentenceList);
                        homeBean.setFrom("ChSentence");
                        homeBean.setShowCollectionView(false);
                        homeBean.setCollectionStar(false);
                        updateFontSize(homeBean);
                        homeMultiTypeAdapter.addData(homeBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onHttpError(HttpException exception) {
                errorData();
            }

            @Override
            public void onNoNetwork() {
                networkData();
            }
        });
    }

    @Override
    public void initView() {
        showLoading();
        mData = (CollectionList.DataListBean) getArguments().getSerializable("content");
        setTitle("skin:detail:text");
        translationList.setLayoutManager(new LinearLayoutManager(_mActivity));
        homeMultiTypeAdapter = new HomeAdapter();
        translationList.setAdapter(homeMultiTypeAdapter);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_collection_content;
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
