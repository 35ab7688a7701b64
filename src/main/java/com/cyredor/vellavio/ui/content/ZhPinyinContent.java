/*
 * Lays out a sentence as a wrapping row of cells, each a pinyin syllable above its Chinese text,
 * built from the HomeBean passed in the arguments. Tapping a cell highlights every cell that
 * shares its tag. After 50 ms it opens a detail dialog for the split_list entry at that tag, and
 * after one second it clears the highlights. A long click on the row copies the bean's zh_text.
 * The FontSliderBar callback rescales both text views in every cell through onTextRefresh.
 */
package com.cyredor.vellavio.ui.content;

import android.graphics.Color;
import android.os.Bundle;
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
import com.cyredor.vellavio.view.fontsliderbar.FontSliderBar;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

public class ZhPinyinContent extends BaseFragment {

    @ViewInject(R.id.pinyinList)
    private AutoWrapLineLayout pinyinList;
    @ViewInject(R.id.fsv_font_size)
    FontSliderBar fsvFontSize;
    private HomeBean homeBean;
    private static final int FONT_CODE = 254;
    /**
     * putSerializable needs HomeBean to be Serializable for the Bundle to carry the bean.
     */
    public static ZhPinyinContent newInstance(HomeBean homeBean, int itemType) {
        Bundle bundle = new Bundle();
        ZhPinyinContent leisureActivity = new ZhPinyinContent();
        bundle.putSerializable("homeBean", homeBean);
        bundle.putInt("itemType", itemType);
        leisureActivity.setArguments(bundle);
        return leisureActivity;
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        fsvFontSize.invalidate();
    }

    @Override
    public void initView() {
        showLoadingDialog();
        // Without arguments homeBean stays null, and the early return below then skips building
        // the cells, the listeners and the slider.
        if (getArguments() != null) {
            homeBean = (HomeBean) getArguments().getSerializable("homeBean");
        }
        setTitle("skin:detail:text");

        if (homeBean == null)
            return;
        pinyinList.setFillMode(1);
        // One cell is added per pinyin entry, in order, so child i of pinyinList matches entry i.
        // The click handler and onTextRefresh both rely on that match.
        for (int i = 0; i < homeBean.getPnyins().size(); i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView pinyin = new TextView(getContext());
            pinyin.setText(homeBean.getPnyins().get(i).getPy());
            pinyin.setTextColor(getResources().getColor(R.color.pinyin_color));
            // The fixed ids let onTextRefresh find both text views inside each cell with
            // findViewById.
            pinyin.setId(R.id.pinyin_text_view);
            pinyin.setGravity(Gravity.CENTER);
            // DensityUtils.px2sp turns the pixel size of the dimension back into a number that setTextSize takes
            // as sp.
            pinyin.setTextSize(DensityUtils.px2sp(_mActivity, getResources().getDimensionPixelSize(R.dimen.sp_10)));
            TextView zhText = new TextView(getContext());
            zhText.setText(homeBean.getPnyins().get(i).getZh());
            zhText.setGravity(Gravity.CENTER);
            zhText.setTextColor(getResources().getColor(R.color.app_orange));
            zhText.setId(R.id.zh_text_view);
            zhText.setTextSize(DensityUtils.px2sp(_mActivity, getResources().getDimensionPixelSize(R.dimen.sp_14)));
            linearLayout.addView(pinyin);
            linearLayout.addView(zhText);
            pinyin.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);
            zhText.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);
            pinyinList.addView(linearLayout);
            // A per-iteration copy of i that the anonymous listener can capture.
            int index = i;
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries that share a tag form one word, and the tag is also the index of
                    // that word's text in split_list.
                    int selectTag = homeBean.getPnyins().get(index).getTag();

                    // highlight every syllable belonging to the same word
                    for (int i = 0; i < homeBean.getPnyins().size(); i++) {
                        int tag = homeBean.getPnyins().get(i).getTag();
                        if (selectTag == tag) {
                            pinyinList.getChildAt(i).setBackgroundColor(Color.parseColor("#e0e0e0"));
                        } else {
                            pinyinList.getChildAt(i).setBackgroundColor(App.getInstance().getResources().getColor(R.color.transparent));
                        }

                    }
                    // The dialog opens 50 ms after the tap and reads split_list at the tapped
                    // entry's tag, so each tag must be a valid index into that list.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String selectSplitText = homeBean.getSplit_list().get(homeBean.getPnyins().get(index).getTag());
                            createParticiplesDialog(selectSplitText);

                        }
                    }, 50);
                    // After one second every cell's background is reset, whichever cell was
                    // tapped, and each tap schedules its own reset.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < homeBean.getPnyins().size(); i++)
                                pinyinList.getChildAt(i).setBackgroundColor(App.getInstance().getResources().getColor(com.cyredor.vellavio.R.color.transparent));
                        }
                    }, 1000);

                }
            });
        }
        pinyinList.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the whole zh_text of the bean rather than one cell's text, and returns
                // false so the long click stays unconsumed.
                AppUtils.CopyText(_mActivity, homeBean.getZh_text());
                return false;
            }
        });


        hideLoadingDialog();
        fsvFontSize.x(6)
                .y(DensityUtil.dip2px(15))
                .n(Color.GRAY)
                .q(Color.BLACK)
                .r(DensityUtil.dip2px(10))
                .s(DensityUtil.dip2px(14))
                .w(DensityUtil.dip2px(10))
                .t(Color.GRAY)
                .u(Color.GRAY)
                .p(new FontSliderBar.b_2() {
                    @Override
                    public void a(FontSliderBar slider, int value) {
                        // Values above 5 are ignored; value 1 keeps the base sizes and value 5
                        // gives factor 1.8.
                        if (value > 5) {
                            return;
                        }
                        // each slider step enlarges the base size by 20%
                        onTextRefresh(1 + (value - 1) * 0.2f);
                    }
                })
                .v(1)
                .B(false)
                .a();
    }

    /**
     * Rescales every cell, taking pinyin from sp_small and Chinese text from sp_stander, while
     * initView set the first sizes from sp_10 and sp_14. Each sp value is cut to an int before the
     * factor is applied: if sp_small gives 10.5 sp and the factor is 1.4, pinyin becomes 14 sp.
     * setTextSize(float) takes its value as sp.
     */
    private void onTextRefresh(float s) {
        int sp_small = getResources().getDimensionPixelSize(R.dimen.sp_small);
        int sp_stander = getResources().getDimensionPixelSize(R.dimen.sp_stander);
        float pinyinSize = (int) (DensityUtils.px2sp(_mActivity, sp_small)) * s;
        float zhSize = (int) (DensityUtils.px2sp(_mActivity, sp_stander)) * s;
        // Every child is cast to LinearLayout, so pinyinList must hold only the cells built in
        // initView.
        for (int i = 0; i < pinyinList.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) pinyinList.getChildAt(i);
            TextView pinyinTxt = (TextView) layout.findViewById(R.id.pinyin_text_view);
            TextView zhTxt = (TextView) layout.findViewById(R.id.zh_text_view);
            pinyinTxt.setTextSize(pinyinSize);
            zhTxt.setTextSize(zhSize);
        }
    }

    public int getLayout() {
        return R.layout.fragment_zh_content;
    }

    @Override
    public void onNetConnected(NetworkType networkType) {

    }

    @Override
    public void onNetDisconnected() {

    }


    /**
     * Builds a sentence detail dialog for one split segment, taking the target language from
     * getOpenId() and the source language from getUnionId().
     */
    private void createParticiplesDialog(String text) {
        SentenceDetailDialog wordLookupDg = new SentenceDetailDialog(_mActivity);
        wordLookupDg.setToLang(getOpenId());
        wordLookupDg.setFromLang(getUnionId());
        wordLookupDg.setWord(text);
        // The same collection handler is passed to every dialog, and showDialog() shows it at once.
        wordLookupDg.setLayoutType(1);
        wordLookupDg.setCollectionHelper(new com.cyredor.vellavio.ui.user.collection.CollectionModel());
        wordLookupDg.showDialog();
    }

}
