/*
 * Binds price option tiles with a localized product name and description and a yuan price, drawing
 * the chosen tile with the checked background and white text. The language follows
 * LocaleUtils.isUyghur. The selection is held as one object reference, and every tile is redrawn
 * when it changes.
 */
package app.adapter;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.VipPlusBean;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.cyredor.vellavio.language.LocaleUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class VipPriceAdapter extends BaseQuickAdapter<VipPlusBean.AllListDTO, BaseViewHolder> {

    /**
     * Null means no tile is checked.
     */
    private VipPlusBean.AllListDTO selectedItem;

    public VipPriceAdapter() {
        super(R.layout.layout_vip_type_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VipPlusBean.AllListDTO dto) {
        UIText priceTv = holder.getView(R.id.price_tv);
        UIText title_tv = holder.getView(R.id.product_name_tv);
        UIText descriptionTv = holder.getView(R.id.cost_price_tv);
        LinearLayout linearLayout = holder.getView(R.id.item_view_ll);

        if (LocaleUtils.isUyghur()){
            descriptionTv.setText(dto.getDescription_ug());
            title_tv.setText(dto.getProduct_name_ug());
        }else {
            descriptionTv.setText(dto.getDescription_zh());
            title_tv.setText(dto.getProduct_name_zh());
        }


        // The price is formatted by GeneralUtils and shown after the full-width yuan sign.
        priceTv.setText("￥" + GeneralUtils.formatNumber(dto.getPrice()));
        // Selection is by object identity, not by id, so only the very instance passed to
        // setSelectedItem is checked. An equal item from a newly loaded list shows as unselected,
        // and a null selection checks no tile.
        if (selectedItem == dto) {
            linearLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_vip_type_checked_a));
            priceTv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
            title_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
            descriptionTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color18));
        } else {
            linearLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_vip_type_default_a));
            priceTv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            title_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            descriptionTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color2));
        }
    }

    public void setSelectedItem(VipPlusBean.AllListDTO item) {
        this.selectedItem = item;
        notifyDataSetChanged();
    }
}
