package com.dradanor.orunningplus.view.WheelView.listener;

// Told by a WheelView which item it settled on after the user scrolled it.
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
