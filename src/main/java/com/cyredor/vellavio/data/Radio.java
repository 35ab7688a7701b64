package com.cyredor.vellavio.data;

/**
 * A row of table "RADIO", read and written by RadioDao.
 */
public class Radio {

    private Long id;
    private String name;
    private String url;

    public Radio(Long id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
