/*
 * Looks up one word and lists the dictionary entries for it, each row with a collect toggle that
 * requires a WeChat login. initView sends a versioned request for the word. A status of 0 switches
 * to a split translation that yields a single "dict_main" row, while any other status has its
 * payload decoded by CommonUtils.decode into a JSON array that is mapped entry by entry into
 * HomeZhUgSentence rows. Rows land in the sentences list the adapter was built with. Tapping a
 * row's collect area toggles it at once when the stored user data shows a WeChat unionid;
 * otherwise a gate dialog runs the WeChat login chain, and the toggle follows a successful login.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.DictionaryStatusBean;
import com.cyredor.vellavio.bean.HomeSplitBean;
import com.cyredor.vellavio.bean.HomeZhUgSentence;
import com.cyredor.vellavio.bean.HomeZhUgSentence.DataBean;
import com.cyredor.vellavio.bean.UserData;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.ui.user.collection.CollectionModel;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.ClickUtils;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.utils.ToastUtils;
import com.cyredor.vellavio.utils.common.CommonUtils;

import app.adapter.DictionarySentenceAdapter;
import com.cyredor.vellavio.listener.HttpCallback;
import app.network.FastJsonUtils;
import app.network.GsonUtils;
import app.network.XutilsHttpClient;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.wxpay.ActionChain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

public class SentenceDetailDialog extends BaseDialog2 {
    private CollectionModel collectionHelper;
    private DictionarySentenceAdapter adapter;
    /**
     * Shared with the adapter: the same list is passed to its constructor and back to setList
     * after each result, and rows are only appended, never cleared.
     */
    private final List<HomeZhUgSentence> sentences = new ArrayList<>();
    private String word;
    private String fromLang = "";
    private String toLang = "";
    /**
     * 0, the default, picks the word detail layout; any other value picks the common sentence
     * layout.
     */
    private int layoutType;
    private final Context context;

    /**
     * Holds the stored "userData" JSON; the login callback reads and writes it through its owner
     * reference.
     */
    final PrefsManager userStorage;

    public SentenceDetailDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        userStorage = PrefsManager.getInstance(getContext());
    }

    @Override
    public int setLayout() {
        return layoutType == 0 ? R.layout.dialog_word_detail_layout : R.layout.dialog_common_sentence_layout;
    }

    public void setToLang(String toLang) {
        this.toLang = toLang;
    }

    public void setFromLang(String fromLang) {
        this.fromLang = fromLang;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public void initView() {
        setAmount(0.6f);

        RecyclerView recyclerView = findViewById(R.id.rvSentences);
        ImageView emptyImage = findViewById(R.id.ivEmpty);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DictionarySentenceAdapter(R.layout.item_word_sentence, sentences, getContext(), 0);
        recyclerView.setAdapter(adapter);

        String type = CommonUtils.geturl(context, 4);

        // Only query when there is a word to look up
        if (word != null && !word.isEmpty()) {
            // word is read as initView runs, so setWord has to be called before that for any
            // request to go out; fromLang and toLang are read only when the first reply arrives.
            TranslationApi.getInstance().requestVersioned(type, word, "ch", "1.0", new HttpCallback() {
                @Override
                public void onError(HttpException ex) {
                    // A network failure shows a toast and swaps the list for the empty image; the
                    // split fallback below does the same without the toast.
                    ToastUtils.showShortToast(App.getAppContext().getResources().getString(R.string.err_network));
                    emptyImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        DictionaryStatusBean tbBean = FastJsonUtils.getInstance().parseObject(result, DictionaryStatusBean.class);
                        // Status 0 sends the word to the split translation instead; the return
                        // after that call keeps the decoding below from running on this reply.
                        if (tbBean.getStatus() == 0) {
                            // textSource is a static field on TranslationApi, so this label is
                            // shared with every other user of that class.
                            TranslationApi.textSource = "分词";
                            TranslationApi.getInstance().translateUgToZhSplit(word, fromLang, toLang, new HttpCallback() {
                                @Override
                                public void onError(HttpException ex) {
                                    emptyImage.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onSuccess(String result) {
                                    HomeSplitBean homeSplitBean = FastJsonUtils.getInstance().parseObject(result, HomeSplitBean.class);
                                    // The text is parsed before the emptiness check; only a
                                    // non-empty reply that parses to a bean shows the list.
                                    if (!result.isEmpty() && homeSplitBean != null) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        emptyImage.setVisibility(View.GONE);
                                        StringBuilder pinyin = new StringBuilder();
                                        // Pinyin for the row is the pinyin of every word of every
                                        // zh segment, joined without separators; each segment's
                                        // pinyin list needs at least as many entries as its word
                                        // list. Example: segments with words [A, B] and [C] and
                                        // pinyin [a, b] and [c] give "abc".
                                        for (int j = 0; j < homeSplitBean.getZh().size(); j++) {
                                            for (int k = 0; k < homeSplitBean.getZh().get(j).getWord().size(); k++) {
                                                pinyin.append(homeSplitBean.getZh().get(j).getPinyin().get(k));
                                            }
                                        }
                                        HomeZhUgSentence homeZhUgSentence = new HomeZhUgSentence();
                                        // The built row carries the looked-up word as its Chinese
                                        // text and the split's ug text as its Uyghur text.
                                        homeZhUgSentence.setDict_flag("dict_main");
                                        HomeZhUgSentence.DataBean dataBean = new HomeZhUgSentence.DataBean();
                                        dataBean.setChinese(word);
                                        dataBean.setPinyin(pinyin.toString());
                                        dataBean.setUyghur(homeSplitBean.getUg());
                                        homeZhUgSentence.setDataBean(dataBean);
                                        sentences.add(homeZhUgSentence);
                                        adapter.setList(sentences);
                                    } else {
                                        emptyImage.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onFinish() {
                                }
                            });
                            return;
                        }
                        // Any non-zero status is taken as dictionary data.
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.GONE);
                        // The decoded text must be a JSON array; otherwise JSONArray throws, and
                        // the catch below ends the parse with nothing shown.
                        String decode = CommonUtils.decode(context, tbBean.getData().getKey_index(), tbBean.getData().getKey_text(), tbBean.getData().getText());
                        JSONArray array = new JSONArray(decode);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            HomeZhUgSentence homeZhUgSentence = new HomeZhUgSentence();
                            // dict_flag stays unset when the key is missing or JSON null.
                            if (!jsonObject.isNull("dict_flag")) {
                                homeZhUgSentence.setDict_flag(jsonObject.optString("dict_flag"));
                            }
                            // An entry without a "data" object throws JSONException, which stops
                            // the loop; rows added before it are in sentences, but setList is
                            // never reached for this reply.
                            JSONObject datas = jsonObject.getJSONObject("data");
                            DataBean dataBean = new DataBean();
                            dataBean.setComefrom(datas.optString("comefrom"));

                            dataBean.setChinese(datas.optString("chinese"));

                            dataBean.setJin(datas.optString("jin"));
                            dataBean.setContent(datas.optString("content"));
                            dataBean.setFan(datas.optString("fan"));

                            // Strings use optString, so a missing key gives an empty string rather
                            // than an error; only example is trimmed.
                            dataBean.setExample(datas.optString("example").trim());
                            dataBean.setEnglish(datas.optString("english"));
                            dataBean.setPinyin(datas.optString("pinyin"));
                            dataBean.setDict(datas.optString("dict"));

                            dataBean.setUyghur(datas.optString("uyghur"));
                            dataBean.setChinese(datas.optString("chinese"));

                            dataBean.setBishun(datas.optString("bishun"));
                            dataBean.setJuzi(datas.optString("juzi"));

                            // Only the first "explain" entry is used
                            if (!datas.isNull("explain")) {
                                // An explain value that is an empty array makes getJSONObject(0)
                                // throw, which ends the parse as above.
                                JSONArray explainArray = datas.getJSONArray("explain");
                                dataBean.setZiDianCotent(explainArray.getJSONObject(0).optString("content"));
                            }


                            dataBean.setJiegou(datas.optString("jiegou"));
                            dataBean.setBushou(datas.optString("bushou"));
                            // optInt gives 0 when bihua is missing or not a number.
                            dataBean.setBihua(datas.optInt("bihua"));

                            // Related-entry items: each entry reads only the array named by its
                            // own flag, so dict_tongci reads tongci, dict_jinci reads jinci and
                            // dict_fanci reads fanci; any other flag leaves the list empty.
                            List<DataBean.CommonContentData> list = new ArrayList<>();

                            if (jsonObject.optString("dict_flag").contentEquals("dict_tongci")) {
                                if (!array.getJSONObject(i).getJSONObject("data").isNull("tongci")) {
                                    for (int j = 0; j < datas.getJSONArray("tongci").length(); j++) {
                                        JSONObject dataBeans = datas.getJSONArray("tongci").optJSONObject(j);
                                        DataBean.CommonContentData commonContentData = new DataBean.CommonContentData();
                                        commonContentData.setHanjuzi(dataBeans.optString("hanjuzi"));
                                        commonContentData.setWeijuzi(dataBeans.optString("weijuzi"));
                                        commonContentData.setPinyin(dataBeans.optString("pinyin"));
                                        commonContentData.setHanyu(dataBeans.optString("hanyu"));
                                        commonContentData.setPinjuzi(dataBeans.optString("pinjuzi"));
                                        commonContentData.setWeiyu(dataBeans.optString("weiyu"));

                                        list.add(commonContentData);
                                    }
                                }
                            }
                            if (jsonObject.optString("dict_flag").contentEquals("dict_jinci")) {
                                if (!array.getJSONObject(i).getJSONObject("data").isNull("jinci")) {
                                    for (int k = 0; k < datas.getJSONArray("jinci").length(); k++) {
                                        JSONObject dataBeans = datas.getJSONArray("jinci").optJSONObject(k);
                                        DataBean.CommonContentData commonContentData = new DataBean.CommonContentData();
                                        commonContentData.setHanjuzi(dataBeans.optString("hanjuzi"));
                                        commonContentData.setWeijuzi(dataBeans.optString("weijuzi"));
                                        commonContentData.setPinyin(dataBeans.optString("pinyin"));
                                        commonContentData.setHanyu(dataBeans.optString("hanyu"));
                                        commonContentData.setPinjuzi(dataBeans.optString("pinjuzi"));
                                        commonContentData.setWeiyu(dataBeans.optString("weiyu"));

                                        list.add(commonContentData);
                                    }
                                }
                            }
                            if (jsonObject.optString("dict_flag").contentEquals("dict_fanci")) {
                                if (!array.getJSONObject(i).getJSONObject("data").isNull("fanci") && !array.getJSONObject(i).getJSONObject("data").isNull("fanci")) {
                                    for (int l = 0; l < datas.getJSONArray("fanci").length(); l++) {
                                        JSONObject dataBeans = datas.getJSONArray("fanci").optJSONObject(l);
                                        DataBean.CommonContentData commonContentData = new DataBean.CommonContentData();
                                        commonContentData.setHanjuzi(dataBeans.optString("hanjuzi"));
                                        commonContentData.setWeijuzi(dataBeans.optString("weijuzi"));
                                        commonContentData.setPinyin(dataBeans.optString("pinyin"));
                                        commonContentData.setHanyu(dataBeans.optString("hanyu"));
                                        commonContentData.setPinjuzi(dataBeans.optString("pinjuzi"));
                                        commonContentData.setWeiyu(dataBeans.optString("weiyu"));

                                        list.add(commonContentData);
                                    }
                                }
                            }
                            dataBean.setCommonContentDataList(list);
                            homeZhUgSentence.setDataBean(dataBean);
                            sentences.add(homeZhUgSentence);
                        }
                        // The adapter is refreshed once, after every entry is parsed.
                        adapter.setList(sentences);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });
        }
        // The listener is attached whether or not a request was made; only taps on collectLayout
        // are handled.
        adapter.setOnItemChildClickListener((BaseQuickAdapter<?, ?> holder, View view, final int position) -> {
            if (view.getId() == R.id.collectLayout) {
                String userDataJson = (String) userStorage.get("userData", "");
                final UserData userData = GsonUtils.getInstance().fromJson(userDataJson, UserData.class);

                // A login counts only when every step down to the WeChat unionid is present; a
                // missing link anywhere in that chain fails the test.
                boolean isLoginValid = userData != null && userData.getData() != null &&
                        userData.getData().getUserInfo() != null &&
                        userData.getData().getUserInfo().getWechat() != null &&
                        userData.getData().getUserInfo().getWechat().getUnionid() != null;

                if (isLoginValid) {
                    toggleCollection(position);
                } else {
                    // Without a valid login the gate dialog is shown; its listener starts the
                    // WeChat login and carries the tapped position so the toggle can run after it.
                    final LoginGateDialog loadingDialog = new LoginGateDialog(getContext());
                    loadingDialog.setListener(() -> startWechatLogin(userData, position, loadingDialog));
                    loadingDialog.showDialog();
                }
            }
        });
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // An outside tap closes the dialog, as does the close icon.
        setCanceledOnTouchOutside(true);
    }


    /**
     * Chooses the request from the row's isCollection flag. A value of 0 adds the word, sending
     * its Chinese text and its Uyghur text cut by GeneralUtils.truncateAtPunctuation; any other
     * value deletes it by the Chinese text. position is an index into the adapter's data taken at
     * click time.
     */
    final void toggleCollection(int position) {
        if (adapter.getData().get(position).getDataBean().getIsCollection() == 0) {
            TranslationApi.getInstance().addWord(adapter.getData().get(position).getDataBean().getChinese(), GeneralUtils.truncateAtPunctuation(adapter.getData().get(position).getDataBean().getUyghur()), new HttpCallback() {
                @Override
                public void onError(HttpException ex) {
                }

                @Override
                public void onSuccess(String result) {
                    // The local flag changes only when isSuccessCode passes; a network error leaves
                    // the row as it was.
                    if (GeneralUtils.isSuccessCode(result)) {
                        adapter.getData().get(position).getDataBean().setIsCollection(1);
                        adapter.notifyItemChanged(position);
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });
        } else {
            // The delete path goes through collectionHelper, so setCollectionHelper has to be
            // called before a collected row is tapped.
            collectionHelper.deleteCollection(adapter.getData().get(position).getDataBean().getChinese(), new HttpCallback() {
                @Override
                public void onError(HttpException ex) {
                }

                @Override
                public void onSuccess(String result) {
                    if (GeneralUtils.isSuccessCode(result)) {
                        adapter.getData().get(position).getDataBean().setIsCollection(0);
                        adapter.notifyItemChanged(position);
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

    public void setCollectionHelper(CollectionModel collectionHelper) {
        this.collectionHelper = collectionHelper;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Handles the login response; it keeps the position from the click so the pending toggle can
     * run once login is done.
     */
    class WechatLoginCallback implements XutilsHttpClient.RequestCallback {
        /**
         * The owner reference gives access to userStorage and toggleCollection of the dialog that
         * started the login.
         */
        private final SentenceDetailDialog owner;
        private final UserData userData;
        private final int position;
        private final LoginGateDialog loadingDialog;

        WechatLoginCallback(SentenceDetailDialog owner, UserData userData, int position, LoginGateDialog loadingDialog) {
            this.owner = owner;
            this.userData = userData;
            this.position = position;
            this.loadingDialog = loadingDialog;
        }

        @Override
        public void onSuccess2(String responseData) {
            // An error reply is not stored, so the user data held before the login stays.
            if (!GeneralUtils.isSuccessCode(responseData)) return;
            owner.userStorage.put("userData", responseData);
            // Re-read the stored user data after saving the response
            String currentUserDataJson = (String) owner.userStorage.get("userData", "");
            UserData currentUserData = GsonUtils.getInstance().fromJson(currentUserDataJson, UserData.class);
            if (currentUserData != null) {
                // The access token is copied into AppConstants from the freshly stored data,
                // before the unionid check.
                AppConstants.accessToken = currentUserData.getData().getAccess_token();
            }
            // The pending toggle runs once the data the login stored shows the WeChat account
            if (currentUserData != null && currentUserData.getData() != null && currentUserData.getData().getUserInfo() != null && currentUserData.getData().getUserInfo().getWechat() != null && currentUserData.getData().getUserInfo().getWechat().getUnionid() != null) {
                owner.toggleCollection(position);
            }
        }

        /**
         * The gate dialog is dismissed here on every finished request, in addition to the
         * dismissal right after the chain is started.
         */
        @Override public void onFinish() {
            loadingDialog.dismiss();
        }
        /**
         * A missing network or an HTTP error skips the toggle and leaves the stored data
         * untouched.
         */
        @Override public void onNoNetwork() {
        }
        @Override public void onHttpError(HttpException ex) {
        }
    }

    /**
     * Runs only when ClickUtils.isFastClick(2000) reports false. The chain's withParams callback
     * receives the WeChat code and state and passes them to wechatLogin with the captured
     * position; the gate dialog is closed right after execute, without waiting for the reply.
     */
    private void startWechatLogin(UserData userData, int position, LoginGateDialog loadingDialog) {
        if (!ClickUtils.isFastClick(2000)) {
            ActionChain.getInstance()
                    .action("login")
                    .withParams((code, state) -> wechatLogin(userData, position, loadingDialog, code, state))
                    .onStart(msg -> onLoginStart(msg))
                    .onFail(errorCode -> onLoginFail(errorCode))
                    .onError((errorCode, msg, error) -> onLoginError(errorCode, msg, error))
                    .execute();
            loadingDialog.dismiss();
        }
    }

    private void wechatLogin(UserData userData, int position, LoginGateDialog loadingDialog, String code, String state) {
        // A logged-in user is sent to the bind path and anyone else to the login path; for
        // example, with GeneralUtils.isLoggedIn() false the post goes to api/login/wechat.
        String posString = GeneralUtils.isLoggedIn() ? "bind/app/wechat" : "login/wechat";
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_type", "ANDROID");
        params.put("appid", "YOUR_WECHAT_APP_ID");
        params.put("code", code);
        XutilsHttpClient.getInstance().post(
                "https://uc.example/api/" + posString,
                params,
                new WechatLoginCallback(this, userData, position, loadingDialog)
        );
    }

    /**
     * Start, fail and error from the login chain are ignored, so a failed login shows nothing and
     * leaves the row as it was.
     */
    private static void onLoginStart(String msg) {
    }

    private static void onLoginFail(String errorCode) {
    }

    private static void onLoginError(int code, String msg, String error) {
    }
}
