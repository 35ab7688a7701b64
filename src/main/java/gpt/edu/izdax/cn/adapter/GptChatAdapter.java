package gpt.edu.izdax.cn.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import gpt.edu.izdax.cn.R;
import gpt.edu.izdax.cn.bean.HomeData;
import gpt.edu.izdax.cn.bean.UserViewInfo;
import gpt.edu.vellavio.cn.utils.TypeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat list: the user's messages, text replies and image replies. A reply that replaces its
 * waiting row (updateLastItem) is typed out character by character; the listener hears when the
 * typing starts and stops, and when an image is opened.
 */
public class GptChatAdapter extends BaseMultiItemQuickAdapter<HomeData, BaseViewHolder> {

    public interface PreviewListener {
        void onPreview(List<UserViewInfo> infoList, int position);

        void onStart();

        void onStop();
    }

    private PreviewListener previewListener;
    private HomeData typing;
    private int currentImagePosition;

    public GptChatAdapter() {
        super(new ArrayList<>());
        addItemType(HomeData.TYPE_ME, R.layout.gpt_item_me);
        addItemType(HomeData.TYPE_GPT, R.layout.gpt_item_reply);
        addItemType(HomeData.TYPE_IMG, R.layout.gpt_item_img);
        addChildClickViewIds(R.id.icPlay, R.id.refreshIv, R.id.stopAnimTv, R.id.icDownloadTv, R.id.icImg);
        addChildLongClickViewIds(R.id.gptContentTv, R.id.meContentTv);
    }

    public void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    /** The image of an image reply that was opened last. */
    public int getCurrentImagePosition() {
        return currentImagePosition;
    }

    /** The answer has arrived: the waiting row goes and the last row (the answer) is typed out. */
    public void updateLastItem(HomeData waiting) {
        int position = getData().indexOf(waiting);
        if (position >= 0) {
            removeAt(position);
        }
        if (!getData().isEmpty()) {
            typing = getData().get(getData().size() - 1);
            notifyItemChanged(getData().size() - 1);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HomeData item) {
        switch (holder.getItemViewType()) {
            case HomeData.TYPE_ME:
                holder.setText(R.id.meContentTv, item.getMeContent());
                break;
            case HomeData.TYPE_GPT:
                TypeTextView contentTv = holder.getView(R.id.gptContentTv);
                contentTv.setOnTypeViewListener(null);
                holder.setGone(R.id.icPlay, item.isMoreLoad());
                holder.setGone(R.id.refreshIv, item.isMoreLoad());
                holder.setGone(R.id.icImg, item.isMoreLoad());
                holder.setGone(R.id.stopAnimTv, item != typing);
                if (item == typing) {
                    typing = null;
                    holder.setText(R.id.stopAnimTv, "");
                    contentTv.setText("");
                    contentTv.setOnTypeViewListener(new TypeTextView.TypeViewListener() {
                        @Override
                        public void onCharTyped() {
                        }

                        @Override
                        public void onTypingStarted() {
                            if (previewListener != null) previewListener.onStart();
                        }

                        @Override
                        public void onTypingFinished(boolean abort) {
                            contentTv.setOnTypeViewListener(null);
                            if (previewListener != null) previewListener.onStop();
                        }
                    });
                    contentTv.startTyping(item.getGptContent());
                } else {
                    contentTv.setText(item.getGptContent());
                }
                break;
            case HomeData.TYPE_IMG:
                holder.setText(R.id.gptContentTv, item.getGptContent());
                ImageView imageIv = holder.getView(R.id.imageIv);
                List<UserViewInfo> images = item.getImgList();
                if (images != null && !images.isEmpty()) {
                    Glide.with(imageIv).load(app.network.ServerSetting.rewrite(images.get(0).getUrl())).into(imageIv);
                }
                imageIv.setOnClickListener((View v) -> {
                    currentImagePosition = 0;
                    if (previewListener != null && images != null) previewListener.onPreview(images, 0);
                });
                break;
            default:
                break;
        }
    }
}
