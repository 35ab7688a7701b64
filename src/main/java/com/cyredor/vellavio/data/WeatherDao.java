package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps WeatherEntity to WEATHER, a twelve-column table in which everything except _id is NOT NULL.
 */
public class WeatherDao extends BaseDao<WeatherEntity> {

    public static final String TABLENAME = "WEATHER";

    public WeatherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true makes creation a no-op when the table already exists.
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
        // Clears leftover bindings from a previous use; only the id slot can be skipped below.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind slot equals column index plus 1, for example POLLUTION_DEGREE at index 10 goes to
        // slot 11. Reordering columns means changing every slot number.
        stmt.bindString(2, entity.getCity());
        stmt.bindString(3, entity.getCityZh());
        stmt.bindString(4, entity.getPicture());
        // Temperatures are stored as REAL through bindDouble and read back with getDouble.
        stmt.bindDouble(5, entity.getTempMin());
        stmt.bindDouble(6, entity.getTempMax());
        stmt.bindString(7, entity.getPollution());
        stmt.bindString(8, entity.getWeather());
        stmt.bindString(9, entity.getWeatherZh());
        stmt.bindString(10, entity.getPollutionZh());
        // pollutionDegree is an int widened to long; lastUpdated is already a long.
        stmt.bindLong(11, entity.getPollutionDegree());
        // LAST_UPDATED is read back with getLong; it must not be narrowed to int on either side.
        stmt.bindLong(12, entity.getLastUpdated());
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads the twelve columns in schema order from offset; only id may be NULL.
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
    
    /**
     * Puts the inserted rowid on the entity so it can be updated or deleted later.
     */
    protected Long updateKeyAfterInsert(WeatherEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }    
    
    /**
     * Null when the entity is null or has never been inserted.
     */
    public Long getKey(WeatherEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
