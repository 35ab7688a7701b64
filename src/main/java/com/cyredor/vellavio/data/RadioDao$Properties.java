package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity Radio.
 */
public class RadioDao$Properties {
    /**
     * Ordinals 0 to 2 match the column positions in createTable; only id is marked as the key.
     */
    public final static Property id = new Property(0, Long.class, "id", true, "_id");
    public final static Property name = new Property(1, String.class, "name", false, "NAME");
    public final static Property url = new Property(2, String.class, "url", false, "URL");
}
