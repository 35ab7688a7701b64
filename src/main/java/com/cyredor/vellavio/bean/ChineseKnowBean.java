/*
 * Plain holder for one character's detail, with a getter and setter per field and no logic; the
 * string fields stay null and the int fields 0 until set.
 */
package com.cyredor.vellavio.bean;

/**
 * Detail of one common Chinese character (decoded response of the single-word description request):
 * {"chinese","pinyin","audio_pinyin","audio","frequency","len","uyghur","explain"}.
 * audio may hold several URLs separated by commas.
 */
public class ChineseKnowBean {
    private String chinese;
    private String pinyin;
    private String audio_pinyin;
    /**
     * Kept as one raw string; splitting it on commas into separate URLs is left to the caller.
     */
    private String audio;
    /**
     * frequency and len default to 0 when absent, which cannot be told apart from a real 0.
     */
    private int frequency;
    private int len;
    private String uyghur;
    private String explain;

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

    /**
     * The underscore in these accessor names mirrors the field name audio_pinyin unchanged.
     */
    public String getAudio_pinyin() {
        return audio_pinyin;
    }

    public void setAudio_pinyin(String audio_pinyin) {
        this.audio_pinyin = audio_pinyin;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public String getUyghur() {
        return uyghur;
    }

    public void setUyghur(String uyghur) {
        this.uyghur = uyghur;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
