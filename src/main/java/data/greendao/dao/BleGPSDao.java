/*
 * Maps BleGPS objects to rows of the four-column BLE_GPS_Table for greenDAO: an id key, a
 * gpsIndex, and a latitude and longitude pair. The Properties ordinals, the CREATE TABLE column
 * order, the bind indexes minus one and the cursor offsets all refer to the same positions, so a
 * column change has to be made in all of them. A null field is stored as NULL and read back as
 * null.
 */
package data.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import ble.data.entity.BleGPS;
import app.db.session.DaoSession;

/**
 * DAO for table "BLE_GPS_Table".
 */
public class BleGPSDao extends AbstractDao<BleGPS, Long> {

    public static final String TABLENAME = "BLE_GPS_Table";

    /**
     * Properties of entity BleGPS.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GpsIndex = new Property(1, Long.class, "gpsIndex", false, "GPS_INDEX");
        /**
         * Coordinates are Double and go into REAL columns, which SQLite stores as 8-byte floats,
         * so no precision is lost.
         */
        public final static Property Latitude = new Property(2, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, Double.class, "longitude", false, "LONGITUDE");
    }


    public BleGPSDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating the table over an existing one raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BLE_GPS_Table\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GPS_INDEX\" INTEGER," + // 1: gpsIndex
                "\"LATITUDE\" REAL," + // 2: latitude
                "\"LONGITUDE\" REAL);"); // 3: longitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLE_GPS_Table\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(DatabaseStatement stmt, BleGPS entity) {
        // Cleared first so that a field skipped below because it is null binds as NULL, not as the
        // previous row's value.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // A null id stays unbound, which lets SQLite's AUTOINCREMENT choose it on insert.
            stmt.bindLong(1, id);
        }
 
        Long gpsIndex = entity.gpsIndex;
        if (gpsIndex != null) {
            stmt.bindLong(2, gpsIndex);
        }
 
        Double latitude = entity.latitude;
        if (latitude != null) {
            // Parameter 3 is LATITUDE, ordinal 2 plus one; a latitude of 12.5 is bound as that
            // double.
            stmt.bindDouble(3, latitude);
        }
 
        Double longitude = entity.longitude;
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, BleGPS entity) {
        // Mirrors the overload above for Android's SQLiteStatement, and both must keep the same
        // indexes.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long gpsIndex = entity.gpsIndex;
        if (gpsIndex != null) {
            stmt.bindLong(2, gpsIndex);
        }
 
        Double latitude = entity.latitude;
        if (latitude != null) {
            stmt.bindDouble(3, latitude);
        }
 
        Double longitude = entity.longitude;
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id, the first of this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BleGPS readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0 to 3 fill id, gpsIndex, latitude and longitude. A larger offset
        // shifts all four, as when this table's columns come after other columns in a joined row.
        BleGPS entity = new BleGPS( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // gpsIndex
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // latitude
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3) // longitude
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BleGPS entity, int offset) {
        // Overwrites every field of the given object, nulls included.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.gpsIndex = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.latitude = cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2);
        entity.longitude = cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3);
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(BleGPS entity, long rowId) {
        // Copies the new rowid into id, so hasKey returns true from then on.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BleGPS entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(BleGPS entity) {
        return entity.id != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Allows updates and in-place refreshes of BleGPS objects.
        return true;
    }
    
}
