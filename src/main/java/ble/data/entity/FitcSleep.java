package ble.data.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A sleep row of the FitCloud watches: a night's light, deep and sober minutes, or with
 * subsection true one segment starting at dateHour:dateMin in sleepMode.
 */
@Entity(nameInDb = "FitCloud_Sleep_Table", generateGettersSetters = false)
public class FitcSleep {

    @Id(autoincrement = true)
    public Long id;
    public String bleMac;
    public Boolean subsection;
    public Integer dateYear;
    public Integer dateMonth;
    public Integer dateWeek;
    public Integer dateDay;
    public Integer dateHour;
    public Integer dateMin;
    public Integer sleepMode;
    public Integer light;
    public Integer deep;
    public Integer sober;

    public FitcSleep(Long id, String bleMac, Boolean subsection, Integer dateYear, Integer dateMonth, Integer dateWeek, Integer dateDay, Integer dateHour, Integer dateMin, Integer sleepMode, Integer light, Integer deep, Integer sober) {
        this.id = id;
        this.bleMac = bleMac;
        this.subsection = subsection;
        this.dateYear = dateYear;
        this.dateMonth = dateMonth;
        this.dateWeek = dateWeek;
        this.dateDay = dateDay;
        this.dateHour = dateHour;
        this.dateMin = dateMin;
        this.sleepMode = sleepMode;
        this.light = light;
        this.deep = deep;
        this.sober = sober;
    }

    public FitcSleep() {
    }
}
