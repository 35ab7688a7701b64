/*
 * Maps OnceEntity objects to rows of the ONCE table, which has an autoincrement key and two
 * nullable text columns. createTable and dropTable run the schema SQL. bindValues copies an entity
 * into a prepared statement, readEntity and readKey rebuild an entity or its key from a cursor
 * row, and updateKeyAfterInsert and getKey keep the entity id in step with the row id. Property
 * ordinals, the CREATE TABLE column order, the 1-based bind indices and the 0-based cursor offsets
 * must all stay aligned.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class OnceDao extends BaseDao<OnceEntity> {

    /**
     * Must match the table name written into the SQL strings below, which repeat it literally
     * instead of using this constant.
     */
    public static final String TABLENAME = "ONCE";

    /** Column properties of OnceEntity. */
    public static class Properties {
            public final static Property id = new Property(0, Long.class, "id", true, "_id");
            public final static Property asrSamples = new Property(1, String.class, "asrSamples", false, "ASR_SAMPLES");
            public final static Property asrSamplesZh = new Property(2, String.class, "asrSamplesZh", false, "ASR_SAMPLES_ZH");
    }

    public OnceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ONCE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ASR_SAMPLES\" TEXT," + // 1: asrSamples
                "\"ASR_SAMPLES_ZH\" TEXT);"); // 2: asrSamplesZh
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ONCE\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, OnceEntity entity) {
        // Clearing first matters when the statement is reused: a null field skips its bind below,
        // so its cleared parameter goes in as NULL instead of keeping the previous entity's value.
        // A NULL _id lets SQLite assign the next autoincrement key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String asrSamples = entity.getAsrSamples();
        if (asrSamples != null) {
            stmt.bindString(2, asrSamples);
        }
 
        String asrSamplesZh = entity.getAsrSamplesZh();
        if (asrSamplesZh != null) {
            stmt.bindString(3, asrSamplesZh);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public OnceEntity readEntity(Cursor cursor, int offset) {
        OnceEntity entity = new OnceEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // asrSamples
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // asrSamplesZh
        );
        return entity;
    }
    
    protected Long updateKeyAfterInsert(OnceEntity entity, long rowId) {
        // Copies the row id that SQLite assigned onto the entity, so getKey returns it from then
        // on.
        entity.setId(rowId);
        return rowId;
    }    
    
    public Long getKey(OnceEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
