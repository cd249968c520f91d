// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.listener;

import com.crrepa.ble.conn.bean.CRPBloodPressureInfo;
import com.crrepa.ble.conn.bean.CRPHistoryBloodPressureInfo;
import java.util.List;

public interface CRPBloodPressureChangeListener {
    void onBloodPressureChange(int maxBloodPressure, int minBloodPressure);

    void onContinueBloodPressure(CRPBloodPressureInfo info);

    void onContinueState(boolean state);

    void onHistoryBloodPressure(List<CRPHistoryBloodPressureInfo> list);
}
