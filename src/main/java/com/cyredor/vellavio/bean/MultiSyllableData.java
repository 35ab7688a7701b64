/*
 * Maps the multi-syllable practice reply. Its only content is a list of word and pinyin pairs,
 * filled by field name from the JSON keys.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * Multi-syllable practice words: {"data":[{"zh","py"}]}, each a Chinese word and its pinyin.
 */
public class MultiSyllableData {
    /**
     * Null if the reply has no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The word's characters, paired with py in the same entry.
         */
        private String zh;
        private String py;

        public String getZh() {
            return zh;
        }

        public void setZh(String zh) {
            this.zh = zh;
        }

        public String getPy() {
            return py;
        }

        public void setPy(String py) {
            this.py = py;
        }
    }
}
