/*
 * Holds one decoded page of a vocabulary level: a head with the level names and three counters,
 * and dataList with the words of the page. Each word carries its Uyghur form, an explanation,
 * parallel lists of characters and their pinyin, and two int flags for collection and learning
 * state. Every field has a setter, so a word can be updated in place, for example by setting
 * isCollect to 1 after the word is collected.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * One page of a vocabulary level (decoded reply): {"head":{"levelList":[..],"currentLevelCount",
 * "studyCount","total"},"dataList":[{"id","uyghur","explain","chinese":[..],"pinyin":[..],
 * "isCollect","learnStatus"}]}. Each word lists its characters with the pinyin of each at the
 * same index; isCollect is 1 when the word is collected.
 */
public class VocabularyBean {
    /**
     * head and dataList are independent references at the top level; check each one for null
     * before use.
     */
    private HeadBean head;
    private List<DataListBean> dataList;

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * The level names and the word counts of the current level, of the words studied and of all
     * words.
     */
    public static class HeadBean {
        private List<String> levelList;
        private int currentLevelCount;
        private int studyCount;
        /**
         * total, studyCount and currentLevelCount are plain ints, and the caller does any
         * arithmetic on them; for example, a studyCount of 30 against a total of 120 gives 25
         * percent.
         */
        private int total;

        public List<String> getLevelList() {
            return levelList;
        }

        public void setLevelList(List<String> levelList) {
            this.levelList = levelList;
        }

        public int getCurrentLevelCount() {
            return currentLevelCount;
        }

        public void setCurrentLevelCount(int currentLevelCount) {
            this.currentLevelCount = currentLevelCount;
        }

        public int getStudyCount() {
            return studyCount;
        }

        public void setStudyCount(int studyCount) {
            this.studyCount = studyCount;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    public static class DataListBean {
        private int id;
        private String uyghur;
        private String explain;
        /**
         * chinese and pinyin pair by index: for a two-character word, chinese [A, B] goes with
         * pinyin [a, b], so read both lists with one index and keep them the same length when
         * editing.
         */
        private List<String> chinese;
        private List<String> pinyin;
        private int isCollect;
        /**
         * learnStatus is an int code whose values come from the server and are not interpreted
         * here.
         */
        private int learnStatus;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUyghur() {
            return uyghur;
        }

        public void setUyghur(String uyghur) {
            this.uyghur = uyghur;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public List<String> getChinese() {
            return chinese;
        }

        public void setChinese(List<String> chinese) {
            this.chinese = chinese;
        }

        public List<String> getPinyin() {
            return pinyin;
        }

        public void setPinyin(List<String> pinyin) {
            this.pinyin = pinyin;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }

        public int getLearnStatus() {
            return learnStatus;
        }

        public void setLearnStatus(int learnStatus) {
            this.learnStatus = learnStatus;
        }
    }
}
