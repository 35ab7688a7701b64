/*
 * Models the supported-languages response: a status, a max_duration number and a list of DataBean
 * rows, each pairing a source language, given as zh and ug label strings, with one output_language
 * and a default code. The same source repeats across rows, once per output language, as the
 * sample's run of two rows and then three shows.
 */
package com.cyredor.vellavio.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SupportedLanguages {

    /**
     * status : 200
     * data : [{"zh":"普通话","output_language":"中文(普通话)","source_text":"源语言","default":1,"ug":"خەنزۇچە"},{"zh":"普通话","output_language":"English","source_text":"源语言","default":1,"ug":"خەنزۇچە"},{"zh":"维吾尔语","output_language":"中文(普通话)","source_text":"源语言","default":2,"ug":"ئۇيغۇرچە"},{"zh":"维吾尔语","output_language":"中文（繁体）","source_text":"源语言","default":1,"ug":"ئۇيغۇرچە"},{"zh":"维吾尔语","output_language":"English","source_text":"源语言","default":1,"ug":"ئۇيغۇرچە"}]
     * max_duration : 60
     */

    private int status;
    /**
     * Sample value 60; this class gives it no unit and enforces no limit.
     */
    private int max_duration;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public int getMax_duration() {
        return max_duration;
    }

    public int getStatus() {
        return status;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMax_duration(int max_duration) {
        this.max_duration = max_duration;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class DataBean {
        /**
         * zh : 普通话
         * output_language : 中文(普通话)
         * source_text : 源语言
         * default : 1
         * ug : خەنزۇچە
         */

        private String zh;
        private String output_language;
        private String source_text;
        /**
         * default is a Java keyword, so the field is named defaultX and this annotation maps the
         * JSON key default onto it; renaming defaultX is harmless, but dropping the annotation
         * leaves it unfilled at 0.
         */
        @SerializedName("default")
        private int defaultX;
        private String ug;

        /**
         * Sample values are 1 and 2, so this is an int code rather than a true/false flag.
         */
        public int getDefaultX() {
            return defaultX;
        }

        public String getOutput_language() {
            return output_language;
        }

        public String getSource_text() {
            return source_text;
        }

        public String getUg() {
            return ug;
        }

        public String getZh() {
            return zh;
        }

        public void setDefaultX(int defaultX) {
            this.defaultX = defaultX;
        }

        public void setOutput_language(String output_language) {
            this.output_language = output_language;
        }

        public void setSource_text(String source_text) {
            this.source_text = source_text;
        }

        public void setUg(String ug) {
            this.ug = ug;
        }

        public void setZh(String zh) {
            this.zh = zh;
        }
    }
}
