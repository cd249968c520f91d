/*
 * A greenDAO entity mapped to Sport_GPS_Table; rows sharing a gpsIndex are the points of one
 * session, each a latitude and longitude held in public fields.
 */
package app.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One GPS point of a sport session; gpsIndex names the session.
 */
@Entity(nameInDb = "Sport_GPS_Table", generateGettersSetters = false)
public class SportGPSEntity {

    /**
     * The key is assigned by the database when id is null at insert.
     */
    @Id(autoincrement = true)
    public Long id;
    public Long gpsIndex;
    public Integer gpsMode;
    public Long gpsTimestamp;
    public String date;
    public Double latitude;
    public Double longitude;
    public String reserve0;
    public String reserve1;
    public String data;

    /**
     * Takes every column in declaration order; latitude and longitude are boxed Doubles, so a
     * point may be stored without them.
     */
    public SportGPSEntity(Long id, Long gpsIndex, Integer gpsMode, Long gpsTimestamp, String date, Double latitude, Double longitude, String reserve0, String reserve1, String data) {
        this.id = id;
        this.gpsIndex = gpsIndex;
        this.gpsMode = gpsMode;
        this.gpsTimestamp = gpsTimestamp;
        this.date = date;
        this.latitude = latitude;
        this.longitude = longitude;
        this.reserve0 = reserve0;
        this.reserve1 = reserve1;
        this.data = data;
    }

    public SportGPSEntity() {
    }
}
