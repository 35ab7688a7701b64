/*
 * Binds dictionary result rows for one HomeBean entry, picking which blocks each row shows from
 * its dict_flag: a headword block for "dict_main", a source label for most other flags, a nested
 * WordDictAdapter list for "dict_hanyucidian" and "dict_hanyuzidian", a sentence block for
 * "dict_juzi", and a nested SentenceAdapter3 list for any row with common content. Text sizes and
 * the collection switches come from homeBean. User actions are not handled here: long presses and
 * the collection and dictionary taps post EventMessage objects on the default EventBus, each
 * carrying the adapter-wide position. The fields items and chineseNoSpace are shared across rows,
 * so what a row shows can depend on rows bound before it.
 */
package app.adapter;

import android.annotation.SuppressLint;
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
import com.cyredor.vellavio.utils.SpanHelper;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import com.cyredor.vellavio.event.EventMessage;
import pl.droidsonroids.gif.GifImageView;

public class DictionarySentenceAdapter2 extends BaseQuickAdapter<HomeZhUgSentence, BaseViewHolder> {

    /**
     * Event code posted with a CollectionClickBean when the collection control is tapped.
     */
    public static int ACTION_COLLECTION = 0x77c;
    /**
     * Event code posted with a ZhDictionaryClick when the dictionary control is tapped.
     */
    public static int ACTION_ZH_DICTIONARY = 0x77d;
    /**
     * Index supplied by the constructor and sent unchanged with every event and nested adapter,
     * whichever row fired it.
     */
    private int position;
    /**
     * Coordinates of the latest ACTION_DOWN on any long-pressable view, written by the touch
     * listener and read by the long-click listener; one pair is shared by all rows.
     */
    private int touchX;
    private int touchY;
    private Context context;
    /**
     * Scratch list reused for every word-dictionary row; it is cleared at the start of each such
     * bind and copied before being handed to a nested adapter.
     */
    private List<ZiCiDianBean> items = new ArrayList<>();
    private final HomeBean homeBean;
    /**
     * Headword with all whitespace removed, taken from the most recently bound "dict_main" row
     * that has Chinese text; other rows do not reset it, so "dict_juzi" rows and WordDictAdapter
     * get whatever an earlier bind left, or null if there was none.
     */
    private String chineseNoSpace;

    /**
     * The rows are homeBean.getHomeZhUgSentenceList(), so homeBean must be non-null when the
     * constructor runs.
     */
    public DictionarySentenceAdapter2(int layoutResId, HomeBean homeBean, Context context, int position) {
        super(layoutResId, homeBean.getHomeZhUgSentenceList());
        this.position = position;
        this.context = context;
        this.homeBean = homeBean;
    }

    /**
     * Makes a view report long presses with its text and touch point, but only when homeBean
     * enables the collection view; otherwise no listeners are attached.
     */
    private void bindCollectionLongPress(View view, String text) {
        if (!homeBean.isShowCollectionView()) return;

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the down event is stored because it marks where the press began. Returning
                // false lets the view keep handling the touch, so the long click can still fire.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) motionEvent.getX();
                    touchY = (int) motionEvent.getY();
                }
                return false;
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Posts event code 200 with an ItemLongData bundling the text, the last recorded
                // touch point, position and the pressed view; returning false leaves the long
                // click unconsumed.
                EventBus.getDefault().post(new EventMessage<>(200,
                        new ItemLongData(text, touchX, touchY, position, view)));
                return false;
            }
        });
    }

    /**
     * Binds one row. The flag is compared with contentEquals several times, so getDict_flag() must
     * not return null.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder holder, HomeZhUgSentence item) {
        TextView tv_py = holder.getView(R.id.tv_py);
        TextView tv_ch = holder.getView(R.id.tv_ch);
        UIText tv_ug = holder.getView(R.id.tv_ug);
        GifImageView iv_ug = holder.getView(R.id.iv_ug);
        ProgressBar progress = holder.getView(R.id.progress);
        TextView tv_dict = holder.getView(R.id.tv_dict);
        LinearLayout dict_layout = holder.getView(R.id.dict_layout);
        LinearLayout dict_main_layout = holder.getView(R.id.dict_main_layout);
        LinearLayout ll_juzi_layout = holder.getView(R.id.ll_juzi_layout);
        TextView tv_juzi = holder.getView(R.id.tv_juzi);
        TextView tv_juzi_py = holder.getView(R.id.tv_juzi_py);
        TextView tv_juzi_ug = holder.getView(R.id.tv_juzi_ug);
        View dict_line = holder.getView(R.id.dict_line);

        RecyclerView rv_items = holder.getView(R.id.rv_items);

        ImageView iv_star = holder.getView(R.id.iv_star);

        // Nested scrolling is off so the inner list does not scroll on its own inside this list; a
        // fresh layout manager is set on every bind.
        rv_items.setNestedScrollingEnabled(false);
        rv_items.setLayoutManager(new LinearLayoutManager(context));

        if (item.getDict_flag().contentEquals("dict_main")) {
            dict_main_layout.setVisibility(View.VISIBLE);
            // Pinyin gates more than its own text: the star, the collection tap and the dictionary
            // tap are set up only when pinyin is present.
            if (item.getDataBean().getPinyin() != null && !item.getDataBean().getPinyin().isEmpty()) {
                tv_py.setVisibility(View.VISIBLE);
                // Example: pinyin "ni hao" is shown as " / ni hao / ".
                tv_py.setText(" / " + item.getDataBean().getPinyin() + " / ");
                tv_py.setTextSize(homeBean.getText_size_13());

                bindCollectionLongPress(tv_py, item.getDataBean().getPinyin());

                // INVISIBLE rather than GONE keeps the star's space in the layout. When the star
                // is shown, getIsCollection() of 1 picks the filled heart and any other value
                // picks the outline.
                if (!homeBean.isCollectionStar()) {
                    iv_star.setVisibility(View.INVISIBLE);
                } else {

                    iv_star.setVisibility(View.VISIBLE);
                    if (homeBean.getIsCollection() == 1) {
                        iv_star.setImageResource(R.drawable.ic_heart);
                    } else {
                        iv_star.setImageResource(R.drawable.ic_heart_un);
                    }
                }

                holder.getView(R.id.cl_collection).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CollectionClickBean collectionClickBean = new CollectionClickBean();
                        collectionClickBean.setPosition(position);
                        EventBus.getDefault().post(new EventMessage<>(ACTION_COLLECTION, collectionClickBean));
                    }
                });

                // The event also carries this row's iv_ug and progress views along with the
                // Chinese text.
                holder.getView(R.id.cl_dictionary).setOnClickListener(view -> {
                    EventBus.getDefault().post(new EventMessage<>(ACTION_ZH_DICTIONARY,
                            new ZhDictionaryClick(item.getDataBean().getChinese(), position, iv_ug, progress)));
                });
            } else {
                tv_py.setVisibility(View.GONE);
            }

            if (item.getDataBean().getChinese() != null && !item.getDataBean().getChinese().isEmpty()) {
                tv_ch.setText(item.getDataBean().getChinese());
                tv_ch.setTextSize(homeBean.getText_size_16());
                // Example: " ni  hao " becomes "nihao". This value is later highlighted inside
                // "dict_juzi" sentences and passed to WordDictAdapter.
                chineseNoSpace = item.getDataBean().getChinese().trim().replaceAll("\\s+", "");
                tv_ch.setVisibility(View.VISIBLE);
                bindCollectionLongPress(tv_ch, tv_ch.getText().toString());
            } else {
                tv_ch.setVisibility(View.GONE);
            }

            if (item.getDataBean().getUyghur() != null && !item.getDataBean().getUyghur().isEmpty()) {
                tv_ug.setVisibility(View.VISIBLE);
                tv_ug.setText(item.getDataBean().getUyghur());
                tv_ug.setTextSize(homeBean.getText_size_13());
                bindCollectionLongPress(tv_ug, tv_ug.getText().toString());
            } else {
                tv_ug.setVisibility(View.GONE);
            }
        } else {
            dict_main_layout.setVisibility(View.GONE);
        }

        // The source label and its divider never show for "dict_main" or "dict_yinghan"; for any
        // other flag they appear only when dict is non-empty, with the text trimmed.
        if (item.getDict_flag().contentEquals("dict_main") || item.getDict_flag().contentEquals("dict_yinghan")) {
            dict_layout.setVisibility(View.GONE);
            dict_line.setVisibility(View.GONE);
        } else {
            if (item.getDataBean().getDict() != null && !item.getDataBean().getDict().isEmpty()) {
                dict_layout.setVisibility(View.VISIBLE);
                dict_line.setVisibility(View.VISIBLE);
                tv_dict.setText(item.getDataBean().getDict().trim());
                tv_dict.setTextSize(homeBean.getText_size_14());
            } else {
                dict_layout.setVisibility(View.GONE);
                dict_line.setVisibility(View.GONE);
            }
        }
//        汉语词典
        if (item.getDict_flag().contentEquals("dict_hanyucidian")) {
            // Cleared first because items is shared and may still hold the previous
            // word-dictionary row's entries.
            items.clear();
            if (item.getDataBean().getContent() != null && !item.getDataBean().getContent().isEmpty()) {
                items.add(new ZiCiDianBean("【解释】", item.getDataBean().getContent()));
            }

            // Besides null and empty, the literal string "Empty" also counts as absent for these
            // three fields.
            if (item.getDataBean().getFan() != null &&
                    !item.getDataBean().getFan().isEmpty() &&
                    !item.getDataBean().getFan().contentEquals("Empty")) {
                items.add(new ZiCiDianBean("【反义词】", item.getDataBean().getFan()));
            }

            if (item.getDataBean().getJin() != null &&
                    !item.getDataBean().getJin().isEmpty() &&
                    !item.getDataBean().getJin().contentEquals("Empty")) {
                items.add(new ZiCiDianBean("【近义词】", item.getDataBean().getJin()));
            }

            if (item.getDataBean().getExample() != null &&
                    !item.getDataBean().getExample().isEmpty() &&
                    !item.getDataBean().getExample().contentEquals("Empty")) {
                items.add(new ZiCiDianBean("【实列】", item.getDataBean().getExample()));
            }

        }

        if (item.getDict_flag().contentEquals("dict_hanyuzidian")) {
            // Entries are added in a fixed order, and each is skipped when its source is null or
            // empty.
            items.clear();
            if (item.getDataBean().getPinyin() != null && !item.getDataBean().getPinyin().isEmpty()) {
                items.add(new ZiCiDianBean("【拼音】", item.getDataBean().getPinyin()));
            }

            if (item.getDataBean().getBishun() != null && !item.getDataBean().getBishun().isEmpty()) {
                items.add(new ZiCiDianBean("【笔顺】", item.getDataBean().getBishun()));
            }

            if (item.getDataBean().getBushou() != null && !item.getDataBean().getBushou().isEmpty()) {
                items.add(new ZiCiDianBean("【部首】", item.getDataBean().getBushou()));
            }

            // getBihua() is numeric, so zero or below counts as absent; a value of 9 is added as
            // the string "9".
            if (item.getDataBean().getBihua() > 0) {
                items.add(new ZiCiDianBean("【笔画】", item.getDataBean().getBihua() + ""));
            }

            if (item.getDataBean().getJiegou() != null && !item.getDataBean().getJiegou().isEmpty()) {
                items.add(new ZiCiDianBean("【结构】", item.getDataBean().getJiegou()));
            }

            if (item.getDataBean().getZiDianCotent() != null && !item.getDataBean().getZiDianCotent().isEmpty()) {
                items.add(new ZiCiDianBean("【解释】", item.getDataBean().getZiDianCotent().trim()));
            }
        }

        // Each bind builds a new WordDictAdapter from a copy of items, so clearing items for a
        // later row leaves this row's list intact; an empty list hides the view instead.
        if (item.getDict_flag().contentEquals("dict_hanyuzidian") || item.getDict_flag().contentEquals("dict_hanyucidian")) {
            if (!items.isEmpty()) {
                rv_items.setVisibility(View.VISIBLE);
                rv_items.setAdapter(new WordDictAdapter(homeBean, new ArrayList<>(items), position, chineseNoSpace));
            } else {
                rv_items.setVisibility(View.GONE);
            }
        } else {
            rv_items.setVisibility(View.GONE);
        }
        // The sentence block is hidden when the sentence is null or empty. Otherwise pinyin and
        // the Uyghur text are set without their own emptiness checks.
        if (item.getDict_flag().contentEquals("dict_juzi")) {
            if (item.getDataBean().getJuzi() == null || item.getDataBean().getJuzi().isEmpty()) {
                ll_juzi_layout.setVisibility(View.GONE);
            } else {
                ll_juzi_layout.setVisibility(View.VISIBLE);
                tv_juzi_py.setText(item.getDataBean().getPinyin());
                tv_juzi_py.setTextSize(homeBean.getText_size_13());
                tv_juzi_ug.setText(item.getDataBean().getUyghur());
                tv_juzi_ug.setTextSize(homeBean.getText_size_13());

                // The headword from a "dict_main" row is highlighted in the sentence when one is
                // available; otherwise the sentence is shown plain.
                if (chineseNoSpace != null && !chineseNoSpace.isEmpty()) {
                    if (item.getDataBean().getJuzi() != null && !item.getDataBean().getJuzi().isEmpty()) {
                        tv_juzi.setText(SpanHelper.highlightText(item.getDataBean().getJuzi(), chineseNoSpace, context.getResources().getColor(R.color.app_color)));
                        tv_juzi.setTextSize(homeBean.getText_size_14());
                    }
                } else {
                    tv_juzi.setText(item.getDataBean().getJuzi());
                    tv_juzi.setTextSize(homeBean.getText_size_14());
                }
                // All three sentence lines report long presses, subject to the same
                // collection-view switch.
                bindCollectionLongPress(tv_juzi, item.getDataBean().getJuzi());
                bindCollectionLongPress(tv_juzi_py, item.getDataBean().getPinyin());
                bindCollectionLongPress(tv_juzi_ug, item.getDataBean().getUyghur());
            }
        } else {
            ll_juzi_layout.setVisibility(View.GONE);
        }

        RecyclerView rv_content = holder.getView(R.id.rv_content);


        // This applies to every flag: any row that carries common content gets a nested
        // SentenceAdapter3, built fresh on each bind.
        if (item.getDataBean().getCommonContentDataList() == null ||
                item.getDataBean().getCommonContentDataList().isEmpty()) {
            rv_content.setVisibility(View.GONE);
        } else {
            rv_content.setVisibility(View.VISIBLE);
            rv_content.setNestedScrollingEnabled(false);
            rv_content.setLayoutManager(new LinearLayoutManager(context));
            rv_content.setAdapter(new SentenceAdapter3(
                    item.getDataBean().getCommonContentDataList(),
                    position, homeBean));
        }
    }

}
