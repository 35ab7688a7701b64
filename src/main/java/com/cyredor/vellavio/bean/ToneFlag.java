package com.cyredor.vellavio.bean;

/**
 * One tone category of the tone screen: its shown title and the flag key its data is requested
 * and cached under.
 */
public class ToneFlag {
    private String title;
    private String flag;

    public ToneFlag(String title, String flag) {
        this.title = title;
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public String getFlag() {
        return flag;
    }
}
