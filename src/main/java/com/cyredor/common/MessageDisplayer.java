package com.cyredor.common;

/** A screen that shows short messages to the user. */
public interface MessageDisplayer {
    void showMessage(String message);

    void showMessageWithDuration(String message, int duration);
}
