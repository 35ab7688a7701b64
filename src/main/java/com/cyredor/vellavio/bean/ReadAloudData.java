package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * One page of read-aloud or topic-speaking articles: {"status":1,"data":[{"article_id","title"}]}.
 * status 1 means success; an empty data list means there are no more pages.
 */
public class ReadAloudData {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int article_id;
        private String title;

        public int getArticle_id() {
            return article_id;
        }

        public void setArticle_id(int article_id) {
            this.article_id = article_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
