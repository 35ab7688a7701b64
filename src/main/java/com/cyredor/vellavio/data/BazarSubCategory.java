/*
 * Carries one bazaar subcategory row, linked to its parent by categoryId, with names per language,
 * a picture, a url and a sort position. Every field is set once by the constructor, and only id
 * has a setter.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "BAZAR_SUB_CATEGORY", read and written by BazarSubCategoryDao.
 */
public class BazarSubCategory {

    private Long id;
    /**
     * categoryId is a primitive long, unlike the nullable id, so it can never be null; it holds
     * the id of a BazarCategory row.
     */
    private long categoryId;
    private String name;
    private String nameZh;
    private String picture;
    private String url;
    private int orderNumber;

    public BazarSubCategory(Long id, long categoryId, String name, String nameZh, String picture,
            String url, int orderNumber) {
        this.id = id;
        this.categoryId = categoryId;
        this.name = name;
        this.nameZh = nameZh;
        this.picture = picture;
        this.url = url;
        this.orderNumber = orderNumber;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getNameZh() {
        return nameZh;
    }

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }

    public int getOrderNumber() {
        return orderNumber;
    }
}
