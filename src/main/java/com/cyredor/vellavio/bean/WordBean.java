/*
 * Gives the four word fields shared by the test and answer beans, which extend it and add only
 * their own flags. Unlike the words in VocabularyBean, chinese and pinyin here are single strings,
 * not per-character lists.
 */
package com.cyredor.vellavio.bean;

/**
 * The fields every word of the word lists, tests and their answers carries:
 * {"id","chinese","pinyin","uyghur"}.
 */
public class WordBean {
    private int id;
    private String chinese;
    private String pinyin;
    private String uyghur;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChinese() {
        return chinese;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getUyghur() {
        return uyghur;
    }

    public void setUyghur(String uyghur) {
        this.uyghur = uyghur;
    }
}
