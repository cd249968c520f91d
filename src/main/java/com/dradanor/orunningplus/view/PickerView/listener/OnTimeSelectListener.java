package com.dradanor.orunningplus.view.PickerView.listener;

import android.view.View;

import java.util.Date;

// Told by a TimePickerView, on its submit button, the date picked in its wheels.
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
