/*
 * Binds each HomeZhUgSentence row of one HomeBean group and picks which blocks to show from the
 * row's dict flag. A "dict_main" row gets a headword header. Other dictionaries get a titled
 * block, the character and word dictionaries a nested field list, and "dict_juzi" a sentence
 * block. Any row that has common content also gets a nested list. Taps, collection presses and
 * long presses are not handled here: they are posted on the default EventBus with the group
 * position, so a subscriber can act on the whole group. State carries over between rows: the
 * headword saved from a "dict_main" row is reused by later rows, and one scratch list builds every
 * nested field list.
 */
package com.cyredor.vellavio.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.CollectionClickBean;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.bean.HomeZhUgSentence;
import com.cyredor.vellavio.bean.ItemLongData;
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

public class HomeHanDictionaryAdapter extends BaseQuickAdapter<HomeZhUgSentence, BaseViewHolder> {
    /**
     * Event codes that let subscribers tell a collection press (1916) from an audio tap (1917);
     * long presses are posted with the bare code 200 in initCopyDialog.
     */
    public static int CollectionIvRESULT = 1916, AUDIO_CLICK_CODE = 1917;
    /**
     * Touch-down point of whichever copyable view was last touched, shared by all of them and read
     * when a long press is posted.
     */
    private int mDownX, mDownY;
    /**
     * One list reused by every row: it is cleared and refilled per zidian/cidian item, and each
     * nested adapter receives its own copy of the contents.
     */
    private List<ZiCiDianBean> ziCiDianBeans = new ArrayList<>();
    /**
     * Position of this group in the outer list, sent with every event so the subscriber knows
     * which HomeBean was acted on.
     */
    private int groupPosition;
    private Context context;
    /**
     * Whitespace-free Chinese headword from the most recently bound "dict_main" row that had
     * Chinese text. It is null until such a row is bound, then stays set across later rows, where
     * it highlights sentences and is passed to nested lists.
     */
    private String indexTest;
    /**
     * The group whose sentence list is shown; also read for its collection state and for whether
     * long-press copying is enabled.
     */
    private final com.cyredor.vellavio.bean.HomeBean data;

    /**
     * Rows come from data's own sentence list, so the group bean and its rows always match.
     */
    public HomeHanDictionaryAdapter(int layoutResId, com.cyredor.vellavio.bean.HomeBean data, Context context, int groupPosition) {
        super(layoutResId, data.getHomeZhUgSentenceList());
        this.groupPosition = groupPosition;
        this.context = context;
        this.data = data;
    }


    @Override
    protected void convert(BaseViewHolder holder, HomeZhUgSentence dataBean) {
        //拼音
        TextView pinyinTv = holder.getView(R.id.pinyinTv);
        //中文
        TextView zhTv = holder.getView(R.id.ZhTv);
        //维语
        UIText ugTv = holder.getView(R.id.ugTv);
        //中文播放
        GifImageView playIv = holder.getView(R.id.playIv);
        //中文加载
        ProgressBar audioLoading = holder.getView(R.id.audioLoading);
        //title
        TextView titleTv = holder.getView(R.id.titleTv);
        //title lyt
        LinearLayout titleLyt = holder.getView(R.id.titleLyt);
        //header
        LinearLayout headerView = holder.getView(R.id.headerView);
        //juziLyt
        LinearLayout juziLyt = holder.getView(R.id.juziLyt);
        //englishTv
        TextView englishTv = holder.getView(R.id.englishTv);
        //juZiTv
        TextView juZiTv = holder.getView(R.id.juZiTv);
        //juZipinyinTv
        TextView juZipinyinTv = holder.getView(R.id.juZipinyinTv);
        //juZiugTv
        TextView juZiugTv = holder.getView(R.id.juZiugTv);
        //line View
        View lineView = holder.getView(R.id.lineView);
        //字词典列表
        RecyclerView ziCiDianContentList = holder.getView(R.id.ziCiDianContentList);
        //收藏
        ImageView icCollection = holder.getView(R.id.icCollection);

        // The nested list sits inside a scrolling parent, so its own nested scrolling is turned
        // off; a new layout manager is set on every bind.
        ziCiDianContentList.setNestedScrollingEnabled(false);
        ziCiDianContentList.setLayoutManager(new LinearLayoutManager(context));

        // The header block is shown only for "dict_main"; every other flag hides it.
        if (dataBean.getDict_flag().contentEquals("dict_main")) {
            headerView.setVisibility(View.VISIBLE);
            if (dataBean.getDataBean().getPinyin() != null && !dataBean.getDataBean().getPinyin().isEmpty()) {
                pinyinTv.setVisibility(View.VISIBLE);
                pinyinTv.setText(" / " + dataBean.getDataBean().getPinyin() + " / ");
                initCopyDialog(pinyinTv, dataBean.getDataBean().getPinyin());
                // The star is only updated when the row has pinyin. isCollectionStar decides
                // whether it shows at all; INVISIBLE keeps its space. A getIsCollection() value of
                // 1 picks the filled icon and any other value the empty one.
                if (!data.isCollectionStar()) {
                    icCollection.setVisibility(View.INVISIBLE);
                } else {
                    icCollection.setVisibility(View.VISIBLE);
                    if (data.getIsCollection() == 1) {  //1收藏了
                        icCollection.setImageResource(R.drawable.ic_star_selection);
                    } else icCollection.setImageResource(R.drawable.ic_star_un_selection);
                }

                //收藏
                holder.getView(R.id.collectionLyt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the group position is sent; the subscriber looks up the bean
                        // itself.
                        CollectionClickBean bean = new CollectionClickBean();
                        bean.setPosition(groupPosition);
                        EventBus.getDefault().post(new EventMessage(CollectionIvRESULT, bean));

                    }
                });
                // Both this listener and the collection one are attached only when the row has
                // pinyin.
                holder.getView(R.id.zhLyt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The play icon and spinner travel with the Chinese text so the subscriber
                        // can show loading and playback on this very row.
                        EventBus.getDefault().post(new EventMessage<>(AUDIO_CLICK_CODE, new ZhDictionaryClick(dataBean.getDataBean().getChinese(), groupPosition, playIv, audioLoading)));
                    }
                });
            } else pinyinTv.setVisibility(View.GONE);

            if (dataBean.getDataBean().getChinese() != null && !dataBean.getDataBean().getChinese().isEmpty()) {
                zhTv.setText(dataBean.getDataBean().getChinese());
                // For example " 你 好 " becomes "你好": trim drops the ends and the regex removes
                // every inner run of whitespace.
                indexTest = dataBean.getDataBean().getChinese().trim().replaceAll("\\s+", "");
                zhTv.setVisibility(View.VISIBLE);
                initCopyDialog(zhTv, zhTv.getText().toString());
            } else zhTv.setVisibility(View.GONE);

            if (dataBean.getDataBean().getUyghur() != null && !dataBean.getDataBean().getUyghur().isEmpty()) {
                ugTv.setVisibility(View.VISIBLE);
                ugTv.setText(dataBean.getDataBean().getUyghur());
                initCopyDialog(ugTv, ugTv.getText().toString());
            } else ugTv.setVisibility(View.GONE);
        } else headerView.setVisibility(View.GONE);

        // A dictionary title is shown for any flag other than "dict_main" and "dict_yinghan", and
        // only when the dict name is non-empty.
        if (!dataBean.getDict_flag().contentEquals("dict_main") && !dataBean.getDict_flag().contentEquals("dict_yinghan")) {
            if (dataBean.getDataBean().getDict() != null && !dataBean.getDataBean().getDict().isEmpty()) {
                titleLyt.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                titleTv.setText(dataBean.getDataBean().getDict().trim());
            } else {
                titleLyt.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }
        } else {
            titleLyt.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        if (dataBean.getDict_flag().contentEquals("dict_hanyucidian")) {
            // Cleared first because the list is shared. Fields are added only when non-empty, in
            // the fixed order explanation, antonyms, synonyms, example. The literal "Empty" counts
            // as missing for the last three but not for the explanation.
            ziCiDianBeans.clear();
            if (dataBean.getDataBean().getContent() != null && !dataBean.getDataBean().getContent().isEmpty())
                ziCiDianBeans.add(new ZiCiDianBean("【解释】", dataBean.getDataBean().getContent()));
            if (dataBean.getDataBean().getFan() != null && !dataBean.getDataBean().getFan().isEmpty() && !dataBean.getDataBean().getFan().contentEquals("Empty"))
                ziCiDianBeans.add(new ZiCiDianBean("【反义词】", dataBean.getDataBean().getFan()));
            if (dataBean.getDataBean().getJin() != null && !dataBean.getDataBean().getJin().isEmpty() && !dataBean.getDataBean().getJin().contentEquals("Empty"))
                ziCiDianBeans.add(new ZiCiDianBean("【近义词】", dataBean.getDataBean().getJin()));
            if (dataBean.getDataBean().getExample() != null && !dataBean.getDataBean().getExample().isEmpty() && !dataBean.getDataBean().getExample().contentEquals("Empty"))
                ziCiDianBeans.add(new ZiCiDianBean("【实列】", dataBean.getDataBean().getExample()));
        }

        if (dataBean.getDict_flag().contentEquals("dict_hanyuzidian")) {
            // Same shared list, refilled in order pinyin, stroke order, radical, stroke count,
            // structure, explanation.
            ziCiDianBeans.clear();
            if (dataBean.getDataBean().getPinyin() != null && !dataBean.getDataBean().getPinyin().isEmpty())
                ziCiDianBeans.add(new ZiCiDianBean("【拼音】", dataBean.getDataBean().getPinyin()));
            if (dataBean.getDataBean().getBishun() != null && !dataBean.getDataBean().getBishun().isEmpty())
                ziCiDianBeans.add(new ZiCiDianBean("【笔顺】", dataBean.getDataBean().getBishun()));
            if (dataBean.getDataBean().getBushou() != null && !dataBean.getDataBean().getBushou().isEmpty())
                ziCiDianBeans.add(new ZiCiDianBean("【部首】", dataBean.getDataBean().getBushou()));
            // A stroke count of zero or less is left out; 9 becomes the text "9".
            if (dataBean.getDataBean().getBihua() > 0)
                ziCiDianBeans.add(new ZiCiDianBean("【笔画】", dataBean.getDataBean().getBihua() + ""));
            if (dataBean.getDataBean().getJiegou() != null && !dataBean.getDataBean().getJiegou().isEmpty())
                ziCiDianBeans.add(new ZiCiDianBean("【结构】", dataBean.getDataBean().getJiegou()));
            if (dataBean.getDataBean().getZiDianCotent() != null && !dataBean.getDataBean().getZiDianCotent().isEmpty())
                ziCiDianBeans.add(new ZiCiDianBean("【解释】", dataBean.getDataBean().getZiDianCotent().trim()));
        }

        // The field list is shown only for these two flags, since for other flags the shared list
        // may still hold an earlier row's fields.
        if (dataBean.getDict_flag().contentEquals("dict_hanyuzidian") || dataBean.getDict_flag().contentEquals("dict_hanyucidian")) {
            if (!ziCiDianBeans.isEmpty()) {
                ziCiDianContentList.setVisibility(View.VISIBLE);
                // A copy is passed so the next row's clear() does not empty this nested adapter's
                // data; indexTest is whatever headword was last saved.
                ziCiDianContentList.setAdapter(new DictZiCiListAdapter(R.layout.zici_list_item, new ArrayList<>(ziCiDianBeans), groupPosition, data.isShowCollectionView(), indexTest));
            } else ziCiDianContentList.setVisibility(View.GONE);
        } else ziCiDianContentList.setVisibility(View.GONE);
        // The sentence block needs both the "dict_juzi" flag and non-empty sentence text; pinyin
        // and Uyghur are set as given.
        if (dataBean.getDict_flag().contentEquals("dict_juzi")) {
            if (dataBean.getDataBean().getJuzi() != null && !dataBean.getDataBean().getJuzi().isEmpty()) {
                juziLyt.setVisibility(View.VISIBLE);
                juZipinyinTv.setText(dataBean.getDataBean().getPinyin());
                juZiugTv.setText(dataBean.getDataBean().getUyghur());
                // Without a headword the sentence is shown without highlighting.
                if (indexTest != null && !indexTest.isEmpty() && dataBean.getDataBean().getJuzi() != null && !dataBean.getDataBean().getJuzi().isEmpty()) {
                    juZiTv.setText(TextViewUtil.setSpanColorStr(dataBean.getDataBean().getJuzi(), indexTest, context.getResources().getColor(R.color.app_orange)));
                } else juZiTv.setText(dataBean.getDataBean().getJuzi());
                // Each of the three sentence lines can be long-pressed separately, each with its
                // own text.
                initCopyDialog(juZiTv, dataBean.getDataBean().getJuzi());
                initCopyDialog(juZipinyinTv, dataBean.getDataBean().getPinyin());
                initCopyDialog(juZiugTv, dataBean.getDataBean().getUyghur());
            } else juziLyt.setVisibility(View.GONE);
        } else juziLyt.setVisibility(View.GONE);
        RecyclerView zhSentenceContentList = holder.getView(R.id.zhSentenceContentList);
        // Independent of the flag: any row with a non-empty common content list shows it in a
        // nested HomeFanJinListAdapter.
        if (dataBean.getDataBean().getCommonContentDataList() != null && !dataBean.getDataBean().getCommonContentDataList().isEmpty()) {
            zhSentenceContentList.setVisibility(View.VISIBLE);
            zhSentenceContentList.setNestedScrollingEnabled(false);
            zhSentenceContentList.setLayoutManager(new LinearLayoutManager(context));
            zhSentenceContentList.setAdapter(new HomeFanJinListAdapter(R.layout.zh_sentence_content_item, dataBean.getDataBean().getCommonContentDataList(), groupPosition));
        } else {
            zhSentenceContentList.setVisibility(View.GONE);
        }
    }

    /**
     * Wires long-press copying on a view only when the group enables it; otherwise the view is
     * left untouched. The touch listener records where the finger went down, and the long-click
     * listener posts that point with the text.
     */
    private void initCopyDialog(View view, String content) {
        if (data.isShowCollectionView()) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // 获取相对于按钮的x坐标
                        mDownX = (int) event.getX();
                        mDownY = (int) event.getY();
                    }
                    // Returning false leaves the touch unconsumed, so normal handling and
                    // long-press detection still run.
                    return false;
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Code 200 carries the text, the stored touch-down point, the group position
                    // and the pressed view.
                    EventBus.getDefault().post(new EventMessage(200, new ItemLongData(content, mDownX, mDownY, groupPosition, v)));
                    return false;
                }
            });

        }
    }

}
