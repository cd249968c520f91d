/*
 * Handles clicks in a NumberFragment's scale lists by moving the single selection to the clicked
 * ScaleItemDial, redrawing the two affected rows, and then pushing the choice into the owning
 * DialDesignActivity. Kind 0 copies the item's tintColor onto every design in the presenter's list
 * and onto the current design. Kind 1 applies the item's dialElementSerial, leaves normal-time
 * mode, scrolls to the row, and refreshes the main fragment and the picker. Both kinds need the
 * activity's mPresenter set, and kind 1 also needs linearLayoutManager. If either is unset, a
 * Kotlin UninitializedPropertyAccessException is thrown after the selection has already changed.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.conekt.nimble.R;
import app.dial.design.DialDesignEntity;
import app.dial.design.DialDesignPresenter;
import app.dial.design.DialElement;
import app.dial.design.ScaleItemDial;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradanor.orunningplus.function.dialDesign.DialDesignActivity;
import com.dradanor.orunningplus.function.dialDesign.DialScaleAdapter;
import com.dradanor.orunningplus.function.dialDesign.MainFragment;
import com.dradanor.orunningplus.function.dialDesign.NumberFragment;
import com.dradanor.orunningplus.view.scrollPickerView.adapter.ScrollPickerAdapter;
import com.dradanor.orunningplus.view.scrollPickerView.view.ScrollPickerHorizontalView;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class DialSelectListener implements BaseQuickAdapter.OnItemClickListener {
    public final int kind;
    public final Object fragment;
    public final Object items;
    public final Object adapter;

    public DialSelectListener(int kind, Object fragment, Object items, Object adapter) {
        this.kind = kind;
        this.fragment = fragment;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        switch (kind) {
            case 0: {
                int size = ((List) items).size();
                // This uses the same selection sweep as the other handler: selectPos defaults to 0
                // and keeps the last flagged index, and only rows selectPos and position are
                // redrawn.
                int selectPos = 0;

                for(int i = 0; i < size; ++i) {
                    ScaleItemDial it = (ScaleItemDial) ((List) items).get(i);
                    if (it.selected) {
                        it.selected = false;
                        selectPos = i;
                    }
                }

                ScaleItemDial scaleItemDial = (ScaleItemDial) ((List) items).get(position);
                scaleItemDial.selected = true;
                ((DialScaleAdapter) adapter).notifyItemChanged(selectPos);
                ((DialScaleAdapter) adapter).notifyItemChanged(position);
                // fragment is cast to NumberFragment and its activity field is read, and
                // requireNonNull makes a null activity fail here with a NullPointerException.
                DialDesignActivity activity = ((NumberFragment) fragment).activity;
                Objects.requireNonNull(activity);
                Intrinsics.checkNotNullParameter(scaleItemDial, "scaleItemDial");
                DialDesignPresenter mPresenter = activity.mPresenter;
                if (mPresenter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
                    throw null;
                }

                // Every entry in the presenter's design list gets the same tint, not only the
                // current one.
                Iterator<DialDesignEntity> iterator = mPresenter.getDesignList().iterator();

                while(iterator.hasNext()) {
                    iterator.next().tintColor = scaleItemDial.tintColor;
                }

                // dialDesignEntity may be null, and in that case only the list entries are tinted.
                DialDesignEntity currentEntity = activity.dialDesignEntity;
                if (currentEntity != null) {
                    currentEntity.tintColor = scaleItemDial.tintColor;
                }

                // The horizontal picker is looked up through the activity's view cache and rebound
                // in full, so each item redraws with the new tint. A null adapter skips the
                // refresh.
                RecyclerView pickerView = (RecyclerView) ((ScrollPickerHorizontalView) activity._$_findCachedViewById(R.id.scroll_picker_dial_design));
                Intrinsics.checkNotNullExpressionValue(pickerView, "scroll_picker_dial_design");
                RecyclerView.Adapter pickerAdapter = pickerView.getAdapter();
                if (pickerAdapter != null) {
                    pickerAdapter.notifyDataSetChanged();
                }
                return;
            }
            case 1: {
                int size = ((List) items).size();
                int selectPos = 0;

                for(int i = 0; i < size; ++i) {
                    ScaleItemDial it = (ScaleItemDial) ((List) items).get(i);
                    if (it.selected) {
                        it.selected = false;
                        selectPos = i;
                    }
                }

                ScaleItemDial scaleItemDial = (ScaleItemDial) ((List) items).get(position);
                scaleItemDial.selected = true;
                ((DialScaleAdapter) adapter).notifyItemChanged(selectPos);
                ((DialScaleAdapter) adapter).notifyItemChanged(position);
                DialDesignActivity activity = ((NumberFragment) fragment).activity;
                int dialElementSerial = scaleItemDial.dialElementSerial;
                DialDesignEntity dialDesignEntity = activity.dialDesignEntity;
                // isNormalTime ends up true when there is no current design or its normalTime flag
                // is set, and false otherwise. It decides below whether element lists are cleared.
                boolean isNormalTime = false;
                if (dialDesignEntity != null) {
                    isNormalTime = dialDesignEntity.normalTime;
                } else {
                    isNormalTime = true;
                }

                // When leaving normal-time mode, the current design loses its flag and its element
                // list is emptied.
                if (isNormalTime) {
                    if (dialDesignEntity != null) {
                        dialDesignEntity.normalTime = false;
                    }

                    if (dialDesignEntity != null) {
                        List<DialElement> elements = dialDesignEntity.elements;
                        if (elements != null) {
                            elements.clear();
                        }
                    }
                } else {
                    isNormalTime = false;
                }

                DialDesignPresenter mPresenter = activity.mPresenter;
                if (mPresenter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
                    throw null;
                }

                List<DialDesignEntity> designList = mPresenter.getDesignList();
                Iterator<DialDesignEntity> iterator = designList.iterator();

                // Each design in the list is forced out of normal time and given the chosen
                // serial. Element lists are cleared only when isNormalTime was true. For example,
                // a current design with normalTime true empties every list, while false keeps
                // them.
                while(iterator.hasNext()) {
                    DialDesignEntity designEntity = iterator.next();
                    designEntity.normalTime = false;
                    designEntity.dialElementSerial = dialElementSerial;
                    if (isNormalTime) {
                        designEntity.elements.clear();
                    }
                }

                LinearLayoutManager linearLayoutManager = activity.linearLayoutManager;
                if (linearLayoutManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("linearLayoutManager");
                    throw null;
                }

                // Scrolls the activity's linearLayoutManager so the clicked position sits at zero
                // offset.
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
                DialDesignEntity currentEntity = activity.dialDesignEntity;
                if (currentEntity != null) {
                    currentEntity.dialElementSerial = dialElementSerial;
                }

                // The click position is stored on the current design alongside the serial, and
                // both are skipped when there is no current design.
                if (currentEntity != null) {
                    currentEntity.position = position;
                }

                MainFragment mainFragment = activity.mainFragment;
                if (mainFragment != null) {
                    // refreshDial runs after the design fields are updated, so it sees the new
                    // serial and position.
                    mainFragment.refreshDial();
                }

                ScrollPickerAdapter<DialDesignEntity> scrollPickerAdapter = activity.scrollPickerAdapter;
                if (scrollPickerAdapter != null) {
                    // The scroll picker adapter gets the same designList instance that was just
                    // modified, and then the picker RecyclerView is told its whole data set
                    // changed.
                    scrollPickerAdapter.setNewList(designList);
                }

                RecyclerView pickerView = (RecyclerView) ((ScrollPickerHorizontalView) activity._$_findCachedViewById(R.id.scroll_picker_dial_design));
                Intrinsics.checkNotNullExpressionValue(pickerView, "scroll_picker_dial_design");
                RecyclerView.Adapter pickerAdapter = pickerView.getAdapter();
                if (pickerAdapter != null) {
                    pickerAdapter.notifyDataSetChanged();
                }
                return;
            }
            default:
                throw null;
        }
    }
}
