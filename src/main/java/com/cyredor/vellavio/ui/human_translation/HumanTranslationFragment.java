/*
 * Lets a signed-in user order human translation of either typed text or one docx or txt file, with
 * the mode taken from the "type" argument. In text mode each edit is debounced for 500 ms and then
 * priced by request(); in file mode a picked file is added to fileMap and priced by
 * requestUploadFile, which shows it in the list. Both pricing paths feed uploadViewData, which
 * fills the count, time and price labels from the response's "data" object. Tapping translate
 * posts an order and hands the returned data to startWxPy; a paid order replaces this fragment
 * with OrderPageFragment, while a failed or cancelled file payment calls deleteFileRequest.
 */
package com.cyredor.vellavio.ui.human_translation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.FileBean;
import com.cyredor.vellavio.dialog.TipDialog;
import com.cyredor.vellavio.utils.FileOpenUtils;
import com.cyredor.vellavio.utils.FileUtils;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.SpanUtils;
import com.cyredor.vellavio.utils.TextInputFilter;
import com.cyredor.vellavio.utils.ThreadUtils;
import com.cyredor.vellavio.view.UIEdt;
import com.cyredor.vellavio.view.UIText;
import com.cyredor.vellavio.view.file_info.FileTypeSelector;
import com.umeng.message.PushAgent;

import com.cyredor.vellavio.adapter.FileTranslationListAdapter;
import app.file.FilePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.cyredor.vellavio.listener.LoginCallback;

import app.network.XutilsHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.listener.PayCallback2;

import com.cyredor.vellavio.language.LocaleUtils;

import com.cyredor.vellavio.receiver.NetworkState;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class HumanTranslationFragment extends BaseFragment{
    /**
     * Text handed in through newInstance; initView reads it only in text mode and, if it is
     * non-empty, pre-fills the editor with it.
     */
    String content = "";
    private int type = TYPE_TEXT;//判断从那个界面过来的界面:0:文字输入，1：文件选择
    /**
     * Latest estimate parsed by uploadViewData, kept so getChangeLang can re-render the time label
     * in the new language without another request.
     */
    private int estimated_time;
    /**
     * Shared by both file sources: FilePicker answers in onActivityResult and
     * SelectionFileFragment answers in onFragmentResult, and both handlers check this code.
     */
    private static final int FILE_SELECTOR_CODE  = 5848;
    /**
     * Set by the character-ratio checks to "ZH" or "UG"; when neither matches it keeps its
     * previous value. It is sent with the price and order requests.
     */
    private String lang = "";
    private FileTranslationListAdapter fileListAdapter;
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_FILE = 1;
    /**
     * Files sent by postFiles. Callers clear it before each upload, and requestUploadFile empties
     * it again when pricing fails, so the file order branch refuses to proceed while it is empty.
     */
    List<File> fileMap = new ArrayList<>();
    /**
     * Created without a Looper argument, so it posts to the looper of the creating thread; its
     * only use is debouncing delayRun.
     */
    Handler handler = new Handler();

    @ViewInject(R.id.header_lyt)
    FrameLayout headerLyt;
    @ViewInject(R.id.edit_tv)
    UIEdt editTv;
    @ViewInject(R.id.word_count_tv)
    TextView wordCountTv;
    @ViewInject(R.id.translation_tv)
    UIText translationTv;

    @ViewInject(R.id.prompt_edit)
    UIEdt promptEdit;

    @ViewInject(R.id.field_text)
    LinearLayout addFileLyt;
    @ViewInject(R.id.fileList)
    RecyclerView fileList;
    @ViewInject(R.id.fileListLyt)
    LinearLayout fileListLyt;
    @ViewInject(R.id.fileLyt)
    FrameLayout fileLyt;

    @ViewInject(R.id.item_lyt)
    LinearLayout itemLyt;
    @ViewInject(R.id.time_tv)
    UIText timeTv;
    @ViewInject(R.id.tag_tv)
    UIText tagTv;

    @ViewInject(R.id.words_are_the_price_tv)
    TextView wordsAreThePriceTv;
    @ViewInject(R.id.pay_price_tv)
    TextView payPriceTv;

    /**
     * A single shared instance, so removeCallbacks in the text watcher can cancel the pending
     * price request before a new one is scheduled.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            request();
        }
    };

    @Event(value = {R.id.translation_tv, R.id.file_layout, R.id.add_file_lyt})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.translation_tv:
                // Without a stored phone number a login dialog is shown and the tap ends here;
                // onSuccess does nothing, so after logging in the user must tap again to place the
                // order.
                if (getPhoneNumber().isEmpty()) {
                    onDialogLogin(1, new LoginCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail() {
                            showToast(getResources().getString(2131820723));
                        }
                    });
                    return;
                }

                // Read once per tap and sent as "subscribe" in both the text and the file order.
                boolean isEnable = NotificationManagerCompat.from(App.getAppContext()).areNotificationsEnabled();
                if (type == TYPE_TEXT) {
                    if (editTv.getText().toString().trim().isEmpty()) {
                        showToast(getResources().getString(R.string.go_translation));
                        return;
                    }
                    showLoadingDialog();
                    //语言兼容串
                    String ZH = "[\u4e00-\u9fa5]"; //中文
                    String UG = "[\u0600-\u06FF]"; //维吾尔语
                    if (GeneralUtils.matchesCharRatio(editTv.getText().toString().trim(), UG)) {
                        lang = "UG";
                    }
                    if (GeneralUtils.matchesCharRatio(editTv.getText().toString().trim(), ZH)) {
                        lang = "ZH";
                    }

                    // Text order body: the trimmed content plus the trimmed note, the phone
                    // number, the push registration id from PushAgent and the detected lang;
                    // is_fast is always false here.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("appid", "YOUR_WECHAT_APP_ID");
                    map.put("phone", getPhoneNumber());
                    map.put("openid", " ");
                    map.put("lang", lang);
                    map.put("is_fast", false);

                    map.put("content", editTv.getText().toString().trim());
                    map.put("note", promptEdit.getText().toString().trim());
                    map.put("device_token", PushAgent.getInstance(App.getAppContext()).getRegistrationId());

                    map.put("subscribe", isEnable);
                    XutilsHttpClient.getInstance().post("https://api.translation.example/api/wechat/ht_order_v3", map, new XutilsHttpClient.RequestCallback() {
                        @Override
                        public void onSuccess2(String result) {
                            // Skips the work if the fragment is no longer attached, since
                            // getResources and navigation need an attached fragment.
                            if (!isAdded() || isDetached()) return;

                            // A response without a success code is ignored without a message; the
                            // loading dialog is still hidden in onFinish.
                            if (GeneralUtils.isSuccessCode(result)) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    //解析json对象中的json对象
                                    JSONObject data = object.getJSONObject("data");
                                    //启动微信支付
                                    startWxPy(null, data.toString(), new PayCallback2() {
                                        @Override
                                        public void onSuccess() {
                                            startWithPop(OrderPageFragment.newInstance(0));
                                        }

                                        @Override
                                        public void onFail() {

                                        }

                                        @Override
                                        public void onError() {

                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }, false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onHttpError(HttpException error) {
                            if (!isAdded() || isDetached()) return;
                            showToast(getResources().getString(2131820723));
                        }

                        @Override
                        public void onFinish() {
                            // Hides the dialog shown before the post.
                            hideLoadingDialog();
                        }

                        @Override
                        public void onNoNetwork() {

                        }
                    });
                } else {
                    // The file branch needs a priced file; fileMap is filled only by
                    // requestUploadFile and emptied on pricing failure or item removal.
                    if (fileMap.isEmpty()) {
                        showToast(getResources().getString(R.string.file_no));
                        return;
                    }
                    showLoadingDialog();

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("appid", "YOUR_WECHAT_APP_ID");
                    map.put("openid", " ");

                    map.put("note", promptEdit.getText().toString().trim());

                    map.put("phone", getPhoneNumber());

                    map.put("subscribe", isEnable);
                    map.put("device_token", PushAgent.getInstance(App.getAppContext()).getRegistrationId());
                    // In file mode nothing in this fragment assigns lang, so it goes out with the
                    // value the field was initialised with.
                    map.put("lang", lang);
                    map.put("is_fast", false);
                    XutilsHttpClient.getInstance().postFiles("https://api.translation.example/api/wechat/ht_order_file_v3", map, fileMap, new XutilsHttpClient.RequestCallback() {
                        @Override
                        public void onSuccess2(String result) {
                            if (!isAdded() || isDetached()) return;

                            if (GeneralUtils.isSuccessCode(result)) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    //解析json对象中的json对象
                                    JSONObject data = object.getJSONObject("data");
                                    // out_trade_no and file_list are captured before payment so
                                    // the failure and cancel callbacks can tell the server which
                                    // order and files to drop.
                                    String out_trade_no = data.getString("out_trade_no");
                                    JSONArray jsonArray = data.getJSONArray("file_list");
                                    startWxPy(null, data.toString(), new PayCallback2() {
                                        @Override
                                        public void onFail() {
                                            // onFail and onCancel both call deleteFileRequest with
                                            // the same order data; onError does nothing.
                                            deleteFileRequest(jsonArray, out_trade_no);
                                        }

                                        @Override
                                        public void onError() {

                                        }

                                        @Override
                                        public void onCancel() {
                                            deleteFileRequest(jsonArray, out_trade_no);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            startWithPop(OrderPageFragment.newInstance(1));
                                        }
                                    }, false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onHttpError(HttpException error) {

                        }

                        @Override
                        public void onFinish() {
                            hideLoadingDialog();
                        }

                        @Override
                        public void onNoNetwork() {

                        }
                    });
                }
                break;
            case R.id.file_layout:
            case R.id.add_file_lyt:
                // FileTypeSelector searches for txt and docx files; its callback is moved onto the
                // main thread before starting any fragment or picker. The lambda returns null.
                FileTypeSelector selector = new FileTypeSelector(_mActivity, list -> {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no files found the generic picker opens for a single docx or
                            // txt of at most 100 * 1024 * 1024 = 104,857,600 bytes; otherwise the
                            // found list goes to SelectionFileFragment.
                            if (list == null || list.isEmpty()) {
                                FilePicker.with(HumanTranslationFragment.this).multiple(false).title(getResources().getString(R.string.text_file)).maxSize(100 * 1024 * 1024).fileTypes(new String[]{"docx", "txt"}).start(FILE_SELECTOR_CODE);
                            } else {
                                startForResult(SelectionFileFragment.newInstance(list), FILE_SELECTOR_CODE);
                            }
                        }
                    });
                    return null;
                });
                selector.search(new String[]{"txt", "docx"});
                break;
        }
    }

    /**
     * Sends the trade number and the server's file list back after a failed or cancelled payment;
     * the outcome is only printed to standard output, and nothing in the UI changes.
     */
    private void deleteFileRequest(JSONArray jsonArray, String out_trade_no) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("out_trade_no", out_trade_no);
        map.put("files", jsonArray);
        XutilsHttpClient.getInstance().post("https://api.translation.example/api/wechat/pay_status_v3", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                // Returns without printing anything when the fragment is no longer attached.
                if (!isAdded() || isDetached()) return;

                if (GeneralUtils.isSuccessCode(result)) {
                    System.out.println("成功");
                } else {
                    System.out.println("失败");
                }
            }

            @Override
            public void onHttpError(HttpException error) {
                System.out.println("失败");
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onNoNetwork() {

            }
        });
    }

    /**
     * 当您开始构建时，您必须首先将构建参数传递给这个fragment
     */
    public static HumanTranslationFragment newInstance(String content, int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("content",content);
        HumanTranslationFragment fragment = new HumanTranslationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 根据输入的文字请求字数、价格和时间
     */
    private void request() {
        // Empty trimmed text sends nothing; the text watcher already shows the sample values from
        // the asset in that case.
        String s = editTv.getText().toString().trim();
        if (s == null || s.isEmpty()) return;

        HashMap<String, Object> map = new HashMap<>();

        map.put("is_fast", false);

        map.put("content", s);

        String ZH = "[\u4e00-\u9fa5]"; //中文
        String UG = "[\u0600-\u06FF]"; //维吾尔语
        // Same language rule as the order: "ZH" wins when both tests pass, and lang keeps its
        // previous value when neither does.
        if (GeneralUtils.matchesCharRatio(s, UG)) {
            lang = "UG";
        }
        if (GeneralUtils.matchesCharRatio(s, ZH)) {
            lang = "ZH";
        }
        map.put("lang", lang);
        // Price request for text; a success code fills the labels through uploadViewData, and any
        // other code or an HTTP error shows json_err.
        XutilsHttpClient.getInstance().post("https://api.translation.example/api/vip_conf/ht_get_price", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                if (!isAdded() || isDetached()) return;
                if (GeneralUtils.isSuccessCode(result)) {
                    uploadViewData(result);
                } else {
                    showToast(getResources().getString(R.string.json_err));
                }
            }

            @Override
            public void onHttpError(HttpException error) {
                if (!isAdded() || isDetached()) return;
                showToast(getResources().getString(R.string.json_err));
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onNoNetwork() {

            }
        });
    }

    /**
     * Appends the path to fileMap, which callers clear first, and posts it for pricing; on success
     * the list is replaced by one FileBean for that file.
     */
    private void requestUploadFile(String path) {
        showLoadingDialog();

        HashMap<String, Object> map = new HashMap<>();
        map.put("is_fast", false);

        fileMap.add(new File(path));
        XutilsHttpClient.getInstance().postFiles("https://api.translation.example/api/vip_conf/ht_get_file_price", map, fileMap, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                if (!isAdded() || isDetached()) return;

                if (GeneralUtils.isSuccessCode(result)) {
                    // The list and button are touched inside runOnUiThread.
                    _mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first keeps at most one entry in the list. The icon is 0
                            // for a type ending in "txt" and 2 for one ending in "docx"; any other
                            // type leaves the FileBean's icon as it was.
                            fileListAdapter.getData().clear();
                            FileBean fileBean = new FileBean();
                            fileBean.setFile_name(new File(path).getName());
                            if (FileUtils.getFileType(path).endsWith("txt")) {
                                fileBean.setFile_icon(0);
                            } else if (FileUtils.getFileType(path).endsWith("docx")) {
                                fileBean.setFile_icon(2);
                            }
                            fileBean.setFile_path(path);
                            fileListAdapter.addData(fileBean);
                            // Gives the translate button the same background the text mode uses
                            // once there is input.
                            translationTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.c_6e7ff7_r8));
                            uploadViewData(result);
                        }
                    });
                } else {
                    // Shows the server's error_msg and empties fileMap so the order branch refuses
                    // to run; unparsable JSON only prints a stack trace.
                    try {
                        JSONObject object = new JSONObject(result);
                        showToast(object.getString("error_msg"));
                        fileMap.clear();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onHttpError(HttpException error) {
                // An HTTP failure also empties fileMap, without a message.
                fileMap.clear();
            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }

            @Override
            public void onNoNetwork() {

            }
        });
    }

    /**
     * 控制翻译字数、价格、时间
     */
    private void uploadViewData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            //解析json对象中的json对象
            JSONObject data = object.getJSONObject("data");
            int count = data.getInt("content_length");
            wordCountTv.setText(count + "");
            estimated_time = data.getInt("estimated_time");
            // json_time is formatted with the integer estimate.
            String formattedText = String.format(getResources().getString(R.string.json_time), estimated_time);
            timeTv.setText(formattedText);
            double price = data.getDouble("price");
            double fee = data.getDouble("fee");
            wordsAreThePriceTv.setText(price / 100 + "");
            payPriceTv.setText(fee / 100 + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        //检查当前语言
        if (LocaleUtils.isRtl()) {
            itemLyt.setLayoutDirection(1);
        } else {
            itemLyt.setLayoutDirection(0);
        }

        // Reuses the stored estimated_time so the label switches language without asking the
        // server again.
        String formattedText = String.format(getResources().getString(R.string.json_time), estimated_time);
        timeTv.setText(formattedText);
        tagTv.setMovementMethod(LinkMovementMethod.getInstance());
        String str = getContext().getResources().getString(R.string.service_text);
        String substring = getResources().getString(R.string.service);
        int highlightColor = getResources().getColor(R.color.color_5267e2);

        // Highlights the service substring inside service_text and makes it clickable to open
        // TipDialog; LinkMovementMethod lets the span receive clicks, and the transparent
        // highlight removes the press tint.
        CharSequence charSequence = SpanUtils.highlightMatchesWithClick(str, substring, highlightColor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TipDialog(_mActivity).showDialog();
            }
        });
        tagTv.setText(charSequence);
        tagTv.setHighlightColor(App.getAppContext().getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void initData() {
        super.initData();
        if (type == TYPE_TEXT) {
            request();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // type must be read from the arguments before the mode-specific views are shown or hidden
        // below.
        setTitle("skin:human_translation:text");
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        if (type == TYPE_TEXT) {
            headerLyt.setVisibility(View.VISIBLE);
            fileLyt.setVisibility(View.GONE);
            content = getArguments().getString("content");
            if (content != null && !content.isEmpty()) {
                editTv.setText(content);
                translationTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.c_6e7ff7_r8));
            }
            editTv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Each change cancels the pending price request, so only text left unchanged
                    // for 500 ms is priced.
                    if (delayRun != null) {
                        //每次editText有变化的时候，则移除上次发出的延迟线程
                        handler.removeCallbacks(delayRun);
                    }
                    if (charSequence.length() > 0) {
                        translationTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.c_6e7ff7_r8));
                        //延迟500ms，如果不再输入字符，则执行该线程的run方法
                        handler.postDelayed(delayRun, 500);
                    } else {
                        // Clearing the editor shows the sample values from the json_test asset
                        // instead of making a request, and greys out the translate button.
                        String json_test = GeneralUtils.readAssetAsString(App.getAppContext(), "json_test");
                        uploadViewData(json_test);
                        translationTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.not_enable_bg));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            // While a finger is on the editor the parent is told not to intercept, so the editor
            // can scroll its own text; the lock is released on ACTION_UP. Returning false leaves
            // normal editing to EditText.
            editTv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        //强制请求parent layout不拦截touch使edittext事件得到
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }

                    return false;
                }
            });

            // Focuses the editor and puts the cursor at the length of the trimmed text.
            editTv.requestFocus();
            editTv.setSelection(editTv.getText().toString().trim().length());
            // One filter array is shared by both inputs; the note gets it only in text mode.
            InputFilter[] filters = {new TextInputFilter()};
            editTv.setFilters(filters);


            promptEdit.setFilters(filters);
        } else {
            fileLyt.setVisibility(View.VISIBLE);
            headerLyt.setVisibility(View.GONE);
        }

        // Same scroll handling for the note, applied in both modes.
        promptEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //强制请求parent layout不拦截touch使edittext事件得到
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }

                return false;
            }
        });

        fileList.setLayoutManager(new LinearLayoutManager(_mActivity));
        fileListAdapter = new FileTranslationListAdapter();
        fileList.setAdapter(fileListAdapter);
        fileListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // fileMap is emptied on every removal, so a new file must be priced before
                // ordering. With more than one entry the list is re-priced and the entry removed
                // only after success; with exactly one it is removed locally and the sample values
                // shown.
                fileMap.clear();
                if (fileListAdapter.getData().size() > 1) {
                    XutilsHttpClient.getInstance().postFiles("https://api.translation.example/api/vip_conf/ht_get_file_price", null, fileMap, new XutilsHttpClient.RequestCallback() {
                        @Override
                        public void onSuccess2(String result) {
                            if (!isAdded() || isDetached()) return;

                            if (GeneralUtils.isSuccessCode(result)) {
                                fileListAdapter.removeAt(position);
                                uploadViewData(result);
                                translationTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.not_enable_bg));
                            } else {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    showToast(object.getString("error_msg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onHttpError(HttpException error) {

                        }

                        @Override
                        public void onFinish() {
                            hideLoadingDialog();
                        }

                        @Override
                        public void onNoNetwork() {

                        }
                    });
                } else if (fileListAdapter.getData().size() == 1) {
                    fileListAdapter.removeAt(position);
                    //需要显示模拟数据
                    String json_test = GeneralUtils.readAssetAsString(App.getAppContext(), "json_test");
                    uploadViewData(json_test);
                    translationTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.not_enable_bg));
                }
            }
        });
        // Only onChanged is observed: an empty list shows the add-file prompt, one entry shows the
        // list, and more than one leaves both views as they are.
        fileListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (fileListAdapter.getData().size() <= 0) {
                    addFileLyt.setVisibility(View.VISIBLE);
                    fileListLyt.setVisibility(View.GONE);
                } else if (fileListAdapter.getData().size() == 1) {
                    fileListLyt.setVisibility(View.VISIBLE);
                    addFileLyt.setVisibility(View.GONE);
                }
            }
        });
        fileListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Entries without a stored path are not opened.
                if (fileListAdapter.getData().get(position).getFile_path() != null) {
                    FileOpenUtils.openFile(App.getAppContext(), new File(fileListAdapter.getData().get(position).getFile_path()));
                }
            }
        });
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each returned path is checked in lower case; a supported one replaces fileMap's contents
        // and is priced, while an unsupported one shows files_block.
        if (requestCode == FILE_SELECTOR_CODE && resultCode == RESULT_OK && data != null) {
            List<String> list = FilePicker.getPaths(data);
            for (int i = 0; i < list.size(); i++) {
                String path = list.get(i);
                if (FileUtils.isSupportedFile(path.toLowerCase())) {
                    fileMap.clear();
                    requestUploadFile(path);
                } else {
                    showToast(getResources().getString(R.string.files_block));
                }
            }
        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        // Deferring initData until the enter animation ends keeps the first price request from
        // running during the transition.
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == FILE_SELECTOR_CODE) {
            // SelectionFileFragment reports its choice under "file_path"; a null or empty path is
            // ignored.
            String path = data.getString("file_path");
            if (path != null && !path.isEmpty()) {
                fileMap.clear();
                requestUploadFile(path);
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_human_translation;
    }
}
