/*
 * A greenDAO entity mapped to the table Sport_Delta_Table, whose row values are carried in public
 * fields with no accessors.
 */
package app.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One step of a sport session: what changed (steps, distance, calories, pace) since the one
 * before, with the heart rate and altitude then. deltaIndex names the session.
 */
@Entity(nameInDb = "Sport_Delta_Table", generateGettersSetters = false)
public class SportDeltaEntity {

    /**
     * With autoincrement the database assigns the key on insert, so a new row is built with id
     * null; every field is a boxed type, so any column may be left null.
     */
    @Id(autoincrement = true)
    public Long id;
    public Long deltaIndex;
    public Integer deltaMode;
    public Long deltaTimestamp;
    public String date;
    public Integer dateHour;
    public Integer dateMin;
    public Integer deltaStep;
    public Integer deltaDistance;
    public Integer deltaCalorie;
    public Integer deltaPace;
    public Integer heartRate;
    public Integer altitude;
    public String reserve0;
    public String reserve1;
    public String data;

    /**
     * Sets every column in one call, in the same order as the fields are declared; passing id null
     * leaves the key to the database.
     */
    public SportDeltaEntity(Long id, Long deltaIndex, Integer deltaMode, Long deltaTimestamp, String date, Integer dateHour, Integer dateMin, Integer deltaStep, Integer deltaDistance, Integer deltaCalorie, Integer deltaPace, Integer heartRate, Integer altitude, String reserve0, String reserve1, String data) {
        this.id = id;
        this.deltaIndex = deltaIndex;
        this.deltaMode = deltaMode;
        this.deltaTimestamp = deltaTimestamp;
        this.date = date;
        this.dateHour = dateHour;
        this.dateMin = dateMin;
        this.deltaStep = deltaStep;
        this.deltaDistance = deltaDistance;
        this.deltaCalorie = deltaCalorie;
        this.deltaPace = deltaPace;
        this.heartRate = heartRate;
        this.altitude = altitude;
        this.reserve0 = reserve0;
        this.reserve1 = reserve1;
        this.data = data;
    }

    /**
     * The empty constructor leaves every field null, for code that fills the fields one by one.
     */
    public SportDeltaEntity() {
    }
}
