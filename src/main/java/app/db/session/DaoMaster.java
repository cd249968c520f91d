/*
 * Builds the greenDAO schema for nine DAOs: the static methods create or drop their tables, and
 * the constructor registers each DAO class so its config lands in daoConfigMap. A DaoMaster wraps
 * one opened Database, and every DaoSession it makes gets that database and that map. The nested
 * helpers open the SQLite file at SCHEMA_VERSION: OpenHelper creates all tables for a new file,
 * and DevOpenHelper handles a version change by dropping and recreating them, losing their rows.
 * newDevSession chains these steps: helper, writable database, master, session.
 */
package app.db.session;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import data.greendao.dao.BLESleepDao;
import data.greendao.dao.BleGPSDao;
import data.greendao.dao.FitCloudSleepDao;
import data.greendao.dao.Sleep2503Dao;
import data.greendao.dao.SleepCDao;
import data.greendao.dao.SleepDao;
import data.greendao.dao.SportDeltaDao;
import data.greendao.dao.SportGPSDao;
import data.greendao.dao.ZHECGSleepDao;


/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to the open helper and to AbstractDaoMaster; raising it makes Android call onUpgrade
     * for files created at the lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false each statement is a plain CREATE TABLE, which fails if the table
        // is already there.
        Sleep2503Dao.createTable(db, ifNotExists);
        SleepCDao.createTable(db, ifNotExists);
        SportDeltaDao.createTable(db, ifNotExists);
        SportGPSDao.createTable(db, ifNotExists);
        SleepDao.createTable(db, ifNotExists);
        FitCloudSleepDao.createTable(db, ifNotExists);
        ZHECGSleepDao.createTable(db, ifNotExists);
        BLESleepDao.createTable(db, ifNotExists);
        BleGPSDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true a table that is missing is skipped rather than failing, so the call
        // also works on a partly built file.
        Sleep2503Dao.dropTable(db, ifExists);
        SleepCDao.dropTable(db, ifExists);
        SportDeltaDao.dropTable(db, ifExists);
        SportGPSDao.dropTable(db, ifExists);
        SleepDao.dropTable(db, ifExists);
        FitCloudSleepDao.dropTable(db, ifExists);
        ZHECGSleepDao.dropTable(db, ifExists);
        BLESleepDao.dropTable(db, ifExists);
        BleGPSDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file, running onCreate or onUpgrade first as its
        // stored version requires.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO a session looks up must be registered here; DaoSession clones the map's entry
        // for each of the nine, so one left out would fail there.
        registerDaoClass(Sleep2503Dao.class);
        registerDaoClass(SleepCDao.class);
        // SportDeltaDao and SportGPSDao extend the raw AbstractDao, which the Class bound
        // Class<? extends AbstractDao<?, ?>> does not take without a raw cast.
        registerDaoClass((Class) SportDeltaDao.class);
        registerDaoClass((Class) SportGPSDao.class);
        registerDaoClass(SleepDao.class);
        registerDaoClass(FitCloudSleepDao.class);
        registerDaoClass(ZHECGSleepDao.class);
        registerDaoClass(BLESleepDao.class);
        registerDaoClass(BleGPSDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key for the session's life, so repeated loads of
        // one key return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // The file is new here, so no table exists yet and ifNotExists can be false.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drop first, then onCreate: creating without IF NOT EXISTS would fail while the old
            // tables still stood.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
