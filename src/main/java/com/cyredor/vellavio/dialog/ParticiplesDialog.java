/*
 * Shows a dimmed dialog that looks up a piece of Chinese text and lists its dictionary entries,
 * each with a star to save or unsave it. The caller sets the text, the ids, the layout type and
 * the collection model before the view is built. initView then sends the text to the dictionary
 * endpoint. It either decodes and parses the entries returned, or, when the status is 0, falls
 * back to a split translation that yields a single main entry. Both paths append to the shared
 * homeZhUgSentenceList and hand it to the adapter. Tapping a star checks the stored user data for
 * a WeChat unionid, runs a WeChat login when none is found, and then lets onRequestCollection
 * toggle the tapped entry.
 */
package com.cyredor.vellavio.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.adapter.CollectionHanDictionaryAdapter;
import com.cyredor.vellavio.bean.DictionaryStatusBean;
import com.cyredor.vellavio.bean.HomeSplitBean;
import com.cyredor.vellavio.bean.HomeZhUgSentence;
import com.cyredor.vellavio.bean.UserData;
import com.cyredor.vellavio.listener.HttpCallback;
import app.network.GsonUtils;
import com.cyredor.vellavio.network.JsonUtils;
import com.cyredor.vellavio.network.XutilsHttp;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.ui.user.collection.CollectionModel;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.utils.ClickUtils;
import com.cyredor.vellavio.utils.common.CommonUtils;
import app.wxpay.ActionChain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

public class ParticiplesDialog extends CommonDialog {

    /**
     * Holds the stored "userData" JSON. The star-click handler reads it to decide whether login is
     * needed, and the login callback writes it.
     */
    final PrefsManager sharedPreferencesHelper;
    private final Context context;
    /**
     * Backing list for the adapter, shared by both lookup paths. Entries are only ever appended
     * here, never cleared.
     */
    private final List<HomeZhUgSentence> homeZhUgSentenceList = new ArrayList<>();
    private String content;
    /**
     * Empty unless set. Together with open_id, it is sent unchanged only on the split translation
     * request.
     */
    private String unionid = "";
    private String open_id = "";
    private CollectionHanDictionaryAdapter homeMultiTypeAdapter;
    /**
     * Defaults to 0, so a dialog whose type is never set uses HOME_TYPE and the bottom layout.
     */
    private int xmlType;
    /**
     * Used only to delete a saved entry. It must be set before a star is tapped on an entry whose
     * isCollection is non-zero.
     */
    private CollectionModel collectionModel;

    public static final int HOME_TYPE = 0;
    public static final int HOME_NOT_TYPE = 1;

    public ParticiplesDialog(Context context) {
        super(context);
        this.context = context;
        sharedPreferencesHelper = PrefsManager.getInstance(getContext());

    }

    @Override
    public int setLayout() {
        // The layout follows whatever xmlType holds when this is called. HOME_TYPE (0) gives
        // dialog_participles, and every other value gives the centered layout.
        if (xmlType == HOME_TYPE)
            return R.layout.dialog_participles;
        else
            return R.layout.dialog_participles_center;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {

        setAmount(0.6f);
        RecyclerView ziCiDianContentList = findViewById(R.id.ziCiDianContentList);
        ImageView emptyIv = findViewById(R.id.emptyIv);
        ziCiDianContentList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built on homeZhUgSentenceList itself, so the callbacks below append to
        // the same list they later pass to setList.
        homeMultiTypeAdapter = new CollectionHanDictionaryAdapter(R.layout.zh_sentence_item, homeZhUgSentenceList, getContext(), 0);
        ziCiDianContentList.setAdapter(homeMultiTypeAdapter);
        @SuppressLint("UnsafeOptInUsageError") String url = CommonUtils.geturl(context, 4);
        // The lookup is sent only for non-null, non-empty content. Otherwise the list stays empty
        // and only the star and cancel handlers are wired.
        if (null != content && !content.isEmpty()) {
            // The response status decides which of the two paths fills the list.
            TranslationApi.getInstance().requestVersioned(url, content, "ch", "1.0", new HttpCallback() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onSuccess(String data) {
                    try {
                        // A status of 0 means the dictionary has no entry for the text. In that
                        // case a split translation is requested instead, and this callback returns
                        // early.
                        DictionaryStatusBean statusBean = JsonUtils.getInstance().getObject(data, DictionaryStatusBean.class);
                        if (statusBean.getStatus() == 0) {
                            //无词典分词
                            TranslationApi.getInstance().translateUgToZhSplit(content, unionid, open_id, new HttpCallback() {
                                @SuppressLint("NotifyDataSetChanged")
                                @Override
                                public void onSuccess(String response) {
                                    HomeSplitBean homeSplitBean;
                                    homeSplitBean = JsonUtils.getInstance().getObject(response, HomeSplitBean.class);
                                    // An empty or unparsable split response shows the empty image
                                    // instead of the list, and nothing is added.
                                    if (response.isEmpty() || homeSplitBean == null) {
                                        emptyIv.setVisibility(View.VISIBLE);
                                        ziCiDianContentList.setVisibility(View.GONE);
                                        return;
                                    }
                                    ziCiDianContentList.setVisibility(View.VISIBLE);
                                    emptyIv.setVisibility(View.GONE);
                                    //数据拼接
                                    StringBuilder pinyinStr = new StringBuilder();
                                    // Joins the pinyin of every word across all zh segments, with
                                    // no separator. For each segment, the index runs over
                                    // getWord(), so getPinyin() is read at the same positions. For
                                    // example, segments with words [a, b] and [c] and pinyin [p1,
                                    // p2] and [p3] give "p1p2p3".
                                    for (int i = 0; i < homeSplitBean.getZh().size(); i++) {
                                        for (int j = 0; j < homeSplitBean.getZh().get(i).getWord().size(); j++) {
                                            pinyinStr.append(homeSplitBean.getZh().get(i).getPinyin().get(j));
                                        }
                                    }
                                    // The split path produces exactly one entry, flagged
                                    // dict_main, holding the original content, the joined pinyin
                                    // and the Uyghur text of the whole response.
                                    HomeZhUgSentence homeZhUgSentence = new HomeZhUgSentence();
                                    homeZhUgSentence.setDict_flag("dict_main");
                                    HomeZhUgSentence.DataBean dataBean = new HomeZhUgSentence.DataBean();
                                    dataBean.setChinese(content);
                                    dataBean.setPinyin(pinyinStr.toString());
                                    dataBean.setUyghur(homeSplitBean.getUg());
                                    homeZhUgSentence.setDataBean(dataBean);
                                    homeZhUgSentenceList.add(homeZhUgSentence);
                                    homeMultiTypeAdapter.setList(homeZhUgSentenceList);
                                }

                                @Override
                                public void onError(HttpException error) {
                                    // A failed split request switches the dialog to the empty
                                    // image.
                                    emptyIv.setVisibility(View.VISIBLE);
                                    ziCiDianContentList.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFinish() {


                                }

                                @Override
                                public void onNoNetwork() {


                                }
                            });
                            // Skips the decode path below. The split callback fills the list when
                            // its response arrives.
                            return;
                        }
                        // The list is shown before decoding, so it stays visible even if parsing
                        // fails below.
                        ziCiDianContentList.setVisibility(View.VISIBLE);
                        emptyIv.setVisibility(View.GONE);
                        // CommonUtils.decode turns the key index, key text and text of the status
                        // data into the entries' JSON, which must be a JSON array. If it is not,
                        // the JSONException is caught below.
                        @SuppressLint("UnsafeOptInUsageError") String resultJson = CommonUtils.decode(context, statusBean.getData().getKey_index(), statusBean.getData().getKey_text(), statusBean.getData().getText());
                        JSONArray jsonArray = new JSONArray(resultJson);
                        // Each array element becomes one HomeZhUgSentence. Missing string fields
                        // become empty strings through optString, but a missing "data" object
                        // throws and ends the loop.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject explain;
                            JSONObject object = jsonArray.getJSONObject(i);
                            HomeZhUgSentence homeZhUgSentence = new HomeZhUgSentence();
                            // dict_flag is copied only when present and non-null. It is read again
                            // below to choose which related-word array to collect.
                            if (!object.isNull("dict_flag"))
                                homeZhUgSentence.setDict_flag(object.optString("dict_flag"));
                            JSONObject dataObject = object.getJSONObject("data");
                            HomeZhUgSentence.DataBean dataBean = new HomeZhUgSentence.DataBean();
                            dataBean.setComefrom(dataObject.optString("comefrom"));
                            dataBean.setChinese(dataObject.optString("chinese"));
                            dataBean.setJin(dataObject.optString("jin"));
                            dataBean.setContent(dataObject.optString("content"));
                            dataBean.setFan(dataObject.optString("fan"));
                            dataBean.setExample(dataObject.optString("example").trim());
                            dataBean.setEnglish(dataObject.optString("english"));
                            dataBean.setPinyin(dataObject.optString("pinyin"));
                            dataBean.setDict(dataObject.optString("dict"));
                            dataBean.setUyghur(dataObject.optString("uyghur"));
                            dataBean.setChinese(dataObject.optString("chinese"));
                            dataBean.setBishun(dataObject.optString("bishun"));

                            dataBean.setJuzi(dataObject.optString("juzi"));
                            // When "explain" is present, it is read as an array, and only its
                            // first element's content is used.
                            if (!dataObject.isNull("explain")) {
                                // Only the first explain entry's content is kept. An empty explain
                                // array leaves the content unset.
                                explain = dataObject.getJSONArray("explain").optJSONObject(0);
                                if (explain != null)
                                    dataBean.setZiDianCotent(explain.optString("content"));
                            }
                            dataBean.setJiegou(dataObject.optString("jiegou"));
                            dataBean.setBushou(dataObject.optString("bushou"));
                            // optInt gives 0 when the stroke count is missing.
                            dataBean.setBihua(dataObject.optInt("bihua"));
                            // Collects related words for one entry. The dict_flag values
                            // dict_tongci, dict_jinci and dict_fanci each read their own array,
                            // and any other flag gets an empty list.
                            List<HomeZhUgSentence.DataBean.CommonContentData> commonContentDataList = new ArrayList<>();
                            if (object.optString("dict_flag").contentEquals("dict_tongci")) {
                                if (!jsonArray.getJSONObject(i).getJSONObject("data").isNull("tongci")) {
                                    // Each related-word item copies the same six fields: the
                                    // Chinese and Uyghur sentences, the pinyin, the Chinese and
                                    // Uyghur words, and the sentence pinyin.
                                    for (int j = 0; j < dataObject.getJSONArray("tongci").length(); j++) {
                                        JSONObject wordObject = dataObject.getJSONArray("tongci").optJSONObject(j);
                                        HomeZhUgSentence.DataBean.CommonContentData commonContentData = new HomeZhUgSentence.DataBean.CommonContentData();
                                        commonContentData.setHanjuzi(wordObject.optString("hanjuzi"));
                                        commonContentData.setWeijuzi(wordObject.optString("weijuzi"));
                                        commonContentData.setPinyin(wordObject.optString("pinyin"));
                                        commonContentData.setHanyu(wordObject.optString("hanyu"));
                                        commonContentData.setPinjuzi(wordObject.optString("pinjuzi"));
                                        commonContentData.setWeiyu(wordObject.optString("weiyu"));
                                        commonContentDataList.add(commonContentData);
                                    }
                                }
                            }
                            if (object.optString("dict_flag").contentEquals("dict_jinci")) {
                                if (!jsonArray.getJSONObject(i).getJSONObject("data").isNull("jinci")) {
                                    for (int j = 0; j < dataObject.getJSONArray("jinci").length(); j++) {
                                        JSONObject wordObject = dataObject.getJSONArray("jinci").optJSONObject(j);
                                        HomeZhUgSentence.DataBean.CommonContentData commonContentData = new HomeZhUgSentence.DataBean.CommonContentData();
                                        commonContentData.setHanjuzi(wordObject.optString("hanjuzi"));
                                        commonContentData.setWeijuzi(wordObject.optString("weijuzi"));
                                        commonContentData.setPinyin(wordObject.optString("pinyin"));
                                        commonContentData.setHanyu(wordObject.optString("hanyu"));
                                        commonContentData.setPinjuzi(wordObject.optString("pinjuzi"));
                                        commonContentData.setWeiyu(wordObject.optString("weiyu"));
                                        commonContentDataList.add(commonContentData);
                                    }
                                }
                            }
                            if (object.optString("dict_flag").contentEquals("dict_fanci")) {
                                if (!jsonArray.getJSONObject(i).getJSONObject("data").isNull("fanci")) {
                                    if (!jsonArray.getJSONObject(i).getJSONObject("data").isNull("fanci")) {
                                        for (int j = 0; j < dataObject.getJSONArray("fanci").length(); j++) {
                                            JSONObject wordObject = dataObject.getJSONArray("fanci").optJSONObject(j);
                                            HomeZhUgSentence.DataBean.CommonContentData commonContentData = new HomeZhUgSentence.DataBean.CommonContentData();
                                            commonContentData.setHanjuzi(wordObject.optString("hanjuzi"));
                                            commonContentData.setWeijuzi(wordObject.optString("weijuzi"));
                                            commonContentData.setPinyin(wordObject.optString("pinyin"));
                                            commonContentData.setHanyu(wordObject.optString("hanyu"));
                                            commonContentData.setPinjuzi(wordObject.optString("pinjuzi"));
                                            commonContentData.setWeiyu(wordObject.optString("weiyu"));
                                            commonContentDataList.add(commonContentData);
                                        }
                                    }
                                }
                            }
                            dataBean.setCommonContentDataList(commonContentDataList);
                            homeZhUgSentence.setDataBean(dataBean);
                            homeZhUgSentenceList.add(homeZhUgSentence);
                        }
                        // The adapter is refreshed once, after every element has been parsed.
                        homeMultiTypeAdapter.setList(homeZhUgSentenceList);
                    } catch (JSONException e) {
                        // A parse failure is only logged. Nothing is added, and setList is not
                        // called on this path.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(HttpException error) {
                    // Any HTTP error on the lookup shows a toast and switches to the empty image.
                    ExtKt.showToast(App.getContext(), App.getContext().
                            getResources().getString(R.string.operation_too_frequent_please_try_again_later));
                    emptyIv.setVisibility(View.VISIBLE);
                    ziCiDianContentList.setVisibility(View.GONE);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onNoNetwork() {

                }
            });
        }
        //收藏
        homeMultiTypeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only taps on an item's collection area act. Each level of the stored user record is
            // checked for null, so a partial record leads to login rather than a crash.
            if (view.getId() == R.id.collectionLyt) {
                String userData = (String) sharedPreferencesHelper.get("userData", "");
                UserData user = GsonUtils.getInstance().fromJson(userData, UserData.class);
                if (user != null && user.getData() != null && user.getData().getUserInfo() != null
                        && user.getData().getUserInfo().getWechat() != null
                        && user.getData().getUserInfo().getWechat().getUnionid() != null) {
                    // With a unionid already stored, the tapped entry is toggled at once.
                    onRequestCollection(position);
                } else {
                    //显示登录
                    WechatBindingDialog dialog = new WechatBindingDialog(getContext());
                    dialog.setOnWechatBinDing(() -> {
                        // Repeated taps within ClickUtils' 2000 ms window are ignored.
                        if (ClickUtils.isFastClick(2000L))
                            return;
                        // On success, the code from the login transaction is sent to the server
                        // with the device type and app id.
                        ActionChain.getInstance().setTransaction("login").setSucceed((code, transaction) -> {

                            // AppUtils.isChangeToken() chooses the binding path instead of the
                            // login path.
                            String path = AppUtils.isChangeToken() ? "bind/app/wechat" : "login/wechat";
                            Map<String, Object> map = new HashMap<>();
                            map.put("device_type", "ANDROID");
                            map.put("appid", "YOUR_WECHAT_APP_ID");
                            map.put("code", code);
                            XutilsHttp.getInstance().upLoadJson("https://uc.example/api/" + path, map, new XutilsHttp.XCallBack() {
                                @Override
                                public void onResponse(String result) {
                                    // The raw response is only stored as the user data once it
                                    // parses to a user with data; otherwise the stored data stays.
                                    UserData parsed = GsonUtils.getInstance().fromJson(result, UserData.class);
                                    // The response is stored as the user data only when it parses
                                    // to a user with data. Otherwise the previously stored record
                                    // stays.
                                    if (parsed != null && parsed.getData() != null)
                                        sharedPreferencesHelper.put("userData", result);
                                    // Reads the user back from preferences, so the token and
                                    // unionid come from what is stored, whether or not this
                                    // response replaced it.
                                    String userData = (String) sharedPreferencesHelper.get("userData", "");
                                    UserData user = GsonUtils.getInstance().fromJson(userData, UserData.class);
                                    if (user != null && user.getData() != null)
                                        AppConstants.accessToken = user.getData().getAccessToken();
                                    if (user != null && user.getData() != null && user.getData().getUserInfo() != null
                                            && user.getData().getUserInfo().getWechat() != null) {
                                        // The toggle runs only when the stored user now carries a
                                        // unionid. Otherwise the tap has no further effect.
                                        if (user.getData().getUserInfo().getWechat().getUnionid() != null) {
                                            onRequestCollection(position);
                                        }
                                    }
                                }

                                @Override
                                public void onFail(HttpException ex) {

                                }

                                @Override
                                public void onNotNetwork() {

                                }

                                @Override
                                public void onFinish() {
                                    // Dismisses the binding dialog once the server request ends,
                                    // whether it succeeded or failed.
                                    dialog.dismiss();
                                }
                            });
                        }).setNoInstalled(s -> {
                        }).setUserCancel(s -> {
                        }).setFail((code, s, transaction) -> {
                        }).logIn();
                        // Closes the binding dialog as soon as the login starts. onFinish above
                        // calls dismiss again after the server request.
                        dialog.dismiss();
                    });
                    dialog.showDialog();
                }
            }
        });
        findViewById(R.id.cancelTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both an outside tap and the cancel button close the dialog.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Must be set before the view is built, because initView reads it once to decide whether to
     * send the lookup.
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Passed only to the split translation request. It stays empty if never set.
     */
    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    /**
     * Only affects the layout if called before setLayout is used.
     */
    public void setXmlType(int xmlType) {
        this.xmlType = xmlType;
    }

    public void setCollectionModel(CollectionModel collectionModel) {
        this.collectionModel = collectionModel;
    }

    @SuppressLint("NotifyDataSetChanged")
    final void onRequestCollection(int position) {
        // Toggles by the entry's isCollection flag. A value of 0 calls addWord, and any other
        // value deletes through collectionModel.
        if (homeMultiTypeAdapter.getData().get(position).getDataBean().getIsCollection() == 0) {

            // The entry's Uyghur text passes through AppUtils.getCollectionUgStr before it is
            // saved with the Chinese word.
            TranslationApi.getInstance().addWord(homeMultiTypeAdapter.getData().get(position).getDataBean().getChinese(), AppUtils.getCollectionUgStr(homeMultiTypeAdapter.getData().get(position).getDataBean().getUyghur()), new HttpCallback() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onSuccess(String data) {
                    // The flag becomes 1 and only this row is redrawn, and only when
                    // AppUtils.isApiState accepts the response. Errors and rejected responses
                    // leave the star unchanged.
                    if (AppUtils.isApiState(data)) {
                        homeMultiTypeAdapter.getData().get(position).getDataBean().setIsCollection(1);
                        homeMultiTypeAdapter.notifyItemChanged(position);
                    }
                }

                @Override
                public void onError(HttpException error) {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onNoNetwork() {

                }
            });
        } else {
            //deleteCollection
            collectionModel.deleteCollection(homeMultiTypeAdapter.getData().get(position).getDataBean().getChinese(), new HttpCallback() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onSuccess(String data) {
                    // The reverse rule applies: the flag goes back to 0 only on an accepted
                    // response.
                    if (AppUtils.isApiState(data)) {
                        homeMultiTypeAdapter.getData().get(position).getDataBean().setIsCollection(0);
                        homeMultiTypeAdapter.notifyItemChanged(position);
                    }

                }

                @Override
                public void onError(HttpException error) {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onNoNetwork() {

                }
            });

        }
    }
}
