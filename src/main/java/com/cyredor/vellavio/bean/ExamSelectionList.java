package com.cyredor.vellavio.bean;

/**
 * One answer option shown in a test: its text and the id of the word it stands for.
 */
public class ExamSelectionList {
    private String title;
    private int id;

    public ExamSelectionList(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
