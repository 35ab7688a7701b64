/*
 * Ties the database to its DAOs: the constructor wraps a raw SQLiteDatabase, stamps schema version
 * 1 and registers the twenty-one DAO classes, and newSession hands out sessions that share that
 * registration map. The static helpers create or drop the same twenty-one tables in the same
 * order, so adding a table means editing all three lists together. Tables must exist before a
 * session queries them, so createAllTables has to run before the first session is used.
 */
package com.cyredor.vellavio.data;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry to the app's database: knows every DAO and its table, and opens sessions on it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to AbstractDaoMaster in the constructor; raise it when a table's columns change, so
     * an upgrade path can tell old databases from new ones.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates every table; with ifNotExists true existing tables are left as they are. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO builds its own CREATE TABLE; with ifNotExists false, a table that already
        // exists makes that statement throw, and the tables after it are not created.
        BazarCategoryDao.createTable(db, ifNotExists);
        BazarSubCategoryDao.createTable(db, ifNotExists);
        BookDao.createTable(db, ifNotExists);
        CardDao.createTable(db, ifNotExists);
        DownloadItemDao.createTable(db, ifNotExists);
        FilmDao.createTable(db, ifNotExists);
        HomeLinkDao.createTable(db, ifNotExists);
        HumorDao.createTable(db, ifNotExists);
        MusicDao.createTable(db, ifNotExists);
        NewsDao.createTable(db, ifNotExists);
        OnceDao.createTable(db, ifNotExists);
        RadioDao.createTable(db, ifNotExists);
        RestaurantDao.createTable(db, ifNotExists);
        SalonDao.createTable(db, ifNotExists);
        ShortVideoDao.createTable(db, ifNotExists);
        SmsReceivedDao.createTable(db, ifNotExists);
        SplashScreenAdDao.createTable(db, ifNotExists);
        TvProgramDao.createTable(db, ifNotExists);
        WeatherDao.createTable(db, ifNotExists);
        WebdirCategoryDao.createTable(db, ifNotExists);
        WebdirDao.createTable(db, ifNotExists);
    }

    /** Drops every table. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Drops in the same order as creation; with ifExists false, a missing table throws and
        // leaves the tables after it in place.
        BazarCategoryDao.dropTable(db, ifExists);
        BazarSubCategoryDao.dropTable(db, ifExists);
        BookDao.dropTable(db, ifExists);
        CardDao.dropTable(db, ifExists);
        DownloadItemDao.dropTable(db, ifExists);
        FilmDao.dropTable(db, ifExists);
        HomeLinkDao.dropTable(db, ifExists);
        HumorDao.dropTable(db, ifExists);
        MusicDao.dropTable(db, ifExists);
        NewsDao.dropTable(db, ifExists);
        OnceDao.dropTable(db, ifExists);
        RadioDao.dropTable(db, ifExists);
        RestaurantDao.dropTable(db, ifExists);
        SalonDao.dropTable(db, ifExists);
        ShortVideoDao.dropTable(db, ifExists);
        SmsReceivedDao.dropTable(db, ifExists);
        SplashScreenAdDao.dropTable(db, ifExists);
        TvProgramDao.dropTable(db, ifExists);
        WeatherDao.dropTable(db, ifExists);
        WebdirCategoryDao.dropTable(db, ifExists);
        WebdirDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase, so the base class works
        // through its Database interface.
        super(new StandardDatabase(db), SCHEMA_VERSION);
        registerDaoClass(BazarCategoryDao.class);
        registerDaoClass(BazarSubCategoryDao.class);
        registerDaoClass(BookDao.class);
        registerDaoClass(CardDao.class);
        registerDaoClass(DownloadItemDao.class);
        registerDaoClass(FilmDao.class);
        registerDaoClass(HomeLinkDao.class);
        registerDaoClass(HumorDao.class);
        registerDaoClass(MusicDao.class);
        registerDaoClass(NewsDao.class);
        registerDaoClass(OnceDao.class);
        registerDaoClass(RadioDao.class);
        registerDaoClass(RestaurantDao.class);
        registerDaoClass(SalonDao.class);
        registerDaoClass(ShortVideoDao.class);
        registerDaoClass(SmsReceivedDao.class);
        registerDaoClass(SplashScreenAdDao.class);
        registerDaoClass(TvProgramDao.class);
        registerDaoClass(WeatherDao.class);
        registerDaoClass(WebdirCategoryDao.class);
        registerDaoClass(WebdirDao.class);
    }

    @Override
    public DaoSession newSession() {
        // A session-scoped identity scope caches entities by key, so loading the same id twice in
        // one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
