/*
 * Lets the user pick a VIP product and enter a phone number, then hands both to an
 * OnConfirmListener. initView registers the dialog on EventBus, builds a horizontal product list
 * and sends a request. The reply fills the list, preselects the server's default product and
 * writes the highlighted price; each item tap updates productId and the price the same way. The
 * phone can be typed, or filled from a contact pick whose Uri arrives through onUriMessage.
 * dismiss unregisters the dialog from EventBus.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseActivity;
import com.cyredor.vellavio.bean.VIPData;
import com.cyredor.vellavio.utils.CenterLayoutManager;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.SpanUtils;
import com.cyredor.vellavio.view.UIEdt;
import com.cyredor.vellavio.view.UIText;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.HttpException;

import app.adapter.VipProductAdapter;
import com.cyredor.vellavio.language.LocaleUtils;
import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class VipPayDialog extends BaseDialog2{

    @Override
    public int setLayout() {
        return R.layout.vip_dialog;
    }

    public interface OnConfirmListener{
        void onConfirm(String phone,int productId);
    }

    /**
     * Kept here because BaseDialog2's own context field is private; it is used for resources, the
     * layout manager and messages.
     */
    private final Context context;
    private UIEdt phoneInput;
    private RecyclerView recyclerView;
    private VipProductAdapter productAdapter;
    /**
     * The product sent to the listener. It stays 0 until a config reply or an item tap sets it.
     */
    private int productId;
    private int selectedIndex;

    private CenterLayoutManager layoutManager;
    private OnConfirmListener confirmListener;
    private RelativeLayout rootLayout;
    private UIText priceText;


    /**
     * Opens the system picker limited to phone entries. The result goes to the current activity
     * under pickRequestCode, not to this dialog.
     */
    private static void openContactPicker(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/phone_v2");
        BaseActivity.getCurrentActivity().startActivityForResult(intent, BaseActivity.pickRequestCode);
    }


    /**
     * Reads the first row of the picked entry and puts its number, with spaces removed, into the
     * input with the caret at the end. Any failure, such as a missing column, is printed and
     * ignored, and the cursor is closed in every case.
     */
    private void fillPhoneFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // "data1" is the column the contacts provider uses for a phone entry's number.
                String phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
                phoneInput.getText().clear();
                phoneInput.setText(phoneNumber.replace(" ",""));
                phoneInput.setSelection(phoneInput.getText().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }


    public VipPayDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Requests the VIP configuration with donate=true. The no-network, HTTP error and finish
     * callbacks do nothing, so on failure the list stays empty and productId keeps its value.
     */
    private void loadVipConfig() {
        HashMap<String, Object> parmaTipmap = new HashMap<>();
        parmaTipmap.put("donate",true);
        XutilsHttpClient.getInstance().request("https://uc.learning.example/api/vip_conf/get_vip_conf_info", parmaTipmap, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onHttpError(HttpException ex) {

            }

            @Override
            public void onSuccess2(String result) {
                if (GeneralUtils.isSuccessCode(result)) {
                    if (!result.isEmpty()) {
                        VIPData vipData = FastJsonUtils.getInstance().parseObject(result, VIPData.class);
                        // A reply that parses to null or lists no products is dropped, leaving the
                        // list unchanged.
                        if (vipData == null || vipData.getData().getList().isEmpty()){
                            return;
                        }
                        productId = vipData.getData().getPay_conf().getDefault_id();
                        // The selected id is given before setList, so the adapter already knows
                        // the selection when the new list is applied.
                        productAdapter.setSelectedProductId(productId);
                        productAdapter.setList(vipData.getData().getList());
                        // Deferred until the list has been laid out, so the scroll target exists
                        // and the selected price is read from the new list.
                        recyclerView.post(()->{
                            layoutManager.smoothScrollToPosition(recyclerView,new RecyclerView.State(),productAdapter.getSelectedPosition());
                            String priceString = context.getResources().getString(R.string.vip_price, productAdapter.getSelectedPrice());
                            // Formats vip_price with the selected price and passes that price as
                            // the part to color.
                            priceText.setText(SpanUtils.highlightMatches(priceString, productAdapter.getSelectedPrice(), context.getResources().getColor(R.color.color_vip_highlight)));
                        });
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }


    @Override
    public void dismiss() {
        // Pairs with the register call in initView and stops contact Uris from reaching this
        // dialog.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        recyclerView = findViewById(R.id.vip_grid);
        priceText = findViewById(R.id.currencyText);
        rootLayout = findViewById(R.id.root_layout);
        phoneInput = findViewById(R.id.phoneInput);
        layoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        productAdapter = new VipProductAdapter();
        recyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseAdapter, @NonNull View view, int index) {
                // Passes the previous and the tapped positions to the layout manager, so
                // selectedIndex must still hold the old value here.
                layoutManager.smoothScrollFromTo(recyclerView,new RecyclerView.State(),selectedIndex,index);
                if (selectedIndex != index) {
                    selectedIndex = index;
                }
                // After the update, selectedIndex equals the tapped position, so this is the
                // tapped product's id.
                productId = productAdapter.getData().get(selectedIndex).getProduct_id();
                productAdapter.setSelectedProductId(productId);
                // Posted so the price is read after the adapter has taken the new selected id.
                view.post(() -> {
                    String priceString = context.getResources().getString(R.string.vip_price, productAdapter.getSelectedPrice());
                    priceText.setText(SpanUtils.highlightMatches(priceString, productAdapter.getSelectedPrice(), context.getResources().getColor(R.color.color_vip_highlight)));
                });
            }
        });
        loadVipConfig();



        findViewById(R.id.goto_pay).setOnClickListener(v -> {
            // The trimmed text must pass isPhoneNumber. Otherwise a phone_errors message is shown
            // and the listener is not called.
            if (!GeneralUtils.isPhoneNumber(phoneInput.getText().toString().trim())) {
                ExtKt.showMessage(context, context.getResources().getString(R.string.phone_errors));
                return;
            }
            // Without a listener the tap does nothing. With one, it gets the trimmed phone and
            // productId, which is 0 if no reply or tap has set it yet.
            if (confirmListener != null){
                confirmListener.onConfirm(phoneInput.getText().toString().trim(),productId);
            }
        });
        if (LocaleUtils.isUyghur()) {
            rootLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            rootLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        SpannableString hintStr = new SpannableString(context.getResources().getString(R.string.input_sms_receive_your_phone));
        // Size 12 with dip=true sets the whole hint to 12 dp, whatever the input's text size is.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12,true);
        hintStr.setSpan(absoluteSizeSpan,0,hintStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        phoneInput.setHint(hintStr);
        findViewById(R.id.close_btn).setOnClickListener(v->dismiss());
        // Opens the contact picker; the number fills in once a Uri is posted on EventBus.
        findViewById(R.id.contact_btn).setOnClickListener(VipPayDialog::openContactPicker);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUriMessage(Object o){
        if (o instanceof Uri){
            fillPhoneFromUri((Uri)o);
        }
    }


    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
