package app.adapter;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.utils.PrefsManager;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.base.BaseProviderAdapter;
import app.home.AppConfig;
import app.home.UgTextProvider;
import app.home.ZhTextProvider;
import app.listener.HomeItemListener;

import java.util.List;

/**
 * Provider indexes must line up with the view types returned below: 0 Uyghur text, 1 Chinese text,
 * 2 Uyghur sentence, 3 nested list, 4 English-Uyghur, 5 AI translation.
 */
public class HomeAdapter extends BaseProviderAdapter<HomeBean> {

    private HomeItemListener listener;

    public HomeAdapter() {
        super();
        addItemProvider(new app.home.UgTextProvider());
        addItemProvider(new app.home.ZhTextProvider());
        addItemProvider(new app.home.HomeUgSentenceProvider());
        addItemProvider(new app.home.HomeNestedListProvider());
        addItemProvider(new app.home.EnUgTextProvider());
        addItemProvider(new AppConfig());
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
        ZhTextProvider zhTextProvider = (ZhTextProvider) getItemProvider(1);
        if (zhTextProvider != null) {
            zhTextProvider.setListener(listener);
        }
        AppConfig appConfig = (AppConfig) getItemProvider(5);
        if (appConfig != null) {
            appConfig.setListener(listener);
        }

    }

    public void setListener(HomeItemListener listener) {
        this.listener = listener;
    }

    /**
     * The AI translation flag is checked before the source language. Any other source value falls
     * through to the nested list type, 3.
     */
    @Override
    protected int getDefaultItemViewType(List<? extends HomeBean> data, int position) {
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
