/*
 * Maps Restaurant objects to rows of the RESTAURANT table, which holds a nullable id and five
 * required text fields. Column order is fixed across the Properties ordinals, the CREATE TABLE
 * statement, the 1-based slots in bindValues and the cursor offsets in readEntity, so all four
 * must change together. bindValues writes an object into a statement and readEntity builds one
 * from a cursor at a given offset. The id flows back into the object through updateKeyAfterInsert
 * and updateKey.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class RestaurantDao extends BaseDao<Restaurant> {

    public static final String TABLENAME = "RESTAURANT";

    /**
     * Properties of entity Restaurant.
     */
    public static class Properties {
        /**
         * Every property except id is a String, and each one's ordinal equals its column position
         * in the table.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property picture = new Property(1, String.class, "picture", false, "PICTURE");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property min = new Property(3, String.class, "min", false, "MIN");
        public final static Property foodCount = new Property(4, String.class, "foodCount", false, "FOOD_COUNT");
        public final static Property url = new Property(5, String.class, "url", false, "URL");
    }

    public RestaurantDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except _id is NOT NULL, which matches bindValues: it binds those five
        // fields without checking for null.
        db.execSQL("CREATE TABLE " + constraint + "\"RESTAURANT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PICTURE\" TEXT NOT NULL ," + // 1: picture
                "\"NAME\" TEXT NOT NULL ," + // 2: name
                "\"MIN\" TEXT NOT NULL ," + // 3: min
                "\"FOOD_COUNT\" TEXT NOT NULL ," + // 4: foodCount
                "\"URL\" TEXT NOT NULL );"); // 5: url
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESTAURANT\"";
        db.execSQL(sql);
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Returns null both for a null entity and for an entity that has no id yet.
     */
    public Long getKey(Restaurant entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    protected Long updateKey(Restaurant entity, long rowId) {
        // Changes the object passed in by storing the new row id on it; a null entity would throw
        // here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long updateKeyAfterInsert(Restaurant entity, long rowId) {
        return updateKey((Restaurant)entity, rowId);
    }

    protected void bindValues(SQLiteStatement stmt, Restaurant restaurant) {
        // With the bindings cleared, an id left unbound stays NULL, so SQLite picks a new rowid
        // rather than keeping a value from an earlier use of the statement.
        stmt.clearBindings();

        Long id = restaurant.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's bindString throws on a null value, so each of these five getters must return a
        // non-null string; this matches the NOT NULL columns.
        stmt.bindString(2, restaurant.getPicture());
        stmt.bindString(3, restaurant.getName());
        stmt.bindString(4, restaurant.getMin());
        stmt.bindString(5, restaurant.getFoodCount());
        stmt.bindString(6, restaurant.getUrl());
    }

    public Restaurant readEntity(Cursor cursor, int offset) {
        // With offset 2, id is read from cursor column 2 and url from column 7; the text columns
        // are read without isNull checks because the table forbids NULL in them.
        Restaurant entity = new Restaurant(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // picture
                cursor.getString(offset + 2), // name
                cursor.getString(offset + 3), // min
                cursor.getString(offset + 4), // foodCount
                cursor.getString(offset + 5) // url
        );
        return entity;
    }
}
