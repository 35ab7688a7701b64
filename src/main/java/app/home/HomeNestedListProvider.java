package app.home;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HomeBean;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.adapter.HomeNestedAdapter;

import provider.ItemProvider;

//嵌套列表
public class HomeNestedListProvider extends ItemProvider<HomeBean> {


    @Override
    public void convert(BaseViewHolder helper, HomeBean item) {
        RecyclerView nestedRecyclerView = helper.getView(R.id.nested_list);
        nestedRecyclerView.setLayoutManager(new LinearLayoutManager(App.getAppContext()));
        // With nested scrolling off, the outer list handles scrolling and this list only lays out
        // its rows.
        nestedRecyclerView.setNestedScrollingEnabled(false);
        // A new adapter is built on each bind. It is given the outer row position at bind time.
        HomeNestedAdapter homeNestedAdapter = new HomeNestedAdapter(R.layout.item_nested_content, item, App.getAppContext(), helper.getAbsoluteAdapterPosition());
        nestedRecyclerView.setAdapter(homeNestedAdapter);
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_home_nested_list_type;
    }
}
