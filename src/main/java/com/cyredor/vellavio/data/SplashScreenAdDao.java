package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class SplashScreenAdDao extends a.a.a.a_2 {

    public static final String TABLENAME = "SPLASH_SCREEN_AD";

    /**
     * Properties of entity SplashScreenAd.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static a.a.a.g Id = new a.a.a.g(0, Long.class, "id", true, "_id");
        public final static a.a.a.g Name = new a.a.a.g(1, String.class, "name", false, "NAME");
        public final static a.a.a.g AdUrl = new a.a.a.g(2, String.class, "ad_url", false, "AD_URL");
        public final static a.a.a.g ImageUrl = new a.a.a.g(3, String.class, "image_url", false, "IMAGE_URL");
        public final static a.a.a.g CreateDate = new a.a.a.g(4, int.class, "create_date", false, "CREATE_DATE");
        public final static a.a.a.g EditDate = new a.a.a.g(5, int.class, "edit_date", false, "EDIT_DATE");
        public final static a.a.a.g ExpireDate = new a.a.a.g(6, int.class, "expire_date", false, "EXPIRE_DATE");
    }


    public SplashScreenAdDao(a.a.a.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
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
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getAdUrl());
        stmt.bindString(4, entity.getImageUrl());
        stmt.bindLong(5, entity.getCreateDate());
        stmt.bindLong(6, entity.getEditDate());
        stmt.bindLong(7, entity.getExpireDate());
    }

    public Long readKey(Cursor cursor, int offset) {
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

    // Untyped overrides of the base DAO, delegating to the typed methods above.
    @Override
    public Object a(Object entity) {
        return getKey((SplashScreenAd) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKey((SplashScreenAd) entity, rowId);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (SplashScreenAd) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
}
