/*
 * Writes step, calorie, distance and heart-rate samples from this app into Google Fit's History
 * API, and checks or revokes Fit authorization for the last signed-in Google account. Callers
 * reach one shared instance through INSTANCE or getInstance. Each write builds a raw DataSource
 * tagged with this app's package and puts one DataPoint in a DataSet. The IS_FIRST preference
 * (default true) then decides whether that set is inserted or sent as a DataUpdateRequest.
 * Non-step writes also need GOOGLE_FIT_IS_OPEN to be true, results go to listener objects that
 * receive this instance, and nothing in this class changes either preference.
 */
package app.data.callbacks

import android.app.Activity
import android.util.Log
import app.util.AppLogger
import app.util.PreferenceStore
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataUpdateRequest
import com.dradanor.orunningplus.OSportApplciation
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import app.util.DateUtils as DateFormatter

/**
 * Holds no per-call state besides tag; every method reads the application context and the last
 * signed-in account again on each call.
 */
class GoogleFitHistory {
    /**
     * Log tag for every message here; the listeners read it through their history reference, and
     * it also begins each DataSource stream name.
     */
    val tag = "GoogleFitHistory"

    companion object {
        /**
         * SYNCHRONIZED mode with GoogleFitHistoryFactory as the initializer means the first access
         * to INSTANCE, from any thread, creates exactly one GoogleFitHistory, and every later
         * access returns that same object.
         */
        private val lazyInstance = lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            GoogleFitHistoryFactory
        )

        /**
         * The getter reads the lazy value each time, so nothing is created until INSTANCE or
         * getInstance is first called.
         */
        @JvmStatic
        val INSTANCE
            get() = lazyInstance.value

        /** [INSTANCE] as the settings call it. */
        @JvmStatic
        fun getInstance(): GoogleFitHistory = INSTANCE
    }

    /**
     * Only when the last signed-in account holds write access for all seven data types below does
     * this call disableFit on the config client. The outcome is only logged and nothing is
     * returned, so callers cannot wait on it or learn whether it worked.
     */
    fun revokeAuthorization() {
        // This is the same list of seven ACCESS_WRITE types as in isAuthorized; changing one list
        // without the other makes the two methods test different permission sets.
        val fitnessOptions = FitnessOptions
            .builder()
            .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.AGGREGATE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.AGGREGATE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
            .build()
        // The permission check uses the last signed-in account, while the disable call below
        // resolves its account through getAccountForExtension with the same options.
        val account = GoogleSignIn.getLastSignedInAccount(OSportApplciation.getContext())
        if (GoogleSignIn.hasPermissions(
                account,
                fitnessOptions
            )
        ) {
            // Disconnects the app from Google Fit
            Fitness.getConfigClient(
                OSportApplciation.getContext(),
                GoogleSignIn.getAccountForExtension(OSportApplciation.getContext(), fitnessOptions)
            ).disableFit()
                .addOnSuccessListener {
                    AppLogger.logger.log(tag, "取消授权成功")
                }
                .addOnFailureListener {
                    AppLogger.logger.log(tag, "取消授权失败")
                }
        } else {
            // Reached when the account lacks any of the listed permissions; no request is sent.
            AppLogger.logger.log(tag, "未取授权")
        }
    }
    /**
     * Returns true only when the last signed-in account has been granted all seven write
     * permissions built below.
     */
    fun isAuthorized(activity: Activity): Boolean {
        val fitnessOptions = FitnessOptions
            .builder()
            .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.AGGREGATE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.AGGREGATE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
            .build()
        val account = GoogleSignIn.getLastSignedInAccount(OSportApplciation.getContext())
        return GoogleSignIn.hasPermissions(
            account,
            fitnessOptions
        )
    }


    /**
     * Builds the first-sync step set: one raw TYPE_STEP_COUNT_DELTA point holding num steps over
     * the hour that ends at the moment of the call. For example, a call at 10:30 gives 09:30 to
     * 10:30.
     */
    fun createStepInsertSet(num: Int): DataSet {
        AppLogger.logger.log(tag, "Creating a new data insert request.")
        val cal = Calendar.getInstance()
        val now = Date()
        cal.time = now
        val endTime = cal.timeInMillis
        // Calendar arithmetic carries across midnight, so a call at 00:20 starts at 23:20 on the
        // previous day.
        cal.add(Calendar.HOUR_OF_DAY, -1)
        val startTime = cal.timeInMillis
        // The package name ties the source to this app; the stream name is the same for every data
        // type written in this class.
        val packageName = OSportApplciation.getContext().packageName
        val dataSource = DataSource.Builder()
            .setAppPackageName(packageName)
            .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
            .setType(DataSource.TYPE_RAW)
            .setStreamName("$tag - step count")
            .build()
        // DataSet.create binds the set to this source; createDataPoint makes a point for that
        // source, which still has to be added with add.
        val dataSet = DataSet.create(dataSource)
        val dataPoint = dataSet.createDataPoint()
        dataPoint.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
        dataPoint.getValue(Field.FIELD_STEPS).setInt(num)
        dataSet.add(dataPoint)
        return dataSet
    }

    /**
     * Writes one calorie (type 0), distance (type 1) or heart-rate (type 2) sample. In the update
     * branch, types 3 and 4 are only logged. Those types, and any other value, leave dataSet null,
     * so no request is sent. IS_FIRST picks between the insert branch and the update branch.
     */
    fun insertOrUpdateData(type: Int, data: Float, time: Date) {
        AppLogger.logger.log(tag, "insertOrUpdateData  $type  $data $time")
        // Stays null unless a when branch below fills it; the null checks before each request rely
        // on this.
        var dataSet: DataSet? = null

        val preferenceStore = PreferenceStore.INSTANCE
        // Defaults to true, so a device with no stored value takes the insert branch.
        val isFirst = preferenceStore.getBoolean("IS_FIRST", true)
        // Defaults to false, so where this value was never written both branches return before
        // building any data.
        val isOpen = preferenceStore.getBoolean("GOOGLE_FIT_IS_OPEN", false)

        // First sync inserts the last hour; later syncs update the 50 minutes before the given time
        if (isFirst) {
            if (!isOpen)
                return

            // The insert branch ignores the time argument: every type gets the hour ending at the
            // moment of the call, as in createStepInsertSet.
            when (type) {
                0 -> {
                    AppLogger.logger.log(tag, "Creating a new data update request.")
                    val cal = Calendar.getInstance()
                    val now = Date()
                    cal.time = now
                    val endTime = cal.timeInMillis
                    cal.add(Calendar.HOUR_OF_DAY, -1)
                    val startTime = cal.timeInMillis
                    val packageName = OSportApplciation.getContext().packageName
                    val dataSource = DataSource.Builder()
                        .setAppPackageName(packageName)
                        .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                        .setType(DataSource.TYPE_RAW)
                        .setStreamName("$tag - step count")
                        .build()
                    dataSet = DataSet.create(dataSource)

                    val dataPoint = dataSet.createDataPoint()
                    dataPoint.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                    // Calories are passed through unchanged as a float.
                    dataPoint.getValue(Field.FIELD_CALORIES).setFloat(data)
                    dataSet.add(dataPoint)
                }
                1 -> {
                    AppLogger.logger.log(tag, "Creating a new data update request.")
                    val cal = Calendar.getInstance()
                    val now = java.util.Date()
                    cal.time = now
                    val endTime = cal.timeInMillis
                    cal.add(Calendar.HOUR_OF_DAY, -1)
                    val startTime = cal.timeInMillis
                    val packageName = OSportApplciation.getContext().packageName
                    val dataSource = DataSource.Builder()
                        .setAppPackageName(packageName)
                        .setDataType(DataType.TYPE_DISTANCE_DELTA)
                        .setType(DataSource.TYPE_RAW)
                        .setStreamName("$tag - step count")
                        .build()
                    dataSet = DataSet.create(dataSource)

                    val dataPoint = dataSet.createDataPoint()
                    dataPoint.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                    dataPoint.getValue(Field.FIELD_DISTANCE).setFloat(data * 1000)
                    dataSet.add(dataPoint)
                }
                2 -> {
                    AppLogger.logger.log(tag, "Creating a new data update request.")
                    val cal = Calendar.getInstance()
                    val now = Date()
                    cal.time = now
                    val endTime = cal.timeInMillis
                    cal.add(Calendar.HOUR_OF_DAY, -1)
                    val startTime = cal.timeInMillis
                    val packageName = OSportApplciation.getContext().packageName
                    val dataSource = DataSource.Builder()
                        .setAppPackageName(packageName)
                        .setDataType(DataType.TYPE_HEART_RATE_BPM)
                        .setType(DataSource.TYPE_RAW)
                        .setStreamName("$tag - step count")
                        .build()
                    dataSet = DataSet.create(dataSource)

                    val dataPoint = dataSet.createDataPoint()
                    dataPoint.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                    // Heart rate goes into FIELD_BPM unchanged and covers the same one-hour
                    // interval as the other insert types.
                    dataPoint.getValue(Field.FIELD_BPM).setFloat(data)
                    dataSet.add(dataPoint)
                }
                else -> {

                }
            }

            // This is logged even when dataSet is null, although the insert below runs only for
            // types 0 to 2.
            Log.i(tag, "Inserting the dataset in the History API.")
            if (null != dataSet) {
                // With no signed-in account, let is skipped and the sample is dropped without a
                // log entry. On completion, HistoryInsertCallback logs success or the task's
                // exception.
                GoogleSignIn.getLastSignedInAccount(OSportApplciation.getContext())?.let {
                    Fitness.getHistoryClient(OSportApplciation.getContext(), it)
                        .insertData(dataSet).addOnCompleteListener(HistoryInsertCallback<Void>(this))
                }
            }
        } else {
            if (!isOpen)
                return

            // Update branch: the end time is the current moment when DateFormatter.startOfDay
            // gives the same value for time and for now. Otherwise the end time is time itself.
            // The start time is 50 minutes earlier.
            when (type) {
                0 -> {
                    AppLogger.logger.log(tag, "卡路里: $data")
                    AppLogger.logger.log(tag, "Creating a new data update request.")
                    val cal = Calendar.getInstance()
                    // Example: a time of 18:00 on a past day gives 17:10 to 18:00. A time on
                    // today's date, with the call at 14:20, gives 13:30 to 14:20, whatever hour
                    // time itself held.
                    if(DateFormatter.startOfDay(time) == DateFormatter.startOfDay(Date())) {
                        Log.d(tag, "updateCalorieData:  判断是否是当天 ")
                        cal.time = Date()
                    }else {
                        Log.d(tag, "updateCalorieData:  不是当天就是历史计步数据 ")
                        cal.time = time
                    }
                    // Adding zero minutes leaves the instant as it is, so the end time is exactly
                    // the instant chosen above.
                    cal.add(Calendar.MINUTE, 0)
                    val endTime = cal.timeInMillis
                    // Calendar arithmetic carries across midnight, so an end of 00:30 gives a
                    // start of 23:40 on the previous day.
                    cal.add(Calendar.MINUTE, -50)
                    val startTime = cal.timeInMillis
                    Log.i(tag, "updateFitnessData: ${DateFormatter.format(startTime)}")
                    Log.i(tag, "updateFitnessData: ${DateFormatter.format(endTime)}")
                    val packageName = OSportApplciation.getContext().packageName
                    val dataSource = DataSource.Builder()
                        .setAppPackageName(packageName)
                        .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                        .setType(DataSource.TYPE_RAW)
                        .setStreamName("$tag - step count")
                        .build()
                    dataSet = DataSet.create(dataSource)
                    val dataPoint = dataSet.createDataPoint()
                    dataPoint.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                    dataPoint.getValue(Field.FIELD_CALORIES).setFloat(data)
                    dataSet.add(dataPoint)
                }
                1 -> {
                    AppLogger.logger.log(tag, "距离: $data")
                    AppLogger.logger.log(tag, "Creating a new data update request.")
                    val cal = Calendar.getInstance()
                    // This uses the same day test and 50-minute window as the calorie branch; if
                    // the window changes, keep all three branches and createStepUpdateSet in step.
                    if(DateFormatter.startOfDay(time) == DateFormatter.startOfDay(Date()))
                        cal.time = Date()
                    else
                        cal.time = time
                    cal.add(Calendar.MINUTE, 0)
                    val endTime = cal.timeInMillis
                    cal.add(Calendar.MINUTE, -50)
                    val startTime = cal.timeInMillis
                    Log.i(tag, "updateFitnessData: ${DateFormatter.format(startTime)}")
                    Log.i(tag, "updateFitnessData: ${DateFormatter.format(endTime)}")
                    val packageName = OSportApplciation.getContext().packageName
                    val dataSource = DataSource.Builder()
                        .setAppPackageName(packageName)
                        .setDataType(DataType.TYPE_DISTANCE_DELTA)
                        .setType(DataSource.TYPE_RAW)
                        .setStreamName("$tag - step count")
                        .build()
                    dataSet = DataSet.create(dataSource)
                    val dataPoint = dataSet.createDataPoint()
                    dataPoint.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                    Log.d(tag, "updateDistanceData:  distance  $data")
                    // The update branch scales the value by 1000 (1.5 becomes 1500). The insert
                    // branch scales it the same way.
                    dataPoint.getValue(Field.FIELD_DISTANCE).setFloat(data * 1000)
                    dataSet.add(dataPoint)
                }
                2 -> {
                    AppLogger.logger.log(tag, "心率: $data")
                    AppLogger.logger.log(tag, "Creating a new data update request.")
                    val cal = Calendar.getInstance()
                    if(DateFormatter.startOfDay(time) == DateFormatter.startOfDay(Date()))
                        cal.time = Date()
                    else
                        cal.time = time
                    cal.add(Calendar.MINUTE, 0)
                    val endTime = cal.timeInMillis
                    cal.add(Calendar.MINUTE, -50)
                    val startTime = cal.timeInMillis
                    Log.i(tag, "updateFitnessData: ${DateFormatter.format(startTime)}")
                    Log.i(tag, "updateFitnessData: ${DateFormatter.format(endTime)}")
                    val packageName = OSportApplciation.getContext().packageName
                    val dataSource = DataSource.Builder()
                        .setAppPackageName(packageName)
                        .setDataType(DataType.TYPE_HEART_RATE_BPM)
                        .setType(DataSource.TYPE_RAW)
                        .setStreamName("$tag - step count")
                        .build()
                    dataSet = DataSet.create(dataSource)

                    val dataPoint = dataSet.createDataPoint()
                    dataPoint.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                    dataPoint.getValue(Field.FIELD_BPM).setFloat(data)
                    dataSet.add(dataPoint)
                }
                3 -> {
                    // Height and weight are only logged here; dataSet stays null, so no update
                    // request is built.
                    AppLogger.logger.log(tag, "身高: $data")
                }
                4 -> {
                    AppLogger.logger.log(tag, "体重: $data")
                }
                else -> {

                }
            }

            // Only one point is ever added, so this loop leaves dsStartTime and dsEndTime equal to
            // that point's interval; with an empty set both would stay 0.
            if (null != dataSet) {
                var dsStartTime = 0L
                var dsEndTime = 0L
                for (dp in dataSet.getDataPoints()) {
                    dsStartTime = dp.getStartTime(TimeUnit.MILLISECONDS)
                    dsEndTime = dp.getEndTime(TimeUnit.MILLISECONDS)
                }
                Log.i(tag, "Updating the dataset in the History API.")
                // The request interval is copied from the point, so the dataset's only point lies
                // inside it.
                val updateRequest = DataUpdateRequest.Builder()
                    .setDataSet(dataSet)
                    .setTimeInterval(dsStartTime, dsEndTime, TimeUnit.MILLISECONDS)
                    .build()

                // Update results go to ChangeResultListener. As in the insert branch, a missing
                // signed-in account skips the request without a log entry.
                GoogleSignIn.getLastSignedInAccount(OSportApplciation.getContext())?.let {
                    Fitness.getHistoryClient(OSportApplciation.getContext(), it)
                        .updateData(updateRequest)
                        .addOnCompleteListener(ChangeResultListener(this))
                }

            }
        }
    }

    /**
     * Step counterpart of insertOrUpdateData: IS_FIRST picks a one-hour insert via
     * createStepInsertSet or a 50-minute update via createStepUpdateSet. No GOOGLE_FIT_IS_OPEN
     * check is made on this path.
     */
    fun insertOrUpdateStep(step: Int, time: Date) {
        AppLogger.logger.log(tag, "insertOrUpdateStep  ${step} $time")
        if (PreferenceStore.INSTANCE.getBoolean("IS_FIRST", true)) {
            try {
                val dataSet = createStepInsertSet(step)
                AppLogger.logger.log(tag, "Inserting the dataset in the History API.")
                // The !! throws NullPointerException when no account is signed in. The catch below
                // turns that, and any other exception raised while building or sending the
                // request, into an error log instead of a crash.
                Fitness.getHistoryClient(
                    OSportApplciation.getContext(),
                    GoogleSignIn.getLastSignedInAccount(OSportApplciation.getContext())!!
                ).insertData(dataSet)
                    .addOnCompleteListener(InsertResultListener(this))
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.logger.error("google fit insertStepData error $e")
            }
        } else {
            AppLogger.logger.log(tag, "步数: $step")
            try {
                // time affects only this branch; the insert branch above ignores it.
                val dataSet = createStepUpdateSet(step, time)
                var dsStartTime = 0L
                var dsEndTime = 0L
                // The same interval extraction as in insertOrUpdateData: one point, so the request
                // covers exactly its start and end.
                for (dp in dataSet.getDataPoints()) {
                    dsStartTime = dp.getStartTime(TimeUnit.MILLISECONDS)
                    dsEndTime = dp.getEndTime(TimeUnit.MILLISECONDS)
                }
                Log.i(tag, "Updating the dataset in the History API.")
                val updateRequest = DataUpdateRequest.Builder()
                    .setDataSet(dataSet)
                    .setTimeInterval(dsStartTime, dsEndTime, TimeUnit.MILLISECONDS)
                    .build()
                // Unlike the insert branch, a missing account here is skipped by let instead of
                // throwing.
                GoogleSignIn.getLastSignedInAccount(OSportApplciation.getContext())?.let {
                    Fitness.getHistoryClient(OSportApplciation.getContext(), it)
                        .updateData(updateRequest)
                        .addOnCompleteListener(UpdateResultListener(this))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.logger.error("google fit updateStepData error $e")
            }
        }
    }



    /**
     * Builds the single-point step set for later syncs over the same 50-minute window as
     * insertOrUpdateData. For example, a past-day time of 18:00 gives 17:10 to 18:00.
     * insertOrUpdateStep derives the update interval from this point.
     */
    fun createStepUpdateSet(step: Int, time: Date): DataSet {

        AppLogger.logger.log(tag, "Creating a new data update request.")
        val cal = Calendar.getInstance()
        if(DateFormatter.startOfDay(time) == DateFormatter.startOfDay(Date()))
            cal.time = Date()
        else
            cal.time = time
        cal.add(Calendar.MINUTE, 0)
        val endTime = cal.timeInMillis
        cal.add(Calendar.MINUTE, -50)
        val startTime = cal.timeInMillis
        // These log raw epoch milliseconds, while insertOrUpdateData logs times formatted through
        // DateFormatter.
        AppLogger.logger.log(tag, "updateFitnessData:  $startTime")
        AppLogger.logger.log(tag, "updateFitnessData: $endTime")
        val packageName = OSportApplciation.getContext().packageName
        val dataSource = DataSource.Builder()
            .setAppPackageName(packageName)
            .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
            .setType(DataSource.TYPE_RAW)
            .setStreamName("$tag - step count")
            .build()
        val dataSet = DataSet.create(dataSource)
        val dataPoint = dataSet.createDataPoint()
        dataPoint.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
        // Steps are stored as an Int in FIELD_STEPS, while the other types use setFloat.
        dataPoint.getValue(Field.FIELD_STEPS).setInt(step)
        dataSet.add(dataPoint)
        return dataSet
    }
}
