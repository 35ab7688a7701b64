/*
 * Holds a list response: a status, a total count, a list of categories, each with a key and two
 * text strings, and a list of items, each with two titles and a video id, type and URL. No field
 * carries @SerializedName, so a JSON mapper that binds by field name needs snake_case names such
 * as list_data and ug_title to match the keys exactly, and renaming a field changes the key it
 * binds to. Every nested class implements Serializable because Java serialization of the outer
 * object walks into them and would throw NotSerializableException otherwise.
 */
package com.cyredor.vellavio.bean;

import java.io.Serializable;
import java.util.List;

public class FunctionListData implements Serializable {

    private DataBean data;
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

    public static class DataBean implements Serializable{

        /**
         * Stored apart from list_data; nothing here ties the two, so total need not equal
         * list_data.size().
         */
        private int total;
        private List<CategoryBean> category;
        /**
         * Null when absent from the source; callers that iterate it need a null check.
         */
        private List<ListDataBean> list_data;

        public List<CategoryBean> getCategory() {
            return category;
        }

        public List<ListDataBean> getList_data() {
            return list_data;
        }

        public int getTotal() {
            return total;
        }

        public void setCategory(List<CategoryBean> category) {
            this.category = category;
        }

        public void setList_data(List<ListDataBean> list_data) {
            this.list_data = list_data;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Pairs a key with two text strings; nothing in this class links a category key to the
         * items in list_data.
         */
        public static class CategoryBean implements Serializable{

            private String key;
            private String ug_text;
            private String zh_text;

            public String getKey() {
                return key;
            }

            public String getUg_text() {
                return ug_text;
            }

            public String getZh_text() {
                return zh_text;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public void setUg_text(String ug_text) {
                this.ug_text = ug_text;
            }

            public void setZh_text(String zh_text) {
                this.zh_text = zh_text;
            }
        }

        public static class ListDataBean implements Serializable{

            private String ug_title;
            private String video_id;
            /**
             * A free string; no set of allowed values is checked here.
             */
            private String video_type;
            private String video_url;
            private String zh_title;

            public String getUg_title() {
                return ug_title;
            }

            public String getVideo_id() {
                return video_id;
            }

            public String getVideo_type() {
                return video_type;
            }

            public String getVideo_url() {
                return video_url;
            }

            public String getZh_title() {
                return zh_title;
            }

            public void setUg_title(String ug_title) {
                this.ug_title = ug_title;
            }

            public void setVideo_id(String video_id) {
                this.video_id = video_id;
            }

            public void setVideo_type(String video_type) {
                this.video_type = video_type;
            }

            public void setVideo_url(String video_url) {
                this.video_url = video_url;
            }

            public void setZh_title(String zh_title) {
                this.zh_title = zh_title;
            }
        }
    }
}
