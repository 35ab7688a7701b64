/*
 * Stores the idiom's character and pinyin lists, its translation and its examples as given, with
 * no logic; the lists are returned as the same references, not as copies.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * Detail of one idiom (decoded reply): {"chinese":[..],"pinyin":[..],"uyghur","example":[{"chExample",
 * "chExamplePinyin","ugExample"}]}. chineseContent is not in the reply: the screen fills it with
 * the joined characters.
 */
public class IdiomDetailData {
    private List<String> chinese;
    /**
     * Not checked to match chinese in length, so code that pairs the two lists by index must
     * bound-check both.
     */
    private List<String> pinyin;
    private String uyghur;
    /**
     * Nothing here derives this from chinese: getChineseContent returns null until
     * setChineseContent is called, and a later setChinese does not refresh it.
     */
    private String chineseContent;
    /**
     * May be null as well as empty, so test for both before iterating.
     */
    private List<ExampleBean> example;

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

    public String getUyghur() {
        return uyghur;
    }

    public void setUyghur(String uyghur) {
        this.uyghur = uyghur;
    }

    public String getChineseContent() {
        return chineseContent;
    }

    public void setChineseContent(String chineseContent) {
        this.chineseContent = chineseContent;
    }

    public List<ExampleBean> getExample() {
        return example;
    }

    public void setExample(List<ExampleBean> example) {
        this.example = example;
    }

    /**
     * One example sentence in Chinese, its pinyin and its Uyghur translation.
     */
    public static class ExampleBean {
        /**
         * Each of the three parts is an independent string, and any of them is null if it was
         * never set.
         */
        private String chExample;
        private String chExamplePinyin;
        private String ugExample;

        public String getChExample() {
            return chExample;
        }

        public void setChExample(String chExample) {
            this.chExample = chExample;
        }

        public String getChExamplePinyin() {
            return chExamplePinyin;
        }

        public void setChExamplePinyin(String chExamplePinyin) {
            this.chExamplePinyin = chExamplePinyin;
        }

        public String getUgExample() {
            return ugExample;
        }

        public void setUgExample(String ugExample) {
            this.ugExample = ugExample;
        }
    }
}
