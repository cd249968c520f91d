// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.bean;

import java.util.List;

/** One page of the watch face store: how many faces it has in all, the page number and its faces. */
public class CRPWatchFaceInfo {
    private final int total, pageIndex;
    private final List<WatchFaceBean> list;

    public CRPWatchFaceInfo(int total, int pageIndex, List<WatchFaceBean> list) {
        this.total = total;
        this.pageIndex = pageIndex;
        this.list = list;
    }

    public int getTotal() { return total; }
    public int getPageIndex() { return pageIndex; }
    public List<WatchFaceBean> getList() { return list; }

    /** A face in the store; [file] is where its file is downloaded from. */
    public static class WatchFaceBean {
        private final String file;

        public WatchFaceBean(String file) {
            this.file = file;
        }

        public String getFile() { return file; }
    }
}
