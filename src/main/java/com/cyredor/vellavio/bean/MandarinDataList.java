/*
 * Row model for a multi-type list adapter through the MultiItemEntity interface. One object can
 * carry request text, per-character pinyin pairs, a pinyin list, grouped word lists and a title,
 * and viewType tells the adapter which layout to bind. All reference fields default to null, and
 * every setter keeps the exact list or string it receives.
 */
package com.cyredor.vellavio.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class MandarinDataList implements MultiItemEntity {

    private String requestContent;
    private List<RequestPinyin> requestPinyins;
    private List<HomeBean.PNYIN> pnyinList;
    private List<MultiWords> multiWordsList;
    private String title;
    /**
     * Defaults to 0, so a row whose type is never set reports item type 0. The value has to match
     * a type code the adapter has mapped to a layout.
     */
    private int viewType;

    /**
     * The adapter calls this to choose a layout; it just forwards viewType.
     */
    @Override public int getItemType() {
        return getViewType();
    }

    public List<MultiWords> getMultiWordsList() {
        return multiWordsList;
    }

    public List<HomeBean.PNYIN> getPnyinList() {
        return pnyinList;
    }

    public String getRequestContent() {
        return requestContent;
    }

    public List<RequestPinyin> getRequestPinyins() {
        return requestPinyins;
    }

    public String getTitle() {
        return title;
    }

    public int getViewType() {
        return viewType;
    }

    public void setMultiWordsList(List<MultiWords> multiWordsList) {
        this.multiWordsList = multiWordsList;
    }

    public void setPnyinList(List<HomeBean.PNYIN> pnyinList) {
        this.pnyinList = pnyinList;
    }

    public void setRequestContent(String requestContent) {
        this.requestContent = requestContent;
    }

    public void setRequestPinyins(List<RequestPinyin> requestPinyins) {
        this.requestPinyins = requestPinyins;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Wraps one list of MandarinChild, so that a single row can hold several such lists through
     * multiWordsList.
     */
    public static class MultiWords {
        private List<MandarinChild> mandarinChildren;

        public List<MandarinChild> getMandarinChildren() {
            return mandarinChildren;
        }

        public void setMandarinChildren(List<MandarinChild> mandarinChildren) {
            this.mandarinChildren = mandarinChildren;
        }
    }

    /**
     * One pair of a pinyin string py and a Chinese string zh; both stay null until set.
     */
    public static class RequestPinyin{
        private String py;
        private String zh;

        public String getPy() {
            return py;
        }

        public String getZh() {
            return zh;
        }

        public void setPy(String py) {
            this.py = py;
        }

        public void setZh(String zh) {
            this.zh = zh;
        }
    }
}
