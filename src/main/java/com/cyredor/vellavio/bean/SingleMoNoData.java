package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * Single-syllable practice words: {"status":1,"data":[{"word":[..],"pinyin":[..],"audio_url"}]},
 * each entry's syllables with the pinyin of each at the same index and one audio clip for the
 * entry. user_audio_play is not in the reply: it holds the path of the user's last recording.
 */
public class SingleMoNoData {
    private int status;
    private List<DataBean> data;
    private String user_audio_play;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getUser_audio_play() {
        return user_audio_play;
    }

    public void setUser_audio_play(String user_audio_play) {
        this.user_audio_play = user_audio_play;
    }

    public static class DataBean {
        private List<String> word;
        private List<String> pinyin;
        private String audio_url;

        public List<String> getWord() {
            return word;
        }

        public void setWord(List<String> word) {
            this.word = word;
        }

        public List<String> getPinyin() {
            return pinyin;
        }

        public void setPinyin(List<String> pinyin) {
            this.pinyin = pinyin;
        }

        public String getAudio_url() {
            return audio_url;
        }

        public void setAudio_url(String audio_url) {
            this.audio_url = audio_url;
        }
    }
}
