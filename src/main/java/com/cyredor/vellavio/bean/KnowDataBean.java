package com.cyredor.vellavio.bean;

import java.io.Serializable;

/**
 * What a word detail screen is opened with: the word id, and when opened from a word list
 * (showNextLast true) the word's position in that list and the id of the word before it.
 * Serializable because it is passed in a Bundle.
 */
public class KnowDataBean implements Serializable {
    private int id;
    private int lastId;
    private int position;
    private boolean showNextLast;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLastId() {
        return lastId;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isShowNextLast() {
        return showNextLast;
    }

    public void setShowNextLast(boolean showNextLast) {
        this.showNextLast = showNextLast;
    }
}
