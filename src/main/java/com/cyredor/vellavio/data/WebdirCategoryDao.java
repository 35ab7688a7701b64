/*
 * Persists WebdirCategoryEntity objects in the WEBDIR_CATEGORY table, which has an autoincrement
 * _id and the NOT NULL columns name, picture and orderNumber. createTable and dropTable run the
 * schema SQL. bindValues and readEntity move one entity to or from a statement or cursor row in
 * Properties ordinal order, and updateKeyAfterInsert writes the new row id onto the entity for
 * getKey to return.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class WebdirCategoryDao extends BaseDao<WebdirCategoryEntity> {

    public static final String TABLENAME = "WEBDIR_CATEGORY";

    /** Column properties of WebdirCategoryEntity. */
    public static class Properties {
            public final static Property id = new Property(0, Long.class, "id", true, "_id");
            public final static Property name = new Property(1, String.class, "name", false, "NAME");
            public final static Property picture = new Property(2, String.class, "picture", false, "PICTURE");
            public final static Property orderNumber = new Property(3, int.class, "orderNumber", false, "ORDER_NUMBER");
    }

    public WebdirCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WEBDIR_CATEGORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"PICTURE\" TEXT NOT NULL ," + // 2: picture
                "\"ORDER_NUMBER\" INTEGER NOT NULL );"); // 3: orderNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEBDIR_CATEGORY\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, WebdirCategoryEntity entity) {
        // Clearing leaves _id NULL when the entity has no id, so SQLite assigns one. name and
        // picture are bound without a check and must be non-null, since bindString rejects null
        // with IllegalArgumentException.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getPicture());
        stmt.bindLong(4, entity.getOrderNumber());
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Cursor positions are offset plus ordinal: with offset 0, name is column 1 and orderNumber
     * column 3. Only the key is tested for NULL, so a null id stays null instead of becoming 0.
     */
    public WebdirCategoryEntity readEntity(Cursor cursor, int offset) {
        WebdirCategoryEntity entity = new WebdirCategoryEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // picture
            cursor.getInt(offset + 3) // orderNumber
        );
        return entity;
    }
    
    protected Long updateKeyAfterInsert(WebdirCategoryEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }    
    
    public Long getKey(WebdirCategoryEntity entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
