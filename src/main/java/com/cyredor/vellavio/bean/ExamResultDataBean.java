/*
 * Serializable data tree for an exam score: a total plus a list of groups. Each group holds three
 * pronunciation scores, its own total and a list of per-word entries. Every level implements
 * Serializable, so the whole tree can be serialized together. There is no logic, only getters and
 * setters that store and return the references they are given.
 */
package com.cyredor.vellavio.bean;

import java.io.Serializable;
import java.util.List;

public class ExamResultDataBean implements Serializable {

    /**
     * Defaults to 0.0 until set. Nothing here computes it from, or checks it against, the group
     * totals.
     */
    private double totalResult;
    /**
     * Null until setResultGroupList is called. The setter keeps the caller's list itself, so later
     * changes to that list show through this getter.
     */
    private List<ResultGroup> resultGroupList;

    public List<ResultGroup> getResultGroupList() {
        return resultGroupList;
    }

    public double getTotalResult() {
        return totalResult;
    }

    public void setResultGroupList(List<ResultGroup> resultGroupList) {
        this.resultGroupList = resultGroupList;
    }

    public void setTotalResult(double totalResult) {
        this.totalResult = totalResult;
    }


    public static class ResultGroup implements Serializable {

        /**
         * The group scores are plain doubles with no range check; any value passed to a setter is
         * kept as is.
         */
        private double PronAccuracy;
        private double PronCompletion;
        private double PronFluency;
        private double totalResult;
        private List<WordBean> wordBeans;

        public double getPronAccuracy() {
            return PronAccuracy;
        }

        public double getPronCompletion() {
            return PronCompletion;
        }

        public double getPronFluency() {
            return PronFluency;
        }

        public double getTotalResult() {
            return totalResult;
        }

        public List<WordBean> getWordBeans() {
            return wordBeans;
        }

        public void setPronAccuracy(double PronAccuracy) {
            this.PronAccuracy = PronAccuracy;
        }

        public void setPronCompletion(double PronCompletion) {
            this.PronCompletion = PronCompletion;
        }

        public void setPronFluency(double PronFluency) {
            this.PronFluency = PronFluency;
        }

        public void setTotalResult(double totalResult) {
            this.totalResult = totalResult;
        }

        public void setWordBeans(List<WordBean> wordBeans) {
            this.wordBeans = wordBeans;
        }

        public static class WordBean implements Serializable {

            private String zh;
            private String pinYin;
            /**
             * Unlike the group's double scores, each word's accuracy is held as a String, so a
             * numeric comparison needs parsing first.
             */
            private String pronAccuracy;

            public String getPinYin() {
                return pinYin;
            }

            public String getPronAccuracy() {
                return pronAccuracy;
            }

            public String getZh() {
                return zh;
            }

            public void setPinYin(String pinYin) {
                this.pinYin = pinYin;
            }

            public void setPronAccuracy(String pronAccuracy) {
                this.pronAccuracy = pronAccuracy;
            }

            public void setZh(String zh) {
                this.zh = zh;
            }
        }
    }
}
