/*
 * Reacts to toggles of switches owned by a SystemSetActivity. Kind 0 stores the unit choice as
 * CURR_UNIT, updates the tv_unit label, and passes the flag to the current BandController if there
 * is one. Kind 1 saves the 12-hour preference and posts a SETTINGS event only while the device
 * manager reports a connection. Otherwise it shows a not-connected toast and saves nothing.
 */
package unnamed;

import app.band.BandController;
import app.constants.EventKeys;
import app.device.sync.BleDeviceManager;
import app.event.MessageEvent;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.settings.SystemSetActivity;
import com.dradanor.orunningplus.view.them.ThemeTextView;
import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;

public final class SwitchCheckListener implements SwitchButton.OnCheckedChangeListener {
    public final int kind;
    public final Object owner;

    public SwitchCheckListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(SwitchButton view, boolean checked) {
        switch (kind) {
            case 0:
                // checked maps to 0 with the metric label, and unchecked maps to 1 with the
                // imperial label. The same boolean goes to setUnit, so the band receives true for
                // metric.
                if (checked) {
                    PreferenceStore.instance.putInt("CURR_UNIT", 0);
                    ((ThemeTextView) ((SystemSetActivity) owner)._$_findCachedViewById(R.id.tv_unit)).setText(R.string.display_metr);
                } else {
                    PreferenceStore.instance.putInt("CURR_UNIT", 1);
                    ((ThemeTextView) ((SystemSetActivity) owner)._$_findCachedViewById(R.id.tv_unit)).setText(R.string.display_imperial);
                }
                BleDeviceManager instanceHolder = BleDeviceManager.getInstance();
                BandController bandController = BleDeviceManager.getInstance().getCurrentManager();
                // The preference and the label change even when there is no current
                // BandController, and only the device update is skipped.
                if (bandController != null) {
                    bandController.setUnit(checked);
                    return;
                }
                return;
            case 1:
                BleDeviceManager connectionHolder = BleDeviceManager.getInstance();
                if (BleDeviceManager.getInstance().isManagerConnected()) {
                    // The preference is written before the event is posted, so handlers of
                    // SWITCH_HOUR_TYPE can read the new value.
                    PreferenceStore.instance.putBoolean("IS_12HOURFORMAT", checked);
                    EventBus.getDefault().post(new MessageEvent(EventKeys.SETTINGS, "SWITCH_HOUR_TYPE"));
                    return;
                }
                ((SystemSetActivity) owner).showToast(R.string.device_state_not_conn);
                return;
            default:
                throw null;
        }
    }
}
