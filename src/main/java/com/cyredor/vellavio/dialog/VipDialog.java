/*
 * Modal dialog that loads membership plans from a server into a horizontal list, tracks the
 * selected product id, and shows agreement text with tappable agreement titles. initView builds
 * the list, starts the request, and then styles the agreement text. When the response arrives, it
 * either fills the list and scrolls to the default plan, or, for an existing member, refreshes
 * user info and closes after three seconds. Call setUg and setVipListener before initView runs,
 * because initView reads isUg once and the click handlers call the listener.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.adapter.VipListAdapter;
import com.cyredor.vellavio.bean.VIPData;
import com.cyredor.vellavio.network.JsonUtils;
import com.cyredor.vellavio.network.XutilsHttp;
import com.cyredor.vellavio.utils.CenterLayoutManager;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.RichTextUtil;
import com.cyredor.vellavio.view.UIText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.HttpException;

public class VipDialog extends CommonDialog {

    private final Context context;
    private RecyclerView vipListView;
    private VipListAdapter vipListAdapter;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Product id of the selected plan. It is set from the server's default id on success, replaced
     * by each item tap, and read by callers through getProduct_id.
     */
    private int product_id;
    /**
     * Selects keysUgList instead of keysZhList and is passed to the adapter. It is read only in
     * initView, so set it before that runs.
     */
    private boolean isUg;

    public void setUg(boolean ug) {
        isUg = ug;
    }

    public VipDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public onVipListener vipListener;

    public void setVipListener(onVipListener vipListener) {
        this.vipListener = vipListener;
    }

    @Override
    public void initView() {
        setAmount(0.6f);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        vipListView = findViewById(R.id.vipListView);
        vipListAdapter = new VipListAdapter();
        centerLayoutManager = new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        vipListView.setLayoutManager(centerLayoutManager);
        vipListAdapter.setUg(isUg);
        vipListView.setAdapter(vipListAdapter);
        // A tap stores the plan's product id, marks the plan in the adapter by id rather than by
        // position, and smooth-scrolls the list to that position.
        vipListAdapter.setOnItemClickListener((adapter, view, position) -> {
            product_id = vipListAdapter.getData().get(position).getProduct_id();
            vipListAdapter.setDefault_index(product_id);
            RecyclerView.State state = new RecyclerView.State();
            centerLayoutManager.smoothScrollToPosition(vipListView, state, position);
        });

        findViewById(R.id.employTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buy button hands the purchase to the listener, which can read the chosen
                // plan through getProduct_id.
                vipListener.onEmployTv();
            }
        });
        findViewById(R.id.userAgreementLyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.closeIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The request's callback fills the list later. The agreement text below does not depend on
        // it.
        request();

        if (isUg) {
            keys = keysUgList();
        } else {
            keys = keysZhList();
        }
        UIText tagTv = findViewById(R.id.tagTv);
        HashMap<String, Integer> textColorMap = new HashMap<>();
        HashMap<String, View.OnClickListener> clickMap = new HashMap<>();
        // Each key gets the gray color and a click handler that reports its index. In keysZhList,
        // index 0 is «会员协议» and index 1 is «自动续费规则».
        for (int i = 0; i < keys.size(); i++) {
            textColorMap.put(keys.get(i), App.getContext().getResources().getColor(R.color.text_gray7));
            // The index is copied into an effectively final local so each listener keeps its own
            // value.
            int current_i = i;
            clickMap.put(keys.get(i), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vipListener.onAAgreementClickType(current_i);
                }
            });
        }
        // LinkMovementMethod lets the clickable spans receive taps. The transparent highlight
        // color set below removes the pressed background.
        tagTv.setMovementMethod(LinkMovementMethod.getInstance());
        tagTv.setText(RichTextUtil.getColorString(getContext().getResources().getString(R.string.vip_agreement_text), keys, textColorMap, clickMap));
        tagTv.setHighlightColor(App.getContext().getResources().getColor(android.R.color.transparent));
    }

    /**
     * Fetches the plan configuration with no parameters and branches on error_code in the parsed
     * VIPData.
     */
    private void request() {
        XutilsHttp.getInstance().get("https://uc.edu.sample.example/api/vip_conf/get_vip_conf_info", null, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                // An empty body or a null parse result leaves the list empty with no message. Only
                // the onFail path shows a toast.
                if (!result.isEmpty()) {
                    VIPData vipData = JsonUtils.getInstance().getObject(result, VIPData.class);
                    if (vipData != null) {
                        // 40051：用户已是会员，刷新用户信息后关闭弹窗
                        if (vipData.getError_code() == 40051) {
                            if (vipListener != null) {
                                vipListener.onRefreshUserInfo();
                            }
                            ExtKt.showToast(context, context.getResources().getString(R.string.welcome_back_honourable_member));
                            // 3 * 1000L is 3000 ms. The dismiss is posted on the list view, so the
                            // dialog stays up for three seconds after the welcome toast.
                            vipListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            }, 3 * 1000L);
                        } else if (vipData.getError_code() == AppConstants.ERROR_CODE_SUCCESS) {
                            // The default plan id is recorded as the selection before the list is
                            // set. getProduct_id therefore returns it even if the user never taps
                            // a plan.
                            product_id = vipData.getData().getPay_conf().getDefault_id();
                            vipListAdapter.setDefault_index(product_id);
                            vipListAdapter.setList(vipData.getData().getList());
                            // The scroll is posted so it runs after setList returns. The target
                            // position comes from the adapter's getAbsoluteAdapterPosition.
                            vipListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    centerLayoutManager.smoothScrollToPosition(vipListView, new RecyclerView.State(), vipListAdapter.getAbsoluteAdapterPosition());
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFail(HttpException ex) {
                ExtKt.showToast(getContext(), getContext().getResources().getString(R.string.error_data));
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
     * Returns the default plan id after a successful load, or the last tapped plan. It is 0 before
     * either happens.
     */
    public int getProduct_id() {
        return product_id;
    }

    /**
     * Agreement titles highlighted in the text. A title's index in this list is the value passed
     * to onAAgreementClickType.
     */
    private List<String> keys;

    /**
     * Holds two titles, so click indexes are 0 and 1, the same as in keysZhList.
     */
    private List<String> keysUgList() {
        List<String> strings = new ArrayList<>();
        strings.add("\u00ab\u0626\u06d5\u0632\u0627\u0644\u0627\u0631 \u0645\u06c7\u0644\u0627\u0632\u0649\u0645\u06d5\u062a \u0643\u06d0\u0644\u0649\u0634\u0649\u0645\u0649\u00bb");
        strings.add("\u00ab\u06cb\u0627\u0643\u0627\u0644\u0649\u062a\u06d5\u0646 \u067e\u06c7\u0644 \u062a\u06c7\u062a\u06c7\u0634 \u0643\u06d0\u0644\u0649\u0634\u0649\u0645\u0649\u00bb");
        return strings;
    }

    public VipListAdapter getVipListAdapter() {
        return vipListAdapter;
    }

    private List<String> keysZhList() {
        List<String> strings = new ArrayList<>();
        strings.add("«会员协议»");
        strings.add("«自动续费规则»");
        return strings;
    }




    @Override
    public int setLayout() {
        return R.layout.dialog_vip;
    }

    /**
     * Callbacks from the dialog: agreement taps with the key index, the buy button, and the
     * already-a-member response (error code 40051).
     */
    public interface onVipListener {
        void onAAgreementClickType(int position);

        void onEmployTv();

        void onRefreshUserInfo();
    }
}
