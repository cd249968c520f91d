package app.ble.sync.db

import android.content.Context
import app.db.session.DaoMaster
import app.db.session.DaoSession
import data.greendao.dao.BLESleepDao
import data.greendao.dao.BleGPSDao
import data.greendao.dao.FitCloudSleepDao
import data.greendao.dao.Sleep2503Dao
import data.greendao.dao.SleepDao
import data.greendao.dao.ZHECGSleepDao

/**
 * The watches' synced rows kept in the app's greenDAO database ([DB_NAME], Android's SQLite):
 * one session for the app, opened on the application context at the first [getInstance], and
 * the DAOs of its tables.
 */
class DBHelper private constructor(context: Context) {

    private val daoSession: DaoSession =
        DaoMaster(DaoMaster.DevOpenHelper(context.applicationContext ?: context, DB_NAME).writableDb).newSession()

    val sleep2503Dao: Sleep2503Dao
        get() = daoSession.sleep2503Dao

    val sleepDao: SleepDao
        get() = daoSession.sleepDao

    val fitCloudSleepDao: FitCloudSleepDao
        get() = daoSession.fitCloudSleepDao

    val zhecgSleepDao: ZHECGSleepDao
        get() = daoSession.zhecgSleepDao

    val bleSleepDao: BLESleepDao
        get() = daoSession.bleSleepDao

    val bleGpsDao: BleGPSDao
        get() = daoSession.bleGPSDao

    companion object {
        private const val DB_NAME = "ble_data.db"

        @Volatile
        private var instance: DBHelper? = null

        @JvmStatic
        fun getInstance(context: Context): DBHelper =
            instance ?: synchronized(this) { instance ?: DBHelper(context).also { instance = it } }
    }
}
