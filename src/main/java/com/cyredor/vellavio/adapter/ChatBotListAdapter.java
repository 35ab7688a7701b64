/*
 * Chat list with two bubble kinds chosen by item type. Type 0 shows the user's own text, a rounded
 * avatar and a score; type 1 shows the bot's reply text only. Both layouts must contain contentTV.
 * chatV is registered for both click and long-click callbacks on every row.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;
import android.widget.ImageView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.ChatBotData;
import com.cyredor.vellavio.utils.ImageLoader;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.xutils.common.util.DensityUtil;

public class ChatBotListAdapter extends BaseMultiItemQuickAdapter<ChatBotData, BaseViewHolder> {

    /**
     * No list is passed in, so the adapter starts with no data.
     */
    public ChatBotListAdapter() {
        addItemType(0, R.layout.item_chat_bot_me);
        addItemType(1, R.layout.item_chat_bot);
        addChildClickViewIds(R.id.chatV);
        addChildLongClickViewIds(R.id.chatV);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChatBotData item) {
        UIText contentTV = holder.getView(R.id.contentTV);
        // Type 1 reads getChatBotContent() and type 0 reads getMeContent(); any other type leaves
        // contentTV unchanged.
        switch (item.getItemType()) {
            case 1:
                contentTV.setText(item.getChatBotContent());
                break;
            case 0:
                ImageView userIV = holder.getView(R.id.userIv);
                UIText scoreTv = holder.getView(R.id.scoreTv);
                contentTV.setText(item.getMeContent());
                // The avatar corner radius is 6 dp converted to pixels.
                ImageLoader.INSTANCE
                        .loadRundedCorners(App.getContext(), item.getUser_avatar(), userIV, DensityUtil.dip2px(6));
                // A score of 0 or below hides the label; 85 shows "得分：85".
                if (item.getScore() <= 0) {
                    scoreTv.setVisibility(View.GONE);
                } else {
                    scoreTv.setVisibility(View.VISIBLE);
                    scoreTv.setText("得分："+item.getScore());
                }
                break;
        }
    }

}
