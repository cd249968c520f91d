/*
 * Maps SleepC entities to rows of a SQLite table through greenDAO's AbstractDao, keyed by a Long
 * id. Property ordinals decide positions: field n goes to statement parameter n+1 in bindValues
 * and comes from cursor column offset+n in readEntity. Unlike the Sleep2503 mapping, upload comes
 * right after mid, a text dateTime column sits before date, and data is the last column, so
 * indices cannot be copied between the two DAOs. An insert with a null id lets SQLite choose the
 * key, and updateKeyAfterInsert copies it back into the entity.
 */
package data.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ble.data.entity.SleepC;
import app.db.session.DaoSession;

/**
 * DAO for table "SleepC_Table".
 */
public class SleepCDao extends AbstractDao<SleepC, Long> {

    /**
     * This name is repeated as a literal in createTable and dropTable, so all three must change
     * together.
     */
    public static final String TABLENAME = "SleepC_Table";

    /**
     * Properties of entity SleepC.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id sets the primary-key flag, and its column name "_id" breaks the upper-case
         * pattern used for every other column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
        /**
         * Upload at ordinal 2 binds to parameter 3 and is read from column offset+2; moving it
         * would shift every index in bindValues and readEntity.
         */
        public final static Property Upload = new Property(2, Integer.class, "upload", false, "UPLOAD");
        public final static Property BleMac = new Property(3, String.class, "bleMac", false, "BLE_MAC");
        /**
         * A Boolean field kept in an INTEGER column as 1 for true and 0 for false.
         */
        public final static Property Subsection = new Property(4, Boolean.class, "subsection", false, "SUBSECTION");
        /**
         * DateTime is a String stored as TEXT, while the year, month, week, day and hour parts
         * each have their own INTEGER column.
         */
        public final static Property DateTime = new Property(5, String.class, "dateTime", false, "DATE_TIME");
        public final static Property Date = new Property(6, String.class, "date", false, "DATE");
        public final static Property DateYear = new Property(7, Integer.class, "dateYear", false, "DATE_YEAR");
        public final static Property DateMonth = new Property(8, Integer.class, "dateMonth", false, "DATE_MONTH");
        public final static Property DateWeek = new Property(9, Integer.class, "dateWeek", false, "DATE_WEEK");
        public final static Property DateDay = new Property(10, Integer.class, "dateDay", false, "DATE_DAY");
        public final static Property DateHour = new Property(11, Integer.class, "dateHour", false, "DATE_HOUR");
        public final static Property Time = new Property(12, Integer.class, "time", false, "TIME");
        public final static Property Shock = new Property(13, Integer.class, "shock", false, "SHOCK");
        public final static Property Quality = new Property(14, Integer.class, "quality", false, "QUALITY");
        public final static Property Reserve0 = new Property(15, String.class, "reserve0", false, "RESERVE0");
        public final static Property Reserve1 = new Property(16, String.class, "reserve1", false, "RESERVE1");
        /**
         * Data at ordinal 17 is the last property, so there are 18 columns and bind parameters run
         * from 1 to 18.
         */
        public final static Property Data = new Property(17, String.class, "data", false, "DATA");
    }


    /**
     * Both arguments go straight to AbstractDao, which takes its table and column metadata from
     * the config.
     */
    public SleepCDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true, which makes a repeated call
        // harmless instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An _id of NULL on insert makes SQLite assign the next AUTOINCREMENT value. Column names
        // must match those in Properties, and DATA comes last here rather than after SOBER-style
        // measurement columns.
        db.execSQL("CREATE TABLE " + constraint + "\"SleepC_Table\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MID\" TEXT," + // 1: mid
                "\"UPLOAD\" INTEGER," + // 2: upload
                "\"BLE_MAC\" TEXT," + // 3: bleMac
                "\"SUBSECTION\" INTEGER," + // 4: subsection
                "\"DATE_TIME\" TEXT," + // 5: dateTime
                "\"DATE\" TEXT," + // 6: date
                "\"DATE_YEAR\" INTEGER," + // 7: dateYear
                "\"DATE_MONTH\" INTEGER," + // 8: dateMonth
                "\"DATE_WEEK\" INTEGER," + // 9: dateWeek
                "\"DATE_DAY\" INTEGER," + // 10: dateDay
                "\"DATE_HOUR\" INTEGER," + // 11: dateHour
                "\"TIME\" INTEGER," + // 12: time
                "\"SHOCK\" INTEGER," + // 13: shock
                "\"QUALITY\" INTEGER," + // 14: quality
                "\"RESERVE0\" TEXT," + // 15: reserve0
                "\"RESERVE1\" TEXT," + // 16: reserve1
                "\"DATA\" TEXT);"); // 17: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there fails with an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SleepC_Table\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(DatabaseStatement stmt, SleepC entity) {
        // Bindings are cleared because null fields are skipped below; a reused statement would
        // otherwise insert the previous entity's value where this one has null.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // Leaving a null id unbound stores NULL in _id, so SQLite generates a fresh key on
            // insert.
            stmt.bindLong(1, id);
        }
 
        String mid = entity.mid;
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        Integer upload = entity.upload;
        if (upload != null) {
            stmt.bindLong(3, upload);
        }
 
        String bleMac = entity.bleMac;
        if (bleMac != null) {
            stmt.bindString(4, bleMac);
        }
 
        Boolean subsection = entity.subsection;
        if (subsection != null) {
            // The Boolean maps to 1 or 0, and null leaves the column NULL so that readEntity can
            // restore null instead of false.
            stmt.bindLong(5, subsection ? 1L: 0L);
        }
 
        String dateTime = entity.dateTime;
        if (dateTime != null) {
            stmt.bindString(6, dateTime);
        }
 
        String date = entity.date;
        if (date != null) {
            stmt.bindString(7, date);
        }
 
        Integer dateYear = entity.dateYear;
        if (dateYear != null) {
            stmt.bindLong(8, dateYear);
        }
 
        Integer dateMonth = entity.dateMonth;
        if (dateMonth != null) {
            stmt.bindLong(9, dateMonth);
        }
 
        Integer dateWeek = entity.dateWeek;
        if (dateWeek != null) {
            stmt.bindLong(10, dateWeek);
        }
 
        Integer dateDay = entity.dateDay;
        if (dateDay != null) {
            stmt.bindLong(11, dateDay);
        }
 
        Integer dateHour = entity.dateHour;
        if (dateHour != null) {
            stmt.bindLong(12, dateHour);
        }
 
        Integer time = entity.time;
        if (time != null) {
            stmt.bindLong(13, time);
        }
 
        Integer shock = entity.shock;
        if (shock != null) {
            stmt.bindLong(14, shock);
        }
 
        Integer quality = entity.quality;
        if (quality != null) {
            stmt.bindLong(15, quality);
        }
 
        String reserve0 = entity.reserve0;
        if (reserve0 != null) {
            stmt.bindString(16, reserve0);
        }
 
        String reserve1 = entity.reserve1;
        if (reserve1 != null) {
            stmt.bindString(17, reserve1);
        }
 
        String data = entity.data;
        if (data != null) {
            // Parameter 18 is data's ordinal 17 plus one, the last parameter of the statement.
            stmt.bindString(18, data);
        }
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, SleepC entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; any change in
        // parameter order must be made in both.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.mid;
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        Integer upload = entity.upload;
        if (upload != null) {
            stmt.bindLong(3, upload);
        }
 
        String bleMac = entity.bleMac;
        if (bleMac != null) {
            stmt.bindString(4, bleMac);
        }
 
        Boolean subsection = entity.subsection;
        if (subsection != null) {
            stmt.bindLong(5, subsection ? 1L: 0L);
        }
 
        String dateTime = entity.dateTime;
        if (dateTime != null) {
            stmt.bindString(6, dateTime);
        }
 
        String date = entity.date;
        if (date != null) {
            stmt.bindString(7, date);
        }
 
        Integer dateYear = entity.dateYear;
        if (dateYear != null) {
            stmt.bindLong(8, dateYear);
        }
 
        Integer dateMonth = entity.dateMonth;
        if (dateMonth != null) {
            stmt.bindLong(9, dateMonth);
        }
 
        Integer dateWeek = entity.dateWeek;
        if (dateWeek != null) {
            stmt.bindLong(10, dateWeek);
        }
 
        Integer dateDay = entity.dateDay;
        if (dateDay != null) {
            stmt.bindLong(11, dateDay);
        }
 
        Integer dateHour = entity.dateHour;
        if (dateHour != null) {
            stmt.bindLong(12, dateHour);
        }
 
        Integer time = entity.time;
        if (time != null) {
            stmt.bindLong(13, time);
        }
 
        Integer shock = entity.shock;
        if (shock != null) {
            stmt.bindLong(14, shock);
        }
 
        Integer quality = entity.quality;
        if (quality != null) {
            stmt.bindLong(15, quality);
        }
 
        String reserve0 = entity.reserve0;
        if (reserve0 != null) {
            stmt.bindString(16, reserve0);
        }
 
        String reserve1 = entity.reserve1;
        if (reserve1 != null) {
            stmt.bindString(17, reserve1);
        }
 
        String data = entity.data;
        if (data != null) {
            stmt.bindString(18, data);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the _id column at offset, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SleepC readEntity(Cursor cursor, int offset) {
        // Creates a new entity from columns offset through offset+17, passing them by position in
        // Properties order. With offset 0, quality comes from column 14 and data from column 17; a
        // larger offset shifts them all by the same amount.
        SleepC entity = new SleepC( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // upload
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bleMac
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // subsection
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dateTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // date
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // dateYear
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // dateMonth
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // dateWeek
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // dateDay
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // dateHour
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // time
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // shock
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // quality
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // reserve0
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // reserve1
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SleepC entity, int offset) {
        // Refills an existing instance field by field, including id. A NULL column sets the field
        // to null, so no earlier value is kept.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.mid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.upload = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.bleMac = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.subsection = cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0;
        entity.dateTime = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.date = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.dateYear = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
        entity.dateMonth = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
        entity.dateWeek = cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9);
        entity.dateDay = cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10);
        entity.dateHour = cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11);
        entity.time = cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12);
        entity.shock = cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13);
        entity.quality = cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14);
        entity.reserve0 = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.reserve1 = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.data = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(SleepC entity, long rowId) {
        // Copies the new row id into the entity so that key-based updates and deletes target this
        // row, and returns it as the key.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SleepC entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SleepC entity) {
        // Reads entity.id without checking the entity, so callers must pass a non-null entity.
        return entity.id != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // True lets the base class reload an existing SleepC instance in place through the
        // three-argument readEntity.
        return true;
    }
    
}
