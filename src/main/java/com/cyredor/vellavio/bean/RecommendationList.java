package com.cyredor.vellavio.bean;

/**
 * One recommended word (element of the JSON array): {"word","pinyin","frequency"}; frequency is
 * shown as the word's heat.
 */
public class RecommendationList {
    private String word;
    private String pinyin;
    private int frequency;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
