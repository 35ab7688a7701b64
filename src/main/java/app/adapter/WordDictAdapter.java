/*
 * Shows dictionary key/value pairs in a text size taken from the display config, with keyword
 * matches in the value highlighted. When the config allows collecting, a long press on a value
 * posts an EventBus message. The message carries the value, the touch point recorded at
 * finger-down, the adapter's type and the pressed view. If no HomeBean was supplied, getConfig
 * builds one from the saved font-size choice with collecting turned off.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.bean.ItemLongData;
import com.cyredor.vellavio.bean.ZiCiDianBean;
import com.cyredor.vellavio.dialog.RatingDialog;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.utils.SpanHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import com.cyredor.vellavio.event.EventMessage;
import com.chad.library.adapter.base.BaseQuickAdapter;
import org.greenrobot.eventbus.EventBus;

public class WordDictAdapter extends BaseQuickAdapter<ZiCiDianBean, BaseViewHolder> {
    /**
     * The last finger-down point inside a value view, in that view's coordinates. All rows share
     * these fields, and each new touch overwrites them.
     */
    private int touchX, touchY;
    private int type;
    private String keyword;
    private HomeBean homeConfig;

    public WordDictAdapter(HomeBean homeConfig, List<ZiCiDianBean> data, int type, String keyword) {
        super(R.layout.adapter_word_dictionary, data);
        this.type = type;
        this.keyword = keyword;
        this.homeConfig = homeConfig;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder holder, ZiCiDianBean ziCiDianBean) {
        TextView key = holder.getView(R.id.key);
        key.setText(ziCiDianBean.getKey());
        // getConfig is called several times per bind. With no supplied HomeBean, each call builds
        // a new one and reads preferences again.
        key.setTextSize(getConfig().getText_size_14());
        TextView value = holder.getView(R.id.value);
        // The value is highlighted only when both the value and the keyword are present. Otherwise
        // the value is shown as plain text.
        if (ziCiDianBean.getValue() != null && keyword != null) {
            value.setText(SpanHelper.highlightText(ziCiDianBean.getValue(), keyword, App.getAppContext().getResources().getColor(R.color.colorOrange)));
            value.setTextSize(getConfig().getText_size_14());
        } else {
            value.setText(ziCiDianBean.getValue());
            value.setTextSize(getConfig().getText_size_14());
        }
        // With collecting off, this bind attaches no touch or long-press listener.
        if (getConfig().isShowCollectionView()) {
            value.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        touchX = (int) motionEvent.getX();
                        touchY = (int) motionEvent.getY();
                    }
                    // Returning false lets the event continue, so the long-click listener still
                    // fires after the coordinates are stored.
                    return false;
                }
            });
            value.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The data is wrapped in a message with code 200; the receiver decides what to
                    // show at touchX, touchY.
                    EventBus.getDefault().post(new EventMessage<ItemLongData>(200, new ItemLongData(ziCiDianBean.getValue(), touchX, touchY, type, view)));
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * Returns the supplied HomeBean unchanged when there is one.
     */
    public HomeBean getConfig() {
        HomeBean config = homeConfig;
        if (config == null) {
            config = new HomeBean();
            // Reads the saved choice stored under "changeIndex", falling back to
            // RatingDialog.SIZE_MEDIUM when none is stored.
            int size = (int) PrefsManager.getInstance(App.getAppContext()).get("changeIndex", RatingDialog.SIZE_MEDIUM);
            if (size == RatingDialog.SIZE_SMALL) {
                // DensityUtils converts the pixel dimension to sp, because one-argument
                // setTextSize takes sp.
                int screenH_size_small = getContext().getResources().getDimensionPixelSize(R.dimen.textsize_small);
                config.setText_size_14(DensityUtils.px2sp(getContext(), screenH_size_small));
            } else if (size == RatingDialog.SIZE_MEDIUM) {
                int screenH_size_medium = getContext().getResources().getDimensionPixelSize(R.dimen.textsize_medium);
                config.setText_size_14(DensityUtils.px2sp(getContext(), screenH_size_medium));
            } else if (size == RatingDialog.SIZE_LARGE) {
                int screenH_size_large = getContext().getResources().getDimensionPixelSize(R.dimen.textsize_large);
                config.setText_size_14(DensityUtils.px2sp(getContext(), screenH_size_large));
            } else {
                // Any value other than small, medium or large ends up here and gets the
                // extra-large size.
                int screenH_size_extra_large = getContext().getResources().getDimensionPixelSize(R.dimen.textsize_extra_large);
                config.setText_size_14(DensityUtils.px2sp(getContext(), screenH_size_extra_large));//调整字体大小
            }
            config.setShowCollectionView(false);
        }
        return config;
    }
}
