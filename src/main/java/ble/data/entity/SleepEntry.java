package ble.data.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A sleep row: a night's light and deep totals, or with subsection true one segment starting at
 * dateHour:dateMin in mode.
 */
@Entity(nameInDb = "Sleep_Table", generateGettersSetters = false)
public class SleepEntry {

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
    public Integer mode;
    public Long light;
    public Long deep;

    public SleepEntry(Long id, String bleMac, Boolean subsection, Integer dateYear, Integer dateMonth, Integer dateWeek, Integer dateDay, Integer dateHour, Integer dateMin, Integer mode, Long light, Long deep) {
        this.id = id;
        this.bleMac = bleMac;
        this.subsection = subsection;
        this.dateYear = dateYear;
        this.dateMonth = dateMonth;
        this.dateWeek = dateWeek;
        this.dateDay = dateDay;
        this.dateHour = dateHour;
        this.dateMin = dateMin;
        this.mode = mode;
        this.light = light;
        this.deep = deep;
    }

    public SleepEntry() {
    }
}
