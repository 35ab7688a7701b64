package com.cyredor.vellavio.bean;

/**
 * One chapter of a word or sentence course (element of the decoded JSON array):
 * {"title","ctitle","count","s","sql"}. title is Uyghur, ctitle Chinese; s is how many of the
 * chapter's count items the user has learned; sql is the chapter key passed to its word list.
 */
public class DirectoryList {
    private String title;
    private String ctitle;
    private int count;
    private int s;
    private String sql;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCtitle() {
        return ctitle;
    }

    public void setCtitle(String ctitle) {
        this.ctitle = ctitle;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }
}
