/*
 * Builds a greenDAO session over one database. For each entity class, the config helper clones
 * that DAO's entry from the caller's map and gives the clone a fresh identity scope of the
 * requested type. The matching DAO is then built with this session and registered under its entity
 * class, so the base class can route entity calls to it. Only the splash screen ad DAO is also
 * kept in a field with a getter; the others are held only in the registry that registerDao fills.
 */
package com.cyredor.vellavio.data;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One unit of work on the database: holds a DAO per table, each with its own identity scope
 * (entity cache) of the given type.
 */
public class DaoSession extends AbstractDaoSession {
    /**
     * Assigned once in the constructor and also registered, so getSplashScreenAdDao hands out the
     * same instance the registry uses.
     */
    private final SplashScreenAdDao splashScreenAdDao;

    /**
     * daoConfigMap needs an entry for every DAO class registered below, or config fails on
     * get(...).clone() with a NullPointerException. The one type is applied to every DAO, so
     * passing IdentityScopeType.None turns caching off for all tables at once.
     */
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        registerDao(BazarCategory.class,
                new BazarCategoryDao(config(daoConfigMap, BazarCategoryDao.class, type), this));
        registerDao(BazarSubCategory.class,
                new BazarSubCategoryDao(config(daoConfigMap, BazarSubCategoryDao.class, type), this));
        registerDao(Book.class, new BookDao(config(daoConfigMap, BookDao.class, type), this));
        registerDao(Card.class, new CardDao(config(daoConfigMap, CardDao.class, type), this));
        registerDao(DownloadItem.class,
                new DownloadItemDao(config(daoConfigMap, DownloadItemDao.class, type), this));
        registerDao(Film.class, new FilmDao(config(daoConfigMap, FilmDao.class, type), this));
        registerDao(HomeLink.class,
                new HomeLinkDao(config(daoConfigMap, HomeLinkDao.class, type), this));
        registerDao(Humor.class, new HumorDao(config(daoConfigMap, HumorDao.class, type), this));
        registerDao(Music.class, new MusicDao(config(daoConfigMap, MusicDao.class, type), this));
        registerDao(News.class, new NewsDao(config(daoConfigMap, NewsDao.class, type), this));
        registerDao(OnceEntity.class, new OnceDao(config(daoConfigMap, OnceDao.class, type), this));
        registerDao(Radio.class, new RadioDao(config(daoConfigMap, RadioDao.class, type), this));
        registerDao(Restaurant.class,
                new RestaurantDao(config(daoConfigMap, RestaurantDao.class, type), this));
        registerDao(SalonEntity.class,
                new SalonDao(config(daoConfigMap, SalonDao.class, type), this));
        registerDao(ShortVideo.class,
                new ShortVideoDao(config(daoConfigMap, ShortVideoDao.class, type), this));
        registerDao(SmsReceivedEntity.class,
                new SmsReceivedDao(config(daoConfigMap, SmsReceivedDao.class, type), this));
        // Built apart from its registerDao call so a single instance fills both the field and the
        // registry. Creating a second instance for either one would make the getter and the
        // registry return different DAOs.
        splashScreenAdDao =
                new SplashScreenAdDao(config(daoConfigMap, SplashScreenAdDao.class, type), this);
        registerDao(SplashScreenAd.class, splashScreenAdDao);
        registerDao(TvProgram.class,
                new TvProgramDao(config(daoConfigMap, TvProgramDao.class, type), this));
        registerDao(WeatherEntity.class,
                new WeatherDao(config(daoConfigMap, WeatherDao.class, type), this));
        registerDao(WebdirCategoryEntity.class,
                new WebdirCategoryDao(config(daoConfigMap, WebdirCategoryDao.class, type), this));
        registerDao(WebdirEntity.class,
                new WebdirDao(config(daoConfigMap, WebdirDao.class, type), this));
    }

    /** A session's own copy of the master's config for the DAO, so its identity scope is private. */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloned so that initIdentityScope below changes only this session's copy, not the map
        // entry shared by every session built from the same map.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // Gives each DAO its own scope, so two sessions built from one map never share cached
        // entities.
        config.initIdentityScope(type);
        return config;
    }

    public SplashScreenAdDao getSplashScreenAdDao() {
        return splashScreenAdDao;
    }
}
