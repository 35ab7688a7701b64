/*
 * Serves as one item of a BaseRecyclerViewAdapterHelper multi-type list: getItemType returns
 * viewType, so setViewType picks which registered layout draws the item. The remaining fields
 * (proposition list, essay, the two times, the monosyllable list and the score text) are stored as
 * given. The nested MoreSingleSyllableData pairs a key string with a selection flag.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BoVolumeData implements MultiItemEntity {
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Defaults to 0, so an item whose view type was never set is drawn with the layout registered
     * for type 0.
     */
    private int viewType;
    private List<String> proposition;
    private String essay;
    private int openTime;
    private List<MoreSingleSyllableData> monosyllable;

    public String getScore_content() {
        return score_content;
    }

    public void setScore_content(String score_content) {
        this.score_content = score_content;
    }

    /**
     * Starts as an empty string rather than null, so getScore_content can be read before any score
     * is set.
     */
    private String score_content = "";
    private int totalTime;

    @Override
    public int getItemType() {
        return getViewType();
    }

    public String getEssay() {
        return essay;
    }

    public List<MoreSingleSyllableData> getMonosyllable() {
        return monosyllable;
    }

    public int getOpenTime() {
        return openTime;
    }

    public List<String> getProposition() {
        return proposition;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setEssay(String essay) {
        this.essay = essay;
    }

    public void setMonosyllable(List<MoreSingleSyllableData> monosyllable) {
        this.monosyllable = monosyllable;
    }

    public void setOpenTime(int openTime) {
        this.openTime = openTime;
    }

    public void setProposition(List<String> proposition) {
        this.proposition = proposition;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * isSelection starts false and changes only through setSelection.
     */
    public static class MoreSingleSyllableData {
        private String key;
        private boolean isSelection;

        public String getKey() {
            return key;
        }

        public boolean isSelection() {
            return isSelection;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setSelection(boolean selection) {
            isSelection = selection;
        }
    }
}
