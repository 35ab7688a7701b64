/*
 * Maps Book objects to BOOK rows holding a title, url, two prices, picture, author, press, a
 * filter value and a sort number. Each Properties ordinal names the cursor column that readEntity
 * reads, relative to offset. The same ordinal plus one is the statement slot that bindValues
 * fills, so every place that lists the columns must change together. Ids come from AUTOINCREMENT,
 * and every column other than the key is NOT NULL.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK".
*/
public class BookDao extends BaseDao<Book> {

    public static final String TABLENAME = "BOOK";

    /**
     * Properties of entity Book.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property url = new Property(2, String.class, "url", false, "URL");
        /**
         * price and sellPrice are stored as REAL and bound with bindDouble; as primitives they
         * cannot be null.
         */
        public final static Property price = new Property(3, double.class, "price", false, "PRICE");
        public final static Property sellPrice = new Property(4, double.class, "sellPrice", false, "SELL_PRICE");
        public final static Property picture = new Property(5, String.class, "picture", false, "PICTURE");
        public final static Property author = new Property(6, String.class, "author", false, "AUTHOR");
        public final static Property press = new Property(7, String.class, "press", false, "PRESS");
        public final static Property filter = new Property(8, int.class, "filter", false, "FILTER");
        public final static Property orderNumber = new Property(9, int.class, "orderNumber", false, "ORDER_NUMBER");
    }

    public BookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids above any ever used in this table, so ids of
        // deleted books are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT NOT NULL ," + // 1: title
                "\"URL\" TEXT NOT NULL ," + // 2: url
                "\"PRICE\" REAL NOT NULL ," + // 3: price
                "\"SELL_PRICE\" REAL NOT NULL ," + // 4: sellPrice
                "\"PICTURE\" TEXT NOT NULL ," + // 5: picture
                "\"AUTHOR\" TEXT NOT NULL ," + // 6: author
                "\"PRESS\" TEXT NOT NULL ," + // 7: press
                "\"FILTER\" INTEGER NOT NULL ," + // 8: filter
                "\"ORDER_NUMBER\" INTEGER NOT NULL );"); // 9: orderNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK\"";
        db.execSQL(sql);
    }

    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Long keyOf(Book entity) {
        // Returns null for a null entity or for one whose id is still null.
        return entity != null ? entity.getId() : null;
    }

    /**
     * Stores the generated row id on the entity so the object carries its key after insert; the
     * same value is returned.
     */
    protected Long assignKey(Book entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    // base-class hook: key of an entity
    @Override
    public Long getKey(Book entity) {
        return keyOf(entity);
    }

    // base-class hook: store the generated row id
    @Override
    protected Long updateKeyAfterInsert(Book entity, long rowId) {
        return assignKey(entity, rowId);
    }  

    protected void bindValues(SQLiteStatement stmt, Book entity) {
        // clearBindings is needed because the statement is reused: for an entity with a null id,
        // slot 1 would otherwise keep the last book's id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Every string here goes through bindString, which rejects null, so title, url, picture,
        // author and press must all be set before a book is saved.
        stmt.bindString(2, entity.getTitle());
        stmt.bindString(3, entity.getUrl());
        stmt.bindDouble(4, entity.getPrice());
        stmt.bindDouble(5, entity.getSellPrice());
        stmt.bindString(6, entity.getPicture());
        stmt.bindString(7, entity.getAuthor());
        stmt.bindString(8, entity.getPress());
        stmt.bindLong(9, entity.getFilter());
        stmt.bindLong(10, entity.getOrderNumber());
    }

    public Book readEntity(Cursor cursor, int offset) {
        // Each field sits at offset plus its Properties ordinal. For example, with offset 3 the
        // title is read from column 4 and orderNumber from column 12.
        Book entity = new Book(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // title
            cursor.getString(offset + 2), // url
            cursor.getDouble(offset + 3), // price
            cursor.getDouble(offset + 4), // sellPrice
            cursor.getString(offset + 5), // picture
            cursor.getString(offset + 6), // author
            cursor.getString(offset + 7), // press
            cursor.getInt(offset + 8), // filter
            cursor.getInt(offset + 9) // orderNumber
        );
        return entity;
    }
}
