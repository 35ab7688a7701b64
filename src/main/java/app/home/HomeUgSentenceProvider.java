/*
 * Shows a HomeBean's ugSentenceList as an inner vertical list. Each sentence appears as a styled
 * Chinese-plus-pinyin line above its Uyghur text. A new anonymous BaseQuickAdapter is built on
 * every bind. Touch listeners on both texts store the press point in the provider's shared
 * touchX/touchY. The long-click listeners that fire later in the same gesture read that point back
 * and post an ItemLongData event on the default EventBus.
 */
package app.home;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.bean.HomeUgSentence;
import com.cyredor.vellavio.bean.ItemLongData;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import com.cyredor.vellavio.event.EventMessage;

import com.chad.library.adapter.base.provider.BaseItemProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * HomeBean.ugSentenceList的数据展示
 */
public class HomeUgSentenceProvider extends BaseItemProvider<HomeBean> {
    /**
     * Holds the last ACTION_DOWN point over any sentence text in any row. There is one pair for
     * the whole provider, and it is only meaningful for the gesture in progress.
     */
    private int touchX;
    private int touchY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void convert(BaseViewHolder helper, HomeBean item) {
        RecyclerView ugSentenceList = helper.getView(R.id.ug_sentence_list);
        ugSentenceList.setNestedScrollingEnabled(false);
        ugSentenceList.setLayoutManager(new LinearLayoutManager(App.getAppContext()));
        // The adapter is anonymous so that its convert can reach item, for the text sizes and list
        // length, and helper, for the outer row's position.
        BaseQuickAdapter<HomeUgSentence, BaseViewHolder> ugSentenceAdapter =
                new BaseQuickAdapter<HomeUgSentence, BaseViewHolder>(R.layout.item_ug_sentence, item.getUgSentenceList()) {
                    @Override
                    protected void convert(BaseViewHolder holder, final HomeUgSentence sentence) {
                        TextView ugTypeText = holder.getView(R.id.ug_type_text);
                        //设置文本内容
                        final String content = sentence.getData().getChinese() + "   / " + sentence.getData().getPinyin() + " / ";
                        SpannableStringBuilder builder = new SpannableStringBuilder(content);
                        //汉字前景色
                        ForegroundColorSpan blackSpanHanzi = new ForegroundColorSpan(App.getAppContext().getResources().getColor(R.color.color_333));
                        //文本字体大小
                        AbsoluteSizeSpan sizeSpanHanzi = new AbsoluteSizeSpan(App.getAppContext().getResources().getDimensionPixelSize(R.dimen.tv_text_pinyin_size));
                        //设置前景字颜色
                        builder.setSpan(blackSpanHanzi, 0, sentence.getData().getChinese().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //设置字体大小
                        builder.setSpan(sizeSpanHanzi, sentence.getData().getChinese().length() + 1, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ugTypeText.setText(builder);
                        // The bean's size applies to the whole view, but the AbsoluteSizeSpan
                        // still overrides it from the second space onward.
                        ugTypeText.setTextSize(item.getText_size_16());

                        // Only ACTION_DOWN is stored. Returning false lets the press continue on
                        // to long-click detection.
                        ugTypeText.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    touchX = (int) event.getX();
                                    touchY = (int) event.getY();
                                }
                                return false;
                            }
                        });
                        ugTypeText.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // helper is the outer row's holder, so every sentence in this list
                                // reports the same row position. The text sent is the full display
                                // string, with pinyin and slashes included.
                                ItemLongData itemLongData = new ItemLongData(content, touchX, touchY, helper.getAdapterPosition(), v);
                                //上报
                                EventMessage<ItemLongData> eventMessage = new EventMessage<>(200, itemLongData);
                                EventBus.getDefault().post(eventMessage);
                                // Returning false leaves the long press unconsumed.
                                return false;
                            }
                        });

                        UIText ugText = holder.getView(R.id.ug_text);
                        // Trims surrounding whitespace and removes every CR or LF inside, so a
                        // multi-line entry shows as one run. The long-press handler below still
                        // sends the raw Uyghur text.
                        ugText.setText(sentence.getData().getUyghur().trim().replaceAll("\r|\n", ""));
                        ugText.setTextSize(item.getText_size_13());
                        ugText.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    touchX = (int) event.getX();
                                    touchY = (int) event.getY();
                                }
                                return false;
                            }
                        });
                        ugText.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ItemLongData itemLongData = new ItemLongData(sentence.getData().getUyghur(), touchX, touchY, helper.getAdapterPosition(), v);
                                //上报
                                EventMessage<ItemLongData> eventMessage = new EventMessage<>(200, itemLongData);
                                EventBus.getDefault().post(eventMessage);
                                return false;
                            }
                        });


                        View grayLineUgList = holder.getView(R.id.gray_line);
                        // The divider under the last sentence is hidden. With 3 sentences,
                        // position 2 is INVISIBLE (its space is kept) while 0 and 1 stay visible.
                        // The else branch resets views recycled from a former last row.
                        if (holder.getAdapterPosition() == item.getUgSentenceList().size() - 1) {
                            grayLineUgList.setVisibility(View.INVISIBLE);
                        } else {
                            grayLineUgList.setVisibility(View.VISIBLE);
                        }
                    }
                };
        ugSentenceList.setAdapter(ugSentenceAdapter);
    }

    @Override
    public int getItemViewType() {
        // Type 2 routes rows to this provider.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_home_ug_sentence;
    }
}
