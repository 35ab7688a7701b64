/*
 * Maps a scoring response through Gson: the top level holds a status code and a data object, data
 * splits into a header of summary figures and answer_data with four subject lists, and each list
 * entry is a word with its pinyin and a pronAccuracy number. Each @SerializedName fixes the JSON
 * key, so a Java field can be renamed freely but the annotation string must match the key in the
 * JSON exactly. A key missing from the JSON leaves its field at the Java default, null for objects
 * and lists and 0 for numbers, so any getter in the tree may return those.
 */
package com.cyredor.vellavio.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable covers the whole tree only because every nested class also implements it; a nested
 * type without it would make Java serialization throw NotSerializableException, and the List
 * fields also rely on their runtime list class being serializable.
 */
public class ScoreResultsBean implements Serializable {

    /**
     * data : {"answer_data":{"subject1":[{"word":"我","pinyin":"w̌","pronAccuracy":44},{"word":"你","pinyin":"nĭ","pronAccuracy":44},{"word":"您","pinyin":"nín","pronAccuracy":40},{"word":"大","pinyin":"dà","pronAccuracy":60},{"word":"人","pinyin":"rén","pronAccuracy":71},{"word":"小","pinyin":"xiăo","pronAccuracy":74},{"word":"多","pinyin":"duō","pronAccuracy":66},{"word":"长","pinyin":"chăng","pronAccuracy":41},{"word":"短","pinyin":"duăn","pronAccuracy":74},{"word":"好","pinyin":"hăo","pronAccuracy":48}],"subject2":[[{"word":"解","pinyin":"xiè","pronAccuracy":43},{"word":"放","pinyin":"fàng","pronAccuracy":62},{"word":"路","pinyin":"lù","pronAccuracy":88},{"word":"孝","pinyin":"xiào","pronAccuracy":70}],[{"word":"多","pinyin":"","pronAccuracy":-2},{"word":"少","pinyin":"shăo","pronAccuracy":88},{"word":"钱","pinyin":"qián","pronAccuracy":80},{"word":"一","pinyin":"yí","pronAccuracy":0},{"word":"斤","pinyin":"","pronAccuracy":-1},{"word":"钱","pinyin":"","pronAccuracy":-2},{"word":"二","pinyin":"è","pronAccuracy":90},{"word":"斤","pinyin":"","pronAccuracy":-1},{"word":"钱","pinyin":"qián","pronAccuracy":89}],[{"word":"什","pinyin":"shén","pronAccuracy":64},{"word":"么","pinyin":"","pronAccuracy":-1},{"word":"时","pinyin":"shí","pronAccuracy":93},{"word":"候","pinyin":"hòu","pronAccuracy":55},{"word":"你","pinyin":"nĭ","pronAccuracy":57},{"word":"们","pinyin":"","pronAccuracy":-1},{"word":"吃","pinyin":"chī","pronAccuracy":75},{"word":"完","pinyin":"","pronAccuracy":-1},{"word":"饭","pinyin":"fàn","pronAccuracy":72}],[{"word":"你","pinyin":"nĭ","pronAccuracy":63},{"word":"为","pinyin":"wèi","pronAccuracy":83},{"word":"什","pinyin":"","pronAccuracy":-1},{"word":"么","pinyin":"shén","pronAccuracy":78},{"word":"时","pinyin":"shí","pronAccuracy":76},{"word":"候","pinyin":"sh`","pronAccuracy":86},{"word":"去","pinyin":"qù","pronAccuracy":66},{"word":"天","pinyin":"","pronAccuracy":-1},{"word":"津","pinyin":"jīn","pronAccuracy":91}]],"subject3":[{"word":"穿鞋","pinyin":"","pronAccuracy":-2},{"word":"跳舞","pinyin":"tiào wŭ","pronAccuracy":81},{"word":"洗澡","pinyin":"xĭ zăo","pronAccuracy":84},{"word":"喝水","pinyin":"hē shuĭ","pronAccuracy":83},{"word":"打折","pinyin":"dă zhé","pronAccuracy":78}],"subject4":[{"word":"出生","pinyin":"chūshēng","pronAccuracy":68},{"word":"漂亮","pinyin":"piàoliàng","pronAccuracy":82},{"word":"好","pinyin":"hăo","pronAccuracy":92}]},"header":{"avg_score":78.2,"mono_score":57.8,"multi_score":80.8,"read_score":82.6,"speak_score":80,"level_name":"通用","hight":76,"low":35,"above_rate":"56%"}}
     * status : 200
     */

    @SerializedName("data")
    private DataBean data;
    /**
     * Stays 0 when the key is absent, which reads the same as a sent 0; the sample carries 200.
     */
    @SerializedName("status")
    private int status;

    /**
     * Returns null when the response has no data key, so a chain like
     * getData().getHeader().getAvgScore() throws NullPointerException in that case.
     */
    public DataBean getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Splits the payload into answerData, the per-item results, and header, the summary numbers;
     * either may be null on its own when its key is absent, since Gson fills the two
     * independently.
     */
    public static class DataBean implements Serializable {
        /**
         * answer_data : {"subject1":[{"word":"我","pinyin":"w̌","pronAccuracy":44},{"word":"你","pinyin":"nĭ","pronAccuracy":44},{"word":"您","pinyin":"nín","pronAccuracy":40},{"word":"大","pinyin":"dà","pronAccuracy":60},{"word":"人","pinyin":"rén","pronAccuracy":71},{"word":"小","pinyin":"xiăo","pronAccuracy":74},{"word":"多","pinyin":"duō","pronAccuracy":66},{"word":"长","pinyin":"chăng","pronAccuracy":41},{"word":"短","pinyin":"duăn","pronAccuracy":74},{"word":"好","pinyin":"hăo","pronAccuracy":48}],"subject2":[[{"word":"解","pinyin":"xiè","pronAccuracy":43},{"word":"放","pinyin":"fàng","pronAccuracy":62},{"word":"路","pinyin":"lù","pronAccuracy":88},{"word":"孝","pinyin":"xiào","pronAccuracy":70}],[{"word":"多","pinyin":"","pronAccuracy":-2},{"word":"少","pinyin":"shăo","pronAccuracy":88},{"word":"钱","pinyin":"qián","pronAccuracy":80},{"word":"一","pinyin":"yí","pronAccuracy":0},{"word":"斤","pinyin":"","pronAccuracy":-1},{"word":"钱","pinyin":"","pronAccuracy":-2},{"word":"二","pinyin":"è","pronAccuracy":90},{"word":"斤","pinyin":"","pronAccuracy":-1},{"word":"钱","pinyin":"qián","pronAccuracy":89}],[{"word":"什","pinyin":"shén","pronAccuracy":64},{"word":"么","pinyin":"","pronAccuracy":-1},{"word":"时","pinyin":"shí","pronAccuracy":93},{"word":"候","pinyin":"hòu","pronAccuracy":55},{"word":"你","pinyin":"nĭ","pronAccuracy":57},{"word":"们","pinyin":"","pronAccuracy":-1},{"word":"吃","pinyin":"chī","pronAccuracy":75},{"word":"完","pinyin":"","pronAccuracy":-1},{"word":"饭","pinyin":"fàn","pronAccuracy":72}],[{"word":"你","pinyin":"nĭ","pronAccuracy":63},{"word":"为","pinyin":"wèi","pronAccuracy":83},{"word":"什","pinyin":"","pronAccuracy":-1},{"word":"么","pinyin":"shén","pronAccuracy":78},{"word":"时","pinyin":"shí","pronAccuracy":76},{"word":"候","pinyin":"sh`","pronAccuracy":86},{"word":"去","pinyin":"qù","pronAccuracy":66},{"word":"天","pinyin":"","pronAccuracy":-1},{"word":"津","pinyin":"jīn","pronAccuracy":91}]],"subject3":[{"word":"穿鞋","pinyin":"","pronAccuracy":-2},{"word":"跳舞","pinyin":"tiào wŭ","pronAccuracy":81},{"word":"洗澡","pinyin":"xĭ zăo","pronAccuracy":84},{"word":"喝水","pinyin":"hē shuĭ","pronAccuracy":83},{"word":"打折","pinyin":"dă zhé","pronAccuracy":78}],"subject4":[{"word":"出生","pinyin":"chūshēng","pronAccuracy":68},{"word":"漂亮","pinyin":"piàoliàng","pronAccuracy":82},{"word":"好","pinyin":"hăo","pronAccuracy":92}]}
         * header : {"avg_score":78.2,"mono_score":57.8,"multi_score":80.8,"read_score":82.6,"speak_score":80,"level_name":"通用","hight":76,"low":35,"above_rate":"56%"}
         */

        @SerializedName("answer_data")
        private AnswerDataBean answerData;
        @SerializedName("header")
        private HeaderBean header;

        public AnswerDataBean getAnswerData() {
            return answerData;
        }

        public HeaderBean getHeader() {
            return header;
        }

        public void setAnswerData(AnswerDataBean answerData) {
            this.answerData = answerData;
        }

        public void setHeader(HeaderBean header) {
            this.header = header;
        }

        /**
         * Summary figures for the whole result, each stored exactly as sent; none is computed here
         * from the answer lists.
         */
        public static class HeaderBean implements Serializable {
            /**
             * avg_score : 78.2
             * mono_score : 57.8
             * multi_score : 80.8
             * read_score : 82.6
             * speak_score : 80
             * level_name : 通用
             * hight : 76
             * low : 35
             * above_rate : 56%
             */

            @SerializedName("avg_score")
            private double avgScore;
            @SerializedName("mono_score")
            private double monoScore;
            @SerializedName("multi_score")
            private double multiScore;
            @SerializedName("read_score")
            private double readScore;
            /**
             * An int, unlike the other three subject scores, so Gson accepts 80 or 80.0 but
             * rejects a fractional value such as 80.5 with a JsonSyntaxException that fails the
             * whole parse rather than rounding; hight and low below are int too and behave the
             * same way.
             */
            @SerializedName("speak_score")
            private int speakScore;
            @SerializedName("level_name")
            private String levelName;
            /**
             * The key string is "hight" exactly; any other spelling in the JSON would not match
             * and would leave this field at 0.
             */
            @SerializedName("hight")
            private int hight;
            @SerializedName("low")
            private int low;
            /**
             * Text with its percent sign, as in the sample's "56%"; using it as a number means
             * stripping the trailing % first, so "56%" becomes 56, and a missing key leaves null
             * rather than "0%".
             */
            @SerializedName("above_rate")
            private String aboveRate;

            /**
             * Read as sent, not derived: the sample's four subject scores 57.8, 80.8, 82.6 and 80
             * average to 75.3, while avg_score is 78.2, so recomputing it from the other getters
             * would not reproduce the sent value.
             */
            public double getAvgScore() {
                return avgScore;
            }

            public double getMonoScore() {
                return monoScore;
            }

            public double getMultiScore() {
                return multiScore;
            }

            public double getReadScore() {
                return readScore;
            }

            /**
             * Widens to double when combined with the other scores, so 80 becomes 80.0 in a sum
             * with monoScore.
             */
            public int getSpeakScore() {
                return speakScore;
            }

            public String getLevelName() {
                return levelName;
            }

            public int getHight() {
                return hight;
            }

            public int getLow() {
                return low;
            }

            public String getAboveRate() {
                return aboveRate;
            }

            public void setAvgScore(double avgScore) {
                this.avgScore = avgScore;
            }

            public void setMonoScore(double monoScore) {
                this.monoScore = monoScore;
            }

            public void setMultiScore(double multiScore) {
                this.multiScore = multiScore;
            }

            public void setReadScore(double readScore) {
                this.readScore = readScore;
            }

            public void setSpeakScore(int speakScore) {
                this.speakScore = speakScore;
            }

            public void setLevelName(String levelName) {
                this.levelName = levelName;
            }

            public void setHight(int hight) {
                this.hight = hight;
            }

            public void setLow(int low) {
                this.low = low;
            }

            public void setAboveRate(String aboveRate) {
                this.aboveRate = aboveRate;
            }
        }

        /**
         * Holds the four answer sections under the keys subject1 to subject4. Only subject2 is a
         * list of lists, so its JSON must be an array of arrays; an element that is an object
         * makes Gson fail with a syntax error expecting BEGIN_ARRAY. The four entry classes below
         * have identical fields but are distinct types, so a list of one cannot be assigned to
         * another's field without copying.
         */
        public static class AnswerDataBean implements Serializable {
            @SerializedName("subject1")
            private List<Subject1Bean> subject1;
            /**
             * The outer list holds groups and each inner list holds one group's entries in order;
             * the sample's groups have 4, 9, 9 and 9 entries, so group lengths vary.
             */
            @SerializedName("subject2")
            private List<List<Subject2Bean>> subject2;
            /**
             * In the sample each word here has two characters, and its pinyin puts a space between
             * syllables, as in "xĭ zăo".
             */
            @SerializedName("subject3")
            private List<Subject3Bean> subject3;
            /**
             * In the sample the pinyin here runs syllables together, as in "chūshēng", so
             * splitting it on spaces does not line up with characters the way subject3's does.
             */
            @SerializedName("subject4")
            private List<Subject4Bean> subject4;

            /**
             * Returns the stored list itself, not a copy, so adding or removing through it changes
             * this bean; the same holds for the other three getters.
             */
            public List<Subject1Bean> getSubject1() {
                return subject1;
            }

            public List<List<Subject2Bean>> getSubject2() {
                return subject2;
            }

            public List<Subject3Bean> getSubject3() {
                return subject3;
            }

            public List<Subject4Bean> getSubject4() {
                return subject4;
            }

            public void setSubject1(List<Subject1Bean> subject1) {
                this.subject1 = subject1;
            }

            public void setSubject2(List<List<Subject2Bean>> subject2) {
                this.subject2 = subject2;
            }

            public void setSubject3(List<Subject3Bean> subject3) {
                this.subject3 = subject3;
            }

            public void setSubject4(List<Subject4Bean> subject4) {
                this.subject4 = subject4;
            }

            /**
             * One scored entry of subject1: word is the text, pinyin its reading as sent, and
             * pronAccuracy a number, all stored without range or format checks.
             */
            public static class Subject1Bean implements Serializable {
                /**
                 * word : 我
                 * pinyin : w̌
                 * pronAccuracy : 44
                 */

                @SerializedName("word")
                private String word;
                @SerializedName("pinyin")
                private String pinyin;
                /**
                 * Declared double though the sample sends whole numbers, so 44 is held as 44.0 and
                 * String.valueOf shows "44.0" unless the caller rounds or formats it.
                 */
                @SerializedName("pronAccuracy")
                private double pronAccuracy;

                public String getWord() {
                    return word;
                }

                public String getPinyin() {
                    return pinyin;
                }

                public double getPronAccuracy() {
                    return pronAccuracy;
                }

                public void setWord(String word) {
                    this.word = word;
                }

                public void setPinyin(String pinyin) {
                    this.pinyin = pinyin;
                }

                public void setPronAccuracy(double pronAccuracy) {
                    this.pronAccuracy = pronAccuracy;
                }
            }

            /**
             * Same three fields as Subject1Bean; instances sit inside subject2's inner lists, one
             * per character of a group in the sample.
             */
            public static class Subject2Bean implements Serializable {
                /**
                 * word : 解
                 * pinyin : xiè
                 * pronAccuracy : 43
                 */

                @SerializedName("word")
                private String word;
                /**
                 * The sample sends "" for several entries rather than leaving the key out, so a
                 * null check alone misses a blank pinyin; testing isEmpty as well catches both
                 * cases.
                 */
                @SerializedName("pinyin")
                private String pinyin;
                /**
                 * Not confined to 0..100: the sample holds 0, -1 and -2 here, the negative ones
                 * paired with blank pinyin, so arithmetic such as an average over a group picks up
                 * negatives unless they are filtered.
                 */
                @SerializedName("pronAccuracy")
                private double pronAccuracy;

                public String getWord() {
                    return word;
                }

                public String getPinyin() {
                    return pinyin;
                }

                public double getPronAccuracy() {
                    return pronAccuracy;
                }

                public void setWord(String word) {
                    this.word = word;
                }

                public void setPinyin(String pinyin) {
                    this.pinyin = pinyin;
                }

                public void setPronAccuracy(double pronAccuracy) {
                    this.pronAccuracy = pronAccuracy;
                }
            }

            /**
             * Same fields again; its sample entry shows the blank-pinyin case, pinyin "" with
             * pronAccuracy -2, which the class stores unchanged.
             */
            public static class Subject3Bean implements Serializable {
                /**
                 * word : 穿鞋
                 * pinyin :
                 * pronAccuracy : -2
                 */

                @SerializedName("word")
                private String word;
                @SerializedName("pinyin")
                private String pinyin;
                @SerializedName("pronAccuracy")
                private double pronAccuracy;

                public String getWord() {
                    return word;
                }

                public String getPinyin() {
                    return pinyin;
                }

                public double getPronAccuracy() {
                    return pronAccuracy;
                }

                public void setWord(String word) {
                    this.word = word;
                }

                public void setPinyin(String pinyin) {
                    this.pinyin = pinyin;
                }

                public void setPronAccuracy(double pronAccuracy) {
                    this.pronAccuracy = pronAccuracy;
                }
            }

            /**
             * Same fields as the other entry types, kept separate so subject4's list has its own
             * element type.
             */
            public static class Subject4Bean implements Serializable {
                /**
                 * word : 出生
                 * pinyin : chūshēng
                 * pronAccuracy : 68
                 */

                @SerializedName("word")
                private String word;
                @SerializedName("pinyin")
                private String pinyin;
                @SerializedName("pronAccuracy")
                private double pronAccuracy;

                public String getWord() {
                    return word;
                }

                public String getPinyin() {
                    return pinyin;
                }

                public double getPronAccuracy() {
                    return pronAccuracy;
                }

                public void setWord(String word) {
                    this.word = word;
                }

                public void setPinyin(String pinyin) {
                    this.pinyin = pinyin;
                }

                public void setPronAccuracy(double pronAccuracy) {
                    this.pronAccuracy = pronAccuracy;
                }
            }
        }
    }
}
