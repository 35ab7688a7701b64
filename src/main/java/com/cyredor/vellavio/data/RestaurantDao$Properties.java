package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity Restaurant.
 */
public class RestaurantDao$Properties {
    /**
     * Ordinals 0 to 5 must stay in step with the CREATE TABLE column order and the cursor offsets
     * in readEntity.
     */
    public final static Property id = new Property(0, Long.class, "id", true, "_id");
    public final static Property picture = new Property(1, String.class, "picture", false, "PICTURE");
    public final static Property name = new Property(2, String.class, "name", false, "NAME");
    public final static Property min = new Property(3, String.class, "min", false, "MIN");
    public final static Property foodCount = new Property(4, String.class, "foodCount", false, "FOOD_COUNT");
    public final static Property url = new Property(5, String.class, "url", false, "URL");
}
