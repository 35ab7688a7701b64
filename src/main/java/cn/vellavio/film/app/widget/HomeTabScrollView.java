/*
 * Lays out one clickable title per tab item in a horizontal row and keeps the highlight in step
 * with a ViewPager2. A tap sets the pager's page, and the pager's page-selected callback
 * highlights that title in black and scrolls it into view. If addText runs before bindViewPager,
 * taps do nothing and the highlight starts at title 0.
 */
package cn.vellavio.film.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import cn.vellavio.film.app.bean.TabBarHotBean;

import java.util.List;

/** A scrolling row of tab titles kept in step with a ViewPager2: tab i is page i. */
public class HomeTabScrollView extends HorizontalScrollView {
    private final LinearLayout row;
    private ViewPager2 viewPager;
    private int selected;

    public HomeTabScrollView(Context context) {
        this(context, null);
    }

    public HomeTabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row is the scroll view's single child and holds every title.
        addView(row);
    }

    public void bindViewPager(ViewPager2 pager) {
        viewPager = pager;
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public void addText(List<TabBarHotBean.Item> items) {
        row.removeAllViews();
        // 12 dp in pixels: at density 3 the padding is 36 px and the minimum height is 144 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(items.get(i).name);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setMinHeight(padding * 4);
            tab.setGravity(android.view.Gravity.CENTER);
            // The lambda needs a final copy of the loop index.
            final int index = i;
            tab.setOnClickListener(v -> {
                if (viewPager != null) viewPager.setCurrentItem(index);
            });
            row.addView(tab);
        }
        // New titles start uncoloured, so this re-highlights the pager's current page after a
        // rebuild.
        select(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    public int getSelected() {
        return selected;
    }

    private void select(int position) {
        // The position is stored even when no title exists for it yet; only colouring and
        // scrolling depend on the titles.
        selected = position;
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(i == position ? Color.BLACK : Color.GRAY);
        }
        // This guards against a page index past the last title, for example when select runs
        // before addText.
        if (position < row.getChildCount()) {
            smoothScrollTo(row.getChildAt(position).getLeft(), 0);
        }
    }
}
