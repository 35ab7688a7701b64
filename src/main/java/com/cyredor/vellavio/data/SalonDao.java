/*
 * Persists SalonEntity objects in the SALON table, which has an autoincrement _id and six columns,
 * all declared NOT NULL: name, picture, description, searchName, filter and orderNumber.
 * createTable and dropTable run the schema SQL. bindValues writes an entity into a prepared
 * statement at 1-based positions, and readEntity rebuilds one from a cursor row starting at a
 * 0-based offset, both in the order of the Properties ordinals. After an insert,
 * updateKeyAfterInsert stores the generated row id on the entity, and getKey then reports it.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class SalonDao extends BaseDao<SalonEntity> {

    public static final String TABLENAME = "SALON";

    /** Column properties of SalonEntity. */
    public static class Properties {
            public final static Property id = new Property(0, Long.class, "id", true, "_id");
            public final static Property name = new Property(1, String.class, "name", false, "NAME");
            public final static Property picture = new Property(2, String.class, "picture", false, "PICTURE");
            public final static Property description = new Property(3, String.class, "description", false, "DESCRIPTION");
            public final static Property searchName = new Property(4, String.class, "searchName", false, "SEARCH_NAME");
            /**
             * filter and orderNumber are primitive ints, so an entity cannot hold null for them;
             * they map to INTEGER NOT NULL columns.
             */
            public final static Property filter = new Property(5, int.class, "filter", false, "FILTER");
            public final static Property orderNumber = new Property(6, int.class, "orderNumber", false, "ORDER_NUMBER");
    }

    public SalonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SALON\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"PICTURE\" TEXT NOT NULL ," + // 2: picture
                "\"DESCRIPTION\" TEXT NOT NULL ," + // 3: description
                "\"SEARCH_NAME\" TEXT NOT NULL ," + // 4: searchName
                "\"FILTER\" INTEGER NOT NULL ," + // 5: filter
                "\"ORDER_NUMBER\" INTEGER NOT NULL );"); // 6: orderNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SALON\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, SalonEntity entity) {
        // Only _id may stay unbound after clearing. That leaves it NULL, so SQLite assigns a fresh
        // autoincrement key when the entity has no id yet.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The four strings are bound without a null check, matching their NOT NULL columns.
        // SQLiteStatement.bindString throws IllegalArgumentException on null, so name, picture,
        // description and searchName must all be set before binding.
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getPicture());
        stmt.bindString(4, entity.getDescription());
        stmt.bindString(5, entity.getSearchName());
        stmt.bindLong(6, entity.getFilter());
        stmt.bindLong(7, entity.getOrderNumber());
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * The text and int columns are read without isNull tests, relying on their NOT NULL
     * constraints. Only the key is checked, so a NULL id becomes a null Long instead of the 0 that
     * getLong would return.
     */
    public SalonEntity readEntity(Cursor cursor, int offset) {
        SalonEntity entity = new SalonEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // picture
            cursor.getString(offset + 3), // description
            cursor.getString(offset + 4), // searchName
            cursor.getInt(offset + 5), // filter
            cursor.getInt(offset + 6) // orderNumber
        );
        return entity;
    }
    
    protected Long updateKeyAfterInsert(SalonEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }    
    
    public Long getKey(SalonEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
