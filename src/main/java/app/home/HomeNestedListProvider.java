/*
 * Binds home rows of view type 3. Each time a row is bound, it fills the row's inner RecyclerView
 * with a new DictionarySentenceAdapter2, passing it the whole HomeBean and the row's absolute
 * position.
 */
package app.home;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HomeBean;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.adapter.DictionarySentenceAdapter2;

import com.chad.library.adapter.base.provider.BaseItemProvider;

//嵌套列表
public class HomeNestedListProvider extends BaseItemProvider<HomeBean> {


    @Override
    public void convert(BaseViewHolder helper, HomeBean item) {
        RecyclerView nestedRecyclerView = helper.getView(R.id.nested_list);
        nestedRecyclerView.setLayoutManager(new LinearLayoutManager(App.getAppContext()));
        // Nested scrolling is turned off so the outer home list keeps the scroll gestures.
        nestedRecyclerView.setNestedScrollingEnabled(false);
        DictionarySentenceAdapter2 homeNestedAdapter = new DictionarySentenceAdapter2(R.layout.item_nested_content, item, App.getAppContext(), helper.getAbsoluteAdapterPosition());
        nestedRecyclerView.setAdapter(homeNestedAdapter);
    }

    @Override
    public int getItemViewType() {
        // Type 3 routes rows to this provider. UgTextProvider and HomeUgSentenceProvider use 0 and
        // 2.
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_home_nested_list_type;
    }
}
