/*
 * Shows VIP product options as name chips in Uyghur or Chinese according to the app locale, and
 * highlights the one whose product id was set. While binding the matching row, it also records
 * that row's position and formatted price, which the getters return.
 */
package app.adapter;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.VIPData;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.cyredor.vellavio.language.LocaleUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class VipProductAdapter extends BaseQuickAdapter<VIPData.DataBean.ListBean, BaseViewHolder> {

    private int selectedProductId;
    private String selectedPrice = "";
    /**
     * selectedPosition and selectedPrice are written only in convert. Before the first matching
     * bind they hold 0 and the empty string, and if no product matches they keep their earlier
     * values.
     */
    private int selectedPosition;

    public VipProductAdapter() {
        super(R.layout.item_vip_product);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VIPData.DataBean.ListBean item) {
        UIText product_date = holder.getView(R.id.product_date);
        if (selectedProductId == item.getProduct_id()) {
            // These values are set as a side effect of binding, so getters read right after
            // setSelectedProductId show the new values only once the matching row has been bound
            // again.
            selectedPosition = holder.getAbsoluteAdapterPosition();
            selectedPrice = GeneralUtils.formatNumber(item.getPrice());
            product_date.setTextColor(App.getAppContext().getResources().getColor(R.color.color_1c3));
            product_date.setBackground(App.getAppContext().getResources().getDrawable(R.drawable.green_radius_44_));
        } else {
            product_date.setTextColor(App.getAppContext().getResources().getColor(R.color.color_129));
            product_date.setBackground(App.getAppContext().getResources().getDrawable(R.drawable.giving_item_unselected));
        }
        if (LocaleUtils.isUyghur()) {
            product_date.setText(item.getSub_product_name_ug());
        } else {
            product_date.setText(item.getSub_product_name_zh());
        }

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getSelectedPrice() {
        return selectedPrice;
    }

    public void setSelectedProductId(int selectedProductId) {
        this.selectedProductId = selectedProductId;
        // Rebinds every row so that the highlight moves and the recorded position and price can
        // refresh.
        notifyDataSetChanged();
    }

}
