package com.cyredor.vellavio.bean;

/**
 * One word of a dictionary word list (element of the decoded JSON array):
 * {"id","chinese","pinyin","uyghur","audio"}. audio may hold several URLs separated by commas,
 * or "None" when the word has no audio.
 */
public class DictionaryWordList extends WordBean {
    private String audio;

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
