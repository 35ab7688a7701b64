package com.cyredor.vellavio.bean;

import java.io.Serializable;

/**
 * The learning entry the user picked for the home screen's custom shortcut: its skin title key,
 * icon drawable id and type key. Serializable: it travels in a fragment result Bundle and is kept
 * in the cache.
 */
public class HomeRandomBean implements Serializable {
    private String title;
    private int icon;
    private String type;

    public HomeRandomBean(String title, int icon, String type) {
        this.title = title;
        this.icon = icon;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }
}
