// Stand-in for play-services-fitness's DataSet (Google Fit is not here): the data points of one
// source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public final class DataSet {
    private final DataSource dataSource;
    private final List<DataPoint> dataPoints = new ArrayList<>();

    private DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource);
    }

    public DataPoint createDataPoint() {
        return new DataPoint();
    }

    /**
     * Takes any point, unlike Google Fit, which rejects an invalid one.
     */
    public void add(DataPoint dataPoint) {
        dataPoints.add(dataPoint);
    }

    public List<DataPoint> getDataPoints() {
        return new ArrayList<>(dataPoints);
    }

    public DataSource getDataSource() {
        return dataSource;
    }
}
