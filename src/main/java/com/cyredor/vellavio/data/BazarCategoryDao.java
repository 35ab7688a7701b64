/*
 * Maps BazarCategory objects to rows of the BAZAR_CATEGORY table for the shared BaseDao machinery.
 * Properties gives each field an ordinal equal to its cursor column. bindValues writes the same
 * fields to statement positions one higher, and readEntity reads them back in that order. Adding a
 * column therefore means changing createTable, Properties, bindValues and readEntity together.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BAZAR_CATEGORY".
*/
public class BazarCategoryDao extends BaseDao<BazarCategory> {

    public static final String TABLENAME = "BAZAR_CATEGORY";

    /**
     * Properties of entity BazarCategory.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property nameZh = new Property(2, String.class, "nameZh", false, "NAME_ZH");
        public final static Property orderNumber = new Property(3, int.class, "orderNumber", false, "ORDER_NUMBER");
    }

    public BazarCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, this yields CREATE TABLE IF NOT EXISTS "BAZAR_CATEGORY" (...),
        // so a second call on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may hand out the id of a
        // deleted highest row again.
        db.execSQL("CREATE TABLE " + constraint + "\"BAZAR_CATEGORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"NAME_ZH\" TEXT NOT NULL ," + // 2: nameZh
                "\"ORDER_NUMBER\" INTEGER NOT NULL );"); // 3: orderNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BAZAR_CATEGORY\"";
        db.execSQL(sql);
    }

    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset. With offset 2 the id comes from column 2, and a
        // NULL there gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Long keyOf(BazarCategory entity) {
        return entity != null ? entity.getId() : null;
    }

    protected Long assignKey(BazarCategory entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    // base-class hook: key of an entity
    @Override
    public Long getKey(BazarCategory entity) {
        return keyOf(entity);
    }

    // base-class hook: store the generated row id
    @Override
    protected Long updateKeyAfterInsert(BazarCategory entity, long rowId) {
        return assignKey(entity, rowId);
    }  

    protected void bindValues(SQLiteStatement stmt, BazarCategory entity) {
        // The statement is reused, so clearing stops a previous entity's id from staying bound
        // when this one has none; an unbound id lets SQLite pick the key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's bindString rejects null, so name and nameZh must be set before saving,
        // matching their NOT NULL columns.
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getNameZh());
        stmt.bindLong(4, entity.getOrderNumber());
    }

    public BazarCategory readEntity(Cursor cursor, int offset) {
        BazarCategory entity = new BazarCategory(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // nameZh
            cursor.getInt(offset + 3) // orderNumber
        );
        return entity;
    }
}
