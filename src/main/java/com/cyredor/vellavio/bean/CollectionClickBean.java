package com.cyredor.vellavio.bean;

/**
 * Event payload of a tap on a row's collect button: the adapter position of that row.
 */
public class CollectionClickBean {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
