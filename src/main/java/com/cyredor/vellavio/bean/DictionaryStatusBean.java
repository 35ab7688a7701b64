package com.cyredor.vellavio.bean;

/**
 * Generic status reply of the dictionary and learning APIs: {"status","total","word_total",
 * "data":{"key_index","key_text","text"}}. data carries an encoded payload that
 * CommonUtils.decode turns into the real JSON; total/word_total are the learned and overall word
 * counts of the progress requests.
 */
public class DictionaryStatusBean {
    private int status;
    private int total;
    private int word_total;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getWord_total() {
        return word_total;
    }

    public void setWord_total(int word_total) {
        this.word_total = word_total;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Encoded payload: the three parts passed to CommonUtils.decode.
     */
    public static class DataBean {
        private String key_index;
        private String key_text;
        private String text;

        public String getKey_index() {
            return key_index;
        }

        public void setKey_index(String key_index) {
            this.key_index = key_index;
        }

        public String getKey_text() {
            return key_text;
        }

        public void setKey_text(String key_text) {
            this.key_text = key_text;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
