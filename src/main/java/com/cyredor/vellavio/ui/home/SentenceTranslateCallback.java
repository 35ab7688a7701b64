/*
 * Turns a decoded sentence-translation response into a HomeBean and appends it to the home list.
 * For the language "ug", the decoded text is parsed straight into HomeUgSentence objects, and the
 * result is always cached. For other languages, each element of the decoded JSON array is copied
 * field by field into HomeZhUgSentence, with its related-entry list chosen by dict_flag, and the
 * result is cached only for VIP users. Both branches mark the item as collectable, make it the
 * fragment's commonData and clear the input. The createAlpha and isVipLock calls at the end run
 * after either branch, even when parsing fails. Network errors retry through sentenceRequest.
 */
package com.cyredor.vellavio.ui.home;

import com.cyredor.vellavio.bean.DictionaryStatusBean;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.bean.HomeUgSentence;
import com.cyredor.vellavio.bean.HomeZhUgSentence;
import com.cyredor.vellavio.utils.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import com.cyredor.vellavio.listener.HttpCallback;

import app.network.FastJsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * 句子翻译结果的回调，解码结果并加入首页列表
 */
class SentenceTranslateCallback implements HttpCallback {

    /**
     * The parent callback supplies the fragment, the language and the raw input text, which serves
     * as both the cache key and the retry input.
     */
    final SentenceRequestCallback parent;

    SentenceTranslateCallback(SentenceRequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onError(HttpException e) {
        // Retries with parent.inputText, the text as it was before the full stops were removed.
        this.parent.fragment.sentenceRequest(this.parent.inputText);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(String data) {
        // All handling is skipped when the fragment is no longer attached.
        if (this.parent.fragment.isAdded() && !this.parent.fragment.isDetached()) {
            DictionaryStatusBean resultBean = FastJsonUtils.getInstance().parseObject(data, DictionaryStatusBean.class);
            if (this.parent.language.contentEquals("ug")) {
                // The payload arrives encoded; decoding needs the response's key index and key
                // text as well as the text.
                String decodeData = CommonUtils.decode(this.parent.fragment._mActivity, resultBean.getData().getKey_index(), resultBean.getData().getKey_text(), resultBean.getData().getText());
                List<HomeUgSentence> ugSentenceList = FastJsonUtils.getInstance().parseArray(decodeData, HomeUgSentence.class);
                HomeBean homeBean = new HomeBean();
                homeBean.setFrom("UgSentence");
                homeBean.setUgSentenceList(ugSentenceList);
                // Display texts come from the first sentence; they stay unset when the list is empty.
                if (!ugSentenceList.isEmpty()) {
                    homeBean.setZh_text(ugSentenceList.get(0).getData().getChinese());
                    homeBean.setUg_text(ugSentenceList.get(0).getData().getUyghur());
                }
                homeBean.setShowCollectionView(true);
                homeBean.setCollectionStar(true);
                
                this.parent.fragment.updateFontSize(homeBean);
                this.parent.fragment.commonData = homeBean;
                // Unlike the Chinese branch, no moveToPosition follows here; the bean is then
                // cached under the raw input for 24 * 60 * 60 = 86400 seconds whatever the VIP
                // status.
                this.parent.fragment.homeMultiTypeAdapter.addData(homeBean);
                // 保存24小时
                this.parent.fragment.aCache.put(this.parent.inputText, homeBean, 24 * 60 * 60);
                if (this.parent.fragment.editTv.getText() != null) {
                    this.parent.fragment.editTv.getText().clear();
                }
            } else {
                try {
                    String decodeData = CommonUtils.decode(this.parent.fragment._mActivity, resultBean.getData().getKey_index(), resultBean.getData().getKey_text(), resultBean.getData().getText());

                    HomeBean homeBean = new HomeBean();
                    // The decoded text must be a JSON array of objects, each with a "data" object;
                    // a missing "data" throws, and the whole result is dropped.
                    JSONArray subjectArray = new JSONArray(decodeData);
                    List<HomeZhUgSentence> homeZhUgSentenceList = new ArrayList<>();
                    for (int i = 0; i < subjectArray.length(); i++) {
                        JSONObject subjectInfo = subjectArray.getJSONObject(i);
                        HomeZhUgSentence homeZhUgSentence = new HomeZhUgSentence();
                        // dict_flag stays unset when the key is missing or holds JSON null.
                        if (!subjectInfo.isNull("dict_flag")) {
                            String dictFlag = subjectInfo.optString("dict_flag");
                            homeZhUgSentence.setDict_flag(dictFlag);
                        }
                        JSONObject infoArray = subjectInfo.getJSONObject("data");
                        HomeZhUgSentence.DataBean dataBean = new HomeZhUgSentence.DataBean();
                        dataBean.setComefrom(infoArray.optString("comefrom"));
                        dataBean.setChinese(infoArray.optString("chinese"));
                        dataBean.setJin(infoArray.optString("jin"));
                        dataBean.setContent(infoArray.optString("content"));
                        dataBean.setFan(infoArray.optString("fan"));
                        // Only the example is trimmed; the other fields are copied as-is, and
                        // optString gives "" for a missing key.
                        dataBean.setExample(infoArray.optString("example").trim());
                        dataBean.setEnglish(infoArray.optString("english"));
                        dataBean.setPinyin(infoArray.optString("pinyin"));
                        dataBean.setDict(infoArray.optString("dict"));
                        dataBean.setUyghur(infoArray.optString("uyghur"));
                        dataBean.setChinese(infoArray.optString("chinese"));
                        dataBean.setBishun(infoArray.optString("bishun"));
                        dataBean.setJuzi(infoArray.optString("juzi"));

                        // Only the first explain entry's content is kept; an empty explain array
                        // throws JSONException, and nothing is added.
                        if (!infoArray.isNull("explain")) {
                            dataBean.setZiDianCotent(infoArray.getJSONArray("explain").getJSONObject(0).optString("content"));
                        }

                        dataBean.setJiegou(infoArray.optString("jiegou"));
                        dataBean.setBushou(infoArray.optString("bushou"));
                        // optInt gives 0 when bihua is missing or not numeric.
                        dataBean.setBihua(infoArray.optInt("bihua"));

                        // Collects related entries for this element; the array read depends on
                        // dict_flag, and the list stays empty for any other flag, such as
                        // dict_main.
                        List<HomeZhUgSentence.DataBean.CommonContentData> commonContentDataList = new ArrayList<>();

                        // For dict_tongci, each element of the tongci array has its six fields
                        // copied into a new CommonContentData.
                        if (subjectInfo.optString("dict_flag").contentEquals("dict_tongci")) {
                            if (!subjectArray.getJSONObject(i).getJSONObject("data").isNull("tongci")) {
                                for (int j = 0; j < infoArray.getJSONArray("tongci").length(); j++) {
                                    JSONObject commonContentInfo = infoArray.getJSONArray("tongci").optJSONObject(j);
                                    HomeZhUgSentence.DataBean.CommonContentData commonContentData = new HomeZhUgSentence.DataBean.CommonContentData();
                                    commonContentData.setHanjuzi(commonContentInfo.optString("hanjuzi"));
                                    commonContentData.setWeijuzi(commonContentInfo.optString("weijuzi"));
                                    commonContentData.setPinyin(commonContentInfo.optString("pinyin"));
                                    commonContentData.setHanyu(commonContentInfo.optString("hanyu"));
                                    commonContentData.setPinjuzi(commonContentInfo.optString("pinjuzi"));
                                    commonContentData.setWeiyu(commonContentInfo.optString("weiyu"));
                                    commonContentDataList.add(commonContentData);
                                }
                            }

                        }
                        // For dict_jinci, the jinci array is copied the same way.
                        if (subjectInfo.optString("dict_flag").contentEquals("dict_jinci")) {
                            if (!subjectArray.getJSONObject(i).getJSONObject("data").isNull("jinci")) {
                                for (int j = 0; j < infoArray.getJSONArray("jinci").length(); j++) {
                                    JSONObject commonContentInfo = infoArray.getJSONArray("jinci").optJSONObject(j);
                                    HomeZhUgSentence.DataBean.CommonContentData commonContentData = new HomeZhUgSentence.DataBean.CommonContentData();
                                    commonContentData.setHanjuzi(commonContentInfo.optString("hanjuzi"));
                                    commonContentData.setWeijuzi(commonContentInfo.optString("weijuzi"));
                                    commonContentData.setPinyin(commonContentInfo.optString("pinyin"));
                                    commonContentData.setHanyu(commonContentInfo.optString("hanyu"));
                                    commonContentData.setPinjuzi(commonContentInfo.optString("pinjuzi"));
                                    commonContentData.setWeiyu(commonContentInfo.optString("weiyu"));
                                    commonContentDataList.add(commonContentData);
                                }
                            }
                        }
                        // For dict_fanci, the fanci array is copied the same way.
                        if (subjectInfo.optString("dict_flag").contentEquals("dict_fanci")) {
                            if (!subjectArray.getJSONObject(i).getJSONObject("data").isNull("fanci")
                                    && !subjectArray.getJSONObject(i).getJSONObject("data").isNull("fanci")) {
                                for (int j = 0; j < infoArray.getJSONArray("fanci").length(); j++) {
                                    JSONObject commonContentInfo = infoArray.getJSONArray("fanci").optJSONObject(j);
                                    HomeZhUgSentence.DataBean.CommonContentData commonContentData = new HomeZhUgSentence.DataBean.CommonContentData();
                                    commonContentData.setHanjuzi(commonContentInfo.optString("hanjuzi"));
                                    commonContentData.setWeijuzi(commonContentInfo.optString("weijuzi"));
                                    commonContentData.setPinyin(commonContentInfo.optString("pinyin"));
                                    commonContentData.setHanyu(commonContentInfo.optString("hanyu"));
                                    commonContentData.setPinjuzi(commonContentInfo.optString("pinjuzi"));
                                    commonContentData.setWeiyu(commonContentInfo.optString("weiyu"));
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

                    // Display texts come only from the first element, and only when its dict_flag
                    // is dict_main; an empty array or a first element without dict_flag throws
                    // here, and nothing is added.
                    JSONObject jsonObject = subjectArray.getJSONObject(0);
                    if (jsonObject.getString("dict_flag").equals("dict_main")) {
                        String main_chinese = jsonObject.getJSONObject("data").getString("chinese");
                        homeBean.setUg_text(jsonObject.getJSONObject("data").getString("uyghur"));
                        homeBean.setZh_text(main_chinese);
                    }

                    // Both branches show the collection view with the star set.
                    homeBean.setShowCollectionView(true);
                    homeBean.setCollectionStar(true);
                    
                    this.parent.fragment.updateFontSize(homeBean);
                    this.parent.fragment.commonData = homeBean;
                    this.parent.fragment.homeMultiTypeAdapter.addData(homeBean);
                    // The list position is moved after adding, which the Uyghur branch does not
                    // do.
                    this.parent.fragment.moveToPosition();

                    // Only VIP users get this result cached, for 86400 seconds.
                    if (this.parent.fragment.isVip()) {
                        // 保存24小时
                        this.parent.fragment.aCache.put(this.parent.inputText, homeBean, 24 * 60 * 60);
                    }
                    // The input is cleared only after a successful parse and add.
                    if (this.parent.fragment.editTv.getText() != null) {
                        this.parent.fragment.editTv.getText().clear();
                    }
                } catch (JSONException e) {
                    // A parse failure only prints the trace, so no item is added and the input is
                    // kept; the calls after this block still run.
                    e.printStackTrace();
                }
            }
            // These calls run for both branches and after a caught parse failure.
            this.parent.fragment.createAlpha(this.parent.fragment.studyFloatBtn);
            this.parent.fragment.createAlpha(this.parent.fragment.writeFloatBtn);
            // An empty text is passed, and the allowed callback does nothing.
            this.parent.fragment.isVipLock(() -> {
            }, "");
        }
    }

    @Override
    public void onCancelled() {

    }
}
