package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/**
 * Ordinals match the DAO's column offsets; only id is the primary key.
 */
public class FilmDao$Properties {

    public static final Property id = new Property(0, Long.class, "id", true, "_id");
    public static final Property picture = new Property(1, String.class, "picture", false, "PICTURE");
    public static final Property name = new Property(2, String.class, "name", false, "NAME");
    public static final Property url = new Property(3, String.class, "url", false, "URL");
}
