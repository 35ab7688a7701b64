/*
 * Holds the settings reply: a success flag plus one data object with the latest version string,
 * its download url, per-language release-note lines and the three share texts. A caller should
 * test getSuccess before reading getData, since data is a plain reference that stays null when it
 * is not sent.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * Reply of the settings API (get-settings): the newest app version with its download url and
 * release notes in both languages, and the app's share link.
 */
public class UpdateAppdata {

    /**
     * A primitive boolean: if the reply omits it, it stays false, which looks the same as a failed
     * call.
     */
    private boolean success;
    private DataBean data;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * version is kept as a string, so comparing it with the installed version is left to the
         * caller; this class does no parsing.
         */
        private String version;
        private String url;
        /**
         * ug_description and zh_description are lists of lines, one list per language, and need
         * not have the same length.
         */
        private List<String> ug_description;
        private List<String> zh_description;
        private String share_url;
        private String share_title;
        private String share_description;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<String> getUg_description() {
            return ug_description;
        }

        public void setUg_description(List<String> ug_description) {
            this.ug_description = ug_description;
        }

        public List<String> getZh_description() {
            return zh_description;
        }

        public void setZh_description(List<String> zh_description) {
            this.zh_description = zh_description;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_description() {
            return share_description;
        }

        public void setShare_description(String share_description) {
            this.share_description = share_description;
        }
    }
}
