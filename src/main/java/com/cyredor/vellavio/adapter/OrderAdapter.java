/*
 * Renders human-translation orders. Each price is divided by 100, and status picks between a
 * completed look and an in-translation look. Completed orders show the detail area and a minutes
 * figure from creation and audit times; other orders show the estimated time instead. The row's
 * layout direction and arrow rotation follow LocaleUtils.isRtl.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HumanTranslationOrder;
import com.cyredor.vellavio.language.LocaleUtils;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderAdapter extends BaseQuickAdapter<HumanTranslationOrder.ListBean,BaseViewHolder> {

    public OrderAdapter() {
        super(R.layout.human_order_item);
    }

    @Override
    protected void convert( BaseViewHolder holder,  HumanTranslationOrder.ListBean bean) {
        // The cast comes before the division, so 1250 becomes 12.5 rather than 12. String
        // concatenation then prints 1200 as 12.0.
        double price = (double) bean.getTotalPrice() / 100;
        holder.setText(R.id.orderNumTv, bean.getTransactionId());
        holder.setText(R.id.priceTv, price + "");
        TextView translateTimeTv = holder.getView(R.id.translateTimeTv);
        holder.setText(R.id.timeTv, bean.getCreatedTime() + "");
        UIText stateTv = holder.getView(R.id.stateIv);
        RelativeLayout detailLyt = holder.getView(R.id.detailLyt);
        View linerView = holder.getView(R.id.linerV);
        LinearLayout contentLyt = holder.getView(R.id.contentLyt);
        ImageView commentItemIv = holder.getView(R.id.commentItemIv);
        LocaleUtils.getInstance().applyTo(holder.itemView);
        // Status 2 counts as completed; every other value is shown as in translation.
        if (bean.getStatus() == 2) {
            stateTv.setText(App.getContext().getResources().getString(R.string.completed));
            stateTv.setTextColor(App.getContext().getResources().getColor(R.color.app_green));
            linerView.setVisibility(View.VISIBLE);
            detailLyt.setVisibility(View.VISIBLE);
            translateTimeTv.setText(dateDifferent(bean.getCreatedTime(), bean.getAuditTime()) + "");
        } else {
            stateTv.setText(App.getContext().getResources().getString(R.string.in_the_translation));
            stateTv.setTextColor(App.getContext().getResources().getColor(R.color.app_orange));
            linerView.setVisibility(View.GONE);
            detailLyt.setVisibility(View.GONE);
            translateTimeTv.setText(bean.getEstimatedTime() + "");
        }
        //判断皮肤
        if (LocaleUtils.isRtl()) {
            contentLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            commentItemIv.setRotation(0);
        } else {
            contentLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            commentItemIv.setRotation(180);
        }
    }

    /**
     * Parses both "yyyy-MM-dd HH:mm:ss" timestamps and keeps the total minutes modulo 60, so a gap
     * of 2 hours 15 minutes yields 15. A null input returns 0, and an unparseable one is logged
     * and also yields 0.
     */
    private Integer dateDifferent(String time1, String time2) {
        if (time1 == null || time2 == null) {
            return 0;
        }
        long m = 0;
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date begin;
        try {
            begin = dfs.parse(time1);
            Date end = dfs.parse(time2);
            long between = (end.getTime() - begin.getTime()) / 1000;//除以1000是为了转换成秒
            long min = between / 60;//除以60是为了转换成分钟
            m = min % 60;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (int) m;
    }

}
