/*
 * Maps Radio objects to rows of the RADIO table in SQLite, with a nullable id, a name and a URL.
 * The Properties ordinals, the CREATE TABLE column order, the statement slots in bindValues and
 * the cursor offsets in readEntity all use the same order (id, name, url). A column added or moved
 * must therefore change in all four places. bindValues writes an object into a statement,
 * readEntity builds one from a cursor, and readKey, getKey and updateKey handle the row id.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class RadioDao extends BaseDao<Radio> {

    public static final String TABLENAME = "RADIO";

    /**
     * Properties of entity Radio.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the column named _id rather than ID.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property url = new Property(2, String.class, "url", false, "URL");
    }

    public RadioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RADIO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"URL\" TEXT NOT NULL );"); // 2: url
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RADIO\"";
        db.execSQL(sql);
    }

    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first so that a NULL key column comes back as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public Long getKey(Radio entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    protected Long updateKey(Radio entity, long rowId) {
        // Writes the new row id into the object passed in, so that object is changed; entity must
        // not be null here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long updateKeyAfterInsert(Radio entity, long rowId) {
        return updateKey((Radio)entity, rowId);
    }

    protected void bindValues(SQLiteStatement stmt, Radio radio) {
        // Clearing first leaves slot 1 NULL when the id is null, so SQLite assigns a new rowid for
        // the INTEGER PRIMARY KEY instead of reusing a value bound earlier.
        stmt.clearBindings();

        Long id = radio.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, radio.getName());
        stmt.bindString(3, radio.getUrl());
    }

    public Radio readEntity(Cursor cursor, int offset) {
        Radio entity = new Radio(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // name
                cursor.getString(offset + 2) // url
        );
        return entity;
    }
}
