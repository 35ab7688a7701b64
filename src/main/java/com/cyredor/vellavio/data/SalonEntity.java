/*
 * Holds one salon entry as a value object: the constructor stores all seven values as given, and
 * setId is the only way to change a field afterwards.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "SALON", read and written by SalonDao.
 */
public class SalonEntity {

    private Long id;
    private String name;
    private String picture;
    private String description;
    /**
     * A separate string from name; neither one is derived from the other here.
     */
    private String searchName;
    /**
     * filter is a plain int stored unchecked; orderNumber below is likewise kept as given, with
     * any sorting left to callers.
     */
    private int filter;
    private int orderNumber;

    public SalonEntity(Long id, String name, String picture, String description, String searchName,
            int filter, int orderNumber) {
        this.id = id;
        this.name = name;
        this.picture = picture;
        this.description = description;
        this.searchName = searchName;
        this.filter = filter;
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

    public String getDescription() {
        return description;
    }

    public String getSearchName() {
        return searchName;
    }

    public int getFilter() {
        return filter;
    }

    public int getOrderNumber() {
        return orderNumber;
    }
}
