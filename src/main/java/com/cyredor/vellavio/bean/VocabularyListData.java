/*
 * Holds one vocabulary entry: an id, Uyghur text, an explanation, an int learn status, a collected
 * flag, a list of PINYIN pairs linking Chinese text to its pinyin, and the strings yourPlayUrl and
 * zhTTS. All fields are mutable and unchecked; unset ints read 0, the flag reads false and the
 * objects read null.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

public class VocabularyListData {
    private int id;
    private String uyghur;
    private String explain;
    private int learn_status;
    /**
     * The field is named isCollection, but its accessors are isCollection() and
     * setCollection(boolean), the usual bean form for a boolean.
     */
    private boolean isCollection;
    private List<PINYIN> pinyins;/*--拼音/汉语汇集--*/
    private String yourPlayUrl;
    private String zhTTS;


    public String getExplain() {
        return explain;
    }

    public int getId() {
        return id;
    }

    public int getLearn_status() {
        return learn_status;
    }


    /**
     * Returns the stored list itself; it is null until setPinyins is called.
     */
    public List<PINYIN> getPinyins() {
        return pinyins;
    }

    public String getUyghur() {
        return uyghur;
    }

    public String getYourPlayUrl() {
        return yourPlayUrl;
    }

    public String getZhTTS() {
        return zhTTS;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public void setCollection(boolean collection) {
        isCollection = collection;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLearn_status(int learn_status) {
        this.learn_status = learn_status;
    }

    public void setPinyins(List<PINYIN> pinyins) {
        this.pinyins = pinyins;
    }

    public void setUyghur(String uyghur) {
        this.uyghur = uyghur;
    }

    public void setYourPlayUrl(String yourPlayUrl) {
        this.yourPlayUrl = yourPlayUrl;
    }

    public void setZhTTS(String zhTTS) {
        this.zhTTS = zhTTS;
    }

    /**
     * One pair of Chinese text and its pinyin; neither is checked against the other.
     */
    public static class PINYIN {
        private String chinese;
        private String pinyin;

        public String getChinese() {
            return chinese;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }
    }

}
