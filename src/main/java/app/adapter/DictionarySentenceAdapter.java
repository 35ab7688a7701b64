/*
 * Binds dictionary result rows whose visible sections depend on the row's dict_flag. A "dict_main"
 * row shows the headword with pinyin, Chinese and Uyghur, and a tap on its translate view posts an
 * EventBus message. Most other flags show a dictionary title. "dict_hanyucidian" and
 * "dict_hanyuzidian" rows put labelled entries into an inner WordDictAdapter list, and a
 * "dict_juzi" row shows an example sentence. The headword is kept in chineseText from the last
 * bound main row and is reused to highlight later sentences and dictionary entries, so those rows
 * depend on bind order. Text sizes are computed once, when the adapter is built, from a saved size
 * setting.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.bean.HomeZhUgSentence;
import com.cyredor.vellavio.bean.ZhDictionaryClick;
import com.cyredor.vellavio.bean.ZiCiDianBean;
import com.cyredor.vellavio.dialog.RatingDialog;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.utils.SpanHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import com.cyredor.vellavio.event.EventMessage;
import pl.droidsonroids.gif.GifImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import org.greenrobot.eventbus.EventBus;

public class DictionarySentenceAdapter extends BaseQuickAdapter<HomeZhUgSentence, BaseViewHolder> {

    /**
     * Shared across binds; it is cleared and refilled for each character or word dictionary row,
     * and each inner adapter receives its own copy of it.
     */
    private final List<ZiCiDianBean> dictItems = new ArrayList<>();
    /**
     * Chinese text of the last bound main row with all whitespace removed. A main row with no
     * Chinese text leaves the previous value in place.
     */
    private String chineseText;
    /**
     * Passed unchanged to the translate event and to the inner adapters.
     */
    private int dictMode;
    private Context context;
    /**
     * During field initialisation textSizes is still null, so buildTextSizes builds a new bean
     * here; later calls return this cached one.
     */
    private final HomeBean textSizes = buildTextSizes();

    public DictionarySentenceAdapter(int layoutResId, @Nullable List<HomeZhUgSentence> data, Context context, int dictMode) {
        super(layoutResId, data);
        this.dictMode = dictMode;
        this.context = context;
        // Registers the collect layout for child clicks, so taps on it reach the item-child click
        // listener rather than the row click listener.
        addChildClickViewIds(R.id.collectLayout);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, HomeZhUgSentence data) {
        TextView pinyinTxt = baseViewHolder.getView(R.id.pinyinTxt);
        TextView chinese = baseViewHolder.getView(R.id.chinese);
        TextView uyghur = baseViewHolder.getView(R.id.uyghur);
        TextView dict = baseViewHolder.getView(R.id.title);
        GifImageView trans = baseViewHolder.getView(R.id.trans);
        ProgressBar progressBar = baseViewHolder.getView(R.id.progress);

        LinearLayout examL = baseViewHolder.getView(R.id.dictLinear);
        LinearLayout dictMainLinear = baseViewHolder.getView(R.id.linearDictMain);
        LinearLayout juziLinear = baseViewHolder.getView(R.id.juziLinear);
        TextView p = baseViewHolder.getView(R.id.p);
        TextView y = baseViewHolder.getView(R.id.y);
        TextView w = baseViewHolder.getView(R.id.w);
        View viewLine = baseViewHolder.getView(R.id.view);
        RecyclerView rec = baseViewHolder.getView(R.id.dictRec);
        ImageView isCollection = baseViewHolder.getView(R.id.isCollect);

        // The inner list does not scroll on its own; the outer list does the scrolling. A new
        // layout manager is set on each bind.
        rec.setNestedScrollingEnabled(false);
        rec.setLayoutManager(new LinearLayoutManager(context));

        // Only an isCollection value of 1 shows the selected icon; any other value shows the plain
        // one.
        if (data.getDataBean().getIsCollection() == 1) {
            isCollection.setImageResource(R.drawable.selected_collection2);
        } else {
            isCollection.setImageResource(R.drawable.collection3);
        }


        // dict_flag must not be null, because every section below calls contentEquals on it.
        if (data.getDict_flag().contentEquals("dict_main")) {
            dictMainLinear.setVisibility(View.VISIBLE);

            if (data.getDataBean().getPinyin() != null && !data.getDataBean().getPinyin().isEmpty()) {
                pinyinTxt.setVisibility(View.VISIBLE);
                // Pinyin is framed by slashes, so "hǎo" is shown as " / hǎo / ".
                pinyinTxt.setText(" / " + data.getDataBean().getPinyin() + " / ");
                pinyinTxt.setTextSize(textSizes.getText_size_13());
            } else {
                pinyinTxt.setVisibility(View.GONE);
            }
            if (data.getDataBean().getChinese() != null && !data.getDataBean().getChinese().isEmpty()) {
                chinese.setText(data.getDataBean().getChinese());
                chinese.setTextSize(textSizes.getText_size_16());
                // Removing all whitespace lets the headword match inside a sentence written
                // without spaces; for example " 你 好 " becomes "你好".
                chineseText = data.getDataBean().getChinese().trim().replaceAll("\\s+", "");
                chinese.setVisibility(View.VISIBLE);
            } else {
                chinese.setVisibility(View.GONE);
            }
            if (data.getDataBean().getUyghur() != null && !data.getDataBean().getUyghur().isEmpty()) {
                uyghur.setVisibility(View.VISIBLE);
                uyghur.setText(data.getDataBean().getUyghur());
                uyghur.setTextSize(textSizes.getText_size_13());
            } else {
                uyghur.setVisibility(View.GONE);
            }
            // The listener is replaced on each bind and captures this row's data along with its
            // trans and progress views, so whoever receives the event can drive the indicators on
            // the row that was tapped.
            baseViewHolder.getView(R.id.trans2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new EventMessage<>(DictionarySentenceAdapter2.ACTION_ZH_DICTIONARY, new ZhDictionaryClick(data.getDataBean().getChinese(), dictMode, trans, progressBar)));
                }
            });


        } else {
            dictMainLinear.setVisibility(View.GONE);
        }

        // Main and "dict_yinghan" rows never show the dictionary title. Other rows show it,
        // trimmed, only when their dict text is non-empty.
        if (data.getDict_flag().contentEquals("dict_main") || data.getDict_flag().contentEquals("dict_yinghan")) {
            examL.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        } else if (data.getDataBean().getDict() != null && !data.getDataBean().getDict().isEmpty()) {
            examL.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            dict.setText(data.getDataBean().getDict().trim());
            dict.setTextSize(textSizes.getText_size_14());
        } else {
            examL.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }

        if (data.getDict_flag().contentEquals("dict_hanyucidian")) {
            // The shared list is cleared before it is filled, so entries from an earlier row do
            // not carry over.
            dictItems.clear();
            if (data.getDataBean().getContent() != null && !data.getDataBean().getContent().isEmpty()) {
                dictItems.add(new ZiCiDianBean("【解释】", data.getDataBean().getContent()));
            }
            // For antonyms, synonyms and examples, the literal "Empty" counts as no value. The
            // explanation above is not checked for it.
            if (data.getDataBean().getFan() != null && !data.getDataBean().getFan().isEmpty() && !data.getDataBean().getFan().contentEquals("Empty")) {
                dictItems.add(new ZiCiDianBean("【反义词】", data.getDataBean().getFan()));
            }
            if (data.getDataBean().getJin() != null && !data.getDataBean().getJin().isEmpty() && !data.getDataBean().getJin().contentEquals("Empty")) {
                dictItems.add(new ZiCiDianBean("【近义词】", data.getDataBean().getJin()));
            }
            if (data.getDataBean().getExample() != null && !data.getDataBean().getExample().isEmpty() && !data.getDataBean().getExample().contentEquals("Empty")) {
                dictItems.add(new ZiCiDianBean("【实列】", data.getDataBean().getExample()));
            }
        }
        if (data.getDict_flag().contentEquals("dict_hanyuzidian")) {
            dictItems.clear();
            if (data.getDataBean().getPinyin() != null && !data.getDataBean().getPinyin().isEmpty()) {
                dictItems.add(new ZiCiDianBean("【拼音】", data.getDataBean().getPinyin()));
            }
            if (data.getDataBean().getBishun() != null && !data.getDataBean().getBishun().isEmpty()) {
                dictItems.add(new ZiCiDianBean("【笔顺】", data.getDataBean().getBishun()));
            }
            if (data.getDataBean().getBushou() != null && !data.getDataBean().getBushou().isEmpty()) {
                dictItems.add(new ZiCiDianBean("【部首】", data.getDataBean().getBushou()));
            }
            // A stroke count of 0 or less is left out; for example, 9 is added as the text "9".
            if (data.getDataBean().getBihua() > 0) {

                dictItems.add(new ZiCiDianBean("【笔画】", data.getDataBean().getBihua() + ""));
            }
            if (data.getDataBean().getJiegou() != null && !data.getDataBean().getJiegou().isEmpty()) {
                dictItems.add(new ZiCiDianBean("【结构】", data.getDataBean().getJiegou()));
            }
            if (data.getDataBean().getZiDianCotent() != null && !data.getDataBean().getZiDianCotent().isEmpty()) {
                dictItems.add(new ZiCiDianBean("【解释】", data.getDataBean().getZiDianCotent().trim()));
            }
        }
        // For any other flag the inner list is hidden.
        if (data.getDict_flag().contentEquals("dict_hanyuzidian") || data.getDict_flag().contentEquals("dict_hanyucidian")) {
            if (!dictItems.isEmpty()) {
                rec.setVisibility(View.VISIBLE);
                // The inner adapter gets a copy, so a later clear() of the shared list for another
                // row does not change data this adapter is already showing. chineseText is passed
                // as it stands at this bind.
                rec.setAdapter(new WordDictAdapter(null, new ArrayList<>(dictItems), dictMode, chineseText));
            } else {
                rec.setVisibility(View.GONE);
            }
        } else {
            rec.setVisibility(View.GONE);
        }

        // The sentence block appears only for "dict_juzi" rows with a non-empty sentence; its
        // pinyin and Uyghur lines are set from the same data bean.
        if (data.getDict_flag().contentEquals("dict_juzi")) {
            if (data.getDataBean().getJuzi() != null && !data.getDataBean().getJuzi().isEmpty()) {
                juziLinear.setVisibility(View.VISIBLE);
                y.setText(data.getDataBean().getPinyin());
                y.setTextSize(textSizes.getText_size_13());
                w.setText(data.getDataBean().getUyghur());
                w.setTextSize(textSizes.getText_size_13());
                // The headword is highlighted in the sentence when one is known; otherwise the
                // sentence is shown plain.
                if (chineseText != null && !chineseText.isEmpty() && data.getDataBean().getJuzi() != null && !data.getDataBean().getJuzi().isEmpty()) {
                    p.setText(SpanHelper.highlightText(data.getDataBean().getJuzi(), chineseText, context.getResources().getColor(R.color.color_ffff5467)));
                    p.setTextSize(textSizes.getText_size_14());
                } else {
                    p.setText(data.getDataBean().getJuzi());
                    p.setTextSize(textSizes.getText_size_14());
                }

            } else {
                juziLinear.setVisibility(View.GONE);
            }
        } else {
            juziLinear.setVisibility(View.GONE);
        }
        RecyclerView textRec = baseViewHolder.getView(R.id.textRec);
        // The list is hidden only when it is present and empty. A null list goes to the else
        // branch and is passed to SentenceAdapter3 as is.
        if (data.getDataBean().getCommonContentDataList() != null && data.getDataBean().getCommonContentDataList().isEmpty()) {
            textRec.setVisibility(View.GONE);
        } else {
            textRec.setVisibility(View.VISIBLE);
            textRec.setNestedScrollingEnabled(false);
            textRec.setLayoutManager(new LinearLayoutManager(context));
            // Each bind builds a new SentenceAdapter3 over this row's common content, passing on
            // dictMode.
            textRec.setAdapter(new SentenceAdapter3(data.getDataBean().getCommonContentDataList(), dictMode, null));
        }
    }


    /**
     * Reads the saved "changeIndex", which defaults to SIZE_MEDIUM, and maps it to four dimension
     * sizes converted from pixels to sp. The mapping is small 17/16/19/21, medium 19/18/21/23,
     * large 21/20/23/25, and any other value 23/22/25/27. For example, medium fills text_size_14
     * from txt_size_19sp and text_size_13 from txt_size_18sp. Once textSizes is set, the cached
     * bean is returned, so this adapter does not see a size change made later.
     */
    public HomeBean buildTextSizes() {
        if (textSizes == null) {
            HomeBean addBean = new HomeBean();
            // The stored value is cast to Integer, so it must have been saved as one.
            int changeIndex = (Integer) PrefsManager.getInstance(App.getAppContext()).get("changeIndex", RatingDialog.SIZE_MEDIUM);
            if (changeIndex == RatingDialog.SIZE_SMALL) {
                addBean.setText_size_14(DensityUtils.px2sp(App.getAppContext(), App.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_size_17sp)));
                addBean.setText_size_13(DensityUtils.px2sp(App.getAppContext(), App.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_size_16sp)));
                addBean.setText_size_16(DensityUtils.px2sp(App.getAppContext(), App.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_size_19sp)));
                addBean.setText_size_18(DensityUtils.px2sp(App.getAppContext(), App.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_size_21sp)));
            } else if (changeIndex == RatingDialog.SIZE_MEDIUM) {
                addBean.setText_size_14(DensityUtils.px2sp(App.getAppContext(), App.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_size_19sp)));
                addBean.setText_size_13(DensityUtils.px2sp(App.getAppContext(), App.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_size_18sp)));
                addBean.setText_size_16(DensityUtils.px2sp(App.getAppContext(), App.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_size_21sp)));
                addBean.setText_size_18(DensityUtils.px2sp(App.getAppContext(), App.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_size_23sp)));
            } else if (changeIndex == RatingDialog.SIZE_LARGE) {
                addBean.setText_size_14(DensityUtils.px2sp(App.getAppContext(), App.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_size_21sp)));
                addBean.setText_size_13(DensityUtils.px2sp(App.getAppContext(), App.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_size_20sp)));
                addBean.setText_size_16(DensityUtils.px2sp(App.getAppContext(), App.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_size_23sp)));
                addBean.setText_size_18(DensityUtils.px2sp(App.getAppContext(), App.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_size_25sp)));
            } else {
                addBean.setText_size_14(DensityUtils.px2sp(App.getAppContext(), App.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_size_23sp)));
                addBean.setText_size_13(DensityUtils.px2sp(App.getAppContext(), App.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_size_22sp)));
                addBean.setText_size_16(DensityUtils.px2sp(App.getAppContext(), App.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_size_25sp)));
                addBean.setText_size_18(DensityUtils.px2sp(App.getAppContext(), App.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_size_27sp)));
            }
            // The bean built here always has the collection view turned off.
            addBean.setShowCollectionView(false);
            return addBean;
        } else {
            return textSizes;
        }
    }

}
