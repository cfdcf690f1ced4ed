/*
 * greenDAO schema entry point for version 1 with four tables. The static helpers create or drop
 * every table in the same order. The constructor registers the four DAO classes so that newSession
 * can build a DaoSession from the shared config map. OpenHelper creates the tables when the
 * database file is first created, and DevOpenHelper answers a version change by dropping all
 * tables and creating them again, discarding stored rows.
 */
package com.example.nzkjcdz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): creates the tables and hands out sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, CREATE fails if a table already exists; onCreate passes false
     * because it runs only on a new database.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MessageDBInfoDao.createTable(db, ifNotExists);
        LocalAreasInfoDao.createTable(db, ifNotExists);
        PreferenceInfoDao.createTable(db, ifNotExists);
        SelectedCityInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        MessageDBInfoDao.dropTable(db, ifExists);
        LocalAreasInfoDao.dropTable(db, ifExists);
        PreferenceInfoDao.dropTable(db, ifExists);
        SelectedCityInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MessageDBInfoDao.class);
        registerDaoClass(LocalAreasInfoDao.class);
        registerDaoClass(PreferenceInfoDao.class);
        registerDaoClass(SelectedCityInfoDao.class);
    }

    public DaoSession newSession() {
        // Within one session, an entity loaded twice by the same key comes back as the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first use. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops with IF EXISTS so a missing table does not abort the upgrade, then rebuilds
            // the schema from scratch.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
