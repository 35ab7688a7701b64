package com.cyredor.vellavio.data;

/**
 * Ordinals match NewsDao's column offsets; publishTime is a String, as the column is TEXT, and
 * only id is the key.
 */
public class NewsDao$Properties {

    public static final a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
    public static final a.a.a.g picture = new a.a.a.g(1, String.class, "picture", false, "PICTURE");
    public static final a.a.a.g url = new a.a.a.g(2, String.class, "url", false, "URL");
    public static final a.a.a.g source = new a.a.a.g(3, String.class, "source", false, "SOURCE");
    public static final a.a.a.g category = new a.a.a.g(4, String.class, "category", false, "CATEGORY");
    public static final a.a.a.g title = new a.a.a.g(5, String.class, "title", false, "TITLE");
    public static final a.a.a.g publishTime = new a.a.a.g(6, String.class, "publishTime", false, "PUBLISH_TIME");
}
