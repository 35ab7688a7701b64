package com.cyredor.vellavio.data;

/**
 * Ordinals match HumorDao's column offsets; id is the key.
 */
public class HumorDao$Properties {

    public static final a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
    public static final a.a.a.g content = new a.a.a.g(1, String.class, "content", false, "CONTENT");
    public static final a.a.a.g url = new a.a.a.g(2, String.class, "url", false, "URL");
}
