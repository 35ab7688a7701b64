package com.cyredor.vellavio.ui;

/** The dictionary pages' speak and copy buttons, answered by the screen that holds them. */
public interface TextActionListener {
    void onSpeakClick(String text);

    boolean onCopyClick(String text);
}
