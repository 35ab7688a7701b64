/*
 * Holds a tongue-twister list: the outer object carries a list of entries, and each entry pairs a
 * title and its pinyin with the twister's lines and a parallel list of per-line pinyin. It has
 * getters and setters only, with no checks and no defaults, so any field not set stays null.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * Tongue twister list: {"data":[{"title","title_py","content":[..],"content_py":[..]}]}. content
 * holds the lines of the twister and content_py the pinyin of each line at the same index.
 */
public class TwisterData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        private String title_py;
        /**
         * content and content_py are read with the same index, and nothing here checks that the
         * two lists have the same length.
         */
        private List<String> content;
        private List<String> content_py;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle_py() {
            return title_py;
        }

        public void setTitle_py(String title_py) {
            this.title_py = title_py;
        }

        public List<String> getContent() {
            return content;
        }

        public void setContent(List<String> content) {
            this.content = content;
        }

        public List<String> getContent_py() {
            return content_py;
        }

        public void setContent_py(List<String> content_py) {
            this.content_py = content_py;
        }
    }
}
