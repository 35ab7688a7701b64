/*
 * Plain holder for the tips reply, with nested holders for the tips, a history block and its
 * records. Every type only stores and returns its fields, with no parsing, checking or copying. A
 * reader goes from status to data, then to the Ug or Zh text and tip list, and to
 * historyData.records. Fields left unset stay null, or 0 for the int ones, so callers need null
 * checks at each level.
 */
package com.cyredor.vellavio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the Mandarin test tips request: {"status":1,"data":{"infoUg","infoZh","tipsUg":[..],
 * "tipsZh":[..],"historyData":{"count","records":[..]}}}. status 1 means success.
 */
public class BoVolumeExplainList {
    /**
     * Holds 0 when never set, so a bean whose status was not filled in does not hold 1.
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

    /**
     * Holds the text and tips in two parallel variants, Ug and Zh; nothing ties the two tip lists
     * to the same length, so index each one on its own.
     */
    public static class DataBean {
        private String infoUg;
        private String infoZh;
        private List<TipsBean> tipsUg;
        private List<TipsBean> tipsZh;
        /**
         * The only Serializable branch of this reply: DataBean and TipsBean are not, so only this
         * subtree can be put in a Bundle as a Serializable.
         */
        private HistoryDataBean historyData;

        public String getInfoUg() {
            return infoUg;
        }

        public void setInfoUg(String infoUg) {
            this.infoUg = infoUg;
        }

        public String getInfoZh() {
            return infoZh;
        }

        public void setInfoZh(String infoZh) {
            this.infoZh = infoZh;
        }

        /**
         * Returns the stored list itself, so adding to or sorting the result changes this bean.
         */
        public List<TipsBean> getTipsUg() {
            return tipsUg;
        }

        public void setTipsUg(List<TipsBean> tipsUg) {
            this.tipsUg = tipsUg;
        }

        public List<TipsBean> getTipsZh() {
            return tipsZh;
        }

        public void setTipsZh(List<TipsBean> tipsZh) {
            this.tipsZh = tipsZh;
        }

        public HistoryDataBean getHistoryData() {
            return historyData;
        }

        public void setHistoryData(HistoryDataBean historyData) {
            this.historyData = historyData;
        }

        /**
         * One tip line: content, and an optional sub line (empty when there is none).
         */
        public static class TipsBean {
            private String content;
            private String subContent;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            /**
             * Returns null, not an empty string, if the value was never set.
             */
            public String getSubContent() {
                return subContent;
            }

            public void setSubContent(String subContent) {
                this.subContent = subContent;
            }
        }

        /**
         * Past test results; Serializable because it is passed to the history screen in a Bundle.
         */
        public static class HistoryDataBean implements Serializable {
            /**
             * Stored apart from records and never checked against records.size(), so the two can
             * disagree.
             */
            private int count;
            /**
             * Its elements are RecordsBean, which is Serializable too; without that, serializing
             * this holder with a non-empty list would fail with NotSerializableException.
             */
            private List<RecordsBean> records;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public List<RecordsBean> getRecords() {
                return records;
            }

            public void setRecords(List<RecordsBean> records) {
                this.records = records;
            }

            /**
             * One past test: its time and the total and per-part scores, shown as text.
             */
            public static class RecordsBean implements Serializable {
                private String time;
                /**
                 * Scores are kept as text exactly as received; a caller that needs numbers must
                 * parse them and handle null or non-numeric values.
                 */
                private String avgScore;
                private String monoScore;
                private String multiScore;
                private String readScore;
                private String speakScore;

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                public String getAvgScore() {
                    return avgScore;
                }

                public void setAvgScore(String avgScore) {
                    this.avgScore = avgScore;
                }

                public String getMonoScore() {
                    return monoScore;
                }

                public void setMonoScore(String monoScore) {
                    this.monoScore = monoScore;
                }

                public String getMultiScore() {
                    return multiScore;
                }

                public void setMultiScore(String multiScore) {
                    this.multiScore = multiScore;
                }

                public String getReadScore() {
                    return readScore;
                }

                public void setReadScore(String readScore) {
                    this.readScore = readScore;
                }

                public String getSpeakScore() {
                    return speakScore;
                }

                public void setSpeakScore(String speakScore) {
                    this.speakScore = speakScore;
                }
            }
        }
    }
}
