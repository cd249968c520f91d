/*
 * Keeps a single selection in a list of ScaleItemDial entries when a row of a DialScaleAdapter
 * list is clicked. The onItemClick handler clears every selected flag, remembers the last index it
 * cleared, marks the clicked entry, and asks the adapter to redraw only the old row and the new
 * row. Both kinds run the same steps, and any other kind throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import app.dial.design.ScaleItemDial;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradanor.orunningplus.function.dialDesign.DialScaleAdapter;

import java.util.List;

public final class DialScaleClickListener2 implements BaseQuickAdapter.OnItemClickListener {
    public final int kind;
    public final Object items;
    public final Object adapter;

    public DialScaleClickListener2(int kind, Object items, Object adapter) {
        this.kind = kind;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        switch (kind) {
            case 0: {
                int size = ((List) items).size();
                // selectPos starts at 0, so when nothing was selected row 0 is redrawn as the old
                // row. When several entries were flagged, the last one wins: flags at 1 and 3 give
                // selectPos 3.
                int selectPos = 0;

                for(int i = 0; i < size; ++i) {
                    ScaleItemDial it = (ScaleItemDial) ((List) items).get(i);
                    if (it.selected) {
                        it.selected = false;
                        selectPos = i;
                    }
                }

                ((ScaleItemDial) ((List) items).get(position)).selected = true;
                ((DialScaleAdapter) adapter).notifyItemChanged(selectPos);
                ((DialScaleAdapter) adapter).notifyItemChanged(position);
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

                ((ScaleItemDial) ((List) items).get(position)).selected = true;
                ((DialScaleAdapter) adapter).notifyItemChanged(selectPos);
                ((DialScaleAdapter) adapter).notifyItemChanged(position);
                return;
            }
            default:
                throw null;
        }
    }
}
