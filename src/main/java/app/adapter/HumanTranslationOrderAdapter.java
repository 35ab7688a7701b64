/*
 * Lists human translation orders with id, price, creation time, a status label and a time figure.
 * The status chooses the label, its colour and whether the step layout and line are shown. Status
 * 2 shows the minutes from creation to audit as computed by minutesBetween; other statuses show
 * the estimated time. The order layout and arrow follow the app's current text direction.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HumanTranslationOrder;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.cyredor.vellavio.language.LocaleUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class HumanTranslationOrderAdapter extends BaseQuickAdapter<HumanTranslationOrder.ListBean, BaseViewHolder> {

    public HumanTranslationOrderAdapter() {
        super(R.layout.human_translation_order_list_item);
    }

    /**
     * Returns 0 when either time is null or when either one fails to parse against "yyyy-MM-dd
     * HH:mm:ss". A parse failure is printed and then swallowed.
     */
    private Integer minutesBetween(String startTime, String endTime){
        if (startTime == null || endTime == null){
            return 0;
        }
        long minutes = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endDate = null;
        Date startDate = null;
        try {
            startDate = formatter.parse(startTime);
            endDate = formatter.parse(endTime);
            long diff = endDate.getTime() - startDate.getTime();
            // Whole minutes, hours included: a gap of 1 h 25 min gives 85, and 2 h
            // exactly gives 120. An end before the start gives a negative value.
            minutes = diff / (60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) minutes;
    }

    @Override
    protected void convert(BaseViewHolder holder, HumanTranslationOrder.ListBean itemData) {
        // The total price is stored in hundredths, so 1250 shows as "12.5" and 1200 as "12.0",
        // because the double is turned into text directly.
        double price = itemData.getTotalPrice() / 100.0;
        holder.setText(R.id.transaction_id, itemData.getTransactionId());
        holder.setText(R.id.total_price, price+"");
        TextView orderTime = holder.getView(R.id.order_time);
        holder.setText(R.id.create_time, itemData.getCreatedTime()+"");
        UIText status = holder.getView(R.id.status);
        RelativeLayout step = holder.getView(R.id.step_layout);
        View line = holder.getView(R.id.line);
        LinearLayout ll = holder.getView(R.id.ll_order);
        ImageView iv = holder.getView(R.id.iv);
        // LocaleUtils settings are applied to the whole row before any text or direction below is
        // set.
        LocaleUtils.getInstance().applyTo(holder.itemView);
        // Status 2 gets the green ord_17 label, shows the line and step layout, and shows the time
        // from creation to audit.
        if (itemData.getStatus() == 2) {
            status.setText(App.getAppContext().getResources().getString(R.string.ord_17));
            status.setTextColor(App.getAppContext().getResources().getColor(R.color.colorGreen));
            line.setVisibility(View.VISIBLE);
            step.setVisibility(View.VISIBLE);
            orderTime.setText(minutesBetween(itemData.getCreatedTime(), itemData.getAuditTime())+"");
        }else if (itemData.getStatus() == 3) {
            status.setText(App.getAppContext().getResources().getString(R.string.ord_18));
            status.setTextColor(App.getAppContext().getResources().getColor(R.color.colorBlue));
            line.setVisibility(View.GONE);
            step.setVisibility(View.GONE);
            orderTime.setText(itemData.getEstimatedTime()+"");
        }
        else {
            status.setText(App.getAppContext().getResources().getString(R.string.ord_16));
            status.setTextColor(App.getAppContext().getResources().getColor(R.color.colorOrange));
            line.setVisibility(View.GONE);
            step.setVisibility(View.GONE);
            orderTime.setText(itemData.getEstimatedTime()+"");
        }

        // Both branches set direction and rotation, so a recycled row always gets the current
        // direction.
        if(LocaleUtils.isRtl()){
            ll.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            iv.setRotation(0);
        }else {
            ll.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            iv.setRotation(180);
        }
    }
}
