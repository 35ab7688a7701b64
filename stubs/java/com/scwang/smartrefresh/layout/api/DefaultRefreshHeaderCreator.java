// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): not served by any registry; builds the header each new container gets.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

import androidx.annotation.NonNull;

public interface DefaultRefreshHeaderCreator {
    @NonNull
    RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout);
}
