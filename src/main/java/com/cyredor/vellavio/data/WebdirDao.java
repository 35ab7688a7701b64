/*
 * Persists WebdirEntity objects in the WEBDIR table, where each row holds a webdirCategoryId along
 * with name, url, orderNumber and an optional color. createTable and dropTable run the schema SQL.
 * bindValues and readEntity map entity fields to statement or cursor positions in Properties
 * ordinal order, and updateKeyAfterInsert and getKey keep the entity id matched to its row id.
 * color is the only nullable non-key column, so it alone is null-checked when writing and when
 * reading.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class WebdirDao extends BaseDao<WebdirEntity> {

    public static final String TABLENAME = "WEBDIR";

    /** Column properties of WebdirEntity. */
    public static class Properties {
            public final static Property id = new Property(0, Long.class, "id", true, "_id");
            /**
             * webdirCategoryId is a primitive long in an INTEGER NOT NULL column. The SQL declares
             * no REFERENCES clause, so the database does not check this value against any other
             * table.
             */
            public final static Property webdirCategoryId = new Property(1, long.class, "webdirCategoryId", false, "WEBDIR_CATEGORY_ID");
            public final static Property name = new Property(2, String.class, "name", false, "NAME");
            public final static Property url = new Property(3, String.class, "url", false, "URL");
            public final static Property orderNumber = new Property(4, int.class, "orderNumber", false, "ORDER_NUMBER");
            public final static Property color = new Property(5, String.class, "color", false, "COLOR");
    }

    public WebdirDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WEBDIR\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"WEBDIR_CATEGORY_ID\" INTEGER NOT NULL ," + // 1: webdirCategoryId
                "\"NAME\" TEXT NOT NULL ," + // 2: name
                "\"URL\" TEXT NOT NULL ," + // 3: url
                "\"ORDER_NUMBER\" INTEGER NOT NULL ," + // 4: orderNumber
                "\"COLOR\" TEXT);"); // 5: color
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEBDIR\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, WebdirEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Positions follow ordinal plus one: webdirCategoryId (ordinal 1) binds at 2 and color
        // (ordinal 5) at 6. name and url are bound without checks and must be non-null, because
        // bindString throws IllegalArgumentException on null.
        stmt.bindLong(2, entity.getWebdirCategoryId());
        stmt.bindString(3, entity.getName());
        stmt.bindString(4, entity.getUrl());
        stmt.bindLong(5, entity.getOrderNumber());
 
        // A null color is left unbound, and clearBindings above makes that parameter NULL.
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(6, color);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public WebdirEntity readEntity(Cursor cursor, int offset) {
        WebdirEntity entity = new WebdirEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // webdirCategoryId
            cursor.getString(offset + 2), // name
            cursor.getString(offset + 3), // url
            cursor.getInt(offset + 4), // orderNumber
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // color
        );
        return entity;
    }
    
    protected Long updateKeyAfterInsert(WebdirEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }    
    
    public Long getKey(WebdirEntity entity) {
        // Returns null for a null entity, and also for an entity whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
