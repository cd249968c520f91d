/*
 * Reacts to wheel selections on a distance-goal screen. Two modes share a GoalsDistanceFragment
 * and a mutable list of number strings. Mode 1 treats the position as a unit index: it refills the
 * list, rebinds wheel wv_one to it and saves the index under CURR_UNIT. Mode 0 parses the string
 * at the position into the fragment's selectedDistance. Other modes throw NullPointerException.
 */
package unnamed;

import com.dradanor.orunningplus.function.welcome.goal.GoalsDistanceFragment;
import com.dradanor.orunningplus.view.PickerView.adapter.ArrayWheelAdapter;
import com.dradanor.orunningplus.view.WheelView.listener.OnItemSelectedListener;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;

import app.util.PreferenceStore;
import com.conekt.nimble.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import java.util.List;

public final class DistanceUnitSelectedListener implements OnItemSelectedListener {
    public final int mode;
    public final Object fragment;
    public final Object units;

    @Override
    public final void onItemSelected(int position) {
        int mode = this.mode;
        if (mode != 0) {
            if (mode == 1) {
                ((List) this.units).clear();
                if (position == 0) {
                    // Steps 10, 15, ..., 300 give 59 entries, each divided by 10, so the list
                    // reads 1.0, 1.5, ... 30.0.
                    IntProgression span = RangesKt.step(new IntRange(10, 300), 5);
                    int value = span.getFirst();
                    int last = span.getLast();
                    int step = span.getStep();
                    // Guards an empty progression; with these fixed bounds the loop always runs
                    // and ends when value reaches 300.
                    if (step >= 0 ? value <= last : value >= last) {
                        while (true) {
                            ((List) this.units).add(String.valueOf(((float) value) / ((float) 10)));
                            if (value == last) {
                                break;
                            }
                            value += step;
                        }
                    }
                } else {
                    // Same 59 steps, each also divided by 0.6213712, so 10 becomes about 1.609 and
                    // 300 about 48.28.
                    IntProgression span = RangesKt.step(new IntRange(10, 300), 5);
                    int value = span.getFirst();
                    int last = span.getLast();
                    int step = span.getStep();
                    if (step >= 0 ? value <= last : value >= last) {
                        while (true) {
                            ((List) this.units).add(String.valueOf((((float) value) / ((float) 10)) / 0.6213712f));
                            if (value == last) {
                                break;
                            }
                            value += step;
                        }
                    }
                }
                WheelView wheelView = (WheelView) ((GoalsDistanceFragment) this.fragment)._$_findCachedViewById(R.id.wv_one);
                Intrinsics.checkNotNullExpressionValue(wheelView, "wv_one");
                wheelView.setAdapter(new ArrayWheelAdapter<>((List) this.units));
                // The index is stored only after the wheel has been rebound to the new list.
                PreferenceStore.INSTANCE.putInt("CURR_UNIT", position);
                return;
            }
            throw null;
        }
        GoalsDistanceFragment goalsDistanceFragment = (GoalsDistanceFragment) this.fragment;
        Float distance = null;
        // A null entry leaves distance null and checkNotNull then throws; non-numeric text makes
        // parseFloat throw NumberFormatException.
        String str = (String) ((List) this.units).get(position);
        if (str != null) {
            distance = Float.parseFloat(str);
        }
        Intrinsics.checkNotNull(distance);
        goalsDistanceFragment.selectedDistance = distance;
    }

    public DistanceUnitSelectedListener(int mode, Object fragment, Object units) {
        this.mode = mode;
        this.fragment = fragment;
        this.units = units;
    }
}
