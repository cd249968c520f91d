// Stand-in for play-services-fitness's DataSource (Google Fit is not here): who wrote a data set,
// and of which type.
package com.google.android.gms.fitness.data;

public final class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final String appPackageName;
    private final DataType dataType;
    private final int type;
    private final String streamName;

    private DataSource(Builder builder) {
        appPackageName = builder.appPackageName;
        dataType = builder.dataType;
        type = builder.type;
        streamName = builder.streamName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public int getType() {
        return type;
    }

    public String getStreamName() {
        return streamName;
    }

    public static final class Builder {
        private String appPackageName;
        private DataType dataType;
        private int type;
        private String streamName;

        public Builder setAppPackageName(String packageName) {
            appPackageName = packageName;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName;
            return this;
        }

        /**
         * build() checks nothing here, so a missing data type stays null and an unset type reads
         * as TYPE_RAW (0); Google Fit's builder throws IllegalStateException for both.
         */
        public DataSource build() {
            return new DataSource(this);
        }
    }
}
