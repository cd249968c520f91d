package com.dradanor.orunningplus.view.PickerView.listener;

import android.view.View;

// Told by an OptionsPickerView, on its submit button, the index picked in each of its three wheels.
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
