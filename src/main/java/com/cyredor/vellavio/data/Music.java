/*
 * Holds one music entry (name, extra, picture, url) as a value object set by the constructor;
 * afterwards only the id can change, through setId.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "MUSIC", read and written by MusicDao.
 */
public class Music {

    private Long id;
    private String name;
    /**
     * A free-form string, stored and returned unchanged.
     */
    private String extra;
    private String picture;
    private String url;

    public Music(Long id, String name, String extra, String picture, String url) {
        this.id = id;
        this.name = name;
        this.extra = extra;
        this.picture = picture;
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

    public String getExtra() {
        return extra;
    }

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }
}
