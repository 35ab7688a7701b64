package com.cyredor.vellavio.ui;

/** Told the login's outcome, so the fragment that started it can let the user try again. */
public interface LoginCallback {
    void onResult(boolean success);
}
