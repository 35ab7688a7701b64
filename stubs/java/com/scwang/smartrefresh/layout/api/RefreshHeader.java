// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): not served by any registry; the view shown above the content while pulling down and refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A header is a view; the container tells it how far it is pulled and when a refresh runs.
 */
public interface RefreshHeader {
    @NonNull
    View getView();

    /** percent is the pulled distance over the header height (1 = enough to refresh). */
    default void onPulling(float percent) {
    }

    default void onRefreshing(boolean refreshing) {
    }
}
