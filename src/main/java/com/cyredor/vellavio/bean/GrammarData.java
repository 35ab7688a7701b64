/*
 * Describes a three-level tree read from JSON: a flat list of primary levels, each with an id and
 * a name, and a list of secondary levels, each holding its own name entries and a list of third
 * levels with their own entries. Secondary and third levels are linked only by nesting, and
 * nothing here links a secondary level to a primary one, so any grouping by primary id happens in
 * callers. Most fields take their keys from @SerializedName; pinyinText, zhText, childShow,
 * third_pinyin and third_zh have none, so Gson matches them by exact field name and, when the JSON
 * lacks those keys, they keep their defaults until callers set them.
 */
package com.cyredor.vellavio.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GrammarData {

    /**
     * Null, not empty, when the key is missing; getPrimaryLevels returns this same list without
     * copying, so changes made through it affect this object.
     */
    @SerializedName("primary_levels")
    private List<PrimaryLevelsBean> primaryLevels;
    @SerializedName("secondary_levels")
    private List<SecondaryLevelsBean> secondaryLevels;

    public List<PrimaryLevelsBean> getPrimaryLevels() {
        return primaryLevels;
    }

    public List<SecondaryLevelsBean> getSecondaryLevels() {
        return secondaryLevels;
    }

    public void setPrimaryLevels(List<PrimaryLevelsBean> primaryLevels) {
        this.primaryLevels = primaryLevels;
    }

    public void setSecondaryLevels(List<SecondaryLevelsBean> secondaryLevels) {
        this.secondaryLevels = secondaryLevels;
    }

    public static class PrimaryLevelsBean {

        @SerializedName("id")
        private int id;
        @SerializedName("name")
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class SecondaryLevelsBean {

        /**
         * No annotation: filled from a "pinyinText" key if Gson finds one, otherwise null until
         * setPinyinText is called.
         */
        private String pinyinText;
        private String zhText;
        @SerializedName("secondary_level_id")
        private int secondaryLevelId;
        /**
         * A list of pinyin and word pairs rather than one string, so the name is stored as ordered
         * entries.
         */
        @SerializedName("secondary_level_name")
        private List<SecondaryLevelNameBean> secondaryLevelName;
        @SerializedName("third_levels")
        private List<ThirdLevelsBean> thirdLevels;
        /**
         * False after parsing unless the JSON has a "childShow" key; nothing in this class ties it
         * to thirdLevels.
         */
        private boolean childShow;
        public String getPinyinText() {
            return pinyinText;
        }

        public int getSecondaryLevelId() {
            return secondaryLevelId;
        }

        public List<SecondaryLevelNameBean> getSecondaryLevelName() {
            return secondaryLevelName;
        }

        public List<ThirdLevelsBean> getThirdLevels() {
            return thirdLevels;
        }

        public String getZhText() {
            return zhText;
        }

        public boolean isChildShow() {
            return childShow;
        }

        public void setChildShow(boolean childShow) {
            this.childShow = childShow;
        }

        public void setPinyinText(String pinyinText) {
            this.pinyinText = pinyinText;
        }

        public void setSecondaryLevelId(int secondaryLevelId) {
            this.secondaryLevelId = secondaryLevelId;
        }

        public void setSecondaryLevelName(List<SecondaryLevelNameBean> secondaryLevelName) {
            this.secondaryLevelName = secondaryLevelName;
        }

        public void setThirdLevels(List<ThirdLevelsBean> thirdLevels) {
            this.thirdLevels = thirdLevels;
        }

        public void setZhText(String zhText) {
            this.zhText = zhText;
        }

        /**
         * Has the same two fields and keys as ThirdLevelPinyinBean but is a separate type, so
         * lists of one cannot be assigned to the other.
         */
        public static class SecondaryLevelNameBean {

            @SerializedName("pinyin")
            private String pinyin;
            @SerializedName("word")
            private String word;

            public String getPinyin() {
                return pinyin;
            }

            public String getWord() {
                return word;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public void setWord(String word) {
                this.word = word;
            }
        }

        public static class ThirdLevelsBean {

            @SerializedName("third_level_id")
            private int thirdLevelId;
            @SerializedName("third_level_name")
            private String thirdLevelName;
            @SerializedName("third_level_pinyin")
            private List<ThirdLevelPinyinBean> thirdLevelPinyin;
            /**
             * Snake_case with no annotation, unlike the camelCase fields beside it, so Gson looks
             * for a key spelled "third_pinyin".
             */
            private String third_pinyin;
            private String third_zh;

            public int getThirdLevelId() {
                return thirdLevelId;
            }

            public String getThirdLevelName() {
                return thirdLevelName;
            }

            public List<ThirdLevelPinyinBean> getThirdLevelPinyin() {
                return thirdLevelPinyin;
            }

            public String getThird_pinyin() {
                return third_pinyin;
            }

            public String getThird_zh() {
                return third_zh;
            }

            public void setThirdLevelId(int thirdLevelId) {
                this.thirdLevelId = thirdLevelId;
            }

            public void setThirdLevelName(String thirdLevelName) {
                this.thirdLevelName = thirdLevelName;
            }

            public void setThirdLevelPinyin(List<ThirdLevelPinyinBean> thirdLevelPinyin) {
                this.thirdLevelPinyin = thirdLevelPinyin;
            }

            public void setThird_pinyin(String third_pinyin) {
                this.third_pinyin = third_pinyin;
            }

            public void setThird_zh(String third_zh) {
                this.third_zh = third_zh;
            }

            public static class ThirdLevelPinyinBean {

                @SerializedName("pinyin")
                private String pinyin;
                @SerializedName("word")
                private String word;

                public String getPinyin() {
                    return pinyin;
                }

                public String getWord() {
                    return word;
                }

                public void setPinyin(String pinyin) {
                    this.pinyin = pinyin;
                }

                public void setWord(String word) {
                    this.word = word;
                }
            }
        }

    }
}
