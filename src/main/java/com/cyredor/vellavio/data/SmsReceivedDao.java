/*
 * Stores SmsReceivedEntity objects in the SMS_RECEIVED table, where every column except the key is
 * nullable: sender and content as TEXT and smsTime as INTEGER. Each field is bound to the
 * statement only when non-null and read back as null whenever the cursor reports NULL, so a null
 * field comes back unchanged after a save and load. Keys flow back through updateKeyAfterInsert
 * after an insert and out through getKey.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class SmsReceivedDao extends BaseDao<SmsReceivedEntity> {

    public static final String TABLENAME = "SMS_RECEIVED";

    /** Column properties of SmsReceivedEntity. */
    public static class Properties {
            public final static Property id = new Property(0, Long.class, "id", true, "_id");
            public final static Property sender = new Property(1, String.class, "sender", false, "SENDER");
            public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
            /**
             * smsTime is a boxed Long, which is what lets SMS_TIME hold NULL.
             */
            public final static Property smsTime = new Property(3, Long.class, "smsTime", false, "SMS_TIME");
    }

    public SmsReceivedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SMS_RECEIVED\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SENDER\" TEXT," + // 1: sender
                "\"CONTENT\" TEXT," + // 2: content
                "\"SMS_TIME\" INTEGER);"); // 3: smsTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SMS_RECEIVED\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, SmsReceivedEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(2, sender);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        // Skipping the bind for a null smsTime relies on clearBindings above. The parameter stays
        // NULL instead of keeping a value from the last entity bound to this statement.
        Long smsTime = entity.getSmsTime();
        if (smsTime != null) {
            stmt.bindLong(4, smsTime);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * The isNull checks matter most for smsTime: Cursor.getLong returns 0 for a NULL column, so
     * without the check a missing time would come back as 0 rather than null.
     */
    public SmsReceivedEntity readEntity(Cursor cursor, int offset) {
        SmsReceivedEntity entity = new SmsReceivedEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sender
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // smsTime
        );
        return entity;
    }
    
    protected Long updateKeyAfterInsert(SmsReceivedEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }    
    
    public Long getKey(SmsReceivedEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
