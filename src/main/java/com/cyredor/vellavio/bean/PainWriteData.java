/*
 * Maps the handwriting recognition reply onto nested beans filled by field name. Callers go
 * through data and then result to reach the candidate list.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * Reply of the handwriting recognition request: {"data":{"result":[{"word","pinyin"}]}}, the
 * candidate characters for the drawn strokes, best first.
 */
public class PainWriteData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Ordered best first, so index 0 is the top candidate. The list is null if the key is
         * missing.
         */
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        public static class ResultBean {
            private String word;
            /**
             * The reading that goes with word, shown next to the candidate.
             */
            private String pinyin;

            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }

            public String getPinyin() {
                return pinyin;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }
        }
    }
}
