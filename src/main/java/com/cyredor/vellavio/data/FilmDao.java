/*
 * Persists Film objects in the FILM SQLite table through greenDAO as an autoincrement _id plus
 * three required text columns. createTable and dropTable manage the schema. bindValues writes an
 * entity into a statement, and readEntity rebuilds one from a cursor row, both in the column order
 * fixed by the Properties ordinals.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class FilmDao extends BaseDao<Film> {

    public static final String TABLENAME = "FILM";

    public static class Properties {

        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property picture = new Property(1, String.class, "picture", false, "PICTURE");
        public static final Property name = new Property(2, String.class, "name", false, "NAME");
        public static final Property url = new Property(3, String.class, "url", false, "URL");
    }

    public FilmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PICTURE, NAME and URL are NOT NULL. AUTOINCREMENT stops SQLite from handing out an _id
        // that a deleted row already used.
        db.execSQL("CREATE TABLE " + constraint + "\"FILM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PICTURE\" TEXT NOT NULL ," +
                "\"NAME\" TEXT NOT NULL ," +
                "\"URL\" TEXT NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILM\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, Film entity) {
        // Cleared so that, when id is null and position 1 is skipped, a key bound for an earlier
        // entity does not carry over.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound with no null check, so picture, name and url must be non-null before any write.
        // SQLiteStatement.bindString rejects a null argument.
        stmt.bindString(2, entity.getPicture());
        stmt.bindString(3, entity.getName());
        stmt.bindString(4, entity.getUrl());
    }

    public Long readKeyValue(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readKeyValue(cursor, offset);
    }

    public Film readEntity(Cursor cursor, int offset) {
        // Reads positions offset through offset+3 in Properties order. Only the key is checked for
        // NULL because the other three columns are NOT NULL.
        Film entity = new Film(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // picture
            cursor.getString(offset + 2), // name
            cursor.getString(offset + 3) // url
        );
        return entity;
    }

    protected Long updateKeyAfterInsert(Film entity, long rowId) {
        // Writes the rowid SQLite assigned back onto the entity, so the object carries its new key
        // after insert.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKeyOf(Film entity) {
        // Returns null for a null entity or for one not yet inserted whose id is still null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public Long getKey(Film entity) {
        return getKeyOf(entity);
    }

}
