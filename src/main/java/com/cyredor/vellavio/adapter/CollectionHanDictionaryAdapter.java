/*
 * Binds one saved dictionary entry per row and picks which sections to show from the entry's
 * dict_flag string. A "dict_main" row fills the header with headword, pinyin and Uyghur text,
 * stores the headword in indexTest, and posts an audio event when tapped. "dict_hanyucidian" and
 * "dict_hanyuzidian" rows fill the shared ziCiDianBeans list with labelled pairs and show them
 * through a nested DictZiCiListAdapter, and "dict_juzi" rows show an example sentence. Because
 * indexTest is a field, those later rows highlight whatever headword the most recently bound
 * dict_main row stored.
 */
package com.cyredor.vellavio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HomeZhUgSentence;
import com.cyredor.vellavio.bean.ZhDictionaryClick;
import com.cyredor.vellavio.bean.ZiCiDianBean;
import com.cyredor.vellavio.event.EventMessage;
import com.cyredor.vellavio.utils.TextViewUtil;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

public class CollectionHanDictionaryAdapter extends BaseQuickAdapter<HomeZhUgSentence, BaseViewHolder> {

    private Context context;
    /**
     * Passed into every audio event and nested adapter so receivers can tell which group a row
     * belongs to.
     */
    private int groupPosition;
    /**
     * Headword of the last bound dict_main row with all whitespace removed; null until such a row
     * is bound.
     */
    private String indexTest;
    /**
     * One list shared by every row of this adapter. Each zidian or cidian row clears it and
     * refills it before handing a copy of it to a new DictZiCiListAdapter.
     */
    private List<ZiCiDianBean> ziCiDianBeans = new ArrayList<>();

    /**
     * Registering collectionLyt makes BaseQuickAdapter forward its taps to the owner's
     * item-child-click listener.
     */
    public CollectionHanDictionaryAdapter(int layoutResId, List<HomeZhUgSentence> data, Context context, int groupPosition) {
        super(layoutResId, data);
        this.groupPosition = groupPosition;
        this.context = context;
        addChildClickViewIds(R.id.collectionLyt);
    }

    /**
     * Each view's visibility is set on both branches because holders are recycled, so a view
     * hidden for one flag must be shown again for another.
     */
    @Override
    protected void convert(BaseViewHolder helper, HomeZhUgSentence dataBean) {

        TextView pinyinTv = helper.getView(R.id.pinyinTv);
        TextView zhTv = helper.getView(R.id.ZhTv);
        UIText ugTv = helper.getView(R.id.ugTv);
        TextView titleTv = helper.getView(R.id.titleTv);
        GifImageView playIv = helper.getView(R.id.playIv);
        ProgressBar audioLoading = helper.getView(R.id.audioLoading);
        LinearLayout titleLyt = helper.getView(R.id.titleLyt);
        LinearLayout headerView = helper.getView(R.id.headerView);

        LinearLayout juziLyt = helper.getView(R.id.juziLyt);
        TextView englishTv = helper.getView(R.id.englishTv);
        TextView juZiTv = helper.getView(R.id.juZiTv);
        TextView juZipinyinTv = helper.getView(R.id.juZipinyinTv);
        TextView juZiugTv = helper.getView(R.id.juZiugTv);

        View lineView = helper.getView(R.id.lineView);

        RecyclerView ziCiDianContentList = helper.getView(R.id.ziCiDianContentList);
        ImageView icCollection = helper.getView(R.id.icCollection);
        // Nested scrolling is off so the outer list scrolls as one piece; a fresh
        // LinearLayoutManager is attached on every bind.
        ziCiDianContentList.setNestedScrollingEnabled(false);
        ziCiDianContentList.setLayoutManager(new LinearLayoutManager(context));

        // An isCollection of 1 shows the selected star; any other value shows the unselected one.
        if (dataBean.getDataBean().getIsCollection() == 1) {
            icCollection.setImageResource(R.drawable.ic_star_selection);
        } else {
            icCollection.setImageResource(R.drawable.ic_star_un_selection);
        }

        // Every flag test below calls contentEquals on dict_flag, so each item needs a non-null
        // flag.
        if (dataBean.getDict_flag().contentEquals("dict_main")) {
            headerView.setVisibility(View.VISIBLE);
            if (dataBean.getDataBean().getPinyin() != null && !dataBean.getDataBean().getPinyin().isEmpty()) {
                pinyinTv.setVisibility(View.VISIBLE);
                // The pinyin is framed with slashes, so "hao" is shown as " / hao / ".
                pinyinTv.setText(" / " + dataBean.getDataBean().getPinyin() + " / ");
            } else {
                pinyinTv.setVisibility(View.GONE);
            }
            if (dataBean.getDataBean().getChinese() != null && !dataBean.getDataBean().getChinese().isEmpty()) {
                zhTv.setText(dataBean.getDataBean().getChinese());
                // Trims the headword and strips every whitespace run, so "ni hao " becomes
                // "nihao", the keyword later highlighted in this and later rows.
                indexTest = dataBean.getDataBean().getChinese().trim().replaceAll("\\s+", "");
                zhTv.setVisibility(View.VISIBLE);
            } else {
                zhTv.setVisibility(View.GONE);
            }
            if (dataBean.getDataBean().getUyghur() != null && !dataBean.getDataBean().getUyghur().isEmpty()) {
                ugTv.setVisibility(View.VISIBLE);
                ugTv.setText(dataBean.getDataBean().getUyghur());
            } else {
                ugTv.setVisibility(View.GONE);
            }
            // The listener captures this row's headword, playIv and audioLoading, so whoever
            // handles AUDIO_CLICK_CODE can animate the icon and spinner of exactly this row.
            helper.getView(R.id.zhLyt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EventMessage<>(HomeHanDictionaryAdapter.AUDIO_CLICK_CODE, new ZhDictionaryClick(dataBean.getDataBean().getChinese(), groupPosition, playIv, audioLoading)));
                }
            });
        } else {
            headerView.setVisibility(View.GONE);
        }
        // dict_main and dict_yinghan rows never show the title bar; any other flag shows the
        // trimmed dict name and divider only when that name is non-empty.
        if (dataBean.getDict_flag().contentEquals("dict_main") || dataBean.getDict_flag().contentEquals("dict_yinghan")) {
            titleLyt.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            if (dataBean.getDataBean().getDict() != null && !dataBean.getDataBean().getDict().isEmpty()) {
                titleLyt.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                titleTv.setText(dataBean.getDataBean().getDict().trim());
            } else {
                titleLyt.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }
        }

        // Cidian rows add up to four pairs in fixed order: content, fan, jin, example; the last
        // three are also skipped when they hold the literal text "Empty".
        if (dataBean.getDict_flag().contentEquals("dict_hanyucidian")) {
            // The list is shared by all rows, so it must be cleared first or the previous row's
            // pairs would be appended to this one.
            ziCiDianBeans.clear();
            if (dataBean.getDataBean().getContent() != null && !dataBean.getDataBean().getContent().isEmpty()) {
                ziCiDianBeans.add(new ZiCiDianBean("【解释】", dataBean.getDataBean().getContent()));
            }
            if (dataBean.getDataBean().getFan() != null && !dataBean.getDataBean().getFan().isEmpty() && !dataBean.getDataBean().getFan().contentEquals("Empty")) {
                ziCiDianBeans.add(new ZiCiDianBean("【反义词】", dataBean.getDataBean().getFan()));
            }
            if (dataBean.getDataBean().getJin() != null && !dataBean.getDataBean().getJin().isEmpty() && !dataBean.getDataBean().getJin().contentEquals("Empty")) {
                ziCiDianBeans.add(new ZiCiDianBean("【近义词】", dataBean.getDataBean().getJin()));
            }
            if (dataBean.getDataBean().getExample() != null && !dataBean.getDataBean().getExample().isEmpty() && !dataBean.getDataBean().getExample().contentEquals("Empty")) {
                ziCiDianBeans.add(new ZiCiDianBean("【实列】", dataBean.getDataBean().getExample()));
            }
        }
        // Zidian rows add up to six pairs in fixed order: pinyin, bishun, bushou, bihua, jiegou
        // and the trimmed ziDianCotent.
        if (dataBean.getDict_flag().contentEquals("dict_hanyuzidian")) {
            ziCiDianBeans.clear();
            if (dataBean.getDataBean().getPinyin() != null && !dataBean.getDataBean().getPinyin().isEmpty()) {
                ziCiDianBeans.add(new ZiCiDianBean("【拼音】", dataBean.getDataBean().getPinyin()));
            }
            if (dataBean.getDataBean().getBishun() != null && !dataBean.getDataBean().getBishun().isEmpty()) {
                ziCiDianBeans.add(new ZiCiDianBean("【笔顺】", dataBean.getDataBean().getBishun()));
            }
            if (dataBean.getDataBean().getBushou() != null && !dataBean.getDataBean().getBushou().isEmpty()) {
                ziCiDianBeans.add(new ZiCiDianBean("【部首】", dataBean.getDataBean().getBushou()));
            }
            // A stroke count of zero or less is left out; 9 is added as the string "9".
            if (dataBean.getDataBean().getBihua() > 0) {
                ziCiDianBeans.add(new ZiCiDianBean("【笔画】", "" + dataBean.getDataBean().getBihua()));
            }
            if (dataBean.getDataBean().getJiegou() != null && !dataBean.getDataBean().getJiegou().isEmpty()) {
                ziCiDianBeans.add(new ZiCiDianBean("【结构】", dataBean.getDataBean().getJiegou()));
            }
            if (dataBean.getDataBean().getZiDianCotent() != null && !dataBean.getDataBean().getZiDianCotent().isEmpty()) {
                ziCiDianBeans.add(new ZiCiDianBean("【解释】", dataBean.getDataBean().getZiDianCotent().trim()));
            }
        }
        // Any other flag hides the list whatever ziCiDianBeans still holds, so pairs left over
        // from an earlier row are not shown here.
        if (dataBean.getDict_flag().contentEquals("dict_hanyuzidian") || dataBean.getDict_flag().contentEquals("dict_hanyucidian")) {
            if (!ziCiDianBeans.isEmpty()) {
                ziCiDianContentList.setVisibility(View.VISIBLE);
                // A copy is handed over so the next row's clear() cannot empty the list this
                // nested adapter holds; false turns off its long-press handling.
                ziCiDianContentList.setAdapter(new DictZiCiListAdapter(R.layout.zici_list_item, new ArrayList<>(ziCiDianBeans), groupPosition, false, indexTest));
            } else {
                ziCiDianContentList.setVisibility(View.GONE);
            }
        } else {
            ziCiDianContentList.setVisibility(View.GONE);
        }

        // Sentence rows show pinyin and Uyghur as given; the sentence itself is highlighted with
        // indexTest when that keyword is set.
        if (dataBean.getDict_flag().contentEquals("dict_juzi")) {
            if (dataBean.getDataBean().getJuzi() != null && !dataBean.getDataBean().getJuzi().isEmpty()) {
                juziLyt.setVisibility(View.VISIBLE);
                juZipinyinTv.setText(dataBean.getDataBean().getPinyin());
                juZiugTv.setText(dataBean.getDataBean().getUyghur());
                // The headword keyword is highlighted in the sentence when one exists; otherwise
                // the sentence is shown plain.
                if (indexTest != null && !indexTest.isEmpty()) {
                    if (dataBean.getDataBean().getJuzi() != null && !dataBean.getDataBean().getJuzi().isEmpty()) {
                        juZiTv.setText(TextViewUtil.setSpanColorStr(dataBean.getDataBean().getJuzi(), indexTest, context.getResources().getColor(R.color.app_orange)));
                    }
                } else {
                    juZiTv.setText(dataBean.getDataBean().getJuzi());
                }
            } else {
                juziLyt.setVisibility(View.GONE);
            }
        } else {
            juziLyt.setVisibility(View.GONE);
        }

        RecyclerView zhSentenceContentList = helper.getView(R.id.zhSentenceContentList);
        // An empty commonContentDataList hides this section; otherwise a new HomeFanJinListAdapter
        // is attached on every bind.
        if (dataBean.getDataBean().getCommonContentDataList() != null && dataBean.getDataBean().getCommonContentDataList().isEmpty()) {
            zhSentenceContentList.setVisibility(View.GONE);
        } else {
            zhSentenceContentList.setVisibility(View.VISIBLE);
            zhSentenceContentList.setNestedScrollingEnabled(false);
            zhSentenceContentList.setLayoutManager(new LinearLayoutManager(context));
            zhSentenceContentList.setAdapter(new HomeFanJinListAdapter(R.layout.zh_sentence_content_item, dataBean.getDataBean().getCommonContentDataList(), groupPosition));
        }

    }
}
