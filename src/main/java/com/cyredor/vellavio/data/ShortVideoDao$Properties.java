package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity ShortVideo.
 */
public class ShortVideoDao$Properties {
    /**
     * Ordinals 0 to 7 follow the CREATE TABLE column order; only id is the key, mapped to the _id
     * column.
     */
    public final static Property id = new Property(0, Long.class, "id", true, "_id");
    public final static Property picture = new Property(1, String.class, "picture", false, "PICTURE");
    public final static Property name = new Property(2, String.class, "name", false, "NAME");
    public final static Property director = new Property(3, String.class, "director", false, "DIRECTOR");
    public final static Property actors = new Property(4, String.class, "actors", false, "ACTORS");
    public final static Property publishTime = new Property(5, String.class, "publishTime", false, "PUBLISH_TIME");
    public final static Property about = new Property(6, String.class, "about", false, "ABOUT");
    public final static Property url = new Property(7, String.class, "url", false, "URL");
}
