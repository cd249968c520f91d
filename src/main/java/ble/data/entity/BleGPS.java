package ble.data.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One GPS point of a watch's sport record; gpsIndex is the id of the record it belongs to.
 */
@Entity(nameInDb = "BLE_GPS_Table", generateGettersSetters = false)
public class BleGPS {

    @Id(autoincrement = true)
    public Long id;
    public Long gpsIndex;
    public Double latitude;
    public Double longitude;

    public BleGPS(Long id, Long gpsIndex, Double latitude, Double longitude) {
        this.id = id;
        this.gpsIndex = gpsIndex;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public BleGPS() {
    }
}
