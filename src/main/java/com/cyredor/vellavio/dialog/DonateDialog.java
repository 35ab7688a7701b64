/*
 * Shows a donation dialog. When it opens it loads a product list from the donation config endpoint
 * and selects the server's default product. Each selection, whether that default or a tapped item,
 * posts an order request. The reply's code URL is drawn as a QR image, and its share URL is kept
 * for the share button. The selected product is held in productId and shared by the list callbacks
 * and createWechatOrder. The no-network, HTTP-error and finish callbacks are empty, so a failed
 * request leaves the QR image and share URL as they were.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.VIPData;
import com.cyredor.vellavio.utils.CenterLayoutManager;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.QrCodeUtils;
import com.cyredor.vellavio.utils.SpanUtils;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.umeng.message.PushAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

import app.adapter.VipProductAdapter;
import com.cyredor.vellavio.language.LocaleUtils;
import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;
import app.wxpay.ShareManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class DonateDialog extends BaseDialog2 {
    /**
     * Receives the formatted price text after the list loads and again after each tap.
     */
    private UIText tipText;
    /**
     * Adapter position of the last tapped item, starting at 0. It is the start position for the
     * next tap's smooth scroll.
     */
    private int selectedIndex;
    private RelativeLayout container;
    private CenterLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private VipProductAdapter productAdapter;
    /**
     * Product sent with each order. It starts at 1, is replaced by the server default once the
     * list loads, and is then replaced on each tap.
     */
    private int productId = 1;
    private final Context context;
    private ImageView qrImageView;
    /**
     * Set only by a successful order reply and null until then, so the share button does nothing
     * before the first order returns.
     */
    private String shareUrl;

    public DonateDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Posts an order request for the current productId. The request is flagged as a donation and
     * carries this device's push registration id. Each successful reply overwrites shareUrl and
     * the QR image, so they follow the latest reply.
     */
    private void createWechatOrder() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_WECHAT_APP_ID");
        params.put("product_id", productId);
        params.put("donate", true);
        params.put("device_token",
                PushAgent.getInstance(App.getAppContext()).getRegistrationId());
        XutilsHttpClient.getInstance().postRequest("https://uc.example/api/wechat/unified_order_native", params,
                new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onSuccess2(String result) {
                        // A reply without a success code changes nothing.
                        if (GeneralUtils.isSuccessCode(result)) {
                            try {
                                JSONObject object = new JSONObject(result).getJSONObject("data");
                                // shareUrl is stored before code_url is read. If code_url is
                                // missing, getString throws after shareUrl is already set, so
                                // sharing works with no new QR image.
                                shareUrl = object.getString("share_url");
                                Bitmap bitmap = QrCodeUtils.createQrCode(object.getString("code_url"));
                                // A null bitmap keeps whatever image was shown before.
                                if (bitmap != null) {
                                    qrImageView.setImageBitmap(bitmap);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNoNetwork() {

                    }

                    @Override
                    public void onHttpError(HttpException ex) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        tipText = findViewById(R.id.tip);
        container = findViewById(R.id.container);
        qrImageView = findViewById(R.id.qr_code);
        layoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        productAdapter = new VipProductAdapter();
        recyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseAdapter, @NonNull View view, int i) {
                // Scrolls smoothly from the previously tapped position to the new one, using a
                // fresh RecyclerView.State.
                layoutManager.smoothScrollFromTo(recyclerView, new RecyclerView.State(),
                        selectedIndex, i);
                if (selectedIndex != i) {
                    selectedIndex = i;
                }
                // Reads the tapped item's product id and marks it selected in the adapter before
                // the deferred work reads getSelectedPrice.
                productId = productAdapter.getData().get(i).getProduct_id();
                productAdapter.setSelectedProductId(productId);
                // Posting defers the tip update and the order request until this click handling
                // has returned.
                view.post(() -> {
                    String text =
                            context.getResources().getString(R.string.product_free, productAdapter.getSelectedPrice());
                    // Colors each occurrence of the price inside the formatted string. For
                    // example, with a price of "9.9", every "9.9" in the text gets the lollipop
                    // color.
                    tipText.setText(SpanUtils.highlightMatches(text,
                            productAdapter.getSelectedPrice(), context.getResources().getColor(R.color.lollipop)));
                    createWechatOrder();
                });
            }
        });
        // Mirrors the container for right-to-left locales and forces left-to-right otherwise.
        if (LocaleUtils.isRtl()) {
            container.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        loadVipConfig();

        //关闭页面
        findViewById(R.id.close).setOnClickListener(view1 -> dismiss());
        //分享
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            // Each of these four helpers shows one localized string through the app context, one
            // per share outcome: prepare, cancel, success and error.
            private static void showPrepareMessage(final String msg) {
                ExtKt.showMessage(App.getAppContext(),
                        App.getAppContext().getResources().getString(R.string.start_share_space));
            }

            private static void showCancelMessage(final String msg) {
                ExtKt.showMessage(App.getAppContext(),
                        App.getAppContext().getResources().getString(R.string.cancel_share_space));
            }

            private static void showSuccessMessage(final String msg) {
                ExtKt.showMessage(App.getAppContext(),
                        App.getAppContext().getResources().getString(R.string.share_success_space));
            }

            private static void showErrorMessage(final int code, final String msg, final String transaction) {
                ExtKt.showMessage(App.getAppContext(),
                        App.getAppContext().getResources().getString(R.string.share_fail_space));
            }

            @Override
            public void onClick(View view) {
                // Shares only after an order reply has supplied shareUrl.
                if (shareUrl != null) {
                    // Shares the order's share URL with the donation title and description to a
                    // WeChat chat session. Each outcome is reported through the helpers above.
                    ShareManager.getInstance().setType("share")
                            .onPrepare(msg -> showPrepareMessage(msg))
                            .onCancel(msg -> showCancelMessage(msg))
                            .onComplete(msg -> showSuccessMessage(msg))
                            .onError((code, msg, transaction) -> showErrorMessage(code, msg, transaction))
                            .share(shareUrl, App.getAppContext()
                                            .getResources()
                                            .getString(R.string.donate_title2),
                                    App.getAppContext()
                                            .getResources()
                                            .getString(R.string.donate_description),
                                    SendMessageToWX.Req.WXSceneSession);
                }

            }
        });
    }

    /**
     * Fetches the donation product config. An empty body, a null parse result or an empty product
     * list leaves the list unfilled, and then no order is requested until a tap.
     */
    private void loadVipConfig() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("donate", true);
        XutilsHttpClient.getInstance().getRequest("https://uc.example/api/vip_conf/get_vip_conf_info", params,
                new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onSuccess2(String result) {
                        if (GeneralUtils.isSuccessCode(result)) {
                            if (!result.isEmpty()) {
                                VIPData data = FastJsonUtils.getInstance().parseObject(result, VIPData.class);
                                if (data != null) {
                                    if (!data.getData().getList().isEmpty()) {
                                        // The server's default id becomes productId, so the first
                                        // order uses it without a tap.
                                        productId = data.getData().getPay_conf().getDefault_id();
                                        productAdapter.setSelectedProductId(productId);
                                        productAdapter.setList(data.getData().getList());
                                        // Deferred so that scrolling to the selected position runs
                                        // after the RecyclerView has taken the new list.
                                        recyclerView.post(() -> {
                                            refreshTip();
                                        });
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onNoNetwork() {

                    }

                    @Override
                    public void onHttpError(HttpException ex) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    // Scrolls to the adapter's selected position, writes the highlighted price
                    // text and requests an order for the default product.
                    private void refreshTip() {

                        layoutManager.smoothScrollToPosition(
                                recyclerView, new RecyclerView.State(), productAdapter.getSelectedPosition());
                        String text = context.getResources().getString(R.string.product_free,
                                productAdapter.getSelectedPrice());
                        tipText.setText(SpanUtils.highlightMatches(text,
                                productAdapter.getSelectedPrice(), context.getResources().getColor(R.color.lollipop)));
                        createWechatOrder();
                    }
                });
    }

    @Override
    public int setLayout() {
        return R.layout.dialog_donate;
    }


}
