/*
 * Holds a sentence lesson in memory: a title with uyghur and pinyin strings, a learnNum count and
 * an ordered list of SentenceContent items, each pairing a sentence's text, pinyin, uyghur and
 * audio strings with a userAudio string, a pronAccuracy score, a finished flag and a word list.
 * Within this class values change only through the setters, and unset fields read as null, 0, 0.0
 * or false.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

public class SentenceList {

    private String title;
    private String uyghur;
    private String pinyin;
    private int learnNum;
    /**
     * Null until set; the getter returns this same list, so items added through it join the lesson
     * directly.
     */
    private List<SentenceContent> sentenceContentList;


    public int getLearnNum() {
        return learnNum;
    }

    public String getPinyin() {
        return pinyin;
    }

    public List<SentenceContent> getSentenceContentList() {
        return sentenceContentList;
    }

    public String getTitle() {
        return title;
    }

    public String getUyghur() {
        return uyghur;
    }

    public void setLearnNum(int learnNum) {
        this.learnNum = learnNum;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setSentenceContentList(List<SentenceContent> sentenceContentList) {
        this.sentenceContentList = sentenceContentList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUyghur(String uyghur) {
        this.uyghur = uyghur;
    }


    public static class SentenceContent {
        private int id;
        private String uyghur;
        private String audio;
        private String pinyin;
        private String text;
        /**
         * A fresh item reads 0.0 here, the same as a stored score of 0, so this value alone does
         * not show whether a score was recorded.
         */
        private double pronAccuracy;
        private String userAudio;
        /**
         * Starts false; the setter drops the is prefix, so the accessor pair is isFinish and
         * setFinish.
         */
        private boolean isFinish;
        private List<MandarinSentenceBean.WordsBean> wordsBeanList;

        public String getAudio() {
            return audio;
        }

        public int getId() {
            return id;
        }

        public String getPinyin() {
            return pinyin;
        }

        public double getPronAccuracy() {
            return pronAccuracy;
        }

        public String getText() {
            return text;
        }

        public String getUserAudio() {
            return userAudio;
        }

        public String getUyghur() {
            return uyghur;
        }

        /**
         * Returns the stored list, not a copy, and null until setWordsBeanList runs.
         */
        public List<MandarinSentenceBean.WordsBean> getWordsBeanList() {
            return wordsBeanList;
        }

        public boolean isFinish() {
            return isFinish;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public void setFinish(boolean finish) {
            isFinish = finish;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setPronAccuracy(double pronAccuracy) {
            this.pronAccuracy = pronAccuracy;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUserAudio(String userAudio) {
            this.userAudio = userAudio;
        }

        public void setUyghur(String uyghur) {
            this.uyghur = uyghur;
        }

        public void setWordsBeanList(List<MandarinSentenceBean.WordsBean> wordsBeanList) {
            this.wordsBeanList = wordsBeanList;
        }
    }
}
