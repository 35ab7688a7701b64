/*
 * Holds three credential strings with a getter and setter each; nothing is checked, and every
 * field is null until set, so callers must make sure all three arrived before using them.
 */
package com.cyredor.vellavio.bean;

/**
 * Temporary cloud credentials handed out by the app's server for speech evaluation:
 * {"tmpSecretId","tmpSecretKey","token"}.
 */
public class FederationBean {
    private String tmpSecretId;
    private String tmpSecretKey;
    private String token;

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public void setTmpSecretId(String tmpSecretId) {
        this.tmpSecretId = tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public void setTmpSecretKey(String tmpSecretKey) {
        this.tmpSecretKey = tmpSecretKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
