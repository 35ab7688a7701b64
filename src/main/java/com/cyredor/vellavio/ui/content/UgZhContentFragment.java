/*
 * Shows a Uyghur sentence above its Chinese words, laid out as cells with pinyin over characters,
 * from a HomeBean that newInstance stores under "home". initView fills the sentence, adds one
 * two-line cell per pinyin entry to the wrapping layout, and sets up the cell taps, the long-press
 * copy actions and the font slider. Tapping a cell highlights every cell with the same tag, opens
 * a word-split dialog for that tag and clears the highlight a second later. The slider rescales
 * the sentence and every cell through onTextRefresh, which finds each cell's views by the ids set
 * when the cell was built.
 */
package com.cyredor.vellavio.ui.content;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.dialog.SentenceDetailDialog;
import com.cyredor.vellavio.receiver.NetworkType;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.view.AutoWrapLineLayout;
import com.cyredor.vellavio.view.UIText;
import com.cyredor.vellavio.view.fontsliderbar.FontSliderBar;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

public class UgZhContentFragment extends BaseFragment {
    @ViewInject(R.id.langTv)
    private UIText langTv;
    @ViewInject(R.id.titleTv)
    private UIText titleTv;
    @ViewInject(R.id.pinyinList)
    private AutoWrapLineLayout pinyinList;//拼音列表
    @ViewInject(R.id.JustifiedTextView)
    private UIText justifiedTextView;
    private HomeBean homeBean;
    private List<HomeBean.PNYIN> pnyins;
    @ViewInject(R.id.fsv_font_size)
    FontSliderBar fontSliderBar;

    @Override
    public int getLayout() {
        return R.layout.fragment_ug_zh_content;
    }

    @Override
    public void initView() {
        // The loading dialog shown here is hidden again once all the cells are built.
        showLoadingDialog();
        langTv.setTag("skin:lang_ug_zh:text");
        if (getArguments() != null) {
            homeBean = (HomeBean) getArguments().getSerializable("home");
            if (homeBean != null) {
                pnyins = homeBean.getPnyins();
                // The Uyghur text is trimmed of leading and trailing whitespace before display.
                justifiedTextView.setText(homeBean.getUg_text().trim());
            }
        }
        // Nothing below can run without a bean, because every cell and listener reads from it.
        if (homeBean == null) {
            return;
        }
        titleTv.setTag("skin:detail:text");
        justifiedTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.CopyText(_mActivity, justifiedTextView.getText().toString());
                return false;
            }
        });
        pinyinList.setFillMode(1);
        for (int i = 0; i < homeBean.getPnyins().size(); i++) {
            LinearLayout mLinearLayout = new LinearLayout(getContext());
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView textView = new TextView(getContext());
            textView.setText(homeBean.getPnyins().get(i).getPy());
            textView.setTextColor(getResources().getColor(R.color.pinyin_color));
            // onTextRefresh finds this view through its id; every cell reuses the same id, which
            // works because that lookup searches only inside one cell.
            textView.setId(R.id.pinyin_text_view);
            textView.setGravity(Gravity.CENTER);
            // The dimension resource is in pixels, but setTextSize(float) takes sp, so the value
            // is converted back to sp first.
            textView.setTextSize(DensityUtils.px2sp(_mActivity, getResources().getDimensionPixelSize(R.dimen.sp_10)));
            TextView textView2 = new TextView(getContext());
            textView2.setText(homeBean.getPnyins().get(i).getZh());
            textView2.setGravity(Gravity.CENTER);
            textView2.setTextColor(getResources().getColor(R.color.app_orange));
            textView2.setId(R.id.zh_text_view);
            textView2.setTextSize(DensityUtils.px2sp(_mActivity, getResources().getDimensionPixelSize(R.dimen.sp_14)));
            mLinearLayout.addView(textView);
            mLinearLayout.addView(textView2);
            textView.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);
            textView2.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);
            // Cells are added in list order, so child index i matches pinyin index i; the click
            // handler and onTextRefresh both depend on this.
            pinyinList.addView(mLinearLayout);
            // Copies the loop index into a variable that does not change, so the anonymous
            // listener can capture it.
            int finalI = i;
            mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = homeBean.getPnyins().get(finalI).getTag();
                    // Entries with equal tags are highlighted as one group and every other cell is
                    // reset to transparent.
                    for (int i = 0; i < homeBean.getPnyins().size(); i++) {
                        if (tag == homeBean.getPnyins().get(i).getTag()) {
                            pinyinList.getChildAt(i).setBackgroundColor(Color.parseColor("#e0e0e0"));
                        } else {
                            pinyinList.getChildAt(i).setBackgroundColor(App.getContext().getResources().getColor(R.color.transparent));
                        }
                    }
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The tag also indexes the split list; an entry with tag 3 opens the
                            // dialog for getSplit_list().get(3). This runs 50 ms after the
                            // highlight is set.
                            createParticiplesDialog(homeBean.getSplit_list().get(homeBean.getPnyins().get(finalI).getTag()));
                        }
                    }, 50);

                    // After 1000 ms every cell is cleared, whatever cell was tapped in between.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < homeBean.getPnyins().size(); i++) {
                                pinyinList.getChildAt(i).setBackgroundColor(App.getContext().getResources().getColor(R.color.transparent));
                            }
                        }
                    }, 1000);
                }
            });
        }
        pinyinList.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.CopyText(_mActivity, homeBean.getZh_text());
                return false;
            }
        });
        hideLoadingDialog();
        // The six ticks give indices 0 to 5; the thumb starts at index 1, which maps to scale 1.0.
        fontSliderBar.setTickCount(6)
                .setTickHeight(DensityUtil.dip2px(15))//tick高度
                .setBarColor(Color.GRAY)//bar颜色
                .setTextColor(Color.BLACK)//文字颜色
                .setTextPadding(DensityUtil.dip2px(10))//tick和文字间距
                .setTextSize(DensityUtil.dip2px(14))//文字大小
                .setThumbRadius(DensityUtil.dip2px(10))//thumb半径
                .setThumbColorNormal(Color.GRAY)//thumb普通状态颜色
                .setThumbColorPressed(Color.GRAY)//thumb按下颜色
                .setOnSliderBarChangeListener(new FontSliderBar.OnSliderBarChangeListener() {
                    @Override
                    public void onIndexChanged(FontSliderBar fontSliderBar, int tickIndex) {
                        if (tickIndex > 5) {
                            return;
                        }
                        // Each tick adds 0.2 to the scale: index 0 gives 0.8, index 1 gives 1.0
                        // and index 5 gives 1.8.
                        float textSize = 1f + (tickIndex - 1) * 0.2f;
                        onTextRefresh(textSize);
                    }
                })
                .setThumbIndex(1)
                .withAnimation(false)
                .applay();
    }

    /**
     * Each base dimension is converted from pixels to sp, truncated to an int and then multiplied
     * by the scale. For example, a base of 14.6 sp becomes 14, then 16.8 at scale 1.2. The
     * sentence size is cast to int again (16 sp), while the cell text keeps 16.8 sp.
     */
    private void onTextRefresh(float textSize) {
        int dpSize1 = getResources().getDimensionPixelSize(R.dimen.sp_stander);
        int dpSize2 = getResources().getDimensionPixelSize(R.dimen.sp_small);
        int dpSize3 = getResources().getDimensionPixelSize(R.dimen.sp_stander);
        float dpSize11 = (int) DensityUtils.px2sp(_mActivity, dpSize1) * textSize;
        float dpSize22 = (int) DensityUtils.px2sp(_mActivity, dpSize2) * textSize;
        float dpSize33 = (int) DensityUtils.px2sp(_mActivity, dpSize3) * textSize;
        justifiedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) dpSize11);
        for (int i = 0; i < pinyinList.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) pinyinList.getChildAt(i);
            //获取TextView
            TextView textView1 = (TextView) linearLayout.findViewById(R.id.pinyin_text_view);
            TextView textView2 = (TextView) linearLayout.findViewById(R.id.zh_text_view);
            textView1.setTextSize(dpSize22);
            textView2.setTextSize(dpSize33);
        }
        hideLoadingDialog();
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        // Redraws the slider after the base class has handled the language switch.
        fontSliderBar.invalidate();
    }

    /**
     * 分词弹窗
     */
    private void createParticiplesDialog(String text) {
        // A new dialog is built on every tap; nothing is kept between taps.
        SentenceDetailDialog participlesDialog = new SentenceDetailDialog(_mActivity);
        participlesDialog.setToLang(getOpenId());
        participlesDialog.setFromLang(getUnionId());
        participlesDialog.setWord(text);
        participlesDialog.setLayoutType(1);
        participlesDialog.showDialog();
    }

    @Override
    public void onNetConnected(NetworkType networkType) {

    }

    @Override
    public void onNetDisconnected() {

    }

    /**
     * The "home" key must match the key initView reads; the bean has to be Serializable to go into
     * the Bundle.
     */
    public static UgZhContentFragment newInstance(HomeBean homeBean, int itemType) {
        Bundle args = new Bundle();
        UgZhContentFragment fragment = new UgZhContentFragment();
        args.putSerializable("home", homeBean);
        args.putInt("itemType", itemType);
        fragment.setArguments(args);
        return fragment;
    }

}
