/*
 * Holds one dialogue line as two content strings and an audio URL for each, suffixed Ug and Zh.
 */
package com.cyredor.vellavio.bean;

public class DialogueListData {
    private String ugContent;
    private String zhContent;
    private String audioUgUrl;
    private String audioZhUrl;
    private String tag = "";

    /**
     * Leaves both contents and both URLs null until their setters run.
     */
    public DialogueListData() {
    }

    public void setAudioUgUrl(String audioUgUrl) {
        this.audioUgUrl = audioUgUrl;
    }

    public void setAudioZhUrl(String audioZhUrl) {
        this.audioZhUrl = audioZhUrl;
    }

    public String getAudioUgUrl() {
        return audioUgUrl;
    }

    public String getAudioZhUrl() {
        return audioZhUrl;
    }

    public void setUgContent(String ugContent) {
        this.ugContent = ugContent;
    }

    public void setZhContent(String zhContent) {
        this.zhContent = zhContent;
    }

    public String getUgContent() {
        return ugContent;
    }

    public String getZhContent() {
        return zhContent;
    }

    /**
     * Sets only the two content strings; both audio URLs stay null until setAudioUgUrl or
     * setAudioZhUrl is called.
     */
    public DialogueListData(String ugContent, String zhContent) {
        this.ugContent = ugContent;
        this.zhContent = zhContent;
    }
}
