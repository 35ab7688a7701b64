/*
 * Maps ShortVideo objects to rows of the SHORT_VIDEO table, with a nullable id, three required
 * text fields (picture, name, url) and four optional ones (director, actors, publishTime, about).
 * Field order is kept the same in the Properties ordinals, the CREATE TABLE column list, the
 * 1-based slots in bindValues and the cursor offsets in readEntity. bindValues binds an optional
 * field only when it is set, relying on clearBindings to leave the other slots NULL. readEntity
 * reverses this by checking isNull on the optional columns. The id comes back to the object
 * through updateKeyAfterInsert, which delegates to updateKey.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class ShortVideoDao extends BaseDao<ShortVideo> {

    public static final String TABLENAME = "SHORT_VIDEO";

    /**
     * Properties of entity ShortVideo.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key and maps to the column _id; every other property maps to an
         * upper-case column name.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property picture = new Property(1, String.class, "picture", false, "PICTURE");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property director = new Property(3, String.class, "director", false, "DIRECTOR");
        public final static Property actors = new Property(4, String.class, "actors", false, "ACTORS");
        public final static Property publishTime = new Property(5, String.class, "publishTime", false, "PUBLISH_TIME");
        public final static Property about = new Property(6, String.class, "about", false, "ABOUT");
        public final static Property url = new Property(7, String.class, "url", false, "URL");
    }

    public ShortVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only DIRECTOR, ACTORS, PUBLISH_TIME and ABOUT may hold NULL; bindValues and readEntity
        // treat exactly these four as optional.
        db.execSQL("CREATE TABLE " + constraint + "\"SHORT_VIDEO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PICTURE\" TEXT NOT NULL ," + // 1: picture
                "\"NAME\" TEXT NOT NULL ," + // 2: name
                "\"DIRECTOR\" TEXT," + // 3: director
                "\"ACTORS\" TEXT," + // 4: actors
                "\"PUBLISH_TIME\" TEXT," + // 5: publishTime
                "\"ABOUT\" TEXT," + // 6: about
                "\"URL\" TEXT NOT NULL );"); // 7: url
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHORT_VIDEO\"";
        db.execSQL(sql);
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Gives null both for a null entity and for one that has not been saved yet and so has no id.
     */
    public Long getKey(ShortVideo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    protected Long updateKey(ShortVideo entity, long rowId) {
        // Stores the row id on the object passed in; entity must not be null.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long updateKeyAfterInsert(ShortVideo entity, long rowId) {
        // Passes the row id to updateKey, so the object gets its id set and the same id is
        // returned as a Long.
        return updateKey((ShortVideo)entity, rowId);
    }

    protected void bindValues(SQLiteStatement stmt, ShortVideo shortVideo) {
        // Clearing is what makes the skipped optional slots NULL; without it a slot could still
        // hold a value bound for a previous object.
        stmt.clearBindings();

        Long id = shortVideo.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, shortVideo.getPicture());
        stmt.bindString(3, shortVideo.getName());

        // Optional fields are bound only when present, because bindString does not accept null;
        // the skipped slot stays NULL and the row stores NULL.
        String director = shortVideo.getDirector();
        if (director != null) {
            stmt.bindString(4, director);
        }

        String actors = shortVideo.getActors();
        if (actors != null) {
            stmt.bindString(5, actors);
        }

        String publishTime = shortVideo.getPublishTime();
        if (publishTime != null) {
            stmt.bindString(6, publishTime);
        }

        String about = shortVideo.getAbout();
        if (about != null) {
            stmt.bindString(7, about);
        }
        // url goes to slot 8 although its ordinal is 7, because statement slots count from 1 while
        // ordinals count from 0.
        stmt.bindString(8, shortVideo.getUrl());
    }

    public ShortVideo readEntity(Cursor cursor, int offset) {
        // Only the four nullable columns and the id are checked with isNull. With offset 0,
        // director comes from column 3, and a NULL there gives a null field.
        ShortVideo entity = new ShortVideo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // picture
                cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // director
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // actors
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // publishTime
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // about
                cursor.getString(offset + 7) // url
        );
        return entity;
    }
}
