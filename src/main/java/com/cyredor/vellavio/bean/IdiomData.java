package com.cyredor.vellavio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the idiom list (decoded reply): {"header":{"levelList":[..]},"dataList":[{"id",
 * "level","chinese":[..],"pinyin":[..]}]}. Each idiom lists its characters with the pinyin of
 * each character at the same index.
 */
public class IdiomData {
    private HeaderBean header;
    private List<DataListBean> dataList;

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * The level names offered in the level menu.
     */
    public static class HeaderBean {
        private List<String> levelList;

        public List<String> getLevelList() {
            return levelList;
        }

        public void setLevelList(List<String> levelList) {
            this.levelList = levelList;
        }
    }

    /**
     * Serializable because the page list is handed to the detail screen in a Bundle.
     */
    public static class DataListBean implements Serializable {
        private int id;
        private String level;
        private List<String> chinese;
        private List<String> pinyin;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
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
    }
}
