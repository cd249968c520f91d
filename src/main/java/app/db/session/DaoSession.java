/*
 * Gives one database session a DAO for each of the nine tables. The constructor copies each DAO's
 * config from the master's map, sets up that copy's identity scope, builds the DAO on it and
 * registers it under its entity class, so the session's generic entity calls reach the right DAO.
 * The getters hand out those DAOs, which share this session's caches, and clear empties every
 * cache at once.
 */
package app.db.session;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db.entity.SportDeltaEntity;
import app.db.entity.SportGPSEntity;
import ble.data.entity.BleGPS;
import ble.data.entity.FitcSleep;
import ble.data.entity.Sleep2503;
import ble.data.entity.SleepC;
import ble.data.entity.SleepEntry;
import ble.data.entity.SleepRecord;
import ble.data.entity.ZhecgSleep;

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
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each holds this session's identity scope.
     */
    private final DaoConfig sleep2503DaoConfig;
    private final DaoConfig sleepCDaoConfig;
    private final DaoConfig sportDeltaDaoConfig;
    private final DaoConfig sportGPSDaoConfig;
    private final DaoConfig sleepDaoConfig;
    private final DaoConfig fitCloudSleepDaoConfig;
    private final DaoConfig zHECGSleepDaoConfig;
    private final DaoConfig bLESleepDaoConfig;
    private final DaoConfig bleGPSDaoConfig;

    private final Sleep2503Dao sleep2503Dao;
    private final SleepCDao sleepCDao;
    private final SportDeltaDao sportDeltaDao;
    private final SportGPSDao sportGPSDao;
    private final SleepDao sleepDao;
    private final FitCloudSleepDao fitCloudSleepDao;
    private final ZHECGSleepDao zHECGSleepDao;
    private final BLESleepDao bLESleepDao;
    private final BleGPSDao bleGPSDao;

    @SuppressWarnings("unchecked")
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps sessions from sharing the master's config objects, so one session's cache
        // does not leak into another; get returns null, and clone then throws, if DaoMaster did
        // not register the class.
        sleep2503DaoConfig = daoConfigMap.get(Sleep2503Dao.class).clone();
        // With IdentityScopeType.None no cache is made; with Session each load of a key after the
        // first gives back the cached object.
        sleep2503DaoConfig.initIdentityScope(type);

        sleepCDaoConfig = daoConfigMap.get(SleepCDao.class).clone();
        sleepCDaoConfig.initIdentityScope(type);

        sportDeltaDaoConfig = daoConfigMap.get(SportDeltaDao.class).clone();
        sportDeltaDaoConfig.initIdentityScope(type);

        sportGPSDaoConfig = daoConfigMap.get(SportGPSDao.class).clone();
        sportGPSDaoConfig.initIdentityScope(type);

        sleepDaoConfig = daoConfigMap.get(SleepDao.class).clone();
        sleepDaoConfig.initIdentityScope(type);

        fitCloudSleepDaoConfig = daoConfigMap.get(FitCloudSleepDao.class).clone();
        fitCloudSleepDaoConfig.initIdentityScope(type);

        zHECGSleepDaoConfig = daoConfigMap.get(ZHECGSleepDao.class).clone();
        zHECGSleepDaoConfig.initIdentityScope(type);

        bLESleepDaoConfig = daoConfigMap.get(BLESleepDao.class).clone();
        bLESleepDaoConfig.initIdentityScope(type);

        bleGPSDaoConfig = daoConfigMap.get(BleGPSDao.class).clone();
        bleGPSDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every initIdentityScope call, because a DAO takes its
        // config's identity scope when constructed; built earlier it would hold none.
        sleep2503Dao = new Sleep2503Dao(sleep2503DaoConfig, this);
        sleepCDao = new SleepCDao(sleepCDaoConfig, this);
        sportDeltaDao = new SportDeltaDao(sportDeltaDaoConfig, this);
        sportGPSDao = new SportGPSDao(sportGPSDaoConfig, this);
        sleepDao = new SleepDao(sleepDaoConfig, this);
        fitCloudSleepDao = new FitCloudSleepDao(fitCloudSleepDaoConfig, this);
        zHECGSleepDao = new ZHECGSleepDao(zHECGSleepDaoConfig, this);
        bLESleepDao = new BLESleepDao(bLESleepDaoConfig, this);
        bleGPSDao = new BleGPSDao(bleGPSDaoConfig, this);

        // Each entity class maps to exactly one DAO, so AbstractDaoSession's insert, update,
        // delete and load by entity find the DAO from the object's class; an entity class left out
        // here gets an exception from those calls.
        registerDao(Sleep2503.class, sleep2503Dao);
        registerDao(SleepC.class, sleepCDao);
        // SportDeltaDao and SportGPSDao are declared on the raw AbstractDao, hence the unchecked
        // registration.
        registerDao(SportDeltaEntity.class, sportDeltaDao);
        registerDao(SportGPSEntity.class, sportGPSDao);
        registerDao(SleepEntry.class, sleepDao);
        registerDao(FitcSleep.class, fitCloudSleepDao);
        registerDao(ZhecgSleep.class, zHECGSleepDao);
        registerDao(SleepRecord.class, bLESleepDao);
        registerDao(BleGPS.class, bleGPSDao);
    }
    
    /**
     * Empties the nine caches, so the next load reads rows from the database again instead of
     * returning objects held since earlier loads; the rows themselves are untouched.
     */
    public void clear() {
        sleep2503DaoConfig.clearIdentityScope();
        sleepCDaoConfig.clearIdentityScope();
        sportDeltaDaoConfig.clearIdentityScope();
        sportGPSDaoConfig.clearIdentityScope();
        sleepDaoConfig.clearIdentityScope();
        fitCloudSleepDaoConfig.clearIdentityScope();
        zHECGSleepDaoConfig.clearIdentityScope();
        bLESleepDaoConfig.clearIdentityScope();
        bleGPSDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the one DAO built in the constructor, tied to this session's cache.
     */
    public Sleep2503Dao getSleep2503Dao() {
        return sleep2503Dao;
    }

    public SleepCDao getSleepCDao() {
        return sleepCDao;
    }

    public SportDeltaDao getSportDeltaDao() {
        return sportDeltaDao;
    }

    public SportGPSDao getSportGPSDao() {
        return sportGPSDao;
    }

    public SleepDao getSleepDao() {
        return sleepDao;
    }

    public FitCloudSleepDao getFitCloudSleepDao() {
        return fitCloudSleepDao;
    }

    public ZHECGSleepDao getZHECGSleepDao() {
        return zHECGSleepDao;
    }

    public BLESleepDao getBLESleepDao() {
        return bLESleepDao;
    }

    public BleGPSDao getBleGPSDao() {
        return bleGPSDao;
    }

}
