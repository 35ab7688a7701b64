package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/**
 * Ordinals match HumorDao's column offsets; id is the key.
 */
public class HumorDao$Properties {

    public static final Property id = new Property(0, Long.class, "id", true, "_id");
    public static final Property content = new Property(1, String.class, "content", false, "CONTENT");
    public static final Property url = new Property(2, String.class, "url", false, "URL");
}
