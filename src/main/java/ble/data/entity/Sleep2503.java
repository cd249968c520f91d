package ble.data.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A sleep row of the 2503 watches. A summary row holds the night's light, deep and sober
 * minutes; a row with subsection true is one segment, starting at dateHour:dateMin, in sleepMode.
 */
@Entity(nameInDb = "Sleep_2503_Table", generateGettersSetters = false)
public class Sleep2503 {

    @Id(autoincrement = true)
    public Long id;
    public String mid;
    public String bleMac;
    public String date;
    public Boolean subsection;
    public Integer dateYear;
    public Integer dateMonth;
    public Integer dateWeek;
    public Integer dateDay;
    public Integer upload;
    public Integer dateHour;
    public Integer dateMin;
    public Integer sleepMode;
    public Integer light;
    public Integer deep;
    public Integer sober;
    public String data;
    public String reserve0;
    public String reserve1;

    public Sleep2503(Long id, String mid, String bleMac, String date, Boolean subsection, Integer dateYear, Integer dateMonth, Integer dateWeek, Integer dateDay, Integer upload, Integer dateHour, Integer dateMin, Integer sleepMode, Integer light, Integer deep, Integer sober, String data, String reserve0, String reserve1) {
        this.id = id;
        this.mid = mid;
        this.bleMac = bleMac;
        this.date = date;
        this.subsection = subsection;
        this.dateYear = dateYear;
        this.dateMonth = dateMonth;
        this.dateWeek = dateWeek;
        this.dateDay = dateDay;
        this.upload = upload;
        this.dateHour = dateHour;
        this.dateMin = dateMin;
        this.sleepMode = sleepMode;
        this.light = light;
        this.deep = deep;
        this.sober = sober;
        this.data = data;
        this.reserve0 = reserve0;
        this.reserve1 = reserve1;
    }

    public Sleep2503() {
    }
}
