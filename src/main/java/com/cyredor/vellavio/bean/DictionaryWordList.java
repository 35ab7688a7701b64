package com.cyredor.vellavio.bean;

/**
 * One word of a dictionary word list (element of the decoded JSON array):
 * {"id","chinese","pinyin","uyghur","audio"}. audio may hold several URLs separated by commas,
 * or "None" when the word has no audio.
 */
public class DictionaryWordList {
    private int id;
    private String chinese;
    private String pinyin;
    private String uyghur;
    private String audio;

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

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
