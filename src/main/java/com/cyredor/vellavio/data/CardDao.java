/*
 * Maps Card objects to CARD rows holding a tag, a sort number, a visibility flag, a name and a
 * more-link url. Columns follow the Properties ordinals: readEntity reads offset plus the ordinal,
 * and bindValues binds the ordinal plus one. The boolean isVisible is the one field converted on
 * the way, stored as INTEGER 1 or 0, and ids come from AUTOINCREMENT.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CARD".
*/
public class CardDao extends BaseDao<Card> {

    public static final String TABLENAME = "CARD";

    /**
     * Properties of entity Card.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property cardTag = new Property(1, String.class, "cardTag", false, "CARD_TAG");
        public final static Property orderNumber = new Property(2, int.class, "orderNumber", false, "ORDER_NUMBER");
        /**
         * SQLite has no boolean type, so createTable gives isVisible an INTEGER column.
         */
        public final static Property isVisible = new Property(3, boolean.class, "isVisible", false, "IS_VISIBLE");
        public final static Property name = new Property(4, String.class, "name", false, "NAME");
        public final static Property moreUrl = new Property(5, String.class, "moreUrl", false, "MORE_URL");
    }

    public CardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, a deleted card's id is never given to a later row.
        db.execSQL("CREATE TABLE " + constraint + "\"CARD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CARD_TAG\" TEXT NOT NULL ," + // 1: cardTag
                "\"ORDER_NUMBER\" INTEGER NOT NULL ," + // 2: orderNumber
                "\"IS_VISIBLE\" INTEGER NOT NULL ," + // 3: isVisible
                "\"NAME\" TEXT NOT NULL ," + // 4: name
                "\"MORE_URL\" TEXT NOT NULL );"); // 5: moreUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD\"";
        db.execSQL(sql);
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Long keyOf(Card entity) {
        return entity != null ? entity.getId() : null;
    }

    protected Long assignKey(Card entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    // base-class hook: key of an entity
    @Override
    public Long getKey(Card entity) {
        return keyOf(entity);
    }

    // base-class hook: store the generated row id
    @Override
    protected Long updateKeyAfterInsert(Card entity, long rowId) {
        return assignKey(entity, rowId);
    }  

    protected void bindValues(SQLiteStatement stmt, Card entity) {
        // clearBindings stops a previous card's id from staying in slot 1 when this card's id is
        // null; the unbound slot lets SQLite assign the key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getCardTag());
        stmt.bindLong(3, entity.getOrderNumber());
        // true binds 1 and false binds 0, matching the non-zero check in readEntity.
        stmt.bindLong(4, entity.isVisible() ? 1L: 0L);
        stmt.bindString(5, entity.getName());
        // moreUrl, like cardTag and name, must be non-null because bindString rejects null, which
        // matches the NOT NULL column.
        stmt.bindString(6, entity.getMoreUrl());
    }

    public Card readEntity(Cursor cursor, int offset) {
        // isVisible is true for any non-zero short, so a stored 1 gives true and 0 gives false.
        // The other fields come straight from offset plus their ordinal.
        Card entity = new Card(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // cardTag
            cursor.getInt(offset + 2), // orderNumber
            cursor.getShort(offset + 3) != 0, // isVisible
            cursor.getString(offset + 4), // name
            cursor.getString(offset + 5) // moreUrl
        );
        return entity;
    }
}
