/*
 * Wraps one row of a score-results list for a multi-type adapter: getItemType hands back the
 * stored viewType, which the adapter uses to choose the row's layout, and the row carries a score
 * plus four answer lists typed to ScoreResultsBean's subject entries. Nothing here ties viewType
 * to which list is filled, so whoever builds a row must set the two to agree. Until set, viewType
 * is 0 and every list is null.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ScoreMultiData implements MultiItemEntity {
    private double score;
    private int viewType;
    private List<ScoreResultsBean.DataBean.AnswerDataBean.Subject1Bean> mono_list;
    /**
     * A list of lists, matching the nested shape of subject2, where each inner list is one group
     * of entries.
     */
    private List<List<ScoreResultsBean.DataBean.AnswerDataBean.Subject2Bean>> multi_list;
    private List<ScoreResultsBean.DataBean.AnswerDataBean.Subject3Bean> read_list;
    private List<ScoreResultsBean.DataBean.AnswerDataBean.Subject4Bean> speak_list;


    @Override
    public int getItemType() {
        return getViewType();
    }

    public List<ScoreResultsBean.DataBean.AnswerDataBean.Subject1Bean> getMono_list() {
        return mono_list;
    }

    public List<List<ScoreResultsBean.DataBean.AnswerDataBean.Subject2Bean>> getMulti_list() {
        return multi_list;
    }

    public List<ScoreResultsBean.DataBean.AnswerDataBean.Subject3Bean> getRead_list() {
        return read_list;
    }

    public double getScore() {
        return score;
    }

    public List<ScoreResultsBean.DataBean.AnswerDataBean.Subject4Bean> getSpeak_list() {
        return speak_list;
    }

    public int getViewType() {
        return viewType;
    }

    public void setMono_list(List<ScoreResultsBean.DataBean.AnswerDataBean.Subject1Bean> mono_list) {
        this.mono_list = mono_list;
    }

    public void setMulti_list(List<List<ScoreResultsBean.DataBean.AnswerDataBean.Subject2Bean>> multi_list) {
        this.multi_list = multi_list;
    }

    public void setRead_list(List<ScoreResultsBean.DataBean.AnswerDataBean.Subject3Bean> read_list) {
        this.read_list = read_list;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setSpeak_list(List<ScoreResultsBean.DataBean.AnswerDataBean.Subject4Bean> speak_list) {
        this.speak_list = speak_list;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
