/*
 * Bundles a text, an int position, a GifImageView and a ProgressBar into one object; all four are
 * set once by the constructor and can only be read afterwards.
 */
package com.cyredor.vellavio.bean;

import android.widget.ProgressBar;

import pl.droidsonroids.gif.GifImageView;

public class ZhDictionaryClick {
    /**
     * The empty-string default is always replaced by the constructor argument, so getText returns
     * null if null was passed.
     */
    private String text = "";
    private GifImageView imageView;
    private ProgressBar progressBar;
    private int position;

    public ZhDictionaryClick(String text, int position, GifImageView imageView, ProgressBar progressBar) {
        this.text = text;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.position = position;
    }

    public GifImageView getImageView() {
        return imageView;
    }

    public int getPosition() {
        return position;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public String getText() {
        return text;
    }
}
