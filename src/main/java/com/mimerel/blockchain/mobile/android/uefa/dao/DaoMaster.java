/*
 * Sets up the greenDAO schema for six entity DAOs. Static helpers create or drop every table,
 * OpenHelper creates them when the database file is first made, and DevOpenHelper rebuilds them on
 * a version change. A DaoMaster registers each DAO class so its superclass builds a config map,
 * and every DaoSession it opens receives that map.
 */
package com.mimerel.blockchain.mobile.android.uefa.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helper compares this with the stored database version, and a lower stored number
     * triggers onUpgrade.
     */
    public static final int SCHEMA_VERSION = 25;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        HistoryDao.createTable(db, ifNotExists);
        RegisterInfoDao.createTable(db, ifNotExists);
        DecryptedTicketBarcodeDao.createTable(db, ifNotExists);
        LogDao.createTable(db, ifNotExists);
        KeepMyselfDao.createTable(db, ifNotExists);
        PendingDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        HistoryDao.dropTable(db, ifExists);
        RegisterInfoDao.dropTable(db, ifExists);
        DecryptedTicketBarcodeDao.dropTable(db, ifExists);
        LogDao.dropTable(db, ifExists);
        KeepMyselfDao.dropTable(db, ifExists);
        PendingDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            android.util.Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            android.util.Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passing true for ifExists tolerates tables missing from an older schema; onCreate
            // then rebuilds all six empty, for example when a version 24 file is opened at 25.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration lets the superclass read each DAO's table metadata into daoConfigMap; a DAO
        // left out gets no entry, and DaoSession's lookup for it would fail.
        registerDaoClass(HistoryDao.class);
        registerDaoClass(RegisterInfoDao.class);
        registerDaoClass(DecryptedTicketBarcodeDao.class);
        registerDaoClass(LogDao.class);
        registerDaoClass(KeepMyselfDao.class);
        registerDaoClass(PendingDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches entities by key, so repeated loads of one row in this session
        // return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static DaoSession newDevSession(Context context,String name) {
        // getWritableDb runs onCreate or onUpgrade first when needed, so the tables exist before
        // the DaoMaster is built.
        Database db = new DevOpenHelper(context,name).getWritableDb();
        DaoMaster devMaster = new DaoMaster(db);
        return devMaster.newSession();
    }

}
