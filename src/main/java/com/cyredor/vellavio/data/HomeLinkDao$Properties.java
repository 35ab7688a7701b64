package com.cyredor.vellavio.data;

/**
 * Ordinals match the column offsets in HomeLinkDao; iconResId and orderNumber are ints, as the DAO
 * reads them.
 */
public class HomeLinkDao$Properties {

    public static final a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
    public static final a.a.a.g icon = new a.a.a.g(1, String.class, "icon", false, "ICON");
    public static final a.a.a.g iconResId = new a.a.a.g(2, int.class, "iconResId", false, "ICON_RES_ID");
    public static final a.a.a.g name = new a.a.a.g(3, String.class, "name", false, "NAME");
    public static final a.a.a.g nameZh = new a.a.a.g(4, String.class, "nameZh", false, "NAME_ZH");
    public static final a.a.a.g url = new a.a.a.g(5, String.class, "url", false, "URL");
    public static final a.a.a.g orderNumber = new a.a.a.g(6, int.class, "orderNumber", false, "ORDER_NUMBER");
}
