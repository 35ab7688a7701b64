/*
 * Shows one AI video translation job per row and picks the row's look from process_status: 1 is
 * waiting, 2 is in progress, 3 is finished and any other value is shown as failure. Rows are
 * recycled, so convert first undoes what an earlier bind left on the view. It cancels the rotation
 * animator stored in the icon's tag, resets the rotation, shows the play icon and hides the
 * progress view. States 1 and 2 then start a new endless animator and store it back in the tag for
 * the next bind to cancel. State 3 loads the output video and its cover into the player.
 */
package app.adapter;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.AiVideoListData;
import com.cyredor.vellavio.utils.ImageLoader;
import com.cyredor.vellavio.view.CircularProgressView;
import com.cyredor.vellavio.view.UIText;
import com.cyredor.vellavio.view.costum_video_ui.AiTranslationVideo;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.language.LocaleUtils;
import cn.jzvd.JZMediaSystem;

public class AiVideoAdapter extends BaseQuickAdapter<AiVideoListData.DataBean, BaseViewHolder> {
    public AiVideoAdapter() {
        super(R.layout.item_ai_translation);
        // Both views report taps through BaseQuickAdapter's item-child click callback, and the
        // listener tells them apart by view id.
        addChildClickViewIds(R.id.item_ll,R.id.handle_ll);
    }

    @Override
    protected void convert(BaseViewHolder helper, AiVideoListData.DataBean item) {
        LinearLayout itemLl = helper.getView(R.id.item_ll);
        LinearLayout handleLl = helper.getView(R.id.handle_ll);
        UIText scheduleTv = helper.getView(R.id.agent_adapter_setText);
        UIText timeTv = helper.getView(R.id.video_list_adapter_setText);
        ImageView scheduleIcon = helper.getView(R.id.schedule_imgv);
        ImageView iconImgv = helper.getView(R.id.icon_imgv);
        ImageView videoPlayIcon = helper.getView(R.id.video_play_icon);
        CircularProgressView cpv = helper.getView(R.id.cpv);
        AiTranslationVideo aiTranslationVideo = helper.getView(R.id.aiVideo);
        LinearLayout parentLl = helper.getView(R.id.ll);

        // 清理之前的动画
        Object tag = iconImgv.getTag();
        // The animator from an earlier bind lives in the icon's plain tag; cancelling it keeps a
        // recycled row from rocking or spinning in state 3 or failure, and clearing the tag stops
        // a later bind from cancelling it again.
        if (tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
            iconImgv.setTag(null);
        }
        
        // getAnimation only returns a view Animation, which is separate from the ObjectAnimator
        // kept in the tag, so both kinds are stopped.
        if (iconImgv.getAnimation() != null) {
            iconImgv.getAnimation().cancel();
        }
        
        // 重置旋转角度
        iconImgv.setRotation(0);
        
        // 重置CircularProgressView的状态
        videoPlayIcon.setVisibility(View.VISIBLE);
        // No branch below touches the play icon or the progress view, so every state keeps the
        // values set here.
        cpv.setVisibility(View.GONE);

        // 根据状态设置UI
        if (item.getProcess_status() == 1) {
            // 等待翻译状态
            handleLl.setVisibility(View.INVISIBLE);
            aiTranslationVideo.setVisibility(View.INVISIBLE);
            timeTv.setVisibility(View.GONE);
            scheduleIcon.setImageResource(R.drawable.ic_icon_check);
            itemLl.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.item_ai_state_pending));
            // The status text is chosen by a skin key in the tag. applySkin runs right after each
            // tag change, so the view uses this row's key and not one left by a recycled bind.
            scheduleTv.setTag(R.id.tag_skin_name, "skin:waiting:text");
            LocaleUtils.getInstance().applySkin(scheduleTv);
            scheduleTv.setTextColor(Color.parseColor("#909399"));
            iconImgv.setImageResource(R.drawable.ic_ai_video_waiting);
            // Rocks the icon: the angle goes 0, -30, 0, 30 within 1000 ms at even speed. The
            // default repeat restarts from 0, so each cycle snaps from 30 back to 0.
            ObjectAnimator animator = ObjectAnimator.ofFloat(iconImgv, "rotation",0, -30f, 0f, 30f);
            animator.setDuration(1000); // 动画时长
            animator.setRepeatCount(ObjectAnimator.INFINITE); // 无限循环
            animator.setInterpolator(new LinearInterpolator()); // 匀速旋转
            animator.start();
            // Kept on the view so the next bind of this row can find the animator and cancel it.
            iconImgv.setTag(animator);
        } else if (item.getProcess_status() == 2) {
            // 处理中状态
            handleLl.setVisibility(View.INVISIBLE);
            aiTranslationVideo.setVisibility(View.INVISIBLE);
            timeTv.setVisibility(View.GONE);
            scheduleIcon.setImageResource(R.drawable.ic_icon_check);
            itemLl.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.item_ai_state_pending));
            scheduleTv.setTag(R.id.tag_skin_name, "skin:in_the_translation:text");
            LocaleUtils.getInstance().applySkin(scheduleTv);
            scheduleTv.setTextColor(ContextCompat.getColor(App.getContext(), R.color.in_the_translation_color));
            iconImgv.setImageResource(R.drawable.ic_ai_video_process);
            // One full clockwise turn every 800 ms at constant speed, repeated until a later bind
            // cancels it.
            ObjectAnimator animator = ObjectAnimator.ofFloat(iconImgv, "rotation", 0f, 360f);
            animator.setDuration(800);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
            iconImgv.setTag(animator);
        } else if (item.getProcess_status() == 3) {
            // 完成状态
            if (!item.isDownload()) {
                // The action area shows only while the result has not been downloaded. Both
                // branches set it, because recycled rows carry the old visibility.
                handleLl.setVisibility(View.VISIBLE);
            } else {
                handleLl.setVisibility(View.INVISIBLE);
            }
            aiTranslationVideo.setVisibility(View.VISIBLE);
            // Binds the translated output file to the player with an empty title, using
            // JZMediaSystem as the media engine.
            aiTranslationVideo.setUp(item.getOut_file_url(), "", 0, JZMediaSystem.class);
            
            // The cover goes into the player's own poster view rather than a separate image view
            // in the row.
            ImageLoader.INSTANCE.load(getContext(), item.getVideo_cover(), aiTranslationVideo.posterImageView);
            timeTv.setVisibility(View.VISIBLE);
            
            scheduleIcon.setImageResource(R.drawable.ic_video_bottom_delete);
            itemLl.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.item_ai_state_success));
            // Finished rows show the output language name itself in Uyghur or Chinese, based on
            // the current locale, instead of a skin-keyed status text.
            if (LocaleUtils.isUyghur()) {
                scheduleTv.setText(item.getOutput_language_ug());
            } else {
                scheduleTv.setText(item.getOutput_language_zh());
            }
            // The update time and the language name share the green color used for finished rows.
            timeTv.setText(item.getUpdate_time());
            timeTv.setTextColor(ContextCompat.getColor(App.getContext(), R.color.green_contract));
            scheduleTv.setTextColor(ContextCompat.getColor(App.getContext(), R.color.green_contract));
            iconImgv.setImageResource(R.drawable.ic_ai_video_success);
        } else {
            // 失败状态或其他
            // 清理动画（已在上面清理，这里再确保一次）
            if (iconImgv.getAnimation() != null) {
                iconImgv.getAnimation().cancel();
            }
            
            handleLl.setVisibility(View.INVISIBLE);
            aiTranslationVideo.setVisibility(View.INVISIBLE);
            timeTv.setVisibility(View.GONE);
            scheduleIcon.setImageResource(R.drawable.ic_video_bottom_delete);
            itemLl.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.item_ai_state_success));
            // Failure uses the same background as state 3, so only the red text, the failure key
            // and the failure icon set it apart.
            scheduleTv.setTag(R.id.tag_skin_name, "skin:failure:text");
            LocaleUtils.getInstance().applySkin(scheduleTv);
            scheduleTv.setTextColor(ContextCompat.getColor(App.getContext(), R.color.red));
            iconImgv.setImageResource(R.drawable.ic_ai_video_failure);
        }

        // Set on every bind because a recycled row may carry the other direction. Uyghur lays the
        // row out right to left; every other locale lays it out left to right.
        if (LocaleUtils.isUyghur()) {
            parentLl.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            parentLl.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }


    }
}
