package app.adapter;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.utils.PrefsManager;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import app.home.AiTranslateAdapter;
import app.home.UgTextProvider;
import app.home.PinyinAdapter;
import com.cyredor.vellavio.listener.AdapterListener;

import java.util.List;

/**
 * Provider indexes must line up with the view types returned below: 0 Uyghur text, 1 Chinese text,
 * 2 Uyghur sentence, 3 nested list, 4 English-Uyghur, 5 AI translation.
 */
public class HomeAdapter extends BaseProviderMultiAdapter<HomeBean> {

    private AdapterListener listener;

    public HomeAdapter() {
        super();
        addItemProvider(new app.home.UgTextProvider());
        addItemProvider(new app.home.PinyinAdapter());
        addItemProvider(new app.home.HomeUgSentenceProvider());
        addItemProvider(new app.home.HomeNestedListProvider());
        addItemProvider(new app.home.EnUgAdapter());
        addItemProvider(new AiTranslateAdapter());
    }

    /**
     * Defaults to true when the preference has never been saved.
     */
    public static boolean isShowPinyin() {
        PrefsManager prefsManager = PrefsManager.getInstance(App.getContext());
        return (boolean) prefsManager.get("showPinyin", true);
    }

    /**
     * Passes the listener to providers 0, 1 and 5 on every bind, so a listener set after the
     * adapter was built still reaches them. The casts assume the registration order above.
     */
    @Override
    protected void convert(BaseViewHolder helper, HomeBean item) {
        super.convert(helper, item);
        UgTextProvider provider = (UgTextProvider) getItemProvider(0);
        if (provider != null) {
            provider.setListener(listener);
        }
        PinyinAdapter zhTextProvider = (PinyinAdapter) getItemProvider(1);
        if (zhTextProvider != null) {
            zhTextProvider.setListener(listener);
        }
        AiTranslateAdapter appConfig = (AiTranslateAdapter) getItemProvider(5);
        if (appConfig != null) {
            appConfig.setTranslateListener(listener);
        }

    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a new translation result as the newest row (the list is laid out reversed, so the
     * last row is the top one). A row that is already in the list moves up to the newest place.
     */
    public void showResult(HomeBean homeBean) {
        int index = getData().indexOf(homeBean);
        if (index >= 0) {
            removeAt(index);
        }
        addData(homeBean);
    }

    /**
     * Puts the last shown result back as the newest row when it is no longer in the list, and
     * redraws it when it still is.
     */
    public void restoreItem(HomeBean homeBean) {
        int index = getData().indexOf(homeBean);
        if (index >= 0) {
            notifyItemChanged(index + getHeaderLayoutCount());
        } else {
            addData(homeBean);
        }
    }

    /**
     * Shows the given rows. Passing the adapter's own list (after changing it in place) redraws
     * every row.
     */
    public void refreshData(List<HomeBean> list) {
        if (list == getData()) {
            notifyDataSetChanged();
        } else {
            setList(list);
        }
    }

    /**
     * The AI translation flag is checked before the source language. Any other source value falls
     * through to the nested list type, 3.
     */
    @Override
    protected int getItemType(List<? extends HomeBean> data, int position) {
        if (getData().get(position).isAiTranslate()) {
            return 5;
        }
        if (getData().get(position).getFrom().contentEquals("ug")) {
            return 0;
        }
        if (getData().get(position).getFrom().contentEquals("zh")) {
            return 1;
        }

        if (getData().get(position).getFrom().contentEquals("UgSentence")) {
            return 2;
        }

        if (getData().get(position).getFrom().contentEquals("EN-UG")) {
            return 4;
        }

        return 3;
    }
}
