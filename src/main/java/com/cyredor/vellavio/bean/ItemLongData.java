/*
 * Fixed holder for a text content, an x,y pair, a list position and an Android View, assigned only
 * in the constructor with no setters, so a new instance is needed for any change.
 */
package com.cyredor.vellavio.bean;

import android.view.View;

public class ItemLongData {
    private String content;
    private int x;
    private int y;
    private int position;
    private View mView;

    public ItemLongData(String content, int x, int y, int position, View mView) {
        this.content = content;
        this.x = x;
        this.y = y;
        this.position = position;
        this.mView = mView;
    }

    public String getContent() {
        return content;
    }

    public int getPosition() {
        return position;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public View getmView() {
        return mView;
    }
}
