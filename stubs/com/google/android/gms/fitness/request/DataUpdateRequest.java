// Stand-in for play-services-fitness's DataUpdateRequest (Google Fit is not here): a data set that
// replaces what Fit holds in its time interval.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;

import java.util.concurrent.TimeUnit;

public final class DataUpdateRequest {
    private final DataSet dataSet;
    private final long startMillis;
    private final long endMillis;

    private DataUpdateRequest(Builder builder) {
        dataSet = builder.dataSet;
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private DataSet dataSet;
        private long startMillis;
        private long endMillis;

        public Builder setDataSet(DataSet dataSet) {
            this.dataSet = dataSet;
            return this;
        }

        /**
         * Neither this nor build() checks anything; Google Fit's builder rejects a start not above
         * zero, an end before the start, or a missing data set.
         */
        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public DataUpdateRequest build() {
            return new DataUpdateRequest(this);
        }
    }
}
