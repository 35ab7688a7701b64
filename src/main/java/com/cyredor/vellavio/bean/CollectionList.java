package com.cyredor.vellavio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's collected words: {"total","dataList":[{"chinese","pinyin","uyghur",
 * "updatedAt","learnStatus"}]}. updatedAt is an ISO timestamp ("2020-01-02T10:00:00").
 */
public class CollectionList {
    private int total;
    private List<DataListBean> dataList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Serializable because a row is handed to the detail screen in a Bundle.
     */
    public static class DataListBean implements Serializable {
        /**
         * -1 when the word has no audio, 0 when not yet listened to, other values when listened.
         */
        private int learnStatus;
        private String chinese;
        private String pinyin;
        private String uyghur;
        private String updatedAt;

        public int getLearnStatus() {
            return learnStatus;
        }

        public void setLearnStatus(int learnStatus) {
            this.learnStatus = learnStatus;
        }

        public String getChinese() {
            return chinese;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getUyghur() {
            return uyghur;
        }

        public void setUyghur(String uyghur) {
            this.uyghur = uyghur;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }
    }
}
