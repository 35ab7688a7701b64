/*
 * Holds one web directory category (name, picture, order) as a value object set by the
 * constructor; only the id can change afterwards.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "WEBDIR_CATEGORY", read and written by WebdirCategoryDao.
 */
public class WebdirCategoryEntity {

    private Long id;
    private String name;
    private String picture;
    /**
     * Stored as given; any sorting by it is left to callers.
     */
    private int orderNumber;

    public WebdirCategoryEntity(Long id, String name, String picture, int orderNumber) {
        this.id = id;
        this.name = name;
        this.picture = picture;
        this.orderNumber = orderNumber;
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

    public String getPicture() {
        return picture;
    }

    public int getOrderNumber() {
        return orderNumber;
    }
}
