package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.FunctionListData;
import com.cyredor.vellavio.view.costum_video_ui.JzvdStdTikTok;

import java.util.List;

import cn.jzvd.JZMediaSystem;

/**
 * Feeds a vertical, full-screen video pager whose item count can be made effectively endless.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private boolean infiniteLoop = true;

    /**
     * Changing this does not notify the adapter, so the caller must refresh the list for the new
     * count to apply.
     */
    public void setInfiniteLoop(boolean status) {
        this.infiniteLoop = status;
    }

    private final List<FunctionListData.DataBean.ListDataBean> videos;

    public VideoAdapter(List<FunctionListData.DataBean.ListDataBean> videos) {
        this.videos = videos;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_item_layout, parent, false);

        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // Positions past the end wrap back to the start, so with 3 videos position 7 shows video
        // 1. An empty list is never bound, as its count is then 0.
        int index = position % videos.size();
        holder.bindVideo(videos.get(index));
    }

    @Override
    public int getItemCount() {
        // While looping is on and the list is not empty, the count is Integer.MAX_VALUE. The list
        // size then never limits scrolling, and onBindViewHolder wraps the position.
        return infiniteLoop && !videos.isEmpty() ? Integer.MAX_VALUE : videos.size();
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        JzvdStdTikTok player;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.jz_video);
        }

        public void bindVideo(FunctionListData.DataBean.ListDataBean video) {
            // Each bind reuses the holder's player and gives it the new URL with an empty title,
            // played through JiaoZi's MediaPlayer-backed engine.
            player.setUp(video.getVideo_url(), "", 0, JZMediaSystem.class);
        }
    }
}
