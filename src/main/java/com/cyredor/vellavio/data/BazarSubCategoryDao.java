/*
 * Maps BazarSubCategory objects to BAZAR_SUB_CATEGORY rows, each holding a categoryId, two names,
 * a picture, an optional url and a sort number. Properties ordinals double as cursor columns
 * relative to offset, while bindValues uses those ordinals plus one as statement positions. Apart
 * from the key, url is the only field that may be null, and both bindValues and readEntity treat
 * it that way.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BAZAR_SUB_CATEGORY".
*/
public class BazarSubCategoryDao extends BaseDao<BazarSubCategory> {

    public static final String TABLENAME = "BAZAR_SUB_CATEGORY";

    /**
     * Properties of entity BazarSubCategory.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * categoryId is a primitive long, so an entity always carries a value for the NOT NULL
         * column. createTable declares no foreign key on it.
         */
        public final static Property categoryId = new Property(1, long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property nameZh = new Property(3, String.class, "nameZh", false, "NAME_ZH");
        public final static Property picture = new Property(4, String.class, "picture", false, "PICTURE");
        public final static Property url = new Property(5, String.class, "url", false, "URL");
        public final static Property orderNumber = new Property(6, int.class, "orderNumber", false, "ORDER_NUMBER");
    }

    public BazarSubCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, SQLite may reuse the id of a deleted highest row.
        db.execSQL("CREATE TABLE " + constraint + "\"BAZAR_SUB_CATEGORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 1: categoryId
                "\"NAME\" TEXT NOT NULL ," + // 2: name
                "\"NAME_ZH\" TEXT NOT NULL ," + // 3: nameZh
                "\"PICTURE\" TEXT NOT NULL ," + // 4: picture
                "\"URL\" TEXT," + // 5: url
                "\"ORDER_NUMBER\" INTEGER NOT NULL );"); // 6: orderNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BAZAR_SUB_CATEGORY\"";
        db.execSQL(sql);
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Long keyOf(BazarSubCategory entity) {
        return entity != null ? entity.getId() : null;
    }

    protected Long assignKey(BazarSubCategory entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    // base-class hook: key of an entity
    @Override
    public Long getKey(BazarSubCategory entity) {
        return keyOf(entity);
    }

    // base-class hook: store the generated row id
    @Override
    protected Long updateKeyAfterInsert(BazarSubCategory entity, long rowId) {
        return assignKey(entity, rowId);
    }  

    protected void bindValues(SQLiteStatement stmt, BazarSubCategory entity) {
        // Clearing matters twice here. A null id or null url leaves its slot unbound, which SQLite
        // stores as NULL, and without the clear the previous entity's values would stay in those
        // slots.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCategoryId());
        stmt.bindString(3, entity.getName());
        stmt.bindString(4, entity.getNameZh());
        // picture goes through bindString with no null check, so a null picture fails at bind time
        // instead of reaching the NOT NULL column.
        stmt.bindString(5, entity.getPicture());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
        // orderNumber stays at position 7 even when url was skipped, because positions follow
        // column order, not how many values were bound.
        stmt.bindLong(7, entity.getOrderNumber());
    }

    public BazarSubCategory readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+6 in Properties order. For example, with offset 0
        // the url comes from column 5, and a NULL there becomes null.
        BazarSubCategory entity = new BazarSubCategory(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // categoryId
            cursor.getString(offset + 2), // name
            cursor.getString(offset + 3), // nameZh
            cursor.getString(offset + 4), // picture
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.getInt(offset + 6) // orderNumber
        );
        return entity;
    }
}
