/*
 * Maps SportDeltaEntity objects to and from the SQLite table Sport_Delta_Table for greenDAO's
 * AbstractDao. The static createTable and dropTable methods manage the schema. The Properties
 * ordinals, the CREATE TABLE column list, the one-based bind indexes and the cursor offsets all
 * share one column ordering, so they must change together. On insert, a null id leaves _id unbound
 * so SQLite assigns the row id, and updateKeyAfterInsert then writes that id back into the entity,
 * where getKey and hasKey expose it to the base class.
 */
package data.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db.entity.SportDeltaEntity;
import app.db.session.DaoSession;

/**
 * DAO for table "Sport_Delta_Table".
 */
public class SportDeltaDao extends AbstractDao {

    /**
     * This matches the table name written literally into the createTable and dropTable SQL, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "Sport_Delta_Table";

    /**
     * Properties of entity SportDeltaEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, equal to the zero-based column position
         * in createTable and to the offset readEntity adds to the cursor index. The true flag
         * marks Id as the primary key, and the last argument is the SQL column name, here _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeltaIndex = new Property(1, Long.class, "deltaIndex", false, "DELTA_INDEX");
        public final static Property DeltaMode = new Property(2, Integer.class, "deltaMode", false, "DELTA_MODE");
        public final static Property DeltaTimestamp = new Property(3, Long.class, "deltaTimestamp", false, "DELTA_TIMESTAMP");
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        public final static Property DateHour = new Property(5, Integer.class, "dateHour", false, "DATE_HOUR");
        public final static Property DateMin = new Property(6, Integer.class, "dateMin", false, "DATE_MIN");
        /**
         * For example, DeltaStep has ordinal 7, so bindValues binds it at statement index 8 and
         * readEntity reads it from cursor column offset + 7.
         */
        public final static Property DeltaStep = new Property(7, Integer.class, "deltaStep", false, "DELTA_STEP");
        public final static Property DeltaDistance = new Property(8, Integer.class, "deltaDistance", false, "DELTA_DISTANCE");
        public final static Property DeltaCalorie = new Property(9, Integer.class, "deltaCalorie", false, "DELTA_CALORIE");
        public final static Property DeltaPace = new Property(10, Integer.class, "deltaPace", false, "DELTA_PACE");
        public final static Property HeartRate = new Property(11, Integer.class, "heartRate", false, "HEART_RATE");
        public final static Property Altitude = new Property(12, Integer.class, "altitude", false, "ALTITUDE");

        /**
         * These three String properties map to TEXT columns and finish the list at ordinal 15,
         * making 16 columns in all.
         */
        public final static Property Reserve0 = new Property(13, String.class, "reserve0", false, "RESERVE0");
        public final static Property Reserve1 = new Property(14, String.class, "reserve1", false, "RESERVE1");
        public final static Property Data = new Property(15, String.class, "data", false, "DATA");
    }


    /**
     * The config and session go to AbstractDao, which runs the actual statements and calls back
     * into the binding and reading methods below.
     */
    public SportDeltaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the SQL becomes CREATE TABLE IF NOT EXISTS "Sport_Delta_Table"
        // (...), so running it when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns an increasing id
        // whenever none is supplied, and it does not reuse ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"Sport_Delta_Table\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DELTA_INDEX\" INTEGER," + // 1: deltaIndex
                "\"DELTA_MODE\" INTEGER," + // 2: deltaMode
                "\"DELTA_TIMESTAMP\" INTEGER," + // 3: deltaTimestamp
                "\"DATE\" TEXT," + // 4: date
                "\"DATE_HOUR\" INTEGER," + // 5: dateHour
                "\"DATE_MIN\" INTEGER," + // 6: dateMin
                "\"DELTA_STEP\" INTEGER," + // 7: deltaStep
                "\"DELTA_DISTANCE\" INTEGER," + // 8: deltaDistance
                "\"DELTA_CALORIE\" INTEGER," + // 9: deltaCalorie
                "\"DELTA_PACE\" INTEGER," + // 10: deltaPace
                "\"HEART_RATE\" INTEGER," + // 11: heartRate
                "\"ALTITUDE\" INTEGER," + // 12: altitude
                "\"RESERVE0\" TEXT," + // 13: reserve0
                "\"RESERVE1\" TEXT," + // 14: reserve1
                "\"DATA\" TEXT);"); // 15: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite raise an error
        // through execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Sport_Delta_Table\"";
        db.execSQL(sql);
    }

    /**
     * Copies the entity's fields into statement parameters. Parameter indexes are one-based, so
     * each index is the matching Property ordinal plus one.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, Object o) {
        SportDeltaEntity entity = (SportDeltaEntity) o;
        // Clearing comes first because statements are reused. Without it, a value bound for an
        // earlier entity would stay in any parameter whose field is now null.
        stmt.clearBindings();
 
        // A null id is left unbound, so it goes in as NULL and the AUTOINCREMENT key lets SQLite
        // choose the row id on insert.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long deltaIndex = entity.deltaIndex;
        if (deltaIndex != null) {
            stmt.bindLong(2, deltaIndex);
        }
 
        // Integer fields are widened to long for bindLong; SQLite stores both as INTEGER.
        Integer deltaMode = entity.deltaMode;
        if (deltaMode != null) {
            stmt.bindLong(3, deltaMode);
        }
 
        Long deltaTimestamp = entity.deltaTimestamp;
        if (deltaTimestamp != null) {
            stmt.bindLong(4, deltaTimestamp);
        }
 
        // String fields go through bindString. A null string stays NULL rather than becoming empty
        // text.
        String date = entity.date;
        if (date != null) {
            stmt.bindString(5, date);
        }
 
        Integer dateHour = entity.dateHour;
        if (dateHour != null) {
            stmt.bindLong(6, dateHour);
        }
 
        Integer dateMin = entity.dateMin;
        if (dateMin != null) {
            stmt.bindLong(7, dateMin);
        }
 
        Integer deltaStep = entity.deltaStep;
        if (deltaStep != null) {
            stmt.bindLong(8, deltaStep);
        }
 
        Integer deltaDistance = entity.deltaDistance;
        if (deltaDistance != null) {
            stmt.bindLong(9, deltaDistance);
        }
 
        Integer deltaCalorie = entity.deltaCalorie;
        if (deltaCalorie != null) {
            stmt.bindLong(10, deltaCalorie);
        }
 
        Integer deltaPace = entity.deltaPace;
        if (deltaPace != null) {
            stmt.bindLong(11, deltaPace);
        }
 
        Integer heartRate = entity.heartRate;
        if (heartRate != null) {
            stmt.bindLong(12, heartRate);
        }
 
        Integer altitude = entity.altitude;
        if (altitude != null) {
            stmt.bindLong(13, altitude);
        }
 
        String reserve0 = entity.reserve0;
        if (reserve0 != null) {
            stmt.bindString(14, reserve0);
        }
 
        String reserve1 = entity.reserve1;
        if (reserve1 != null) {
            stmt.bindString(15, reserve1);
        }
 
        String data = entity.data;
        if (data != null) {
            stmt.bindString(16, data);
        }
    }

    /**
     * This does the same mapping as the DatabaseStatement overload, but for Android's
     * SQLiteStatement. The two must match field for field, or rows written by one path would
     * differ from rows written by the other.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, Object o) {
        SportDeltaEntity entity = (SportDeltaEntity) o;
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long deltaIndex = entity.deltaIndex;
        if (deltaIndex != null) {
            stmt.bindLong(2, deltaIndex);
        }
 
        Integer deltaMode = entity.deltaMode;
        if (deltaMode != null) {
            stmt.bindLong(3, deltaMode);
        }
 
        Long deltaTimestamp = entity.deltaTimestamp;
        if (deltaTimestamp != null) {
            stmt.bindLong(4, deltaTimestamp);
        }
 
        String date = entity.date;
        if (date != null) {
            stmt.bindString(5, date);
        }
 
        Integer dateHour = entity.dateHour;
        if (dateHour != null) {
            stmt.bindLong(6, dateHour);
        }
 
        Integer dateMin = entity.dateMin;
        if (dateMin != null) {
            stmt.bindLong(7, dateMin);
        }
 
        Integer deltaStep = entity.deltaStep;
        if (deltaStep != null) {
            stmt.bindLong(8, deltaStep);
        }
 
        Integer deltaDistance = entity.deltaDistance;
        if (deltaDistance != null) {
            stmt.bindLong(9, deltaDistance);
        }
 
        Integer deltaCalorie = entity.deltaCalorie;
        if (deltaCalorie != null) {
            stmt.bindLong(10, deltaCalorie);
        }
 
        Integer deltaPace = entity.deltaPace;
        if (deltaPace != null) {
            stmt.bindLong(11, deltaPace);
        }
 
        Integer heartRate = entity.heartRate;
        if (heartRate != null) {
            stmt.bindLong(12, heartRate);
        }
 
        Integer altitude = entity.altitude;
        if (altitude != null) {
            stmt.bindLong(13, altitude);
        }
 
        String reserve0 = entity.reserve0;
        if (reserve0 != null) {
            stmt.bindString(14, reserve0);
        }
 
        String reserve1 = entity.reserve1;
        if (reserve1 != null) {
            stmt.bindString(15, reserve1);
        }
 
        String data = entity.data;
        if (data != null) {
            stmt.bindString(16, data);
        }
    }

    /**
     * Reads only the primary key, from the first column of this entity's block in the cursor; a
     * NULL _id gives null.
     */
    @Override
    public Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from 16 consecutive cursor columns starting at offset, so the base class
     * can read an entity whose columns do not begin at column 0.
     */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. The isNull checks keep NULL columns as
        // null fields instead of whatever getInt, getLong or getString would return for them.
        SportDeltaEntity entity = new SportDeltaEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // deltaIndex
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // deltaMode
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // deltaTimestamp
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // dateHour
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // dateMin
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // deltaStep
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // deltaDistance
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // deltaCalorie
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // deltaPace
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // heartRate
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // altitude
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // reserve0
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // reserve1
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // data
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place from the same column layout, overwriting every field,
     * including those that become null.
     */
    @Override
    public void readEntity(Cursor cursor, Object o, int offset) {
        SportDeltaEntity entity = (SportDeltaEntity) o;
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.deltaIndex = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.deltaMode = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.deltaTimestamp = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        entity.date = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.dateHour = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        entity.dateMin = cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6);
        entity.deltaStep = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
        entity.deltaDistance = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
        entity.deltaCalorie = cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9);
        entity.deltaPace = cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10);
        entity.heartRate = cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11);
        entity.altitude = cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12);
        entity.reserve0 = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.reserve1 = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.data = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
     }
    
    /**
     * Runs after an insert: it stores SQLite's new row id in entity.id and returns it as the key,
     * so the same object then reports hasKey true.
     */
    @Override
    public Object updateKeyAfterInsert(Object o, long rowId) {
        SportDeltaEntity entity = (SportDeltaEntity) o;
        entity.id = rowId;
        return rowId;
    }
    
    /**
     * Returns the boxed id, or null both for a null entity and for an entity that has not been
     * inserted yet.
     */
    @Override
    public Object getKey(Object o) {
        SportDeltaEntity entity = (SportDeltaEntity) o;
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * True only once id has been set, whether by the caller, by updateKeyAfterInsert or by
     * readEntity.
     */
    @Override
    public boolean hasKey(Object o) {
        return ((SportDeltaEntity) o).id != null;
    }

    /**
     * Returning true tells AbstractDao that entities of this type may be changed through update
     * calls.
     */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
