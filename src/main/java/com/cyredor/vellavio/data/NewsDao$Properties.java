package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/**
 * Ordinals match NewsDao's column offsets; publishTime is a String, as the column is TEXT, and
 * only id is the key.
 */
public class NewsDao$Properties {

    public static final Property id = new Property(0, Long.class, "id", true, "_id");
    public static final Property picture = new Property(1, String.class, "picture", false, "PICTURE");
    public static final Property url = new Property(2, String.class, "url", false, "URL");
    public static final Property source = new Property(3, String.class, "source", false, "SOURCE");
    public static final Property category = new Property(4, String.class, "category", false, "CATEGORY");
    public static final Property title = new Property(5, String.class, "title", false, "TITLE");
    public static final Property publishTime = new Property(6, String.class, "publishTime", false, "PUBLISH_TIME");
}
