/*
 * Maps TvProgram objects to rows of the TV_PROGRAM table, with a nullable id, required picture,
 * name, listUrl and playUrl, and optional episode and updateTime. The Properties ordinals, the
 * CREATE TABLE columns, the 1-based slots in bindValues and the cursor offsets in readEntity
 * follow one order and must change together. bindValues skips the optional fields when they are
 * null, leaving NULL from clearBindings, and readEntity maps NULL back to null. After an insert,
 * updateKeyAfterInsert writes the row id into the object through updateKey.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class TvProgramDao extends BaseDao<TvProgram> {

    public static final String TABLENAME = "TV_PROGRAM";

    /**
     * Properties of entity TvProgram.
     */
    public static class Properties {
        /**
         * The key property uses the column _id, while every other property maps to an upper-case
         * column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property picture = new Property(1, String.class, "picture", false, "PICTURE");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property episode = new Property(3, String.class, "episode", false, "EPISODE");
        public final static Property updateTime = new Property(4, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property listUrl = new Property(5, String.class, "listUrl", false, "LIST_URL");
        public final static Property playUrl = new Property(6, String.class, "playUrl", false, "PLAY_URL");
    }

    public TvProgramDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // EPISODE and UPDATE_TIME are the only nullable data columns; the two URL columns come
        // after them and are required.
        db.execSQL("CREATE TABLE " + constraint + "\"TV_PROGRAM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PICTURE\" TEXT NOT NULL ," + // 1: picture
                "\"NAME\" TEXT NOT NULL ," + // 2: name
                "\"EPISODE\" TEXT," + // 3: episode
                "\"UPDATE_TIME\" TEXT," + // 4: updateTime
                "\"LIST_URL\" TEXT NOT NULL ," + // 5: listUrl
                "\"PLAY_URL\" TEXT NOT NULL );"); // 6: playUrl
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TV_PROGRAM\"";
        db.execSQL(sql);
    }

    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull before getLong so that a NULL key gives null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public Long getKey(TvProgram entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    protected Long updateKey(TvProgram entity, long rowId) {
        // Changes the object passed in by setting its id to the new row id; entity must not be
        // null.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long updateKeyAfterInsert(TvProgram entity, long rowId) {
        return updateKey((TvProgram)entity, rowId);
    }

    protected void bindValues(SQLiteStatement stmt, TvProgram tvProgram) {
        // Clearing first leaves the id slot and any skipped optional slots NULL, rather than
        // holding values bound for an earlier object.
        stmt.clearBindings();

        Long id = tvProgram.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, tvProgram.getPicture());
        stmt.bindString(3, tvProgram.getName());

        // bindString does not accept null, so episode and updateTime are bound only when set, and
        // the row otherwise stores NULL.
        String episode = tvProgram.getEpisode();
        if (episode != null) {
            stmt.bindString(4, episode);
        }

        String updateTime = tvProgram.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(5, updateTime);
        }
        // Slots are 1-based, so listUrl (ordinal 5) binds to slot 6 and playUrl (ordinal 6) to
        // slot 7; both must be non-null.
        stmt.bindString(6, tvProgram.getListUrl());
        stmt.bindString(7, tvProgram.getPlayUrl());
    }

    public TvProgram readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset: with offset 4, id comes from cursor column 4 and
        // playUrl from column 10, and only the id, episode and updateTime are checked with isNull.
        TvProgram entity = new TvProgram(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // picture
                cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // episode
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // updateTime
                cursor.getString(offset + 5), // listUrl
                cursor.getString(offset + 6) // playUrl
        );
        return entity;
    }
}
