/*
 * Dialog for gifting a VIP plan to a phone number. initView wires a horizontal plan list, the pay
 * button and the phone field. request then fetches the plans, marks the server's default plan and
 * scrolls to it. Loading the list or clicking a plan records product_id and rewrites the
 * description with the selected price in orange. The pay button checks the phone number and passes
 * it, with product_id, to the listener set through setGivingListener.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.adapter.GivingVIPAdapter;
import com.cyredor.vellavio.bean.VIPData;
import com.cyredor.vellavio.language.LocaleUtils;
import com.cyredor.vellavio.network.JsonUtils;
import com.cyredor.vellavio.network.XutilsHttp;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.utils.CenterLayoutManager;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.RichTextUtil;
import com.cyredor.vellavio.view.UIEdt;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

import org.xutils.ex.HttpException;

public class GivingDialog  extends CommonDialog {
    private final Context context;

    public GivingDialog(Context context) {
        super(context);
        this.context = context;
    }

    private UIText descriptionTv;
    private RecyclerView vipList;
    private GivingVIPAdapter givingVIPAdapter;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Position of the last clicked plan, starting at 0; passed along with the new position to
     * CenterLayoutManager's scroll call.
     */
    private int indexPosition;
    /**
     * Id of the selected plan that payClick sends; stays 0 until the request loads a default or a
     * plan is clicked.
     */
    private int product_id;
    private onGivingListener givingListener;
    private RelativeLayout givingLyt;
    private UIEdt editEt;

    @Override
    public int setLayout() {
        return R.layout.dialog_giving;
    }

    @Override
    public void initView() {
        vipList = findViewById(R.id.vipList);
        descriptionTv = findViewById(R.id.descriptionTv);
        givingLyt = findViewById(R.id.givingLyt);
        editEt = findViewById(R.id.editEt);

        centerLayoutManager = new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        vipList.setLayoutManager(centerLayoutManager);
        givingVIPAdapter = new GivingVIPAdapter();
        vipList.setAdapter(givingVIPAdapter);
        givingVIPAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Scrolls using the old indexPosition before it is updated below, so the layout
                // manager receives both the previous and the new position.
                centerLayoutManager.smoothScrollToPosition(vipList, new RecyclerView.State(), indexPosition, position);
                if (indexPosition != position){
                    indexPosition = position;
                }
                // The adapter marks the selection by product id rather than by position.
                product_id =  givingVIPAdapter.getData().get(indexPosition).getProduct_id();
                givingVIPAdapter.setDefault_index(product_id);
                // Posted to the view's queue so the price text is read after the click handler and
                // the adapter update have returned.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        String result = context.getResources().getString(R.string.pay_together_txt,givingVIPAdapter.getPriceStr());
                        descriptionTv.setText(RichTextUtil.getColorString(result,givingVIPAdapter.getPriceStr(),(context.getResources().getColor(R.color.app_orange))));
                    }
                });
            }
        });

        // Runs after the adapter and layout manager exist, because the response callback uses
        // both.
        request();

        findViewById(R.id.bottomTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid phone number only shows a toast; the listener is not called and the
                // dialog stays open.
                if (!AppUtils.isMobile(editEt.getText().toString().trim())){
                    ExtKt.showToast(context,context.getResources().getString(R.string.please_enter_the_correct_phone_number));
                    return;
                }
                if (givingListener != null){
                    // Sends the trimmed number and the current product_id; the dialog does not
                    // dismiss itself here.
                    givingListener.payClick(editEt.getText().toString().trim(),product_id);
                }
            }
        });

        //是否旋转
        if (LocaleUtils.isUyghur()){
            givingLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }else {
            givingLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        SpannableString spKey = new SpannableString(context.getResources()
                .getString(R.string.please_enter_your_phone_number));
        // Sizes the hint at 12 dp (second argument true), independent of the field's own text
        // size.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        spKey.setSpan(ass, 0, spKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置hint
        editEt.setHint(spKey);


        findViewById(R.id.closeIv).setOnClickListener((v) -> {
            dismiss();
        });
    }

    private void request() {
        Map<String, Object> params = new HashMap<>();
        // Sends donate=true with the plan configuration request.
        params.put("donate",true);
        XutilsHttp.getInstance().getParameterObject("https://api.example/api/vip_conf/get_vip_conf_info", params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                // Responses that fail the API state check are dropped silently; only onFail shows
                // a toast.
                if (AppUtils.isApiState(result) && !result.isEmpty()) {
                    VIPData infoData = JsonUtils.getInstance().getObject(result, VIPData.class);
                    // A null parse or an empty plan list leaves the list and product_id untouched.
                    if (infoData != null && !infoData.getData().getList().isEmpty()) {
                        // The server's default plan becomes product_id and is set on the adapter
                        // before the list is replaced.
                        product_id = infoData.getData().getPay_conf().getDefault_id();
                        givingVIPAdapter.setDefault_index(product_id);
                        givingVIPAdapter.setList(infoData.getData().getList());
                        // Posted so the scroll and the price text run after the new list has been
                        // handed to the RecyclerView.
                        vipList.post(new Runnable() {
                            @Override
                            public void run() {
                                centerLayoutManager.smoothScrollToPosition(vipList, new RecyclerView.State(), givingVIPAdapter.getPosition());
                                String result = context.getResources().getString(R.string.pay_together_txt,givingVIPAdapter.getPriceStr());
                                descriptionTv.setText(RichTextUtil.getColorString(result,givingVIPAdapter.getPriceStr(),(context.getResources().getColor(R.color.app_orange))));
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(HttpException e) {
                ExtKt.showToast(context,context.getResources().getString(R.string.error_data));
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onNotNetwork() {

            }
        });
    }

    public void setGivingListener(onGivingListener l) {
        givingListener = l;
    }

    /**
     * Callback that receives the checked phone number and the selected product_id as vip_id.
     */
    public interface onGivingListener{
        void payClick(String phone,int vip_id);
    }

}
