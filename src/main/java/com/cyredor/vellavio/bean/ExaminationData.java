/*
 * Holds a response envelope read from JSON: a status code plus one DataBean with a record's id,
 * several integer time values, three string lists and an essays string. Gson fills each field
 * through its @SerializedName key, so the Java names can change freely but the annotation strings
 * must match the JSON keys exactly.
 */
package com.cyredor.vellavio.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExaminationData {

    /**
     * Stays null if the JSON has no "data" key or it is null, so callers must check it before
     * calling any getter on it.
     */
    @SerializedName("data")
    private DataBean data;
    /**
     * Defaults to 0 when the key is absent, since Gson leaves primitive fields at their Java
     * default.
     */
    @SerializedName("status")
    private int status;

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
     * Static, so Gson can build it without an enclosing ExaminationData instance; one object is
     * made per "data" node.
     */
    public static class DataBean {

        /**
         * The int time fields here keep 0 when the key is missing or null; a JSON value with a
         * fraction or outside int range makes Gson fail the parse rather than round it.
         */
        @SerializedName("click_open_time")
        private int clickOpenTime;
        @SerializedName("essays")
        private String essays;
        @SerializedName("id")
        private int id;
        @SerializedName("mono_time")
        private int monoTime;
        /**
         * Holds whatever list Gson built: null when the key is missing, empty when the JSON array
         * is empty, so callers must handle both.
         */
        @SerializedName("mono_words")
        private List<String> monoWords;
        @SerializedName("multi_time")
        private int multiTime;
        @SerializedName("multi_words")
        private List<String> multiWords;
        @SerializedName("read_time")
        private int readTime;
        @SerializedName("speak_time")
        private int speakTime;
        @SerializedName("topics")
        private List<String> topics;

        public int getClickOpenTime() {
            return clickOpenTime;
        }

        public String getEssays() {
            return essays;
        }

        public int getId() {
            return id;
        }

        public int getMonoTime() {
            return monoTime;
        }

        public List<String> getMonoWords() {
            return monoWords;
        }

        public int getMultiTime() {
            return multiTime;
        }

        public List<String> getMultiWords() {
            return multiWords;
        }

        public int getReadTime() {
            return readTime;
        }

        public int getSpeakTime() {
            return speakTime;
        }

        public List<String> getTopics() {
            return topics;
        }

        public void setClickOpenTime(int clickOpenTime) {
            this.clickOpenTime = clickOpenTime;
        }

        public void setEssays(String essays) {
            this.essays = essays;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMonoTime(int monoTime) {
            this.monoTime = monoTime;
        }

        public void setMonoWords(List<String> monoWords) {
            this.monoWords = monoWords;
        }

        public void setMultiTime(int multiTime) {
            this.multiTime = multiTime;
        }

        public void setMultiWords(List<String> multiWords) {
            this.multiWords = multiWords;
        }

        public void setReadTime(int readTime) {
            this.readTime = readTime;
        }

        public void setSpeakTime(int speakTime) {
            this.speakTime = speakTime;
        }

        public void setTopics(List<String> topics) {
            this.topics = topics;
        }
    }
}
