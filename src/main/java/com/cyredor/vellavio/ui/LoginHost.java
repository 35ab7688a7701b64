package com.cyredor.vellavio.ui;

/** A login screen: its fragment hands it the login to run (type, credential, the fragment's callback). */
public interface LoginHost {
    void startLogin(int type, String text, LoginCallback callback);
}
