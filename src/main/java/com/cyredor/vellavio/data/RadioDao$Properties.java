package com.cyredor.vellavio.data;

/**
 * Properties of entity Radio.
 */
public class RadioDao$Properties {
    /**
     * Ordinals 0 to 2 match the column positions in createTable; only id is marked as the key.
     */
    public final static a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
    public final static a.a.a.g name = new a.a.a.g(1, String.class, "name", false, "NAME");
    public final static a.a.a.g url = new a.a.a.g(2, String.class, "url", false, "URL");
}
