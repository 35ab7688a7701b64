/*
 * Carries a list response made of a status code, a list of DataBean entries and a list of language
 * strings, each stored as given and handed back by plain getters and setters. The getters return
 * the stored list objects themselves, so a caller that edits a returned list changes this object
 * too. A field that is never set stays null, or 0 for status. Each DataBean holds one entry's text
 * and numeric fields plus a local isDownload flag.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

public class AiVideoListData {

    /**
     * Kept as a raw int; nothing here checks or interprets its value.
     */
    private int status;
    private List<DataBean> data;
    /**
     * Plain strings; no order, format or link to the entries in data is imposed here.
     */
    private List<String> languages;

    public List<DataBean> getData() {
        return data;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public int getStatus() {
        return status;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class DataBean {

        private String create_time;
        private int duration;
        private String out_file;
        private String out_file_url;
        private int process_time;
        private String video_cover;
        /**
         * Two separate string fields, one per suffix; neither is derived from the other, so each
         * must be set on its own.
         */
        private String output_language_ug;
        private String output_language_zh;
        /**
         * Stored as an int with no range check; duration and process_time are likewise bare ints
         * with no unit fixed here.
         */
        private int process_status;
        private String uid;
        private String update_time;
        private String url;
        /**
         * Starts false and changes only through setDownload; the accessor pair is isDownload() and
         * setDownload(), without the is prefix on the setter.
         */
        private boolean isDownload;

        public String getCreate_time() {
            return create_time;
        }

        public int getDuration() {
            return duration;
        }

        public String getOut_file() {
            return out_file;
        }

        public String getOut_file_url() {
            return out_file_url;
        }

        public String getOutput_language_ug() {
            return output_language_ug;
        }

        public String getOutput_language_zh() {
            return output_language_zh;
        }

        public int getProcess_status() {
            return process_status;
        }

        public int getProcess_time() {
            return process_time;
        }

        public String getUid() {
            return uid;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getUrl() {
            return url;
        }

        public String getVideo_cover() {
            return video_cover;
        }

        public boolean isDownload() {
            return isDownload;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setDownload(boolean download) {
            isDownload = download;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setOut_file(String out_file) {
            this.out_file = out_file;
        }

        public void setOut_file_url(String out_file_url) {
            this.out_file_url = out_file_url;
        }

        public void setOutput_language_ug(String output_language_ug) {
            this.output_language_ug = output_language_ug;
        }

        public void setOutput_language_zh(String output_language_zh) {
            this.output_language_zh = output_language_zh;
        }

        public void setProcess_status(int process_status) {
            this.process_status = process_status;
        }

        public void setProcess_time(int process_time) {
            this.process_time = process_time;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVideo_cover(String video_cover) {
            this.video_cover = video_cover;
        }
    }
}
