/*
 * Holds one film entry (picture, name, url) as a value object fixed by the constructor, except for
 * the id, which setId can replace.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "FILM", read and written by FilmDao.
 */
public class Film {

    /**
     * Boxed so it can stay null until a key is assigned.
     */
    private Long id;
    private String picture;
    private String name;
    private String url;

    public Film(Long id, String picture, String name, String url) {
        this.id = id;
        this.picture = picture;
        this.name = name;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPicture() {
        return picture;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
