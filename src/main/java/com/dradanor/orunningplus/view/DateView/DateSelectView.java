/*
 * A compound view inflated from a layout, holding a mode and a date; show() rebuilds every text
 * from those two after each change. The three setters choose the mode and date together and redraw
 * without telling the listener. step() moves the date by one unit of the mode, keeps it from
 * running past now, redraws and only then notifies. holdsToday drives both whether the forward
 * arrow acts and how dim it is drawn.
 */
package com.dradanor.orunningplus.view.DateView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.conekt.nimble.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The date strip of the day, week and month pages: arrows step back and forward by one day, week
 * (Monday to Sunday) or month and tell the {@link onDateChageListener}; the strip never steps past
 * the period holding today. The middle shows "Today" / "This week" / "This month" (or the day's
 * week day) over the date or range; the calendar button, which carries the day of the month,
 * calls the {@link ClickInterface}.
 */
public class DateSelectView extends LinearLayout {

    /** Told of each date the arrows move to. */
    public interface onDateChageListener {
        void OnChage(Date date);
    }

    /** Told of a tap on the calendar button. */
    public interface ClickInterface {
        void onClick(View view);
    }

    /**
     * The mode chooses both the Calendar field that step adds to and the formats that show writes.
     */
    private static final int DAY = 0;
    private static final int WEEK = 1;
    private static final int MONTH = 2;

    private final ImageView previous;
    private final ImageView next;
    private final TextView title;
    private final TextView time;
    private final TextView dayOfMonth;
    private final ImageView calendar;

    private int mode = DAY;
    /**
     * Until a setter runs, the view shows today in day mode.
     */
    private Date date = new Date();
    private onDateChageListener listener;
    private ClickInterface clickInterface;

    public DateSelectView(Context context) {
        this(context, null);
    }

    public DateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_date_select, this, true);
        previous = findViewById(R.id.img_date_previous);
        next = findViewById(R.id.img_date_next);
        title = findViewById(R.id.tv_date_switch_today);
        time = findViewById(R.id.tv_date_switch_time);
        dayOfMonth = findViewById(R.id.tv_day);
        calendar = findViewById(R.id.iv_candler);
        previous.setOnClickListener(v -> step(-1));
        next.setOnClickListener(v -> step(1));
        calendar.setOnClickListener(v -> {
            if (clickInterface != null) {
                clickInterface.onClick(v);
            }
        });
        // The inflated texts are filled at once, before any setter is called.
        show();
    }

    public void setListener(onDateChageListener listener) {
        this.listener = listener;
    }

    public void setClickInterface(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    /** The date shown (for a week or month, the day it was set to or stepped to). */
    public Date getDate() {
        return date;
    }

    public void setDayTime(Date date) {
        set(DAY, date);
    }

    public void setWeekTime(Date date) {
        set(WEEK, date);
    }

    public void setMonthTime(Date date) {
        set(MONTH, date);
    }

    private void set(int mode, Date date) {
        this.mode = mode;
        this.date = date == null ? new Date() : date;
        // Setting a date never calls the listener; only arrow steps do.
        show();
    }

    private void step(int direction) {
        // While the shown period holds today, the forward arrow does nothing. The backward arrow
        // always moves.
        if (direction > 0 && holdsToday(date)) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar pins the day to the end of a shorter month, so 31 March stepped back one month
        // becomes 28 or 29 February.
        calendar.add(mode == DAY ? Calendar.DATE : mode == WEEK ? Calendar.WEEK_OF_YEAR : Calendar.MONTH, direction);
        date = calendar.getTime();
        // A date that is still after now and outside today's period is pulled back to now. This
        // can happen when a setter was given a future date.
        if (!holdsToday(date) && date.after(new Date())) {
            date = new Date();
        }
        show();
        if (listener != null) {
            listener.OnChage(date);
        }
    }

    /** Whether the period shown for [day] (its day, week or month) holds today. */
    private boolean holdsToday(Date day) {
        Calendar shown = Calendar.getInstance();
        shown.setTime(day);
        Calendar now = Calendar.getInstance();
        // Week mode skips this year check because a week can span New Year: a Monday on 30
        // December and 1 January fall in different years but in the same week.
        if (shown.get(Calendar.YEAR) != now.get(Calendar.YEAR) && mode != WEEK) {
            return false;
        }
        switch (mode) {
            case WEEK:
                // The Monday starts are compared instead of WEEK_OF_YEAR, whose numbering depends
                // on the locale's first day of the week.
                return weekStart(day).equals(weekStart(now.getTime()));
            case MONTH:
                return shown.get(Calendar.MONTH) == now.get(Calendar.MONTH);
            default:
                return shown.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        }
    }

    /** Monday 00:00 of [day]'s week. */
    private static Date weekStart(Date day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        // The time is zeroed so that any two dates in the same week give equal Date values.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so (d + 5) % 7 counts days since
        // Monday: Monday (2) gives 0, Sunday (1) gives 6 and Saturday (7) gives 5.
        int back = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DATE, -back);
        return calendar.getTime();
    }

    private void show() {
        boolean current = holdsToday(date);
        Locale locale = Locale.getDefault();
        switch (mode) {
            case WEEK: {
                Date start = weekStart(date);
                Calendar end = Calendar.getInstance();
                end.setTime(start);
                // The range ends on Sunday, six days after the Monday.
                end.add(Calendar.DATE, 6);
                SimpleDateFormat format = new SimpleDateFormat("MM-dd", locale);
                title.setText(current ? getContext().getString(R.string.tday_date_this_week)
                        : new SimpleDateFormat("yyyy", locale).format(start));
                time.setText(format.format(start) + " ~ " + format.format(end.getTime()));
                break;
            }
            case MONTH:
                title.setText(current ? getContext().getString(R.string.tday_date_this_month)
                        : new SimpleDateFormat("yyyy", locale).format(date));
                time.setText(new SimpleDateFormat("yyyy-MM", locale).format(date));
                break;
            default:
                title.setText(current ? getContext().getString(R.string.tday_date_today)
                        : new SimpleDateFormat("EEEE", locale).format(date));
                time.setText(new SimpleDateFormat("yyyy-MM-dd", locale).format(date));
                break;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The calendar button carries the day of the stored date, which is not the week's Monday.
        dayOfMonth.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        // The next arrow is dimmed exactly when step would refuse to move forward.
        next.setAlpha(current ? 0.3f : 1f);
    }
}
