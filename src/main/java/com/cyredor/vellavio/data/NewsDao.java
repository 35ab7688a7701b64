/*
 * Persists News entities in the NEWS table through greenDAO as an _id key and six required text
 * columns, with publishTime stored as text. The static methods create and drop the table.
 * bindValues writes an entity's fields to statement positions 1 to 7, readEntity reads them back
 * from a cursor row at the same relative positions, and updateKeyAfterInsert and getKey keep the
 * entity's id in step with the row's key.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class NewsDao extends BaseDao<News> {

    public static final String TABLENAME = "NEWS";

    public static class Properties {

        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property picture = new Property(1, String.class, "picture", false, "PICTURE");
        public static final Property url = new Property(2, String.class, "url", false, "URL");
        public static final Property source = new Property(3, String.class, "source", false, "SOURCE");
        public static final Property category = new Property(4, String.class, "category", false, "CATEGORY");
        public static final Property title = new Property(5, String.class, "title", false, "TITLE");
        /**
         * Declared String and stored as TEXT, so SQL comparisons or ordering on it are text
         * comparisons, not time comparisons.
         */
        public static final Property publishTime = new Property(6, String.class, "publishTime", false, "PUBLISH_TIME");
    }

    public NewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT. It still aliases the rowid, but once
        // the row with the largest id is deleted, SQLite may give that id to a new row.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"PICTURE\" TEXT NOT NULL ," +
                "\"URL\" TEXT NOT NULL ," +
                "\"SOURCE\" TEXT NOT NULL ," +
                "\"CATEGORY\" TEXT NOT NULL ," +
                "\"TITLE\" TEXT NOT NULL ," +
                "\"PUBLISH_TIME\" TEXT NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, News entity) {
        // Clearing ensures that, if the id is null, position 1 is NULL and SQLite generates the
        // key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A non-null id is stored as the row key, so ids set by the caller are kept as they are.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // All six text fields are bound unchecked and must be non-null, because bindString rejects
        // null and the columns are NOT NULL.
        stmt.bindString(2, entity.getPicture());
        stmt.bindString(3, entity.getUrl());
        stmt.bindString(4, entity.getSource());
        stmt.bindString(5, entity.getCategory());
        stmt.bindString(6, entity.getTitle());
        stmt.bindString(7, entity.getPublishTime());
    }

    public Long readKeyValue(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readKeyValue(cursor, offset);
    }

    public News readEntity(Cursor cursor, int offset) {
        // Columns offset through offset+6 map in order to id, picture, url, source, category,
        // title and publishTime, and only the id is tested for NULL.
        News entity = new News(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // picture
            cursor.getString(offset + 2), // url
            cursor.getString(offset + 3), // source
            cursor.getString(offset + 4), // category
            cursor.getString(offset + 5), // title
            cursor.getString(offset + 6) // publishTime
        );
        return entity;
    }

    protected Long updateKeyAfterInsert(News entity, long rowId) {
        // rowId equals _id because an INTEGER PRIMARY KEY column is the table's rowid.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKeyOf(News entity) {
        // A null entity yields a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public Long getKey(News entity) {
        return getKeyOf(entity);
    }

}
