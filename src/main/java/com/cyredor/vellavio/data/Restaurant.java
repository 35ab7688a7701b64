/*
 * Holds one restaurant entry as a value object: the constructor stores all six values, and setId
 * is the only mutator.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "RESTAURANT", read and written by RestaurantDao.
 */
public class Restaurant {

    private Long id;
    private String picture;
    private String name;
    /**
     * min and foodCount are strings, so any number in them is stored and returned as text, with no
     * parsing or checks.
     */
    private String min;
    private String foodCount;
    private String url;

    public Restaurant(Long id, String picture, String name, String min, String foodCount,
            String url) {
        this.id = id;
        this.picture = picture;
        this.name = name;
        this.min = min;
        this.foodCount = foodCount;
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

    public String getMin() {
        return min;
    }

    public String getFoodCount() {
        return foodCount;
    }

    public String getUrl() {
        return url;
    }
}
