/*
 * Binds vocabulary result rows showing the Chinese word and its Uyghur text. One icon reflects the
 * word's collection state and another reflects the answer result, and the collection icon is
 * registered for child clicks so it can be handled apart from row taps.
 */
package app.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.VocabularyResultData;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class VocabularyResultAdapter extends BaseQuickAdapter<VocabularyResultData.ResultBean, BaseViewHolder> {
    public VocabularyResultAdapter(@Nullable List<VocabularyResultData.ResultBean> data) {
        super(R.layout.item_result, data);
        // Taps on the collection icon go to the child-click listener instead of the row-click
        // listener.
        addChildClickViewIds(R.id.collected);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, VocabularyResultData.ResultBean s) {
        baseViewHolder.setText(R.id.word,s.getAsk().getChinese());
        baseViewHolder.setText(R.id.uyghur,s.getAsk().getUyghur());
        ImageView isCollection = baseViewHolder.getView(R.id.collected);
        ImageView result = baseViewHolder.getView(R.id.result);
        // The first icon is shown for a collected word and the second for any other word.
        if (s.getAsk().isCollection()) {
            isCollection.setImageResource(R.drawable.icon_collect_home1);
        } else {
            isCollection.setImageResource(R.drawable.icon_collect_home2);
        }
        // Only the string "0" gets the first result icon; every other value gets the second.
        // result must not be null, since equals is called on it.
        if (s.getResult().equals("0")) {
            result.setImageResource(R.drawable.icon_result1);
        } else {
            result.setImageResource(R.drawable.icon_result2);
        }

    }
}
