package com.cyredor.vellavio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the app's DAOs: every table has a Long "_id" key. The DAOs themselves create and drop
 * their table, bind an entity to an SQLiteStatement and read it from a cursor; the remaining
 * AbstractDao hooks are shared here.
 */
public abstract class BaseDao<T> extends AbstractDao<T, Long> {

    public BaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Only used for databases other than Android's SQLite; the app opens a plain SQLiteDatabase,
     * whose statements wrap an SQLiteStatement.
     */
    @Override
    protected void bindValues(DatabaseStatement stmt, T entity) {
        Object raw = stmt.getRawStatement();
        if (!(raw instanceof SQLiteStatement)) {
            throw new DaoException("Unsupported statement: " + raw);
        }
        bindValues((SQLiteStatement) raw, entity);
    }

    /**
     * Refreshes an existing entity from the row: reads a fresh copy and copies its fields over.
     */
    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        T fresh = readEntity(cursor, offset);
        for (Class<?> c = entity.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(entity, field.get(fresh));
                } catch (IllegalAccessException e) {
                    throw new DaoException("Could not refresh " + field, e);
                }
            }
        }
    }

    @Override
    protected boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
