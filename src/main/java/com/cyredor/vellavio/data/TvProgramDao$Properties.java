package com.cyredor.vellavio.data;

/**
 * Properties of entity TvProgram.
 */
public class TvProgramDao$Properties {
    /**
     * Ordinals 0 to 6 follow the CREATE TABLE column order, so reordering one side breaks bind
     * indexes and cursor offsets.
     */
    public final static a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
    public final static a.a.a.g picture = new a.a.a.g(1, String.class, "picture", false, "PICTURE");
    public final static a.a.a.g name = new a.a.a.g(2, String.class, "name", false, "NAME");
    public final static a.a.a.g episode = new a.a.a.g(3, String.class, "episode", false, "EPISODE");
    public final static a.a.a.g updateTime = new a.a.a.g(4, String.class, "updateTime", false, "UPDATE_TIME");
    public final static a.a.a.g listUrl = new a.a.a.g(5, String.class, "listUrl", false, "LIST_URL");
    public final static a.a.a.g playUrl = new a.a.a.g(6, String.class, "playUrl", false, "PLAY_URL");
}
