/*
 * Plain holder for one dictionary entry: several text fields for a Chinese form, pinyin, a key
 * pinyin, Chinese and English dictionary text, a name and content, plus a list of key/value child
 * pairs. It has no behaviour beyond getters and setters, each storing or returning the reference
 * it was given. Unlike the exam result bean, it does not implement Serializable.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

public class HanDictionary {
    private String zhHan;
    private String zhPinyin;
    private String key_pinyin;
    private String zh_dictionary;
    private String en_dictionary;
    private String ugName;
    private String zh_content;
    /**
     * Null until setChildLists is called. The caller's list is kept without a copy, so changes
     * made to it later show here.
     */
    private List<ChildList> childLists;

    public List<ChildList> getChildLists() {
        return childLists;
    }

    public String getEn_dictionary() {
        return en_dictionary;
    }

    public String getKey_pinyin() {
        return key_pinyin;
    }

    public String getUgName() {
        return ugName;
    }

    public String getZhHan() {
        return zhHan;
    }

    public String getZhPinyin() {
        return zhPinyin;
    }

    public String getZh_content() {
        return zh_content;
    }

    public String getZh_dictionary() {
        return zh_dictionary;
    }

    public void setChildLists(List<ChildList> childLists) {
        this.childLists = childLists;
    }

    public void setEn_dictionary(String en_dictionary) {
        this.en_dictionary = en_dictionary;
    }

    public void setKey_pinyin(String key_pinyin) {
        this.key_pinyin = key_pinyin;
    }

    public void setUgName(String ugName) {
        this.ugName = ugName;
    }

    public void setZhHan(String zhHan) {
        this.zhHan = zhHan;
    }

    public void setZhPinyin(String zhPinyin) {
        this.zhPinyin = zhPinyin;
    }

    public void setZh_content(String zh_content) {
        this.zh_content = zh_content;
    }

    public void setZh_dictionary(String zh_dictionary) {
        this.zh_dictionary = zh_dictionary;
    }

    /**
     * One key/value string pair. Both stay null until set, and nothing checks a list of these for
     * duplicate keys.
     */
    public static class ChildList {
        private String value;
        private String key;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
