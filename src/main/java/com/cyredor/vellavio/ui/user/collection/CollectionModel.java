/*
 * Wraps the two collection endpoints: a paged GET that lists collected words for a category, and a
 * POST that removes one word by its text. Each method builds a parameter map and hands it to the
 * shared XutilsHttpClient singleton. Every transport outcome is forwarded unchanged to the
 * caller's HttpCallback, so decoding, parsing and UI handling stay with the caller.
 */
package com.cyredor.vellavio.ui.user.collection;

import java.util.HashMap;

import com.cyredor.vellavio.listener.HttpCallback;

import app.network.XutilsHttpClient;

import org.xutils.ex.HttpException;

public class CollectionModel {

    /**
     * Page size is fixed at 15, so pageNum counts pages rather than items; CollectionPager starts
     * it at 0 for the first page.
     */
    public void loadCollection(int pageNum, String category, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_size", 15);
        params.put("page_num", pageNum);
        params.put("source", "dict");
        params.put("category", category);
        XutilsHttpClient.getInstance().get("https://words.example/collect/get-collect-words", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onHttpError(HttpException e) {
                callback.onError(e);
            }

            @Override
            public void onNoNetwork() {
                callback.onNoNetwork();
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * The entry to remove is identified only by the word string, sent as the chinese parameter
     * together with source dict.
     */
    public void deleteCollection(String word, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("source", "dict");
        params.put("chinese", word);
        XutilsHttpClient.getInstance().post("https://accounts.example/api/collect/delete_collect", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onHttpError(HttpException e) {
                callback.onError(e);
            }

            @Override
            public void onNoNetwork() {
                callback.onNoNetwork();
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }
}
