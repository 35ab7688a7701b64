/*
 * Maps a JSON response about one video onto objects for Gson: an envelope with code and message,
 * and a DataBean with a duration, a video URL, three content strings and a list of TransDataBean
 * entries, each pairing a Chinese and a Uyghur line with an int timestamp. @SerializedName tells
 * Gson which JSON key fills each annotated field, so videoUrl and transData read video_url and
 * trans_data. Keys absent from the JSON leave their fields at Java defaults, null for objects and
 * 0 for ints.
 */
package com.cyredor.vellavio.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoDetailData {
    @SerializedName("data")
    private DataBean data;
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {
        @SerializedName("duration")
        private String duration;
        @SerializedName("video_url")
        private String videoUrl;
        @SerializedName("trans_data")
        private List<TransDataBean> transData;
        private String zh_content;
        private String ug_content;
        private String all_content;

        public String getAll_content() {
            return all_content;
        }

        public String getDuration() {
            return duration;
        }

        /**
         * Returns the parsed list itself; it is null when the JSON has no trans_data key.
         */
        public List<TransDataBean> getTransData() {
            return transData;
        }

        public String getUg_content() {
            return ug_content;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getZh_content() {
            return zh_content;
        }

        public void setAll_content(String all_content) {
            this.all_content = all_content;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setTransData(List<TransDataBean> transData) {
            this.transData = transData;
        }

        public void setUg_content(String ug_content) {
            this.ug_content = ug_content;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public void setZh_content(String zh_content) {
            this.zh_content = zh_content;
        }

        public static class TransDataBean {
            @SerializedName("chinese")
            private String chinese;
            /**
             * Parsed as int; a JSON value with a fraction or one outside int range makes Gson
             * throw instead of rounding.
             */
            @SerializedName("timestamp")
            private int timestamp;
            @SerializedName("uyghur")
            private String uyghur;

            public String getChinese() {
                return chinese;
            }

            public int getTimestamp() {
                return timestamp;
            }

            public String getUyghur() {
                return uyghur;
            }

            public void setChinese(String chinese) {
                this.chinese = chinese;
            }

            public void setTimestamp(int timestamp) {
                this.timestamp = timestamp;
            }

            public void setUyghur(String uyghur) {
                this.uyghur = uyghur;
            }
        }
    }
}
