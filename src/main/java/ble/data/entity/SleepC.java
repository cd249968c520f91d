package ble.data.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A sleep row kept as the watch measures it: the movement (shock) and quality of a stretch of
 * time; subsection marks a row that is one part of a night.
 */
@Entity(nameInDb = "SleepC_Table", generateGettersSetters = false)
public class SleepC {

    @Id(autoincrement = true)
    public Long id;
    public String mid;
    public Integer upload;
    public String bleMac;
    public Boolean subsection;
    public String dateTime;
    public String date;
    public Integer dateYear;
    public Integer dateMonth;
    public Integer dateWeek;
    public Integer dateDay;
    public Integer dateHour;
    public Integer time;
    public Integer shock;
    public Integer quality;
    public String reserve0;
    public String reserve1;
    public String data;

    public SleepC(Long id, String mid, Integer upload, String bleMac, Boolean subsection, String dateTime, String date, Integer dateYear, Integer dateMonth, Integer dateWeek, Integer dateDay, Integer dateHour, Integer time, Integer shock, Integer quality, String reserve0, String reserve1, String data) {
        this.id = id;
        this.mid = mid;
        this.upload = upload;
        this.bleMac = bleMac;
        this.subsection = subsection;
        this.dateTime = dateTime;
        this.date = date;
        this.dateYear = dateYear;
        this.dateMonth = dateMonth;
        this.dateWeek = dateWeek;
        this.dateDay = dateDay;
        this.dateHour = dateHour;
        this.time = time;
        this.shock = shock;
        this.quality = quality;
        this.reserve0 = reserve0;
        this.reserve1 = reserve1;
        this.data = data;
    }

    public SleepC() {
    }
}
