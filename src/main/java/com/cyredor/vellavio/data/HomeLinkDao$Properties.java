package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/**
 * Ordinals match the column offsets in HomeLinkDao; iconResId and orderNumber are ints, as the DAO
 * reads them.
 */
public class HomeLinkDao$Properties {

    public static final Property id = new Property(0, Long.class, "id", true, "_id");
    public static final Property icon = new Property(1, String.class, "icon", false, "ICON");
    public static final Property iconResId = new Property(2, int.class, "iconResId", false, "ICON_RES_ID");
    public static final Property name = new Property(3, String.class, "name", false, "NAME");
    public static final Property nameZh = new Property(4, String.class, "nameZh", false, "NAME_ZH");
    public static final Property url = new Property(5, String.class, "url", false, "URL");
    public static final Property orderNumber = new Property(6, int.class, "orderNumber", false, "ORDER_NUMBER");
}
