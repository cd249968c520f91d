/*
 * Persists ZhecgSleep records in their own SQLite table using greenDAO, keyed by a Long "_id" that
 * SQLite can assign. Writes go through bindValues, which fills the 13 statement parameters in
 * column order. Reads go through readEntity, which either builds a new object or refills one in
 * place from a cursor window starting at offset. After an insert, updateKeyAfterInsert stores the
 * generated id back on the object. The layout matches SleepDao's up to MODE, which is named
 * SLEEP_MODEL here. After that it differs: LIGHT and DEEP are Integer, and there is an extra SOBER
 * column.
 */
package data.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ble.data.entity.ZhecgSleep;
import app.db.session.DaoSession;

/**
 * DAO for table "ZHECG_Sleep_Table".
 */
public class ZHECGSleepDao extends AbstractDao<ZhecgSleep, Long> {

    /**
     * createTable and dropTable repeat this name inside their SQL strings, so changing it here
     * alone would not rename the table.
     */
    public static final String TABLENAME = "ZHECG_Sleep_Table";

    /**
     * Properties of entity ZhecgSleep.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary-key property; it maps to "_id", which is the column readKey reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BleMac = new Property(1, String.class, "bleMac", false, "BLE_MAC");
        /**
         * A Boolean kept in an INTEGER column as 1 or 0; nonzero reads back as true.
         */
        public final static Property Subsection = new Property(2, Boolean.class, "subsection", false, "SUBSECTION");
        public final static Property DateYear = new Property(3, Integer.class, "dateYear", false, "DATE_YEAR");
        public final static Property DateMonth = new Property(4, Integer.class, "dateMonth", false, "DATE_MONTH");
        public final static Property DateWeek = new Property(5, Integer.class, "dateWeek", false, "DATE_WEEK");
        public final static Property DateDay = new Property(6, Integer.class, "dateDay", false, "DATE_DAY");
        public final static Property DateHour = new Property(7, Integer.class, "dateHour", false, "DATE_HOUR");
        public final static Property DateMin = new Property(8, Integer.class, "dateMin", false, "DATE_MIN");
        /**
         * Ordinals 9 to 12 must stay in step with the last four CREATE TABLE columns, bind indexes
         * 10 to 13, and cursor offsets 9 to 12.
         */
        public final static Property SleepModel = new Property(9, Integer.class, "sleepModel", false, "SLEEP_MODEL");
        /**
         * Unlike SleepDao, Light, Deep and Sober are Integer and are read with getInt, so values
         * beyond the int range would not survive.
         */
        public final static Property Light = new Property(10, Integer.class, "light", false, "LIGHT");
        public final static Property Deep = new Property(11, Integer.class, "deep", false, "DEEP");
        public final static Property Sober = new Property(12, Integer.class, "sober", false, "SOBER");
    }


    /**
     * Everything is handed to AbstractDao; no fields are kept here.
     */
    public ZHECGSleepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes creation idempotent; passing false makes a repeat call fail because
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // When an insert binds no id, SQLite gives the AUTOINCREMENT key a value higher than any
        // it has used before in this table. Column positions here define the 0-based offsets used
        // by the readers.
        db.execSQL("CREATE TABLE " + constraint + "\"ZHECG_Sleep_Table\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BLE_MAC\" TEXT," + // 1: bleMac
                "\"SUBSECTION\" INTEGER," + // 2: subsection
                "\"DATE_YEAR\" INTEGER," + // 3: dateYear
                "\"DATE_MONTH\" INTEGER," + // 4: dateMonth
                "\"DATE_WEEK\" INTEGER," + // 5: dateWeek
                "\"DATE_DAY\" INTEGER," + // 6: dateDay
                "\"DATE_HOUR\" INTEGER," + // 7: dateHour
                "\"DATE_MIN\" INTEGER," + // 8: dateMin
                "\"SLEEP_MODEL\" INTEGER," + // 9: sleepModel
                "\"LIGHT\" INTEGER," + // 10: light
                "\"DEEP\" INTEGER," + // 11: deep
                "\"SOBER\" INTEGER);"); // 12: sober
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table together with all its rows; without ifExists, calling this on a
        // missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZHECG_Sleep_Table\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(DatabaseStatement stmt, ZhecgSleep entity) {
        // Clearing is needed because the compiled statement is reused across entities. Otherwise,
        // a null field would inherit the value bound for the previous one.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so SQLite generates the key; a non-null id is
        // written as given.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bleMac = entity.bleMac;
        if (bleMac != null) {
            stmt.bindString(2, bleMac);
        }
 
        // Stored as 1L for true and 0L for false; null stays SQL NULL, so three states survive the
        // round trip.
        Boolean subsection = entity.subsection;
        if (subsection != null) {
            stmt.bindLong(3, subsection ? 1L: 0L);
        }
 
        Integer dateYear = entity.dateYear;
        if (dateYear != null) {
            stmt.bindLong(4, dateYear);
        }
 
        Integer dateMonth = entity.dateMonth;
        if (dateMonth != null) {
            stmt.bindLong(5, dateMonth);
        }
 
        Integer dateWeek = entity.dateWeek;
        if (dateWeek != null) {
            stmt.bindLong(6, dateWeek);
        }
 
        Integer dateDay = entity.dateDay;
        if (dateDay != null) {
            stmt.bindLong(7, dateDay);
        }
 
        Integer dateHour = entity.dateHour;
        if (dateHour != null) {
            stmt.bindLong(8, dateHour);
        }
 
        Integer dateMin = entity.dateMin;
        if (dateMin != null) {
            stmt.bindLong(9, dateMin);
        }
 
        // Parameter index is ordinal + 1. For example, sleepModel has ordinal 9 and binds at 10,
        // because statement parameters are 1-based while cursor offsets are 0-based.
        Integer sleepModel = entity.sleepModel;
        if (sleepModel != null) {
            stmt.bindLong(10, sleepModel);
        }
 
        Integer light = entity.light;
        if (light != null) {
            stmt.bindLong(11, light);
        }
 
        Integer deep = entity.deep;
        if (deep != null) {
            stmt.bindLong(12, deep);
        }
 
        // Index 13 is the last parameter and matches the SOBER column, the thirteenth in
        // createTable.
        Integer sober = entity.sober;
        if (sober != null) {
            stmt.bindLong(13, sober);
        }
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, ZhecgSleep entity) {
        // Mirror of the DatabaseStatement overload for SQLiteStatement. Any change to one binding
        // order must be repeated here.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bleMac = entity.bleMac;
        if (bleMac != null) {
            stmt.bindString(2, bleMac);
        }
 
        Boolean subsection = entity.subsection;
        if (subsection != null) {
            stmt.bindLong(3, subsection ? 1L: 0L);
        }
 
        Integer dateYear = entity.dateYear;
        if (dateYear != null) {
            stmt.bindLong(4, dateYear);
        }
 
        Integer dateMonth = entity.dateMonth;
        if (dateMonth != null) {
            stmt.bindLong(5, dateMonth);
        }
 
        Integer dateWeek = entity.dateWeek;
        if (dateWeek != null) {
            stmt.bindLong(6, dateWeek);
        }
 
        Integer dateDay = entity.dateDay;
        if (dateDay != null) {
            stmt.bindLong(7, dateDay);
        }
 
        Integer dateHour = entity.dateHour;
        if (dateHour != null) {
            stmt.bindLong(8, dateHour);
        }
 
        Integer dateMin = entity.dateMin;
        if (dateMin != null) {
            stmt.bindLong(9, dateMin);
        }
 
        Integer sleepModel = entity.sleepModel;
        if (sleepModel != null) {
            stmt.bindLong(10, sleepModel);
        }
 
        Integer light = entity.light;
        if (light != null) {
            stmt.bindLong(11, light);
        }
 
        Integer deep = entity.deep;
        if (deep != null) {
            stmt.bindLong(12, deep);
        }
 
        Integer sober = entity.sober;
        if (sober != null) {
            stmt.bindLong(13, sober);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 and returns null for NULL instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZhecgSleep readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from the 13 columns in ordinal order. For example, a row with
        // SUBSECTION 0 and SOBER NULL gives subsection false and sober null. The isNull checks are
        // what keep NULL apart from 0.
        ZhecgSleep entity = new ZhecgSleep( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bleMac
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // subsection
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // dateYear
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // dateMonth
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // dateWeek
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // dateDay
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // dateHour
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // dateMin
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // sleepModel
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // light
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // deep
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // sober
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZhecgSleep entity, int offset) {
        // In-place variant that overwrites every field of an existing object, including setting it
        // to null where the column is NULL.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.bleMac = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.subsection = cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0;
        entity.dateYear = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
        entity.dateMonth = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
        entity.dateWeek = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        entity.dateDay = cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6);
        entity.dateHour = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
        entity.dateMin = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
        entity.sleepModel = cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9);
        entity.light = cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10);
        entity.deep = cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11);
        entity.sober = cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12);
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(ZhecgSleep entity, long rowId) {
        // Copies the generated row id onto the object, so hasKey becomes true and later updates
        // find the row.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZhecgSleep entity) {
        // Tolerates a null entity by returning a null key.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ZhecgSleep entity) {
        // Reads entity.id directly and so requires a non-null entity, unlike getKey.
        return entity.id != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
