/*
 * Maps SportGPSEntity objects to and from the SQLite table Sport_GPS_Table for greenDAO's
 * AbstractDao, with 10 columns, two of them REAL coordinates. The Properties ordinals, the CREATE
 * TABLE column list, the one-based bind indexes and the cursor offsets share one ordering and must
 * change together. An insert with a null id leaves _id unbound so SQLite picks it, and
 * updateKeyAfterInsert copies that row id back into the entity for getKey and hasKey.
 */
package data.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db.entity.SportGPSEntity;
import app.db.session.DaoSession;

/** 
 * DAO for table "Sport_GPS_Table".
*/
public class SportGPSDao extends AbstractDao {

    /**
     * This matches the table name written literally into the createTable and dropTable SQL, so a
     * rename has to touch all three places.
     */
    public static final String TABLENAME = "Sport_GPS_Table";

    /**
     * Properties of entity SportGPSEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties{
        /**
         * Each ordinal equals the column's zero-based position in createTable and its cursor
         * offset in readEntity; Id is the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GpsIndex = new Property(1, Long.class, "gpsIndex", false, "GPS_INDEX");
        public final static Property GpsMode = new Property(2, Integer.class, "gpsMode", false, "GPS_MODE");
        public final static Property GpsTimestamp = new Property(3, Long.class, "gpsTimestamp", false, "GPS_TIMESTAMP");
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        /**
         * Latitude and Longitude, ordinals 5 and 6, are Double properties in REAL columns, so they
         * are bound at indexes 6 and 7 with bindDouble and read back with getDouble.
         */
        public final static Property Latitude = new Property(5, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(6, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Reserve0 =new Property(7, String.class, "reserve0", false, "RESERVE0");
        public final static Property Reserve1 =new Property(8, String.class, "reserve1", false, "RESERVE1");
        public final static Property Data =new Property(9, String.class, "data", false, "DATA");
    }

    public SportGPSDao(DaoConfig config, DaoSession daoSession){
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement starts CREATE TABLE IF NOT EXISTS, so an existing
        // table is left as it is instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite assign an increasing, never-reused id whenever an
        // insert leaves the key NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"Sport_GPS_Table\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GPS_INDEX\" INTEGER," + // 1: gpsIndex
                "\"GPS_MODE\" INTEGER," + // 2: gpsMode
                "\"GPS_TIMESTAMP\" INTEGER," + // 3: gpsTimestamp
                "\"DATE\" TEXT," + // 4: date
                "\"LATITUDE\" REAL," + // 5: latitude
                "\"LONGITUDE\" REAL," + // 6: longitude
                "\"RESERVE0\" TEXT," + // 7: reserve0
                "\"RESERVE1\" TEXT," + // 8: reserve1
                "\"DATA\" TEXT);"); // 9: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail with an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Sport_GPS_Table\"";
        db.execSQL(sql);
    }

    /**
     * Parameter indexes are one-based, so each field is bound at its Property ordinal plus one;
     * for example, data (ordinal 9) goes to index 10.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, Object o) {
        SportGPSEntity entity = (SportGPSEntity) o;
        // Statements are reused, so clearing stops a value left over from a previous entity from
        // filling a parameter whose field is null now.
        stmt.clearBindings();

        // Leaving a null id unbound inserts NULL, which lets SQLite generate the key.
        Long id = entity.id;
        if(id != null){
            stmt.bindLong(1, id);
        }

        Long gpsIndex = entity.gpsIndex;
        if(gpsIndex != null){
            stmt.bindLong(2, gpsIndex);
        }

        Integer gpsMode = entity.gpsMode;
        if(gpsMode != null){
            stmt.bindLong(3, gpsMode);
        }

        Long gpsTimestamp = entity.gpsTimestamp;
        if(gpsTimestamp != null){
            stmt.bindLong(4, gpsTimestamp);
        }

        String date = entity.date;
        if(date != null){
            stmt.bindString(5, date);
        }

        // Coordinates are bound as doubles without rounding. A null coordinate stays NULL rather
        // than becoming 0.0.
        Double latitude = entity.latitude;
        if(latitude != null){
            stmt.bindDouble(6, latitude);
        }

        Double longitude = entity.longitude;
        if(longitude != null){
            stmt.bindDouble(7, longitude);
        }

        String reserve0 = entity.reserve0;
        if(reserve0 != null){
            stmt.bindString(8, reserve0);
        }

        String reserve1 = entity.reserve1;
        if(reserve1 != null){
            stmt.bindString(9, reserve1);
        }

        String data = entity.data;
        if(data != null){
            stmt.bindString(10, data);
        }
    }

    /**
     * This is the SQLiteStatement twin of the overload above; both must bind the same fields at
     * the same indexes.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, Object o) {
        SportGPSEntity entity = (SportGPSEntity) o;
        stmt.clearBindings();

        Long id = entity.id;
        if(id != null){
            stmt.bindLong(1, id);
        }

        Long gpsIndex = entity.gpsIndex;
        if(gpsIndex != null){
            stmt.bindLong(2, gpsIndex);
        }

        Integer gpsMode = entity.gpsMode;
        if(gpsMode != null){
            stmt.bindLong(3, gpsMode);
        }

        Long gpsTimestamp = entity.gpsTimestamp;
        if(gpsTimestamp != null){
            stmt.bindLong(4, gpsTimestamp);
        }

        String date = entity.date;
        if(date != null){
            stmt.bindString(5, date);
        }

        Double latitude = entity.latitude;
        if(latitude != null){
            stmt.bindDouble(6, latitude);
        }

        Double longitude = entity.longitude;
        if(longitude != null){
            stmt.bindDouble(7, longitude);
        }

        String reserve0 = entity.reserve0;
        if(reserve0 != null){
            stmt.bindString(8, reserve0);
        }

        String reserve1 = entity.reserve1;
        if(reserve1 != null){
            stmt.bindString(9, reserve1);
        }

        String data = entity.data;
        if(data != null){
            stmt.bindString(10, data);
        }
    }

    /**
     * Reads just the key, from the first column of this entity's block; NULL gives null.
     */
    @Override
    public Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from 10 consecutive columns starting at offset, so its columns need not
     * begin at cursor column 0.
     */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Checking isNull before each getter keeps NULL columns as null fields, so a missing
        // latitude is not turned into a number.
        SportGPSEntity entity = new SportGPSEntity(
                cursor.isNull(offset+0) ? null : cursor.getLong(offset+0),  // id
                cursor.isNull(offset+1) ? null : cursor.getLong(offset+1), //gpsIndex
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // gpsMode
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // gpsTimestamp
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
                cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // latitude
                cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // longitude
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // reserve0
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // reserve1
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // data
        );
        return entity;
    }

    /**
     * Refills an existing object in place using the same offsets, overwriting every field.
     */
    @Override
    public void readEntity(Cursor cursor, Object o, int offset) {
        SportGPSEntity entity = (SportGPSEntity) o;
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.gpsIndex = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.gpsMode = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.gpsTimestamp = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        entity.date = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.latitude = cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5);
        entity.longitude = cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6);
        entity.reserve0 = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.reserve1 = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.data = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
    }

    /**
     * After an insert, this stores SQLite's row id in entity.id and returns it as the key.
     */
    @Override
    public Object updateKeyAfterInsert(Object o, long rowId) {
        SportGPSEntity entity = (SportGPSEntity) o;
        entity.id = rowId;
        return rowId;
    }

    /**
     * Returns null for a null entity and for one that has not been inserted yet.
     */
    @Override
    public Object getKey(Object o) {
        SportGPSEntity entity = (SportGPSEntity) o;
        if(entity != null){
            return entity.id;
        }else{
            return null;
        }
    }

    /**
     * True only when id has been set by the caller, by updateKeyAfterInsert or by readEntity.
     */
    @Override
    public boolean hasKey(Object o) {
        return ((SportGPSEntity) o).id != null;
    }

    /**
     * Returning true tells AbstractDao that this entity type supports update calls.
     */
    @Override
    public final boolean isEntityUpdateable(){
        return true;
    }
}
