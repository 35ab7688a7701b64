/*
 * Binds the daily English–Uyghur sentence row: a main Uyghur line (hidden when empty), the English
 * line, and a nested list of example sentences with their translations. Every text view gets the
 * same touch and long-press handling. It stores the last ACTION_DOWN point, and on long-press it
 * posts an EventMessage with code 200 and an ItemLongData to the default EventBus instead of
 * calling a listener.
 */
package app.home;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.EnUgData;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.bean.ItemLongData;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zzhoujay.richtext.e_2;

import com.cyredor.vellavio.event.EventMessage;

import com.chad.library.adapter.base.provider.BaseItemProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * Daily EN UG item.
 */
public class EnUgAdapter extends BaseItemProvider<HomeBean> {

    /**
     * Shared by all text views this provider binds, including those in nested lists; written on
     * ACTION_DOWN and read by the next long-press.
     */
    private int touchX, touchY;

    /**
     * Touch + long-press dinleyicisini kurar.
     */
    private void bindTouchAndLongPress(View view, String text, BaseViewHolder holder) {
        // Returning false keeps the touch unconsumed, so the long-click is still detected.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                }
                return false;
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position comes from the holder passed in, which is always the outer row's. A
                // long-press inside the nested list therefore reports the row's position, together
                // with the plain source string given for that view.
                EventBus.getDefault().post(new EventMessage<ItemLongData>(
                        200,
                        new ItemLongData(text, touchX, touchY, holder.getAbsoluteAdapterPosition(), v)
                ));
                return false;
            }
        });
    }

    @Override
    public void convert(BaseViewHolder helper, HomeBean homeBean) {
        TextView ug = helper.getView(R.id.daily_sentence_ug);
        // The Uyghur line is shown only when non-empty; GONE also removes its layout space.
        if (!homeBean.getEnUgData().getUg().isEmpty()) {
            ug.setVisibility(View.VISIBLE);
            ug.setText(homeBean.getEnUgData().getUg());
            ug.setTextSize(homeBean.getText_size_14());
            bindTouchAndLongPress(ug, homeBean.getEnUgData().getUg(), helper);
        } else {
            ug.setVisibility(View.GONE);
        }

        TextView en = helper.getView(R.id.daily_sentence_en);
        en.setText(homeBean.getEnUgData().getEn());
        en.setTextSize(homeBean.getText_size_16());
        bindTouchAndLongPress(en, homeBean.getEnUgData().getEn(), helper);

        RecyclerView rvEnUg = helper.getView(R.id.rvEnUg);
        // A new layout manager and adapter are set on every bind, so the nested list always shows
        // this item's listData. Nested scrolling is turned off so the inner list does not take
        // part in nested scrolling with the outer one.
        rvEnUg.setLayoutManager(new LinearLayoutManager(getContext()));
        rvEnUg.setNestedScrollingEnabled(false);

        rvEnUg.setAdapter(new BaseQuickAdapter<EnUgData.ListData, BaseViewHolder>(
                R.layout.activity_home_items_en_ug, homeBean.getEnUgData().getListData()) {
            @Override
            protected void convert(BaseViewHolder sh, EnUgData.ListData listData) {
                TextView ugSub = sh.getView(R.id.daily_sentence_ug);
                // Same empty check as the main Uyghur line, applied to each example.
                if (!listData.getTranslation().isEmpty()) {
                    ugSub.setVisibility(View.VISIBLE);
                    ugSub.setText(listData.getTranslation());
                    ugSub.setTextSize(homeBean.getText_size_14());
                    bindTouchAndLongPress(ugSub, listData.getTranslation(), helper);
                } else {
                    ugSub.setVisibility(View.GONE);
                }

                TextView enSub = sh.getView(R.id.daily_sentence_en);
                e_2.i(listData.getSentence())
                        .b(App.getContext())
                        .d(false)
                        .e(Integer.MAX_VALUE, Integer.MIN_VALUE)
                        .c(enSub);
                // Size is applied after the e_2 call chain on enSub, and the long-press reports
                // the raw sentence string.
                enSub.setTextSize(homeBean.getText_size_14());
                bindTouchAndLongPress(enSub, listData.getSentence(), helper);
            }
        });
    }

    @Override
    public int getItemViewType() {
        return 4; // EN UG
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_items_daily_sense;
    }
}
