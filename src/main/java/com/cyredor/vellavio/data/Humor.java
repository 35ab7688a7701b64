/*
 * Holds one humor entry, its text content and url, as a value object; setId is the only way to
 * change a field after construction.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "HUMOR", read and written by HumorDao.
 */
public class Humor {

    private Long id;
    private String content;
    private String url;

    public Humor(Long id, String content, String url) {
        this.id = id;
        this.content = content;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
