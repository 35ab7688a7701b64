/*
 * Holds one short video entry as a value object: the constructor stores all eight values, and only
 * the id can be replaced afterwards.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "SHORT_VIDEO", read and written by ShortVideoDao.
 */
public class ShortVideo {

    private Long id;
    private String picture;
    private String name;
    private String director;
    /**
     * actors is one string, not a list, so this class does no splitting.
     */
    private String actors;
    /**
     * publishTime is kept as text and never parsed, so no date checking or ordering happens here.
     */
    private String publishTime;
    private String about;
    private String url;

    public ShortVideo(Long id, String picture, String name, String director, String actors,
            String publishTime, String about, String url) {
        this.id = id;
        this.picture = picture;
        this.name = name;
        this.director = director;
        this.actors = actors;
        this.publishTime = publishTime;
        this.about = about;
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

    public String getDirector() {
        return director;
    }

    public String getActors() {
        return actors;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getAbout() {
        return about;
    }

    public String getUrl() {
        return url;
    }
}
