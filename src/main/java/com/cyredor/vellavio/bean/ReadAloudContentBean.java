/*
 * Maps one read-aloud article reply. The article text comes in three lists of the same text at
 * different sizes, so a screen can show it whole, by paragraph or by sentence without splitting it
 * in code. Fields are filled by name, which is why audio_url and paragrah keep the exact spelling
 * of their JSON keys.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * One read-aloud article: {"status":1,"data":{"title","audio_url","all":[{"content"}],
 * "paragrah":[{"content"}],"sentence":[{"content"}]}}. The same text comes split three ways:
 * whole, by paragraph and by sentence; audio_url is the recording of the whole article.
 */
public class ReadAloudContentBean {
    /**
     * Only 1 means success. A missing key leaves 0 and data stays null.
     */
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        /**
         * Named with an underscore to match its JSON key. Renaming it would leave it null after
         * decoding.
         */
        private String audio_url;
        private List<AllBean> all;
        /**
         * Spelled exactly as its JSON key. Correcting the spelling would stop it being filled.
         */
        private List<ParagrahBean> paragrah;
        private List<SentenceBean> sentence;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAudio_url() {
            return audio_url;
        }

        public void setAudio_url(String audio_url) {
            this.audio_url = audio_url;
        }

        public List<AllBean> getAll() {
            return all;
        }

        public void setAll(List<AllBean> all) {
            this.all = all;
        }

        public List<ParagrahBean> getParagrah() {
            return paragrah;
        }

        public void setParagrah(List<ParagrahBean> paragrah) {
            this.paragrah = paragrah;
        }

        public List<SentenceBean> getSentence() {
            return sentence;
        }

        public void setSentence(List<SentenceBean> sentence) {
            this.sentence = sentence;
        }

        /**
         * AllBean, ParagrahBean and SentenceBean each hold only a content string. Each of the
         * three lists has its own element class.
         */
        public static class AllBean {
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        public static class ParagrahBean {
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * One sentence of the article, for sentence-by-sentence reading.
         */
        public static class SentenceBean {
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
