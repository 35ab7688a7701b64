/*
 * Persists WeatherEntity objects in the WEATHER table. Its twelve columns are the key plus seven
 * text columns, two REAL temperatures and two INTEGER columns, and every non-key column is
 * declared NOT NULL. createTable and dropTable issue the schema SQL. bindValues and readEntity
 * convert between an entity and a statement or cursor row in the order fixed by the Properties
 * ordinals, and updateKeyAfterInsert and getKey keep the entity id aligned with the row id.
 */
package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class WeatherDao extends BaseDao<WeatherEntity> {

    public static final String TABLENAME = "WEATHER";

    /** Column properties of WeatherEntity. */
    public static class Properties {
            public final static Property id = new Property(0, Long.class, "id", true, "_id");
            public final static Property city = new Property(1, String.class, "city", false, "CITY");
            public final static Property cityZh = new Property(2, String.class, "cityZh", false, "CITY_ZH");
            public final static Property picture = new Property(3, String.class, "picture", false, "PICTURE");
            /**
             * tempMin and tempMax are primitive doubles stored as REAL, so they are never null;
             * they are written with bindDouble and read with getDouble.
             */
            public final static Property tempMin = new Property(4, double.class, "tempMin", false, "TEMP_MIN");
            public final static Property tempMax = new Property(5, double.class, "tempMax", false, "TEMP_MAX");
            public final static Property pollution = new Property(6, String.class, "pollution", false, "POLLUTION");
            public final static Property weather = new Property(7, String.class, "weather", false, "WEATHER");
            public final static Property weatherZh = new Property(8, String.class, "weatherZh", false, "WEATHER_ZH");
            /**
             * pollutionZh sits at ordinal 9 after weatherZh, not beside pollution at 6. bindValues
             * uses index 10 and readEntity uses offset + 9 for it, so any reorder must change both
             * places, this ordinal and the CREATE TABLE column list together.
             */
            public final static Property pollutionZh = new Property(9, String.class, "pollutionZh", false, "POLLUTION_ZH");
            public final static Property pollutionDegree = new Property(10, int.class, "pollutionDegree", false, "POLLUTION_DEGREE");
            public final static Property lastUpdated = new Property(11, long.class, "lastUpdated", false, "LAST_UPDATED");
    }

    public WeatherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WEATHER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CITY\" TEXT NOT NULL ," + // 1: city
                "\"CITY_ZH\" TEXT NOT NULL ," + // 2: cityZh
                "\"PICTURE\" TEXT NOT NULL ," + // 3: picture
                "\"TEMP_MIN\" REAL NOT NULL ," + // 4: tempMin
                "\"TEMP_MAX\" REAL NOT NULL ," + // 5: tempMax
                "\"POLLUTION\" TEXT NOT NULL ," + // 6: pollution
                "\"WEATHER\" TEXT NOT NULL ," + // 7: weather
                "\"WEATHER_ZH\" TEXT NOT NULL ," + // 8: weatherZh
                "\"POLLUTION_ZH\" TEXT NOT NULL ," + // 9: pollutionZh
                "\"POLLUTION_DEGREE\" INTEGER NOT NULL ," + // 10: pollutionDegree
                "\"LAST_UPDATED\" INTEGER NOT NULL );"); // 11: lastUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEATHER\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, WeatherEntity entity) {
        // After clearing, only _id can be left unbound, so an entity without an id gets a NULL key
        // and SQLite picks the next autoincrement value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each bind position is the property ordinal plus one, since SQLiteStatement parameters
        // start at 1: city (ordinal 1) goes to index 2 and lastUpdated (ordinal 11) to index 12.
        // The string fields must be non-null, because bindString throws IllegalArgumentException
        // on null.
        stmt.bindString(2, entity.getCity());
        stmt.bindString(3, entity.getCityZh());
        stmt.bindString(4, entity.getPicture());
        stmt.bindDouble(5, entity.getTempMin());
        stmt.bindDouble(6, entity.getTempMax());
        stmt.bindString(7, entity.getPollution());
        stmt.bindString(8, entity.getWeather());
        stmt.bindString(9, entity.getWeatherZh());
        stmt.bindString(10, entity.getPollutionZh());
        // The int pollutionDegree widens to long for bindLong, and readEntity reads it back with
        // getInt.
        stmt.bindLong(11, entity.getPollutionDegree());
        stmt.bindLong(12, entity.getLastUpdated());
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Values are read at offset plus ordinal, with no isNull checks except on the key, relying on
     * the NOT NULL columns. With offset 0, tempMax comes from column 5 and lastUpdated from column
     * 11.
     */
    public WeatherEntity readEntity(Cursor cursor, int offset) {
        WeatherEntity entity = new WeatherEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // city
            cursor.getString(offset + 2), // cityZh
            cursor.getString(offset + 3), // picture
            cursor.getDouble(offset + 4), // tempMin
            cursor.getDouble(offset + 5), // tempMax
            cursor.getString(offset + 6), // pollution
            cursor.getString(offset + 7), // weather
            cursor.getString(offset + 8), // weatherZh
            cursor.getString(offset + 9), // pollutionZh
            cursor.getInt(offset + 10), // pollutionDegree
            cursor.getLong(offset + 11) // lastUpdated
        );
        return entity;
    }
    
    protected Long updateKeyAfterInsert(WeatherEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }    
    
    public Long getKey(WeatherEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
