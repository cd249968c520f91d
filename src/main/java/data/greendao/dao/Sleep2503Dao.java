/*
 * Maps Sleep2503 entity objects to rows of a SQLite table through greenDAO's AbstractDao, keyed by
 * a Long id. The Properties ordinals fix each field's position. bindValues writes field n into
 * statement parameter n+1, and both readEntity methods read field n from cursor column offset+n,
 * so these must stay aligned with the column list. An insert leaves a null id unbound so that
 * SQLite picks the row id, and updateKeyAfterInsert then writes it back into the entity.
 * createTable and dropTable are static and run plain DDL on whatever Database they are given.
 */
package data.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ble.data.entity.Sleep2503;
import app.db.session.DaoSession;

/**
 * DAO for table "Sleep_2503_Table".
 */
public class Sleep2503Dao extends AbstractDao<Sleep2503, Long> {

    /**
     * The same name is spelled out as a literal inside createTable and dropTable, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "Sleep_2503_Table";

    /**
     * Properties of entity Sleep2503.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key and only Id sets it. Its column is "_id", not
         * an upper-case form of the field name like the other columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
        public final static Property BleMac = new Property(2, String.class, "bleMac", false, "BLE_MAC");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        /**
         * Declared Boolean but stored in an INTEGER column as 1 or 0; bindValues and readEntity
         * each do one direction of the conversion.
         */
        public final static Property Subsection = new Property(4, Boolean.class, "subsection", false, "SUBSECTION");
        public final static Property DateYear = new Property(5, Integer.class, "dateYear", false, "DATE_YEAR");
        public final static Property DateMonth = new Property(6, Integer.class, "dateMonth", false, "DATE_MONTH");
        public final static Property DateWeek = new Property(7, Integer.class, "dateWeek", false, "DATE_WEEK");
        public final static Property DateDay = new Property(8, Integer.class, "dateDay", false, "DATE_DAY");
        /**
         * Upload sits between dateDay and dateHour, so ordinal 9 means bind parameter 10 and
         * cursor column offset+9. Inserting a property anywhere shifts every later index in the
         * methods below.
         */
        public final static Property Upload = new Property(9, Integer.class, "upload", false, "UPLOAD");
        public final static Property DateHour = new Property(10, Integer.class, "dateHour", false, "DATE_HOUR");
        public final static Property DateMin = new Property(11, Integer.class, "dateMin", false, "DATE_MIN");
        public final static Property SleepMode = new Property(12, Integer.class, "sleepMode", false, "SLEEP_MODE");
        public final static Property Light = new Property(13, Integer.class, "light", false, "LIGHT");
        public final static Property Deep = new Property(14, Integer.class, "deep", false, "DEEP");
        public final static Property Sober = new Property(15, Integer.class, "sober", false, "SOBER");
        public final static Property Data = new Property(16, String.class, "data", false, "DATA");
        public final static Property Reserve0 = new Property(17, String.class, "reserve0", false, "RESERVE0");
        /**
         * Reserve1 at ordinal 18 is the last property, which gives 19 columns and 19 bind
         * parameters in all.
         */
        public final static Property Reserve1 = new Property(18, String.class, "reserve1", false, "RESERVE1");
    }


    /**
     * The config carries the table and column metadata that the base class uses to build its SQL,
     * and the session is handed to the base class as well.
     */
    public Sleep2503Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite assign a new id, larger than any used before in this
        // table, whenever a row is inserted with _id NULL. Each column name here must match the
        // one given in Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"Sleep_2503_Table\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MID\" TEXT," + // 1: mid
                "\"BLE_MAC\" TEXT," + // 2: bleMac
                "\"DATE\" TEXT," + // 3: date
                "\"SUBSECTION\" INTEGER," + // 4: subsection
                "\"DATE_YEAR\" INTEGER," + // 5: dateYear
                "\"DATE_MONTH\" INTEGER," + // 6: dateMonth
                "\"DATE_WEEK\" INTEGER," + // 7: dateWeek
                "\"DATE_DAY\" INTEGER," + // 8: dateDay
                "\"UPLOAD\" INTEGER," + // 9: upload
                "\"DATE_HOUR\" INTEGER," + // 10: dateHour
                "\"DATE_MIN\" INTEGER," + // 11: dateMin
                "\"SLEEP_MODE\" INTEGER," + // 12: sleepMode
                "\"LIGHT\" INTEGER," + // 13: light
                "\"DEEP\" INTEGER," + // 14: deep
                "\"SOBER\" INTEGER," + // 15: sober
                "\"DATA\" TEXT," + // 16: data
                "\"RESERVE0\" TEXT," + // 17: reserve0
                "\"RESERVE1\" TEXT);"); // 18: reserve1
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table raises an SQL error; true turns that case
        // into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Sleep_2503_Table\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(DatabaseStatement stmt, Sleep2503 entity) {
        // Clearing first matters when one statement is reused for many entities. A field that is
        // null now is simply not bound, so without the clear it would keep the previous entity's
        // value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // A null id is left unbound, so an insert stores NULL in _id and SQLite generates the
            // key.
            stmt.bindLong(1, id);
        }
 
        String mid = entity.mid;
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String bleMac = entity.bleMac;
        if (bleMac != null) {
            stmt.bindString(3, bleMac);
        }
 
        String date = entity.date;
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        Boolean subsection = entity.subsection;
        if (subsection != null) {
            // true is stored as 1 and false as 0. A null Boolean leaves the column NULL, which
            // readEntity turns back into null rather than false.
            stmt.bindLong(5, subsection ? 1L: 0L);
        }
 
        Integer dateYear = entity.dateYear;
        if (dateYear != null) {
            // Integer values are unboxed and widened to long for bindLong, so no value is lost.
            stmt.bindLong(6, dateYear);
        }
 
        Integer dateMonth = entity.dateMonth;
        if (dateMonth != null) {
            stmt.bindLong(7, dateMonth);
        }
 
        Integer dateWeek = entity.dateWeek;
        if (dateWeek != null) {
            stmt.bindLong(8, dateWeek);
        }
 
        Integer dateDay = entity.dateDay;
        if (dateDay != null) {
            stmt.bindLong(9, dateDay);
        }
 
        Integer upload = entity.upload;
        if (upload != null) {
            stmt.bindLong(10, upload);
        }
 
        Integer dateHour = entity.dateHour;
        if (dateHour != null) {
            stmt.bindLong(11, dateHour);
        }
 
        Integer dateMin = entity.dateMin;
        if (dateMin != null) {
            stmt.bindLong(12, dateMin);
        }
 
        Integer sleepMode = entity.sleepMode;
        if (sleepMode != null) {
            stmt.bindLong(13, sleepMode);
        }
 
        Integer light = entity.light;
        if (light != null) {
            stmt.bindLong(14, light);
        }
 
        Integer deep = entity.deep;
        if (deep != null) {
            stmt.bindLong(15, deep);
        }
 
        Integer sober = entity.sober;
        if (sober != null) {
            stmt.bindLong(16, sober);
        }
 
        String data = entity.data;
        if (data != null) {
            stmt.bindString(17, data);
        }
 
        String reserve0 = entity.reserve0;
        if (reserve0 != null) {
            stmt.bindString(18, reserve0);
        }
 
        String reserve1 = entity.reserve1;
        if (reserve1 != null) {
            // Index 19 is Reserve1's ordinal 18 plus one, because statement parameters count from
            // 1 while property ordinals count from 0.
            stmt.bindString(19, reserve1);
        }
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, Sleep2503 entity) {
        // Does the same binding as the DatabaseStatement overload, but against Android's
        // SQLiteStatement directly. Edit both together, or the two paths will write different
        // columns.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.mid;
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String bleMac = entity.bleMac;
        if (bleMac != null) {
            stmt.bindString(3, bleMac);
        }
 
        String date = entity.date;
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        Boolean subsection = entity.subsection;
        if (subsection != null) {
            stmt.bindLong(5, subsection ? 1L: 0L);
        }
 
        Integer dateYear = entity.dateYear;
        if (dateYear != null) {
            stmt.bindLong(6, dateYear);
        }
 
        Integer dateMonth = entity.dateMonth;
        if (dateMonth != null) {
            stmt.bindLong(7, dateMonth);
        }
 
        Integer dateWeek = entity.dateWeek;
        if (dateWeek != null) {
            stmt.bindLong(8, dateWeek);
        }
 
        Integer dateDay = entity.dateDay;
        if (dateDay != null) {
            stmt.bindLong(9, dateDay);
        }
 
        Integer upload = entity.upload;
        if (upload != null) {
            stmt.bindLong(10, upload);
        }
 
        Integer dateHour = entity.dateHour;
        if (dateHour != null) {
            stmt.bindLong(11, dateHour);
        }
 
        Integer dateMin = entity.dateMin;
        if (dateMin != null) {
            stmt.bindLong(12, dateMin);
        }
 
        Integer sleepMode = entity.sleepMode;
        if (sleepMode != null) {
            stmt.bindLong(13, sleepMode);
        }
 
        Integer light = entity.light;
        if (light != null) {
            stmt.bindLong(14, light);
        }
 
        Integer deep = entity.deep;
        if (deep != null) {
            stmt.bindLong(15, deep);
        }
 
        Integer sober = entity.sober;
        if (sober != null) {
            stmt.bindLong(16, sober);
        }
 
        String data = entity.data;
        if (data != null) {
            stmt.bindString(17, data);
        }
 
        String reserve0 = entity.reserve0;
        if (reserve0 != null) {
            stmt.bindString(18, reserve0);
        }
 
        String reserve1 = entity.reserve1;
        if (reserve1 != null) {
            stmt.bindString(19, reserve1);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column at offset is read, and a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Sleep2503 readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from columns offset through offset+18, passing them by position in
        // Properties order. The offset lets the entity's columns start partway through a wider
        // row: with offset 5, id comes from column 5 and reserve1 from column 23.
        Sleep2503 entity = new Sleep2503( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bleMac
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // subsection
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // dateYear
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // dateMonth
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // dateWeek
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // dateDay
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // upload
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // dateHour
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // dateMin
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // sleepMode
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // light
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // deep
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // sober
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // data
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // reserve0
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // reserve1
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Sleep2503 entity, int offset) {
        // Overwrites every field of an existing instance, including the id. A field becomes null
        // whenever its column is NULL, so none of the old state survives.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.mid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.bleMac = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.date = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.subsection = cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0;
        entity.dateYear = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        entity.dateMonth = cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6);
        entity.dateWeek = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
        entity.dateDay = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
        entity.upload = cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9);
        entity.dateHour = cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10);
        entity.dateMin = cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11);
        entity.sleepMode = cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12);
        entity.light = cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13);
        entity.deep = cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14);
        entity.sober = cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15);
        entity.data = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.reserve0 = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.reserve1 = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(Sleep2503 entity, long rowId) {
        // The row id from the insert becomes the entity's id, so later updates and deletes by key
        // find this row; it is also returned as the key.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Sleep2503 entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Sleep2503 entity) {
        // Unlike getKey, this reads the entity's field directly, so the entity passed in must be
        // non-null.
        return entity.id != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets the base class refill an existing entity instance in place with the
        // three-argument readEntity.
        return true;
    }
    
}
