/*
 * Mutable holder for content, title, tts_zh, user_audio_play, a text size and a mode number, each
 * with a plain getter and setter that store the value without any check.
 */
package com.cyredor.vellavio.bean;

public class ReadAloudContentData {
     private String content;
     private String title;
     private String tts_zh;
     private String user_audio_play;
     /**
      * textSize and typeMode read 0 until set, and the class attaches no meaning to particular
      * typeMode numbers or limits on textSize.
      */
     private int textSize;
     private int typeMode;

    public String getContent() {
        return content;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getTitle() {
        return title;
    }

    public String getTts_zh() {
        return tts_zh;
    }

    public int getTypeMode() {
        return typeMode;
    }

    public String getUser_audio_play() {
        return user_audio_play;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTts_zh(String tts_zh) {
        this.tts_zh = tts_zh;
    }

    public void setTypeMode(int typeMode) {
        this.typeMode = typeMode;
    }

    public void setUser_audio_play(String user_audio_play) {
        this.user_audio_play = user_audio_play;
    }
}
