/*
 * Stores Humor entities in the HUMOR table through greenDAO as an autoincrement _id plus required
 * CONTENT and URL text. The static methods create and drop the table. bindValues, readEntity,
 * readKey, updateKeyAfterInsert and getKey convert between Humor objects and rows in the order set
 * by the Properties ordinals.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class HumorDao extends BaseDao<Humor> {

    public static final String TABLENAME = "HUMOR";

    public static class Properties {

        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property content = new Property(1, String.class, "content", false, "CONTENT");
        public static final Property url = new Property(2, String.class, "url", false, "URL");
    }

    public HumorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Both text columns are NOT NULL, so an insert with either one missing fails inside
        // SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"HUMOR\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CONTENT\" TEXT NOT NULL ," +
                "\"URL\" TEXT NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HUMOR\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, Humor entity) {
        // Reset before binding so that, when id is null and position 1 is skipped, a key from a
        // previously bound entity is not reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // content and url must be non-null: bindString refuses null, and both columns are NOT NULL
        // as well.
        stmt.bindString(2, entity.getContent());
        stmt.bindString(3, entity.getUrl());
    }

    public Long readKeyValue(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readKeyValue(cursor, offset);
    }

    public Humor readEntity(Cursor cursor, int offset) {
        // Positions offset, offset+1 and offset+2 hold _id, CONTENT and URL. Only the key may be
        // NULL.
        Humor entity = new Humor(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // content
            cursor.getString(offset + 2) // url
        );
        return entity;
    }

    protected Long updateKeyAfterInsert(Humor entity, long rowId) {
        // Stores the SQLite rowid, which equals _id here, on the entity after insert.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKeyOf(Humor entity) {
        // A null entity or an entity that has not been saved gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public Long getKey(Humor entity) {
        return getKeyOf(entity);
    }

}
