/*
 * Shows example characters for a pinyin entry in a grid, each cell holding the character and one
 * pinyin reading.
 */
package app.adapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.InitialsDataBean;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class PinyinAdapter extends BaseQuickAdapter<InitialsDataBean.EgBean, BaseViewHolder> {

    private String pinyin;

    public PinyinAdapter(List<InitialsDataBean.EgBean> data) {
        super(R.layout.layout_prononce_pinyin_gride, data);
    }



    @Override
    protected void convert(BaseViewHolder helper, InitialsDataBean.EgBean item) {

        // When several readings are comma-separated, only the first is shown, so "hǎo,hào" shows
        // "hǎo". The pinyin field is overwritten on each bind and read only within that bind.
        if (item.getPy().contains(",")){
            pinyin = item.getPy().split(",")[0];

        }else {
            pinyin = item.getPy();
        }
        helper.setText(R.id.content_tv,item.getChinese());
        helper.setText(R.id.pinyin_tv,pinyin);
    }
}
