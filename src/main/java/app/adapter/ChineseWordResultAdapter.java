/*
 * Binds one answered question per row of a Chinese-character quiz result list and styles each row
 * by whether the answer was right. The caller supplies a Context for colour lookups and can change
 * the label wording with setAskMode. The collection icon is registered for child clicks, so the
 * host handles taps on it.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.ChineseWordResults;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

//汉字答题结果
public class ChineseWordResultAdapter extends BaseQuickAdapter<ChineseWordResults.ResultBean, BaseViewHolder> {
    /**
     * Used only to read the grey and orange text colours.
     */
    private Context context;
    /**
     * Chooses which of the two label prefixes a wrong answer gets; it is false until setAskMode is
     * called.
     */
    private boolean askMode;

    public ChineseWordResultAdapter(Context context, List<ChineseWordResults.ResultBean> data) {
        super(R.layout.adapter_read_chinese_word, data);
        this.context = context;
        // Taps on the collection icon reach the adapter's child-click listener together with the
        // row position.
        addChildClickViewIds(R.id.collection);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChineseWordResults.ResultBean resultBean) {
        holder.setText(R.id.zh, resultBean.getOpt().getChinese().trim());
        holder.setText(R.id.pinyin, resultBean.getOpt().getPinyin().trim());
        final ImageView collection = holder.getView(R.id.collection);
        final TextView chineseWord = holder.getView(R.id.zh);
        final TextView pinyinView = holder.getView(R.id.pinyin);
        chineseWord.setText(resultBean.getOpt().getChinese().trim());
        pinyinView.setText(resultBean.getOpt().getPinyin().trim());
        final UIText askText = holder.getView(R.id.ask);
        ImageView audio = holder.getView(R.id.result_icon);
        // Only the exact string "1" counts as correct. The result icon is then hidden but keeps
        // its space, the text turns grey and the chosen-answer line is removed.
        if (resultBean.getResult().contentEquals("1")) {
            audio.setVisibility(View.INVISIBLE);
            chineseWord.setTextColor(context.getResources().getColor(R.color.color4a4a4a));
            pinyinView.setTextColor(context.getResources().getColor(R.color.color4a4a4a));
            askText.setVisibility(View.GONE);
        } else {
            audio.setVisibility(View.VISIBLE);
            askText.setVisibility(View.VISIBLE);
            chineseWord.setTextColor(context.getResources().getColor(R.color.colorOrange));
            pinyinView.setTextColor(context.getResources().getColor(R.color.colorOrange));
            // The wrong-answer line shows the user's choice (getAsk), while the text above it
            // shows the expected option (getOpt).
            if (askMode) {
                askText.setText("\u062a\u0627\u0644\u0644\u0649\u063a\u0649\u0646\u0649\u06ad\u0649\u0632: " + resultBean.getAsk().getChinese().trim());
            } else {
                askText.setText("你的选择: " + resultBean.getAsk().getChinese().trim());
            }
        }
        // The icon follows the collected flag of the expected option, not of the user's choice.
        if (resultBean.getOpt().isCollection()) {
            collection.setImageResource(R.drawable.collection);
        } else {
            collection.setImageResource(R.drawable.un_collection);
        }
    }

    /**
     * Rows already on screen keep their old label until they are rebound, because no notify call
     * follows.
     */
    public void setAskMode(boolean askMode) {
        this.askMode = askMode;
    }
}
