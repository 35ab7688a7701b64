package com.cyredor.util;

/** A screen that can show a short message to the user (LoginActivity, JSInterface's host). */
public interface MessageDisplay {
    void showMessage(String str, int dur);

    void showShortMessage(String str);
}
