/*
 * Shows vocabulary entries with the Chinese word, its pinyin and its Uyghur meaning, plus an
 * example sentence in each of those forms. On a long press, each of these text views posts an
 * EventBus message with code 200. The message carries the text, the coordinates of the last
 * touch-down, this list's group position and the pressed view, for a subscriber to act on. The
 * touch listener and the long-click listener share the mDownX and mDownY fields.
 */
package com.cyredor.vellavio.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HomeZhUgSentence;
import com.cyredor.vellavio.bean.ItemLongData;
import com.cyredor.vellavio.event.EventMessage;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

public class HomeFanJinListAdapter extends BaseQuickAdapter<HomeZhUgSentence.DataBean.CommonContentData, BaseViewHolder> {
    /**
     * Fixed at construction, this is passed through in every long-press event so a subscriber can
     * tell which group the pressed row belongs to.
     */
    private int groupPosition;
    /**
     * mDownX and mDownY are shared by all rows and hold the coordinates of the most recent
     * touch-down on any bound text view, relative to that view.
     */
    private int mDownX ;
    private int mDownY ;

    public HomeFanJinListAdapter(int layoutResId,@Nullable List<HomeZhUgSentence.DataBean.CommonContentData> data,int groupPosition) {
        super(layoutResId, data);
        this.groupPosition=groupPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeZhUgSentence.DataBean.CommonContentData item) {
        UIText zhTv = helper.getView(R.id.ZhTv);
        zhTv.setText(item.getHanyu());
        initCopyDialog(zhTv,item.getHanyu());

        UIText pinyinTv = helper.getView(R.id.pinyinTv);
        // The slashes are for display only, and the long-press event carries the bare pinyin.
        pinyinTv.setText(" / "+item.getPinyin()+" / ");
        initCopyDialog(pinyinTv,item.getPinyin());

        UIText ugTv = helper.getView(R.id.ugTv);
        ugTv.setText(item.getWeiyu());
        initCopyDialog(ugTv,item.getWeiyu());



        UIText hanjuziTv = helper.getView(R.id.hanjuziTv);
        hanjuziTv.setText(item.getHanjuzi());
        initCopyDialog(hanjuziTv,item.getHanjuzi());

        UIText pinjuziTv = helper.getView(R.id.pinjuziTv);
        pinjuziTv.setText(item.getPinjuzi());
        initCopyDialog(pinjuziTv,item.getPinjuzi());

        UIText weijuziTv = helper.getView(R.id.weijuziTv);
        weijuziTv.setText(item.getWeijuzi());
        initCopyDialog(weijuziTv,item.getWeijuzi());

    }


    /**
     * Attaches a touch listener that records where the finger went down, and a long-click listener
     * that posts that content together with those coordinates.
     */
    private void initCopyDialog(View view, final String content) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownX = (int) event.getX();
                    mDownY = (int) event.getY();
                }
                // Returning false leaves the touch unconsumed, so the view's own long-click
                // detection still runs.
                return false;
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The coordinates come from the ACTION_DOWN that started this press, because the
                // touch listener records it before the long click fires.
                EventBus.getDefault().post(new EventMessage<>(200, new ItemLongData(content,mDownX,mDownY,groupPosition,v)));
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }
}
