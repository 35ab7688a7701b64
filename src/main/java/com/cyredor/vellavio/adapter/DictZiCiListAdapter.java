/*
 * Shows the labelled key/value pairs of a dictionary entry and highlights keywords inside each
 * value in app_orange. When isShowCollectionView is true, each value view stores its touch-down
 * point in adapter fields and, on long press, posts an EventBus message with code 200 carrying the
 * value, that point, groupPosition and the view. The touch listener returns false so the long
 * click still fires and reads the point it just stored.
 */
package com.cyredor.vellavio.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.ItemLongData;
import com.cyredor.vellavio.bean.ZiCiDianBean;
import com.cyredor.vellavio.event.EventMessage;
import com.cyredor.vellavio.utils.TextViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DictZiCiListAdapter extends BaseQuickAdapter<ZiCiDianBean, BaseViewHolder> {

    private int groupPosition;
    /**
     * Shared by all rows: hold the last touch-down point of any value view, in that view's own
     * coordinates, truncated to int.
     */
    private int mDownX;
    private int mDownY;

    private boolean isShowCollectionView;
    /**
     * Passed through to TextViewUtil for highlighting; null shows values as plain text.
     */
    private String keywords;

    public DictZiCiListAdapter(int layoutResId, List<ZiCiDianBean> data, int groupPosition, boolean isShowCollectionView, String keywords) {
        super(layoutResId, data);
        this.groupPosition = groupPosition;
        this.isShowCollectionView = isShowCollectionView;
        this.keywords = keywords;
    }

    @Override
    protected void convert(BaseViewHolder holder, ZiCiDianBean item) {

        holder.setText(R.id.ziCiKeyTv, item.getKey());
        TextView mziCiValueTv = holder.getView(R.id.ziCiValueTv);
        // The value is highlighted when both text and keyword are non-null; otherwise it is shown
        // as plain text.
        if (item.getValue() != null && keywords != null) {
            mziCiValueTv.setText(TextViewUtil.setSpanColorStr(item.getValue(), keywords, App.getContext().getResources().getColor(R.color.app_orange)));
        } else {
            mziCiValueTv.setText(item.getValue());
        }
        if (isShowCollectionView) {
            mziCiValueTv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mDownX = (int) motionEvent.getX();
                            mDownY = (int) motionEvent.getY();
                            break;
                    }
                    // Not consuming the event lets the view go on to detect the long press.
                    return false;
                }
            });
            mziCiValueTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    EventBus.getDefault().post(new EventMessage<>(200, new ItemLongData(item.getValue(), mDownX, mDownY, groupPosition, v)));
                    // Returning false leaves the long press unconsumed, so the view's own
                    // long-press handling may still run after the event is posted.
                    return false;
                }
            });
        }

    }
}
