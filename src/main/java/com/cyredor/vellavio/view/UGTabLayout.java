package com.cyredor.vellavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * The app's tab bar: a CommonTabLayout whose tab titles use the Uyghur UI font. Titles are read
 * from the entities again by h(), so entities whose getTabTitle depends on the current language
 * can be refreshed after a language switch.
 */
public class UGTabLayout extends CommonTabLayout {
    private final ArrayList<CustomTabEntity> entities = new ArrayList<>();

    public UGTabLayout(Context context) {
        super(context);
    }

    public UGTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UGTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        super.setTabData(tabEntities);
        entities.clear();
        entities.addAll(tabEntities);
        refreshTitles();
    }

    /**
     * Re-reads every tab title from its entity (called after the UI language changed).
     */
    public void h() {
        refreshTitles();
    }

    private void refreshTitles() {
        for (int i = 0; i < getChildCount() && i < entities.size(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView tab = (TextView) child;
                tab.setText(entities.get(i).getTabTitle());
                UIFont.apply(tab);
            }
        }
    }
}
