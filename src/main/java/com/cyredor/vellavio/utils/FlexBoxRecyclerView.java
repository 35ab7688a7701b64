/*
 * RecyclerView that sets up a MyFlexboxLayoutManager in its constructors, laying items out left to
 * right and wrapping them onto new lines. Both constructors share createLayoutManager, so the view
 * gets the same layout whether made in code or inflated from XML.
 */
package com.cyredor.vellavio.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.view.MyFlexboxLayoutManager;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

public class FlexBoxRecyclerView extends RecyclerView {
    public FlexBoxRecyclerView(@NonNull Context context) {
        super(context);
        // 創建 FlexboxLayoutManager 並設置其屬性
        FlexboxLayoutManager layoutManager = createLayoutManager(context);
        // 將 FlexboxLayoutManager 設置為 RecyclerView 的 LayoutManager
        setLayoutManager(layoutManager);
    }

    public FlexBoxRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        FlexboxLayoutManager layoutManager = createLayoutManager(context);
        setLayoutManager(layoutManager);
    }

    /**
     * Each call builds a new manager, so the two constructors never share one.
     */
    private FlexboxLayoutManager createLayoutManager(Context context) {
        FlexboxLayoutManager layoutManager = new MyFlexboxLayoutManager(context);

        // 设置 FlexWrap、FlexDirection、AlignItems 和 JustifyContent
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        // With WRAP, a row that runs out of width continues on the next line.
        layoutManager.setFlexDirection(FlexDirection.ROW);
        // Items of different heights line up on their vertical centres within a line.
        layoutManager.setAlignItems(AlignItems.CENTER);
        // Items pack toward the start, and the unused width stays at the end of each line.
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);

        return layoutManager;
    }


}
