/*
 * Maps DownloadItem objects to rows of the DOWNLOAD_ITEM SQLite table and back through greenDAO.
 * The static createTable and dropTable run schema SQL on a raw database. The instance methods
 * convert one entity at a time: bindValues fills a prepared statement for a write, readEntity and
 * readKey build values from a cursor row, and updateKeyAfterInsert and getKey handle the generated
 * primary key. Properties ordinals, the column list in createTable and the bind and read positions
 * all share one column order, so a column change must be made in every one of them.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class DownloadItemDao extends BaseDao<DownloadItem> {

    public static final String TABLENAME = "DOWNLOAD_ITEM";

    /**
     * Each ordinal is the column's position counted from the row offset, and each column name must
     * match the CREATE TABLE text exactly.
     */
    public static class Properties {

        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property title = new Property(1, String.class, "title", false, "TITLE");
        public static final Property icon = new Property(2, String.class, "icon", false, "ICON");
        public static final Property uri = new Property(3, String.class, "uri", false, "URI");
        public static final Property localUri = new Property(4, String.class, "localUri", false, "LOCAL_URI");
        public static final Property totalSize = new Property(5, long.class, "totalSize", false, "TOTAL_SIZE");
        public static final Property downloadedSize = new Property(6, long.class, "downloadedSize", false, "DOWNLOADED_SIZE");
        public static final Property status = new Property(7, int.class, "status", false, "STATUS");
        public static final Property mediaType = new Property(8, int.class, "mediaType", false, "MEDIA_TYPE");
        public static final Property lastModified = new Property(9, long.class, "lastModified", false, "LAST_MODIFIED");
        /**
         * Stored as INTEGER 1 or 0 because SQLite has no boolean type.
         */
        public static final Property dirty = new Property(10, boolean.class, "dirty", false, "DIRTY");
    }

    public DownloadItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "DOWNLOAD_ITEM" (...), so
        // running it against an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TITLE\" TEXT," +
                "\"ICON\" TEXT," +
                "\"URI\" TEXT," +
                "\"LOCAL_URI\" TEXT," +
                "\"TOTAL_SIZE\" INTEGER NOT NULL ," +
                "\"DOWNLOADED_SIZE\" INTEGER NOT NULL ," +
                "\"STATUS\" INTEGER NOT NULL ," +
                "\"MEDIA_TYPE\" INTEGER NOT NULL ," +
                "\"LAST_MODIFIED\" INTEGER NOT NULL ," +
                "\"DIRTY\" INTEGER NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_ITEM\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, DownloadItem entity) {
        // Cleared first because null fields below are skipped rather than bound, and on a reused
        // statement a skipped parameter would otherwise keep the previous entity's value instead
        // of being NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based, one more than the property ordinal. A null id leaves the
            // key unbound, so on insert SQLite assigns the next rowid.
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }

        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(4, uri);
        }

        String localUri = entity.getLocalUri();
        if (localUri != null) {
            stmt.bindString(5, localUri);
        }
        stmt.bindLong(6, entity.getTotalSize());
        stmt.bindLong(7, entity.getDownloadedSize());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getMediaType());
        stmt.bindLong(10, entity.getLastModified());
        stmt.bindLong(11, entity.isDirty() ? 1L: 0L);
    }

    public Long readKeyValue(Cursor cursor, int offset) {
        // Column offset+0 holds the key, and a NULL there yields null rather than whatever getLong
        // would return for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readKeyValue(cursor, offset);
    }

    public DownloadItem readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, so the same reader
        // works when the columns do not start at 0. Only the nullable text columns are checked
        // with isNull. The NOT NULL numeric columns are read directly, and dirty turns the stored
        // 1 or 0 back into true or false.
        DownloadItem entity = new DownloadItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // icon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uri
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localUri
            cursor.getLong(offset + 5), // totalSize
            cursor.getLong(offset + 6), // downloadedSize
            cursor.getInt(offset + 7), // status
            cursor.getInt(offset + 8), // mediaType
            cursor.getLong(offset + 9), // lastModified
            cursor.getShort(offset + 10) != 0 // dirty
        );
        return entity;
    }

    protected Long updateKeyAfterInsert(DownloadItem entity, long rowId) {
        // Copies the SQLite rowid onto the entity. Because _id is INTEGER PRIMARY KEY, the rowid
        // is the stored key, so an insert that returns row 42 leaves getId() equal to 42.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKeyOf(DownloadItem entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public Long getKey(DownloadItem entity) {
        return getKeyOf(entity);
    }

}
