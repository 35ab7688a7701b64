/*
 * Wraps one sentence entry: a dict_flag string and a DataBean holding chinese, pinyin, uyghur and
 * dict strings. Both classes implement Serializable so the nested DataBean is written along with
 * its wrapper.
 */
package com.cyredor.vellavio.bean;

import java.io.Serializable;

public class HomeUgSentence implements Serializable {

    /**
     * Null until set; getData never creates one, so callers must check before reading its fields.
     */
    private DataBean data;
    /**
     * A free string; no set of allowed values is checked here.
     */
    private String dict_flag;

    public DataBean getData() {
        return data;
    }

    public String getDict_flag() {
        return dict_flag;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDict_flag(String dict_flag) {
        this.dict_flag = dict_flag;
    }

    public static class DataBean implements Serializable {

        private String chinese;
        private String dict;
        private String pinyin;
        private String uyghur;

        public String getChinese() {
            return chinese;
        }

        public String getDict() {
            return dict;
        }

        public String getPinyin() {
            return pinyin;
        }

        public String getUyghur() {
            return uyghur;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }

        public void setDict(String dict) {
            this.dict = dict;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setUyghur(String uyghur) {
            this.uyghur = uyghur;
        }
    }
}
