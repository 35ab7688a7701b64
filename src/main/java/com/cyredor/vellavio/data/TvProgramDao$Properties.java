package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity TvProgram.
 */
public class TvProgramDao$Properties {
    /**
     * Ordinals 0 to 6 follow the CREATE TABLE column order, so reordering one side breaks bind
     * indexes and cursor offsets.
     */
    public final static Property id = new Property(0, Long.class, "id", true, "_id");
    public final static Property picture = new Property(1, String.class, "picture", false, "PICTURE");
    public final static Property name = new Property(2, String.class, "name", false, "NAME");
    public final static Property episode = new Property(3, String.class, "episode", false, "EPISODE");
    public final static Property updateTime = new Property(4, String.class, "updateTime", false, "UPDATE_TIME");
    public final static Property listUrl = new Property(5, String.class, "listUrl", false, "LIST_URL");
    public final static Property playUrl = new Property(6, String.class, "playUrl", false, "PLAY_URL");
}
