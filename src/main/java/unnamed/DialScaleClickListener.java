/*
 * Handles taps on a scale list in the dial designer, moving the selection to the tapped item and
 * copying that item's value into the activity's dial entities. The fields are untyped and cast on
 * each tap: fragment to PointerFragment, items to a List of ScaleItemDial, adapter to
 * DialScaleAdapter. Mode 0 copies the item's tintColor into each entity's _type. Mode 1 copies
 * dialElementSerial into _id, marks entities changed and may clear their elements. Both modes need
 * the activity's presenter set, or a Kotlin uninitialized-property exception is thrown; other
 * modes throw NullPointerException.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradanor.orunningplus.function.dialDesign.DialDesignActivity;
import com.dradanor.orunningplus.function.dialDesign.DialScaleAdapter;
import com.dradanor.orunningplus.function.dialDesign.PointerFragment;
import com.dradanor.orunningplus.view.scrollPickerView.adapter.ScrollPickerAdapter;
import com.dradanor.orunningplus.view.scrollPickerView.view.ScrollPickerHorizontalView;

import com.conekt.nimble.R;
import app.dial.design.DialDesignEntity;
import app.dial.design.DialDesignPresenter;
import app.dial.design.DialElement;
import app.dial.design.ScaleItemDial;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Objects;

public final class DialScaleClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final int mode;
    public final Object fragment;
    public final Object items;
    public final Object adapter;

    @Override
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        int mode = this.mode;
        // Stays 1 only on the first edit of an unchanged current entity; while it is 1, every
        // presenter entity loses its elements in the loop below.
        int resetElements = 1;
        int size;
        ScaleItemDial scaleItemDial;int index;
        if (mode != 0) {
            if (mode == 1) {
                int previous;
                size = ((List) this.items).size();
                scaleItemDial = null;
                // Defaults to the tapped position, so when nothing was selected the tapped row is
                // just notified twice.
                previous = position;
                // Clears every selected flag; if several were set, previous ends on the last one,
                // and only that row and the tapped row are redrawn.
                for (index = 0; index < size; index++) {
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
                DialDesignActivity dialDesignActivity = ((PointerFragment) this.fragment).activity;
                Objects.requireNonNull(dialDesignActivity);
                Intrinsics.checkNotNullParameter(scaleItemDial, "scaleItemDial");
                DialDesignEntity dialDesignEntity = dialDesignActivity.dialDesignEntity;
                // A non-null, unchanged current entity is marked changed and its elements dropped.
                // A null or already changed entity sets resetElements to 0, so presenter entities
                // keep their elements.
                if (dialDesignEntity != null ? !dialDesignEntity.changed : false) {
                    if (dialDesignEntity != null) {
                        dialDesignEntity.changed = true;
                    }
                    if (dialDesignEntity != null) {
                        List<DialElement> list = dialDesignEntity.elements;
                        if (list != null) {
                            list.clear();
                        }
                    }
                } else {
                    resetElements = 0;
                }
                DialDesignPresenter dialDesignPresenter = dialDesignActivity.mPresenter;
                if (dialDesignPresenter != null) {
                    List<DialDesignEntity> dialItems = dialDesignPresenter.getDialItems();
                    // Each presenter entity is flagged changed and takes the tapped item's serial
                    // as its _id.
                    for (DialDesignEntity entity : dialItems) {
                        entity.changed = true;
                        entity._id = scaleItemDial.dialElementSerial;
                        if (resetElements != 0) {
                            entity.elements.clear();
                        }
                    }
                    // Only the first five entities feed the picker adapter; subList throws
                    // IndexOutOfBoundsException when there are fewer than five.
                    List subList = dialItems.subList(0, 5);
                    ScrollPickerAdapter scrollPickerAdapter = dialDesignActivity.scrollPickerAdapter;
                    if (scrollPickerAdapter != null) {
                        scrollPickerAdapter.setNewList(subList);
                    }
                    ScrollPickerHorizontalView scrollPickerHorizontalView = (ScrollPickerHorizontalView) dialDesignActivity._$_findCachedViewById(R.id.scroll_picker_dial_design);
                    Intrinsics.checkNotNullExpressionValue(scrollPickerHorizontalView, "scroll_picker_dial_design");
                    // Notifying the picker view's adapter redraws the visible dials with the new
                    // serials.
                    RecyclerView.Adapter adapter = scrollPickerHorizontalView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // The current entity gets the same _id as the presenter entities.
                    DialDesignEntity current = dialDesignActivity.dialDesignEntity;
                    if (current != null) {
                        current._id = scaleItemDial.dialElementSerial;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
                    throw null;
                }
            } else {
                throw null;
            }
        } else {
            size = ((List) this.items).size();
            scaleItemDial = null;
            // Defaults to 0 here, unlike mode 1, so row 0 is redrawn when nothing was selected.
            int previous = 0;
            for (int itemIndex = 0; itemIndex < size; itemIndex++) {
                scaleItemDial = (ScaleItemDial) ((List) this.items).get(itemIndex);
                if (scaleItemDial.selected) {
                    scaleItemDial.selected = false;
                    previous = itemIndex;
                }
            }
            scaleItemDial = (ScaleItemDial) ((List) this.items).get(position);
            scaleItemDial.selected = true;
            ((DialScaleAdapter) this.adapter).notifyItemChanged(previous);
            ((DialScaleAdapter) this.adapter).notifyItemChanged(position);
            DialDesignActivity dialDesignActivity = ((PointerFragment) this.fragment).activity;
            Objects.requireNonNull(dialDesignActivity);
            Intrinsics.checkNotNullParameter(scaleItemDial, "scaleItemDial");
            DialDesignPresenter dialDesignPresenter = dialDesignActivity.mPresenter;
            if (dialDesignPresenter != null) {
                // Each presenter entity's _type becomes the tapped item's tintColor; the current
                // entity takes the same value after the picker refresh.
                for (DialDesignEntity entity : dialDesignPresenter.getDialItems()) {
                    entity._type = scaleItemDial.tintColor;
                }
                ScrollPickerHorizontalView scrollPickerHorizontalView = (ScrollPickerHorizontalView) dialDesignActivity._$_findCachedViewById(R.id.scroll_picker_dial_design);
                Intrinsics.checkNotNullExpressionValue(scrollPickerHorizontalView, "scroll_picker_dial_design");
                RecyclerView.Adapter adapter = scrollPickerHorizontalView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                DialDesignEntity current = dialDesignActivity.dialDesignEntity;
                if (current != null) {
                    current._type = scaleItemDial.tintColor;
                    return;
                }
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
            throw null;
        }
    }

    public DialScaleClickListener(int mode, Object fragment, Object items, Object adapter) {
        this.mode = mode;
        this.fragment = fragment;
        this.items = items;
        this.adapter = adapter;
    }
}
