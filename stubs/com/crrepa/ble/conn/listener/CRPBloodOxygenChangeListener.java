// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.listener;

import com.crrepa.ble.conn.bean.CRPBloodOxygenInfo;
import com.crrepa.ble.conn.bean.CRPHistoryBloodOxygenInfo;
import java.util.List;

public interface CRPBloodOxygenChangeListener {
    void onBloodOxygen(int bloodOxygen);

    void onTimingMeasure(int bloodOxygen);

    void onContinueBloodOxygen(CRPBloodOxygenInfo info);

    void onContinueState(boolean state);

    void onHistoryBloodOxygen(List<CRPHistoryBloodOxygenInfo> list);
}
