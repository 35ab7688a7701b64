/*
 * Plus-membership plan picker built with view binding. setupViews wires a RecyclerView with a
 * CenterLayoutManager and a VipPriceAdapter, then requests the plan list. A renewal response posts
 * a refresh event and closes the dialog. Otherwise the plus entries are added and the plan the
 * server names is highlighted, scrolled to and used to enable confirm. The static isShowing flag
 * is shared by all instances and updated from show, onStart, onStop and dismiss. Tapping flContent
 * opens a page chosen by app language.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.VipPriceAdapter;
import app.databinding.RecyclerLayoutBinding;
import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.bean.VipPlusBean;
import com.cyredor.vellavio.utils.CenterLayoutManager;

import com.cyredor.vellavio.event.EventMessage;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.language.LocaleUtils;

import java.util.HashMap;
import java.util.Objects;

import org.xutils.ex.HttpException;
import org.greenrobot.eventbus.EventBus;

public class VipPlusDialog extends BaseBindingDialog<RecyclerLayoutBinding> {
    // Whether a dialog of this type is currently on screen
    public static boolean isShowing = false;
    private boolean keepOpen;
    private Callback2 listener;
    private VipPriceAdapter adapter;
    /**
     * Null until the server names a plan or a row is tapped; exposed through getSelectedPlan.
     */
    private VipPlusBean.AllListDTO selectedPlan;
    private CenterLayoutManager layoutManager;
    /**
     * Set in setupViews from the app language before flContent gets its click handler.
     */
    private String url;

    public VipPlusDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * The adapter's data holds plan entries, so the row at position is cast to one and made the
     * selection.
     */
    private void onItemClicked(BaseQuickAdapter baseViewHolder, View view, int position) {
        selectedPlan = (VipPlusBean.AllListDTO) baseViewHolder.getData().get(position);
        if (selectedPlan != null) {
            bindSelectedPlan();
        }
    }

    private void onUrlClicked(View view) {
        openWebPage(url);
    }

    /**
     * Only forwards to the listener; the dialog stays open.
     */
    private void onConfirmClicked(View view) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    /**
     * Sends version v2. The no-network, HTTP-error and finish callbacks are empty, so on failure
     * the list stays empty and no plan gets selected.
     */
    private void loadPlans() {
        HashMap<String, String> params = new HashMap<>();
        params.put("version", "v2");
        XutilsHttpClient.getInstance()
                .request("https://api.example/api/v2/product/plus/list", params, new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onSuccess2(String response) {
                        VipPlusBean bean = GsonUtils.getInstance().fromJson(response, VipPlusBean.class);
                        // A missing body or any code other than 200 leaves the list empty.
                        if (bean == null || bean.getCode() != 200) {
                            return;
                        }
                        // A renewal closes the dialog before any plans are added.
                        if (bean.getRenewal()) {
                            EventBus.getDefault().post(new EventMessage<>(bean.getCode(), "refresh_user_data"));
                            dismiss();
                            return;
                        }
                        // Compared with Objects.equals, so boxed ids match by value, and a null on
                        // both sides counts as equal.
                        Integer planId = bean.getNew_payment_plus_id();
                        // Only plus entries are added to the adapter; the plan the server marks is
                        // taken only from those entries.
                        for (int i = 0; i < bean.getNew_all_list().size(); i++) {
                            VipPlusBean.AllListDTO data = bean.getNew_all_list().get(i);
                            if (data.getIs_plus()) {
                                adapter.addData(data);
                            }
                            // If several plus entries match, the last one wins. For example, with
                            // plus entries A (id 3) and B (id 5) and a planId of 5, the adapter
                            // holds A and B and B is selected.
                            if (data.getIs_plus() && Objects.equals(data.getId(), planId)) {
                                selectedPlan = data;
                            }
                        }
                        // Bound once after the loop, so the adapter already contains the entry
                        // being scrolled to.
                        if (selectedPlan != null) {
                            bindSelectedPlan();
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                    }

                    @Override
                    public void onHttpError(HttpException error) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }


    @Override
    public void show() {
        super.show();
        isShowing = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isShowing = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowing = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShowing = false;
    }

    @Override
    public RecyclerLayoutBinding inflateBinding(LayoutInflater layoutInflater) {
        return RecyclerLayoutBinding.inflate(layoutInflater);
    }

    public VipPlusBean.AllListDTO getSelectedPlan() {
        return selectedPlan;
    }

    /**
     * The body's confirm click is enabled only here, so confirm stays inactive until a plan is
     * selected. Highlighting comes before the index lookup, and a fresh RecyclerView.State fills
     * the scroll call's required argument.
     */
    private void bindSelectedPlan() {
        binding.llBody.setOnClickListener(this::onConfirmClicked);
        adapter.setSelectedItem(selectedPlan);
        int index = adapter.getItemPosition(selectedPlan);
        layoutManager.smoothScrollToPosition(binding.rvList, new RecyclerView.State(), index);
    }

    public boolean getKeepOpen() {
        return keepOpen;
    }

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    public interface Callback2 {
        void onConfirm();
    }

    @Override
    public void setupViews() {
        // The layout manager and adapter must exist before loadPlans, because its response calls
        // bindSelectedPlan, which uses both.
        layoutManager = new CenterLayoutManager(getContext());
        binding.rvList.setLayoutManager(layoutManager);
        adapter = new VipPriceAdapter();
        binding.rvList.setAdapter(adapter);
        loadPlans();
        binding.ivIcon.setOnClickListener(this::onCloseClicked);
        adapter.setOnItemClickListener(this::onItemClicked);
        if (LocaleUtils.isUyghur()) {
            url = "https://static.example/vip/index.html?lang=ug&name=translate";
        } else {
            url = "https://static.example/vip/index.html?lang=zh&name=translate";
        }
        binding.flContent.setOnClickListener(this::onUrlClicked);
        LocaleUtils.getInstance().applyTo(binding.getRoot());
        // A tap outside the sheet closes it.
        setCanceledOnTouchOutside(true);
    }
}
