/*
 * Binds sentence entries into rows of six text views: hanyu, pinyin, weiyu and three example
 * fields, each sized from a HomeBean of text sizes. Each view records where a touch went down. On
 * a long press it posts an EventMessage with code 200 to the default EventBus, carrying the
 * pressed text, those coordinates, the adapter's position and the view. The coordinates live in
 * two adapter-wide fields shared by all rows, so they rely on the down event reaching onTouch
 * before the long press fires on the same view. Text sizes come from the constructor's bean, or
 * from the stored size preference when that is null.
 */
package app.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.bean.HomeZhUgSentence;
import com.cyredor.vellavio.bean.ItemLongData;
import com.cyredor.vellavio.dialog.RatingDialog;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import java.util.List;
import com.cyredor.vellavio.event.EventMessage;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class SentenceAdapter3 extends BaseQuickAdapter<HomeZhUgSentence.DataBean.CommonContentData, BaseViewHolder> {
    /**
     * Fixed index given by the creator and sent unchanged in every long-press event; it is not the
     * row position of the pressed item.
     */
    private int position;
    /**
     * May be null, in which case getTextSizes builds the sizes from preferences on each call.
     */
    private HomeBean textSizeBean;

    public SentenceAdapter3(List<HomeZhUgSentence.DataBean.CommonContentData> cChoiceQuestionBeans, int position, HomeBean textSizeBean) {
        super(R.layout.temp_text_common_short, cChoiceQuestionBeans);
        this.position = position;
        this.textSizeBean = textSizeBean;
    }

    /**
     * Last ACTION_DOWN point in the touched view's own coordinates, truncated to int and
     * overwritten by whichever view is touched next.
     */
    private int touchX;
    private int touchY;

    @Override
    protected void convert(BaseViewHolder holder, HomeZhUgSentence.DataBean.CommonContentData item) {
        TextView tv_hanyu = (UIText) holder.getView(R.id.hanyu);
        tv_hanyu.setText(item.getHanyu());
        // hanyu uses the 16 slot, pinyin, weiyu and uyg_example the 13 slot, and the two middle
        // example fields the 14 slot. Each call goes through getTextSizes, so with a null
        // textSizeBean every bind builds six HomeBean objects.
        tv_hanyu.setTextSize(getTextSizes().getText_size_16());
        tv_hanyu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the down event is recorded, and returning false leaves the touch
                // unconsumed, so the view still detects the long press that follows.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                }
                return false;
            }
        });
        tv_hanyu.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The item is captured at this bind, so a press posts the text of the entry
                // currently bound to this holder.
                EventMessage<ItemLongData> eventMessage = new EventMessage<>(200, new ItemLongData(item.getHanyu(), touchX, touchY,position,v));
                EventBus.getDefault().post(eventMessage);
                // Returning false reports the long click as not handled, leaving it to the view's
                // default long-click handling.
                return false;
            }
        });
        TextView tv_pinyin = (UIText) holder.getView(R.id.pinyin);
        // The pinyin is shown wrapped as " / x / ", but its long press posts the bare pinyin
        // without the slashes.
        tv_pinyin.setText(" / " + item.getPinyin() + " / ");
        tv_pinyin.setTextSize(getTextSizes().getText_size_13());
        tv_pinyin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                }
                return false;
            }
        });
        tv_pinyin.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventMessage<ItemLongData> eventMessage = new EventMessage<>(200, new ItemLongData(item.getPinyin(), touchX, touchY,position,v));
                EventBus.getDefault().post(eventMessage);
                return false;
            }
        });
        TextView tv_weiyu = (UIText) holder.getView(R.id.uyg_tv);
        tv_weiyu.setText(item.getWeiyu());
        tv_weiyu.setTextSize(getTextSizes().getText_size_13());
        tv_weiyu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                }
                return false;
            }
        });
        tv_weiyu.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventMessage<ItemLongData> eventMessage = new EventMessage<>(200, new ItemLongData(item.getWeiyu(), touchX, touchY,position,v));
                EventBus.getDefault().post(eventMessage);
                return false;
            }
        });
        // example_hanyu shows getHanjuzi and example_wei shows getPinjuzi, and each long press
        // posts the same text its view shows.
        TextView tv_example_hanyu = (UIText) holder.getView(R.id.example_hanyu);
        tv_example_hanyu.setText(item.getHanjuzi());
        tv_example_hanyu.setTextSize(getTextSizes().getText_size_14());
        tv_example_hanyu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                }
                return false;
            }
        });
        tv_example_hanyu.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventMessage<ItemLongData> eventMessage = new EventMessage<>(200, new ItemLongData(item.getHanjuzi(), touchX, touchY,position,v));
                EventBus.getDefault().post(eventMessage);
                return false;
            }
        });
        TextView exampleWei = (UIText) holder.getView(R.id.example_wei);
        exampleWei.setText(item.getPinjuzi());
        exampleWei.setTextSize(getTextSizes().getText_size_14());
        exampleWei.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                }
                return false;
            }
        });
        exampleWei.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventMessage<ItemLongData> eventMessage = new EventMessage<>(200, new ItemLongData(item.getPinjuzi(), touchX, touchY,position,v));
                EventBus.getDefault().post(eventMessage);
                return false;
            }
        });
        // uyg_example shows getWeijuzi and repeats the same touch and long-press wiring as the
        // other five views.
        TextView uyg_example = (UIText) holder.getView(R.id.uyg_example);
        uyg_example.setText(item.getWeijuzi());
        uyg_example.setTextSize(getTextSizes().getText_size_13());
        uyg_example.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                }
                return false;
            }
        });
        uyg_example.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventMessage<ItemLongData> eventMessage = new EventMessage<>(200, new ItemLongData(item.getWeijuzi(), touchX, touchY,position,v));
                EventBus.getDefault().post(eventMessage);
                return false;
            }
        });
    }

    /**
     * Returns the constructor's bean as is when there is one. Otherwise it builds a new bean on
     * each call from the changeIndex preference, which defaults to SIZE_MEDIUM when unset. It maps
     * the bean's four size slots to dimension resources, and pxToSp turns the resolved pixels back
     * into sp because TextView.setTextSize(float) takes sp.
     */
    public HomeBean getTextSizes() {
        if (textSizeBean != null) return textSizeBean;
        HomeBean homeBean = new HomeBean();
        int changeIndex = (int) PrefsManager.getInstance(App.getAppContext()).get("changeIndex", RatingDialog.SIZE_MEDIUM);
        // Each level shifts the slots to higher-numbered dimens. For example, at SIZE_MEDIUM the
        // text_size_14 slot reads dimen text_size_16 and the text_size_16 slot reads text_size_18.
        if (changeIndex == RatingDialog.SIZE_SMALL) {
            homeBean.setText_size_14(DensityUtils.pxToSp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.text_size_14)));
            homeBean.setText_size_13(DensityUtils.pxToSp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.text_size_13)));
            homeBean.setText_size_16(DensityUtils.pxToSp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.text_size_16)));
            homeBean.setText_size_18(DensityUtils.pxToSp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.text_size_18)));
        } else if (changeIndex == RatingDialog.SIZE_MEDIUM) {
            homeBean.setText_size_14(DensityUtils.pxToSp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.text_size_16)));
            homeBean.setText_size_13(DensityUtils.pxToSp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.text_size_15)));
            homeBean.setText_size_16(DensityUtils.pxToSp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.text_size_18)));
            homeBean.setText_size_18(DensityUtils.pxToSp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.text_size_19)));
        } else if (changeIndex == RatingDialog.SIZE_LARGE) {
            homeBean.setText_size_14(DensityUtils.pxToSp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.text_size_18)));
            homeBean.setText_size_13(DensityUtils.pxToSp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.text_size_17)));
            homeBean.setText_size_16(DensityUtils.pxToSp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.text_size_19)));
            homeBean.setText_size_18(DensityUtils.pxToSp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.text_size_21)));
        } else {
            homeBean.setText_size_14(DensityUtils.pxToSp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.text_size_19)));
            homeBean.setText_size_13(DensityUtils.pxToSp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.text_size_18_5)));
            homeBean.setText_size_16(DensityUtils.pxToSp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.text_size_21)));
            homeBean.setText_size_18(DensityUtils.pxToSp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.text_size_23)));
        }
        // The collection view flag is always false on a bean built here; a bean passed to the
        // constructor keeps its own setting.
        homeBean.setShowCollectionView(false);
        return homeBean;
    }
}
