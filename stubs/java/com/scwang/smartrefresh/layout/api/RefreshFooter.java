// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): not served by any registry; the view shown below the content while pulling up and loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A footer is a view; the container tells it how far it is pulled, when a load runs and when
 * there is no more data.
 */
public interface RefreshFooter {
    @NonNull
    View getView();

    /** percent is the pulled distance over the footer height (1 = enough to load). */
    default void onPulling(float percent) {
    }

    default void onLoading(boolean loading) {
    }

    default void onNoMoreData(boolean noMoreData) {
    }
}
