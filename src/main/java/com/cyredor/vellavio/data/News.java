/*
 * Holds one news item as a value object: the constructor stores all seven values, and after that
 * only the id can change.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "NEWS", read and written by NewsDao.
 */
public class News {

    /**
     * Boxed so it can stay null until a key is assigned.
     */
    private Long id;
    private String picture;
    private String url;
    private String source;
    private String category;
    private String title;
    /**
     * Kept as a string and never parsed, so this class does no date checking or ordering.
     */
    private String publishTime;

    public News(Long id, String picture, String url, String source, String category, String title,
            String publishTime) {
        this.id = id;
        this.picture = picture;
        this.url = url;
        this.source = source;
        this.category = category;
        this.title = title;
        this.publishTime = publishTime;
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

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getPublishTime() {
        return publishTime;
    }
}
