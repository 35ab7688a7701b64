/*
 * Maps SplashScreenAd entities to rows of the SPLASH_SCREEN_AD SQLite table for a greenDAO-style
 * base class: the static methods create and drop the table, bindValues writes an entity into an
 * insert statement, readEntity and readKey rebuild it from a cursor, and the key methods move the
 * row id between entity and database. One column order is shared by all of them: Properties
 * ordinals 0 to 6, the CREATE TABLE column order, cursor offsets 0 to 6 and statement bind
 * positions 1 to 7 must stay in step, so adding or moving a column means changing each of them
 * together.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class SplashScreenAdDao extends BaseDao<SplashScreenAd> {

    public static final String TABLENAME = "SPLASH_SCREEN_AD";

    /**
     * Properties of entity SplashScreenAd.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is the primary key, and its column "_id" is the one readKey and readEntity read
         * at offset 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property AdUrl = new Property(2, String.class, "ad_url", false, "AD_URL");
        public final static Property ImageUrl = new Property(3, String.class, "image_url", false, "IMAGE_URL");
        public final static Property CreateDate = new Property(4, int.class, "create_date", false, "CREATE_DATE");
        public final static Property EditDate = new Property(5, int.class, "edit_date", false, "EDIT_DATE");
        public final static Property ExpireDate = new Property(6, int.class, "expire_date", false, "EXPIRE_DATE");
    }


    public SplashScreenAdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPLASH_SCREEN_AD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"AD_URL\" TEXT NOT NULL ," + // 2: adUrl
                "\"IMAGE_URL\" TEXT NOT NULL ," + // 3: imageUrl
                "\"CREATE_DATE\" INTEGER NOT NULL ," + // 4: createDate
                "\"EDIT_DATE\" INTEGER NOT NULL ," + // 5: editDate
                "\"EXPIRE_DATE\" INTEGER NOT NULL );"); // 6: expireDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPLASH_SCREEN_AD\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, SplashScreenAd entity) {
        // The statement is reused between inserts, so old bindings are cleared first; without this
        // an entity with a null id would pick up the previous entity's id at position 1.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 bound to NULL, and because _id is an INTEGER PRIMARY KEY,
        // SQLite then assigns the next row id itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The three text columns are NOT NULL and bindString rejects null, so name, adUrl and
        // imageUrl must all be set before an insert.
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getAdUrl());
        stmt.bindString(4, entity.getImageUrl());
        stmt.bindLong(5, entity.getCreateDate());
        stmt.bindLong(6, entity.getEditDate());
        stmt.bindLong(7, entity.getExpireDate());
    }

    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor row, so the key is always
        // at offset + 0, and a NULL _id reads back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public SplashScreenAd readEntity(Cursor cursor, int offset) {
        SplashScreenAd entity = new SplashScreenAd( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // adUrl
            cursor.getString(offset + 3), // imageUrl
            cursor.getInt(offset + 4), // createDate
            cursor.getInt(offset + 5), // editDate
            cursor.getInt(offset + 6) // expireDate
        );
        return entity;
    }
    
    protected Long updateKey(SplashScreenAd entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity so it can be found by key
        // afterwards, and returns that same value as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(SplashScreenAd entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected Long updateKeyAfterInsert(SplashScreenAd entity, long rowId) {
        return updateKey(entity, rowId);
    }

}
