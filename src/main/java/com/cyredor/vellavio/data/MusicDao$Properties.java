package com.cyredor.vellavio.data;

/**
 * Ordinals match MusicDao's column offsets; only id is the key, and the last value of each is the
 * SQL column name.
 */
public class MusicDao$Properties {

    public static final a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
    public static final a.a.a.g name = new a.a.a.g(1, String.class, "name", false, "NAME");
    public static final a.a.a.g extra = new a.a.a.g(2, String.class, "extra", false, "EXTRA");
    public static final a.a.a.g picture = new a.a.a.g(3, String.class, "picture", false, "PICTURE");
    public static final a.a.a.g url = new a.a.a.g(4, String.class, "url", false, "URL");
}
