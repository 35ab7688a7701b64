package com.cyredor.vellavio.bean;

import java.io.Serializable;

/**
 * One dictionary row of a split sentence (element of the decoded split_dict_data array):
 * {"word","uyghur","collection"}; collection tells whether the user has collected the word.
 * Serializable because HomeBean, which holds a list of these, is.
 */
public class SplitDictData implements Serializable {
    private String word;
    private String uyghur;
    private boolean collection;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getUyghur() {
        return uyghur;
    }

    public void setUyghur(String uyghur) {
        this.uyghur = uyghur;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }
}
