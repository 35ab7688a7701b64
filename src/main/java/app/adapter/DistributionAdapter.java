/*
 * Lists distribution payouts with amount, time and a status label. The label's skin key and the
 * colors depend on whether the record can be retried. Taps on the status label go to the
 * item-child click listener.
 */
package app.adapter;

import android.widget.TextView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.DistributionData;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.language.LocaleUtils;

public class DistributionAdapter extends BaseQuickAdapter<DistributionData.DataListBean, BaseViewHolder> {
    public DistributionAdapter() {
        super(R.layout.item_distribution);
        addChildClickViewIds(R.id.state_tv);
    }

    @Override
    protected void convert(BaseViewHolder helper, DistributionData.DataListBean item) {
        helper.setText(R.id.amt_tv, "￥" + item.getAmount());
        // Each 'T' becomes a space, so a date-time value shows date and time split by a space.
        helper.setText(R.id.time_tv, item.getCreated_at().replace("T", " "));
        TextView tv = helper.getView(R.id.state_tv);
        TextView amt = helper.getView(R.id.amt_tv);
        amt.setText("￥"+item.getAmount());
        // Records that cannot be retried read as complete, with green status and normal amount
        // color. Retry records paint both status and amount in the theme color.
        if (!item.isIs_retry()) {
            tv.setTag(R.id.tag_skin_name, "skin:complete:text");
            amt.setTextColor(App.getContext().getResources().getColor(R.color.s_textColor));
            tv.setTextColor(App.getContext().getResources().getColor(R.color.green_contract));
        } else {
            tv.setTag(R.id.tag_skin_name, "skin:retest:text");
            tv.setTextColor(App.getContext().getResources().getColor(R.color.s_theme_color));
            amt.setTextColor(App.getContext().getResources().getColor(R.color.s_theme_color));
        }
        // Called after the key is chosen, so the label text follows this row's state.
        LocaleUtils.getInstance().applySkin(tv);

    }
}
