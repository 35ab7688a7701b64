/*
 * Maps Music objects to the MUSIC table through greenDAO as an autoincrement _id and four required
 * text columns: name, extra, picture and url. createTable and dropTable run the schema SQL
 * directly on the database. The remaining methods move a single entity between the object and a
 * statement or cursor using the column order fixed by Properties, and they carry the generated key
 * back after insert.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class MusicDao extends BaseDao<Music> {

    public static final String TABLENAME = "MUSIC";

    public static class Properties {

        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property name = new Property(1, String.class, "name", false, "NAME");
        public static final Property extra = new Property(2, String.class, "extra", false, "EXTRA");
        public static final Property picture = new Property(3, String.class, "picture", false, "PICTURE");
        public static final Property url = new Property(4, String.class, "url", false, "URL");
    }

    public MusicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every non-key column is NOT NULL. AUTOINCREMENT keeps a deleted row's _id from being
        // given to a later row.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT NOT NULL ," +
                "\"EXTRA\" TEXT NOT NULL ," +
                "\"PICTURE\" TEXT NOT NULL ," +
                "\"URL\" TEXT NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, Music entity) {
        // Cleared so the optional key slot falls back to NULL when this entity has no id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, nothing is bound here and SQLite chooses the next rowid. When id is
            // set, that value becomes _id, and inserting one that already exists breaks the
            // primary key constraint.
            stmt.bindLong(1, id);
        }
        // The four strings are bound without checks, so each must be non-null before a write, in
        // line with the NOT NULL columns.
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getExtra());
        stmt.bindString(4, entity.getPicture());
        stmt.bindString(5, entity.getUrl());
    }

    public Long readKeyValue(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readKeyValue(cursor, offset);
    }

    public Music readEntity(Cursor cursor, int offset) {
        // Reads five consecutive columns starting at offset, in Properties order. For example,
        // with offset 3 the name comes from column 4 and the url from column 7.
        Music entity = new Music(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // extra
            cursor.getString(offset + 3), // picture
            cursor.getString(offset + 4) // url
        );
        return entity;
    }

    protected Long updateKeyAfterInsert(Music entity, long rowId) {
        // Returns the rowid after also storing it on the entity, since _id and the rowid are the
        // same column.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKeyOf(Music entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public Long getKey(Music entity) {
        return getKeyOf(entity);
    }

}
