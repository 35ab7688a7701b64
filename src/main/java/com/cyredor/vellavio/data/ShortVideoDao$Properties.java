package com.cyredor.vellavio.data;

/**
 * Properties of entity ShortVideo.
 */
public class ShortVideoDao$Properties {
    /**
     * Ordinals 0 to 7 follow the CREATE TABLE column order; only id is the key, mapped to the _id
     * column.
     */
    public final static a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
    public final static a.a.a.g picture = new a.a.a.g(1, String.class, "picture", false, "PICTURE");
    public final static a.a.a.g name = new a.a.a.g(2, String.class, "name", false, "NAME");
    public final static a.a.a.g director = new a.a.a.g(3, String.class, "director", false, "DIRECTOR");
    public final static a.a.a.g actors = new a.a.a.g(4, String.class, "actors", false, "ACTORS");
    public final static a.a.a.g publishTime = new a.a.a.g(5, String.class, "publishTime", false, "PUBLISH_TIME");
    public final static a.a.a.g about = new a.a.a.g(6, String.class, "about", false, "ABOUT");
    public final static a.a.a.g url = new a.a.a.g(7, String.class, "url", false, "URL");
}
