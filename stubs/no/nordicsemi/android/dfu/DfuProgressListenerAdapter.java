// Stand-in for the Nordic DFU library's listener adapter (the library is not served by a
// registry here). The watch it reports on is the simulated watch (simwatch.SimulatedWatch).
package no.nordicsemi.android.dfu;

/** A DfuProgressListener that ignores every event; callers override the ones they want. */
public class DfuProgressListenerAdapter implements DfuProgressListener {
    @Override public void onDeviceConnecting(String deviceAddress) { }

    @Override public void onDeviceConnected(String deviceAddress) { }

    @Override public void onDfuProcessStarting(String deviceAddress) { }

    @Override public void onDfuProcessStarted(String deviceAddress) { }

    @Override public void onEnablingDfuMode(String deviceAddress) { }

    @Override public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed,
                                            int currentPart, int partsTotal) { }

    @Override public void onFirmwareValidating(String deviceAddress) { }

    @Override public void onDeviceDisconnecting(String deviceAddress) { }

    @Override public void onDeviceDisconnected(String deviceAddress) { }

    @Override public void onDfuCompleted(String deviceAddress) { }

    @Override public void onDfuAborted(String deviceAddress) { }

    @Override public void onError(String deviceAddress, int error, int errorType, String message) { }
}
