/*
 * Dialog offering gifted VIP plans: it loads the plan list from the server, lets the user pick
 * one, and requests a WeChat native order for the picked plan, drawing its code_url as a QR code.
 * product_id is the shared state linking the selection to the order request. share_url, filled by
 * the order response, is what the bottom button shares to a WeChat chat. A successful list request
 * triggers an order for the server's default plan, and each later tap triggers another.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.adapter.GivingVIPAdapter;
import com.cyredor.vellavio.bean.VIPData;
import com.cyredor.vellavio.language.LocaleUtils;
import com.cyredor.vellavio.network.JsonUtils;
import com.cyredor.vellavio.network.XutilsHttp;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.utils.CenterLayoutManager;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.QrCodeUtils;
import com.cyredor.vellavio.utils.RichTextUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import app.wxpay.ShareManager;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.umeng.message.PushAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

public class PaidDialog extends CommonDialog {
    private RecyclerView vipList;
    private RelativeLayout givingLyt;
    private ImageView codeIv;
    private GivingVIPAdapter givingVIPAdapter;
    /**
     * Position of the last tapped plan, passed to the layout manager as the scroll start alongside
     * the newly tapped position.
     */
    private int indexPosition;
    private UIText descriptionTv;
    private final Context context;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Plan sent with each order request; it stays 1 until the server's default id or a tap
     * replaces it.
     */
    private int product_id = 1;
    /**
     * Stays null until an order response arrives, and the share button does nothing while it is
     * null.
     */
    private String share_url;

    public PaidDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void initView() {
        vipList = findViewById(R.id.vipList);
        descriptionTv = findViewById(R.id.descriptionTv);
        givingLyt = findViewById(R.id.givingLyt);
        codeIv = findViewById(R.id.codeIv);
        centerLayoutManager = new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        vipList.setLayoutManager(centerLayoutManager);
        givingVIPAdapter = new GivingVIPAdapter();
        vipList.setAdapter(givingVIPAdapter);
        givingVIPAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Scrolls from the previously tapped position to the tapped one before
                // indexPosition is updated below.
                centerLayoutManager.smoothScrollToPosition(vipList, new RecyclerView.State(), indexPosition, position);
                if (indexPosition != position) {
                    indexPosition = position;

                }
                // The tapped item's product id becomes both the adapter's selection and the id the
                // next order request sends.
                product_id = ((VIPData.DataBean.ListBean) givingVIPAdapter.getData().get(position)).getProduct_id();
                givingVIPAdapter.setDefault_index(product_id);
                // Deferred through the view's message queue, so the price text and the order
                // request run after this click callback returns.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        String payTogether = context.getResources().getString(R.string.pay_together_txt
                                , givingVIPAdapter.getPriceStr());
                        // Colours only the price inside the localized sentence, using the app's
                        // orange.
                        descriptionTv.setText(RichTextUtil.getColorString(payTogether, givingVIPAdapter.getPriceStr(), context.getResources().getColor(R.color.app_orange)));
                        getQCodeRequest();
                    }
                });
            }
        });
        // Uyghur is written right to left, so the plan area mirrors its layout for that locale.
        if (LocaleUtils.isUyghur()) {
            givingLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            givingLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // Started from initView, so the list is fetched as soon as the dialog builds its views.
        request();

        findViewById(R.id.bottomTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (share_url != null) {
                    ShareManager.getInstance()
                            .setTransaction("share")
                            .setOnSuccess(s -> ExtKt.showToast(App.getContext(), App.getContext().getResources().getString(R.string.is_success)))
                            .setOnFail(s -> ExtKt.showToast(App.getContext(), App.getContext().getResources().getString(R.string.no_installed_wechat)))
                            .setOnCancel(s -> ExtKt.showToast(App.getContext(), App.getContext().getResources().getString(R.string.user_cancelled)))
                            .setOnError((errorCode, errorStr, transaction) -> ExtKt.showToast(App.getContext(), App.getContext().getResources().getString(R.string.error_data)))
                            .share(share_url,
                                    App.getContext().getResources().getString(R.string.paid),
                                    App.getContext().getResources().getString(R.string.paid_description),
                                    SendMessageToWX.Req.WXSceneSession);
                }
            }
        });
        findViewById(R.id.closeIv).setOnClickListener(v -> dismiss());
    }

    /**
     * Fetches the plan list with donate=true. On a valid, non-empty response it adopts the
     * server's default plan, fills the adapter, and then requests an order for that plan.
     */
    private void request() {

        HashMap<String, Object> map = new HashMap<>();
        map.put("donate", true);
        XutilsHttp.getInstance().getParameterObject("https://uc.edu.example/api/vip_conf/get_vip_conf_info", map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (AppUtils.isApiState(result)) {
                    // Returns without changes when the body is empty or parses to no plans,
                    // leaving the list blank and product_id at its previous value.
                    if (result.isEmpty()) return;
                    VIPData bean = JsonUtils.getInstance().getObject(result, VIPData.class);
                    if (bean == null || bean.getData().getList().isEmpty()) return;
                    product_id = bean.getData().getPay_conf().getDefault_id();
                    givingVIPAdapter.setDefault_index(product_id);
                    givingVIPAdapter.setList(bean.getData().getList());
                    // Runs after the current callback, once the list has been handed its new data
                    // and default selection.
                    vipList.post(new Runnable() {
                        @Override
                        public void run() {
                            centerLayoutManager.smoothScrollToPosition(vipList, new RecyclerView.State(), givingVIPAdapter.getPosition());
                            String payTogether = context.getResources().getString(R.string.pay_together_txt
                                    , givingVIPAdapter.getPriceStr());
                            descriptionTv.setText(RichTextUtil.getColorString(payTogether, givingVIPAdapter.getPriceStr(), context.getResources().getColor(R.color.app_orange)));
                            getQCodeRequest();
                        }
                    });

                }
            }

            @Override
            public void onFail(HttpException e) {
                // Only the list request reports failure to the user; failures of the order request
                // show nothing.
                ExtKt.showToast(context, context.getResources().getString(R.string.error_data));
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onNotNetwork() {

            }
        });
    }

    /**
     * Requests a WeChat native order for the current product_id, tagged with the push registration
     * id from PushAgent. It then stores share_url and shows code_url as a QR code.
     */
    private void getQCodeRequest() {
        HashMap<String, Object> jsonBean = new HashMap<>();
        jsonBean.put("appid", "YOUR_WECHAT_APP_ID");
        jsonBean.put("product_id", product_id);
        jsonBean.put("donate", true);
        jsonBean.put("device_token", PushAgent.getInstance(App.getContext()).getRegistrationId());
        XutilsHttp.getInstance().upLoadJsonParameterObject("https://uc.edu.example/api/wechat/unified_order_native", jsonBean, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (AppUtils.isApiState(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONObject object1 = object.getJSONObject("data");
                        // share_url is saved before the QR is built, so a response lacking
                        // code_url still leaves sharing usable.
                        share_url = object1.getString("share_url");
                        Bitmap bitmap = QrCodeUtils.createQrCode(object1.getString("code_url"));
                        // When QR creation returns null, the previous QR image stays in place.
                        if (bitmap != null)
                            codeIv.setImageBitmap(bitmap);
                    } catch (JSONException e) {
                        // A malformed body is only logged, and codeIv and share_url keep whatever
                        // values they already had.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(HttpException e) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onNotNetwork() {

            }
        });
    }


    @Override
    public int setLayout() {
        return R.layout.dialog_paid;
    }

}
