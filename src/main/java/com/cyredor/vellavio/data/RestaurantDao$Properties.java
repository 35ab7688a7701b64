package com.cyredor.vellavio.data;

/**
 * Properties of entity Restaurant.
 */
public class RestaurantDao$Properties {
    /**
     * Ordinals 0 to 5 must stay in step with the CREATE TABLE column order and the cursor offsets
     * in readEntity.
     */
    public final static a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
    public final static a.a.a.g picture = new a.a.a.g(1, String.class, "picture", false, "PICTURE");
    public final static a.a.a.g name = new a.a.a.g(2, String.class, "name", false, "NAME");
    public final static a.a.a.g min = new a.a.a.g(3, String.class, "min", false, "MIN");
    public final static a.a.a.g foodCount = new a.a.a.g(4, String.class, "foodCount", false, "FOOD_COUNT");
    public final static a.a.a.g url = new a.a.a.g(5, String.class, "url", false, "URL");
}
