/*
 * Holds one grammar entry read from JSON: a name, two expound texts, an example-words string and a
 * list of examples, each with two example texts and a list of keys. Gson binds every field by its
 * @SerializedName key, and any missing key leaves its field null.
 */
package com.cyredor.vellavio.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GrammarDetailData {

    /**
     * A single String, unlike keys in ExamplesBean; any splitting into words is left to callers.
     */
    @SerializedName("example_words")
    private String exampleWords;
    @SerializedName("examples")
    private List<ExamplesBean> examples;
    @SerializedName("name")
    private String name;
    @SerializedName("ug_expound")
    private String ugExpound;
    @SerializedName("zh_expound")
    private String zhExpound;

    public String getExampleWords() {
        return exampleWords;
    }

    public List<ExamplesBean> getExamples() {
        return examples;
    }

    public String getName() {
        return name;
    }

    public String getUgExpound() {
        return ugExpound;
    }

    public String getZhExpound() {
        return zhExpound;
    }

    public void setExampleWords(String exampleWords) {
        this.exampleWords = exampleWords;
    }

    public void setExamples(List<ExamplesBean> examples) {
        this.examples = examples;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUgExpound(String ugExpound) {
        this.ugExpound = ugExpound;
    }

    public void setZhExpound(String zhExpound) {
        this.zhExpound = zhExpound;
    }

    public static class ExamplesBean {

        @SerializedName("ug_example")
        private String ugExample;
        @SerializedName("zh_example")
        private String zhExample;
        /**
         * Null when the JSON omits "keys", while an empty JSON array gives an empty list, so
         * callers must check both.
         */
        @SerializedName("keys")
        private List<String> keys;

        public String getUgExample() {
            return ugExample;
        }

        public String getZhExample() {
            return zhExample;
        }

        public List<String> getKeys() {
            return keys;
        }

        public void setUgExample(String ugExample) {
            this.ugExample = ugExample;
        }

        public void setZhExample(String zhExample) {
            this.zhExample = zhExample;
        }

        public void setKeys(List<String> keys) {
            this.keys = keys;
        }
    }
}
