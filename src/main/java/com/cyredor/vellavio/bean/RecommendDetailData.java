/*
 * Serializable holder for one recommendation entry: scalar strings and a heat count at the top
 * level, plus three lists whose element types are the static nested classes EgDataList,
 * HeaderContent and Intelligent. Each nested type implements Serializable because the outer object
 * keeps their lists in fields, and Java serialization fails on the first reached object that is
 * not serializable. All members are plain getter and setter pairs with no checks, so lists stay
 * null until set and the setters keep whatever list reference they receive.
 */
package com.cyredor.vellavio.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendDetailData implements Serializable {
    private String pinyin;
    private String eg;
    private List<HeaderContent> headerList;
    private List<EgDataList> egDataLists;
    /**
     * heat here and heat in each Intelligent element are separate ints; nothing ties the outer
     * value to the list entries' values.
     */
    private int heat;
    /**
     * paraphrase_key and paraphrase_value are independent strings; the class does not require both
     * to be set together.
     */
    private String paraphrase_key;
    private String paraphrase_value;
    private String zhText;
    private String userAudioUrl;
    private String recommendation_key;
    /**
     * List order is whatever the caller stored; nothing here sorts the entries by their heat.
     */
    private List<Intelligent> intelligentList;

    public String getPinyin() {
        return pinyin;
    }

    public String getEg() {
        return eg;
    }

    public List<HeaderContent> getHeaderList() {
        return headerList;
    }

    public List<EgDataList> getEgDataLists() {
        return egDataLists;
    }

    public int getHeat() {
        return heat;
    }

    public String getParaphrase_key() {
        return paraphrase_key;
    }

    public String getParaphrase_value() {
        return paraphrase_value;
    }

    public String getZhText() {
        return zhText;
    }

    public String getRecommendation_key() {
        return recommendation_key;
    }

    public List<Intelligent> getIntelligentList() {
        return intelligentList;
    }

    public String getUserAudioUrl() {
        return userAudioUrl;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setEg(String eg) {
        this.eg = eg;
    }

    public void setUserAudioUrl(String userAudioUrl) {
        this.userAudioUrl = userAudioUrl;
    }

    public void setHeaderList(List<HeaderContent> headerList) {
        this.headerList = headerList;
    }

    public void setEgDataLists(List<EgDataList> egDataLists) {
        this.egDataLists = egDataLists;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }

    public void setParaphrase_key(String paraphrase_key) {
        this.paraphrase_key = paraphrase_key;
    }

    public void setParaphrase_value(String paraphrase_value) {
        this.paraphrase_value = paraphrase_value;
    }

    public void setZhText(String zhText) {
        this.zhText = zhText;
    }

    public void setRecommendation_key(String recommendation_key) {
        this.recommendation_key = recommendation_key;
    }

    public void setIntelligentList(List<Intelligent> intelligentList) {
        this.intelligentList = intelligentList;
    }

    /**
     * Static nested so it can be built and serialized without an outer RecommendDetailData
     * instance.
     */
    public static class EgDataList implements Serializable{
        private String pinyin;
        private String ug;
        private String zh;

        public String getPinyin() {
            return pinyin;
        }

        public String getUg() {
            return ug;
        }

        public String getZh() {
            return zh;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setUg(String ug) {
            this.ug = ug;
        }

        public void setZh(String zh) {
            this.zh = zh;
        }
    }

    /**
     * Shares the field names pinyin and zh with EgDataList but is a distinct type, so the two list
     * kinds cannot be mixed.
     */
    public static class HeaderContent implements Serializable{
        private String pinyin;
        private String zh;

        public String getPinyin() {
            return pinyin;
        }

        public String getZh() {
            return zh;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setZh(String zh) {
            this.zh = zh;
        }

    }

    public static class Intelligent implements Serializable{
        private int heat;
        private String zh;

        public int getHeat() {
            return heat;
        }

        public String getZh() {
            return zh;
        }

        public void setHeat(int heat) {
            this.heat = heat;
        }

        public void setZh(String zh) {
            this.zh = zh;
        }
    }
}
