/*
 * Maps HomeLink entities to the HOME_LINK table through greenDAO. Each row holds an optional icon
 * string, an int iconResId, name, nameZh, url and an int orderNumber. The static createTable and
 * dropTable issue the schema SQL. bindValues and readEntity move one entity between a statement or
 * cursor and the object, while updateKeyAfterInsert and getKey manage the autoincrement _id. Bind
 * positions, read positions and Properties ordinals all follow the same column order.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class HomeLinkDao extends BaseDao<HomeLink> {

    public static final String TABLENAME = "HOME_LINK";

    /**
     * iconResId and orderNumber are primitive ints, so unlike the Long id they can never be null
     * and always fill their NOT NULL columns.
     */
    public static class Properties {

        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property icon = new Property(1, String.class, "icon", false, "ICON");
        public static final Property iconResId = new Property(2, int.class, "iconResId", false, "ICON_RES_ID");
        public static final Property name = new Property(3, String.class, "name", false, "NAME");
        public static final Property nameZh = new Property(4, String.class, "nameZh", false, "NAME_ZH");
        public static final Property url = new Property(5, String.class, "url", false, "URL");
        public static final Property orderNumber = new Property(6, int.class, "orderNumber", false, "ORDER_NUMBER");
    }

    public HomeLinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Apart from the key, ICON is the only column that accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_LINK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ICON\" TEXT," +
                "\"ICON_RES_ID\" INTEGER NOT NULL ," +
                "\"NAME\" TEXT NOT NULL ," +
                "\"NAME_ZH\" TEXT NOT NULL ," +
                "\"URL\" TEXT NOT NULL ," +
                "\"ORDER_NUMBER\" INTEGER NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_LINK\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, HomeLink entity) {
        // Must come first so the optional id and icon slots start out NULL rather than holding
        // values from the last entity bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // The icon is optional. When it is null, position 2 stays unbound and is stored as NULL.
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(2, icon);
        }
        stmt.bindLong(3, entity.getIconResId());
        // name, nameZh and url go straight to bindString, so each must be non-null, which matches
        // their NOT NULL columns.
        stmt.bindString(4, entity.getName());
        stmt.bindString(5, entity.getNameZh());
        stmt.bindString(6, entity.getUrl());
        stmt.bindLong(7, entity.getOrderNumber());
    }

    public Long readKeyValue(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readKeyValue(cursor, offset);
    }

    public HomeLink readEntity(Cursor cursor, int offset) {
        // icon is the only field besides id that is read through isNull, mirroring the nullable
        // ICON column. A row whose ICON is NULL yields a HomeLink with a null icon rather than an
        // empty string.
        HomeLink entity = new HomeLink(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // icon
            cursor.getInt(offset + 2), // iconResId
            cursor.getString(offset + 3), // name
            cursor.getString(offset + 4), // nameZh
            cursor.getString(offset + 5), // url
            cursor.getInt(offset + 6) // orderNumber
        );
        return entity;
    }

    protected Long updateKeyAfterInsert(HomeLink entity, long rowId) {
        // Since _id aliases the rowid, the value returned by the insert is the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKeyOf(HomeLink entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public Long getKey(HomeLink entity) {
        return getKeyOf(entity);
    }

}
