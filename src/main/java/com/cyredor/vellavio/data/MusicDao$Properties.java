package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/**
 * Ordinals match MusicDao's column offsets; only id is the key, and the last value of each is the
 * SQL column name.
 */
public class MusicDao$Properties {

    public static final Property id = new Property(0, Long.class, "id", true, "_id");
    public static final Property name = new Property(1, String.class, "name", false, "NAME");
    public static final Property extra = new Property(2, String.class, "extra", false, "EXTRA");
    public static final Property picture = new Property(3, String.class, "picture", false, "PICTURE");
    public static final Property url = new Property(4, String.class, "url", false, "URL");
}
