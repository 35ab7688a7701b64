package com.cyredor.vellavio.bean;

/**
 * One label/text row of a dictionary entry, e.g. key "【解释】" with its explanation as value.
 */
public class ZiCiDianBean {
    private String key;
    private String value;

    public ZiCiDianBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
