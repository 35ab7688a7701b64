/*
 * Holds three strings, zhValue, audioUrl and pinyin, each starting empty so the getters return ""
 * rather than null until a setter stores another value, null included.
 */
package com.cyredor.vellavio.bean;

public class TongueDetailData {
    private String zhValue = "";
    private String audioUrl = "";
    private String pinyin = "";

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getZhValue() {
        return zhValue;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setZhValue(String zhValue) {
        this.zhValue = zhValue;
    }
}
