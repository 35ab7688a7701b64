/*
 * Favourites contract: fetch one page for a category, or delete an entry; results arrive only
 * through the listener.
 */
package com.cyredor.vellavio.ui.user.collection;

import com.cyredor.vellavio.listener.onRequestListener;

public interface CollectionView {

    /**
     * app获取账户收藏列表接口
     */
    void getCollectionList(int page, String category, onRequestListener listener);


    /**
     * 删除收藏
     */
    void setDeleteCollection(String chinese, onRequestListener listener);
}
