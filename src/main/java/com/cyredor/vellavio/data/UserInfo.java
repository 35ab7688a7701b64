package com.cyredor.vellavio.data;

/** The signed-in user as the old screens read it (OpenLogin.getUser). */
public class UserInfo {
    private final int id;
    private final String token;

    public UserInfo(int id, String token) {
        this.id = id;
        this.token = token;
    }

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
