/*
 * Holds one dictionary entry's fields exactly as given: the uyghur, chinese, pinyin, explain,
 * synonym and antonym strings, plus the numeric fields avg_len, w_count, frequency and percent.
 * Access is through plain getters and setters, with no validation.
 */
package com.cyredor.vellavio.bean;

public class DictionaryKnowBean {

    /**
     * avg_len and w_count are ints that nothing here computes from the strings, so they keep
     * whatever value was set, or 0.
     */
    private int avg_len;
    private int w_count;
    private String antonym;
    private String uyghur;
    private String chinese;
    private int frequency;
    /**
     * synonym and antonym are single strings, not lists, and are returned exactly as stored.
     */
    private String synonym;
    private String pinyin;
    private String explain;
    /**
     * A double with no scale or range enforced here.
     */
    private double percent;

    public String getAntonym() {
        return antonym;
    }

    public int getAvg_len() {
        return avg_len;
    }

    public String getChinese() {
        return chinese;
    }

    public String getExplain() {
        return explain;
    }

    public int getFrequency() {
        return frequency;
    }

    public double getPercent() {
        return percent;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getSynonym() {
        return synonym;
    }

    public String getUyghur() {
        return uyghur;
    }

    public int getW_count() {
        return w_count;
    }

    public void setAntonym(String antonym) {
        this.antonym = antonym;
    }

    public void setAvg_len(int avg_len) {
        this.avg_len = avg_len;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setSynonym(String synonym) {
        this.synonym = synonym;
    }

    public void setUyghur(String uyghur) {
        this.uyghur = uyghur;
    }

    public void setW_count(int w_count) {
        this.w_count = w_count;
    }
}
