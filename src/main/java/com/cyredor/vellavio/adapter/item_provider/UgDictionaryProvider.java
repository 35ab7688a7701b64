/*
 * Binds the home list row of view type 2: a nested vertical list of sentence entries taken from
 * the HomeBean, each with a Chinese-and-pinyin line and a Uyghur line. Touching either text stores
 * the press point in the provider's mDownX and mDownY. A later long press then posts an
 * EventMessage with code 200 to the default EventBus, carrying the text, that point, the outer row
 * position and the view. Because those two fields belong to the provider, every nested row and
 * both text views overwrite the same pair, so a long press reads whatever the most recent down
 * event stored.
 */
package com.cyredor.vellavio.adapter.item_provider;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.bean.HomeUgSentence;
import com.cyredor.vellavio.bean.ItemLongData;
import com.cyredor.vellavio.event.EventMessage;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

public class UgDictionaryProvider extends BaseItemProvider<HomeBean> {
    private int mDownX, mDownY; // private instance variable to record the coordinates of first touch


    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_list_item_ug_sentence;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HomeBean item) {
        RecyclerView ugSentenceList = helper.getView(R.id.ugSentenceList);
        ugSentenceList.setNestedScrollingEnabled(false);
        ugSentenceList.setLayoutManager(new LinearLayoutManager(App.getContext()));
        // A new adapter is built on every bind; inside it, item still refers to the outer
        // HomeBean, while item1 is the sentence being bound.
        ugSentenceList.setAdapter(new BaseQuickAdapter<HomeUgSentence, BaseViewHolder>(R.layout.ug_sentence_item, item.getUgSentenceList()) {
            @Override
            protected void convert(BaseViewHolder holder, HomeUgSentence item1) {
                TextView zhTv = holder.getView(R.id.ZhTv);
                String content = item1.getData().getChinese() + "   / "+item1.getData().getPinyin() + " / ";
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(App.getContext().getResources().getColor(R.color.app_orange));
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(App.getContext().getResources().getDimensionPixelSize(R.dimen.sp_14));
                // The colour span covers the Chinese text plus one following space. For Chinese of
                // length 2 it spans indices 0 to 3, and the size span then runs from 3 to the end,
                // so only the separators and pinyin get the sp_14 pixel size.
                builder.setSpan(colorSpan, 0, item1.getData().getChinese().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(sizeSpan, item1.getData().getChinese().length()+1, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                zhTv.setText(builder);

                zhTv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mDownX = (int) event.getX();
                            mDownY = (int) event.getY();
                        }
                        // Returning false leaves the event unconsumed, so the view still detects
                        // the long press that reads these coordinates.
                        return false;
                    }
                });

                zhTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // helper is the outer row's holder, so the position sent is the HomeBean
                        // row, not the index of the sentence inside it.
                        EventBus.getDefault().post(new EventMessage<ItemLongData>(200, new ItemLongData(content, mDownX, mDownY, helper.getAdapterPosition(), v)));
                        return false;
                    }
                });
                UIText ugTv = holder.getView(R.id.ugTv);
                // Leading and trailing whitespace and every CR or LF are removed for display only;
                // the long press below posts the untrimmed getUyghur value.
                ugTv.setText(item1.getData().getUyghur().trim().replaceAll("\r|\n",""));
                ugTv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mDownX = (int) event.getX();
                            mDownY = (int) event.getY();
                        }
                        return false;
                    }
                });
                ugTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        EventBus.getDefault().post(new EventMessage<ItemLongData>(200, new ItemLongData(item1.getData().getUyghur(), mDownX, mDownY, helper.getAdapterPosition(), v)));
                        return false;
                    }
                });
                View lineView = holder.getView(R.id.lineView);
                // holder here is the nested row. The divider is hidden but keeps its space on the
                // last sentence, and both branches are set because recycled rows keep their
                // previous visibility.
                if (holder.getAdapterPosition() == item.getUgSentenceList().size()-1) {
                    lineView.setVisibility(View.INVISIBLE);
                }else {
                    lineView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
