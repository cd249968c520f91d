/*
 * Handles taps on a scale list in the round-dial designer. The tapped ScaleItemDial becomes the
 * selected one, its value is written into the presenter's entities and the activity's current
 * entity, and the round picker redraws. On each tap, fragment is cast to NumberFragment, items to
 * a List of ScaleItemDial and adapter to DialScaleAdapter. The presenter must be set; mode 1 also
 * needs linearLayoutManager, or a Kotlin uninitialized-property exception is thrown.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradanor.orunningplus.function.dialDesign.DialScaleAdapter;
import com.dradanor.orunningplus.function.dialDesignRound.DialDesignRoundActivity;
import com.dradanor.orunningplus.function.dialDesignRound.NumberFragment;
import com.dradanor.orunningplus.view.scrollPickerView.view.ScrollPickerHorizontalView;

import com.conekt.nimble.R;
import app.dial.design.DialDesignEntity;
import app.dial.design.ScaleItemDial;
import app.dial.encoder.DialRoundContract;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Objects;

/**
 * Round-dial variant. Mode 0 applies tintColor as the digits' colour. Mode 1 applies
 * dialElementSerial as the digit style and scrolls to the item. Other modes throw a NullPointerException.
 */
public final class RoundDialScaleClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final int mode;
    public final Object fragment;
    public final Object items;
    public final Object adapter;

    @Override
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        int mode = this.mode;
        // Read only when the current entity is null, and in that case the guarded block below
        // writes nothing.
        boolean fallback = true;
        int size;
        ScaleItemDial scaleItemDial;int previous;
        if (mode != 0) {
            if (mode == 1) {
                size = ((List) this.items).size();
                scaleItemDial = null;
                // Defaults to 0, so row 0 is redrawn when nothing was selected; with several
                // selected, only the last cleared row is redrawn.
                previous = 0;
                for (int index = 0; index < size; index++) {
                    scaleItemDial = (ScaleItemDial) ((List) this.items).get(index);
                    if (scaleItemDial.selected) {
                        scaleItemDial.selected = false;
                        previous = index;
                    }
                }
                // List.get throws IndexOutOfBoundsException when position lies outside the list.
                scaleItemDial = (ScaleItemDial) ((List) this.items).get(position);
                scaleItemDial.selected = true;
                ((DialScaleAdapter) this.adapter).notifyItemChanged(previous);
                ((DialScaleAdapter) this.adapter).notifyItemChanged(position);
                DialDesignRoundActivity dialDesignRoundActivity = ((NumberFragment) this.fragment).activity;
                int serial = scaleItemDial.dialElementSerial;
                DialDesignEntity dialDesignEntity = dialDesignRoundActivity.dialDesignEntity;
                // Net effect: a non-null current entity marked changed is reset to unchanged; the
                // loop below resets every presenter entity the same way.
                if (dialDesignEntity != null ? dialDesignEntity.changed : fallback) {
                    if (dialDesignEntity != null) {
                        dialDesignEntity.changed = false;
                    }
                }
                DialRoundContract dialRoundContract = dialDesignRoundActivity.mPresenter;
                if (dialRoundContract != null) {
                    // Each presenter entity is marked unchanged and takes the tapped item's
                    // serial.
                    for (DialDesignEntity entity : dialRoundContract.getDialItems()) {
                        entity.changed = false;
                        entity.dialElementSerial = serial;
                    }
                    LinearLayoutManager linearLayoutManager = dialDesignRoundActivity.linearLayoutManager;
                    if (linearLayoutManager != null) {
                        // Brings the tapped position to the start of the list with zero offset;
                        // the current entity then records both that position and the serial.
                        linearLayoutManager.scrollToPositionWithOffset(position, 0);
                        DialDesignEntity current = dialDesignRoundActivity.dialDesignEntity;
                        if (current != null) {
                            current.dialElementSerial = serial;
                        }
                        if (current != null) {
                            current.position = position;
                        }
                        ScrollPickerHorizontalView scrollPickerHorizontalView = (ScrollPickerHorizontalView) dialDesignRoundActivity._$_findCachedViewById(R.id.scroll_picker_round_dial_design);
                        Intrinsics.checkNotNullExpressionValue(scrollPickerHorizontalView, "scroll_picker_round_dial_design");
                        RecyclerView.Adapter adapter = scrollPickerHorizontalView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        return;
                    }
                    // Thrown only after the presenter entities have already been updated, so they
                    // keep the new serial.
                    Intrinsics.throwUninitializedPropertyAccessException("linearLayoutManager");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
                throw null;
            } else {
                throw null;
            }
        }
        // Mode 0 reaches here, since mode 1 always returns or throws above.
        size = ((List) this.items).size();
        scaleItemDial = null;
        previous = 0;
        for (int index = 0; index < size; index++) {
            scaleItemDial = (ScaleItemDial) ((List) this.items).get(index);
            if (scaleItemDial.selected) {
                scaleItemDial.selected = false;
                previous = index;
            }
        }
        scaleItemDial = (ScaleItemDial) ((List) this.items).get(position);
        scaleItemDial.selected = true;
        ((DialScaleAdapter) this.adapter).notifyItemChanged(previous);
        ((DialScaleAdapter) this.adapter).notifyItemChanged(position);
        DialDesignRoundActivity dialDesignRoundActivity = ((NumberFragment) this.fragment).activity;
        // The activity must be non-null before any entity changes; otherwise requireNonNull throws
        // NullPointerException.
        Objects.requireNonNull(dialDesignRoundActivity);
        Intrinsics.checkNotNullParameter(scaleItemDial, "scaleItemDial");
        DialRoundContract dialRoundContract = dialDesignRoundActivity.mPresenter;
        if (dialRoundContract != null) {
            // Every presenter entity, then the current one, takes the tintColor as the digits'
            // colour before the picker redraws.
            for (DialDesignEntity entity : dialRoundContract.getDialItems()) {
                entity.tintColor = scaleItemDial.tintColor;
            }
            DialDesignEntity current = dialDesignRoundActivity.dialDesignEntity;
            if (current != null) {
                current.tintColor = scaleItemDial.tintColor;
            }
            ScrollPickerHorizontalView scrollPickerHorizontalView = (ScrollPickerHorizontalView) dialDesignRoundActivity._$_findCachedViewById(R.id.scroll_picker_round_dial_design);
            Intrinsics.checkNotNullExpressionValue(scrollPickerHorizontalView, "scroll_picker_round_dial_design");
            RecyclerView.Adapter adapter = scrollPickerHorizontalView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
        throw null;
    }

    public RoundDialScaleClickListener(int mode, Object fragment, Object items, Object adapter) {
        this.mode = mode;
        this.fragment = fragment;
        this.items = items;
        this.adapter = adapter;
    }
}
