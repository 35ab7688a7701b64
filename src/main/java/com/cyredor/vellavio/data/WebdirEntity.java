/*
 * Holds one web directory entry as a value object tied to a category by webdirCategoryId; the
 * constructor sets all six values, and only the id can change later.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "WEBDIR", read and written by WebdirDao.
 */
public class WebdirEntity {

    private Long id;
    /**
     * A primitive long, unlike the boxed id, so an entry's category id can never be null.
     */
    private long webdirCategoryId;
    private String name;
    private String url;
    private int orderNumber;
    /**
     * Kept as a string, with no format check here.
     */
    private String color;

    public WebdirEntity(Long id, long webdirCategoryId, String name, String url, int orderNumber,
            String color) {
        this.id = id;
        this.webdirCategoryId = webdirCategoryId;
        this.name = name;
        this.url = url;
        this.orderNumber = orderNumber;
        this.color = color;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getWebdirCategoryId() {
        return webdirCategoryId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public String getColor() {
        return color;
    }
}
