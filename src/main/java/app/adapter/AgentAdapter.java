/*
 * Shows one distribution record per row in the item_agent layout: the agent's avatar cropped to a
 * circle, the creation time, the agent's nickname and the amount with a yuan sign in front.
 */
package app.adapter;

import android.widget.ImageView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.DistributionData;
import com.cyredor.vellavio.utils.ImageLoader;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class AgentAdapter extends BaseQuickAdapter<DistributionData.DataListBean, BaseViewHolder> {
    public AgentAdapter() {
        super(R.layout.item_agent);
    }

    @Override
    protected void convert(BaseViewHolder helper, DistributionData.DataListBean item) {
        ImageView imageView=helper.getView(R.id.head_iv);
        ImageLoader.INSTANCE.loadCicCircle(App.getContext(),item.getAgent_info().getHeadimgurl(),imageView);
        // Each 'T' becomes a space, so a date-time value written with a T between date and time is
        // shown as date, space, time; a null created_at would throw here.
        helper.setText(R.id.time_tv,item.getCreated_at().replace("T", " "));
        helper.setText(R.id.agent_adapter_setText,item.getAgent_info().getNickname());
        helper.setText(R.id.amt_tv,"￥"+item.getMoney());
    }
}
