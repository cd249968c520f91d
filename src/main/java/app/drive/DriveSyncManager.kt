/*
 * Backs up and restores health records (steps, sleep, heart rate, body temperature, blood
 * pressure, blood oxygen and sport sessions) through one JSON file on the signed-in Google
 * account's Drive. initSignInAccount has to succeed first, because it builds the DriveHelper and
 * the backup file name that startSyncData and the Drive calls below use. startSyncData lists the
 * files and hands the decrypted text of an existing backup to JsonDataParser. syncDataToDriver
 * then packs every stored bean into JSON, encrypts it with AES using a key made from userEmail,
 * and uploads it. Each Drive call runs as a Task on the helper's executor, its listeners resume a
 * coroutine on the main thread, and outcomes go to statusCallback as numeric codes.
 */
package app.drive

import android.content.Context

import androidx.core.util.Pair

import app.util.AppLogger
import app.util.ThemeColorHelper as AppUtils
import app.util.DateUtils
import app.util.DateUtils.DateCalculator

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.tasks.Tasks
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.google.api.services.drive.model.FileList
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.BOBean
import com.dradanor.orunningplus.bean.BPBean
import com.dradanor.orunningplus.bean.GoogleDirveSynBean
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.SleepBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.bean.TempBean
import com.vicpin.krealmextensions.createOrUpdate
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryAll
import app.drive.DownloadFileTask as ReadDriveFileTask
import app.drive.FindFileTask as ListDriveFilesTask
import app.drive.UploadFileTask as SaveSyncDataTask

import java.util.Date

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Private constructor, so every caller shares the one object from instance; driveService,
 * backupFileName, userEmail and statusCallback are therefore state seen by all sign-in and sync
 * calls.
 */
class DriveSyncManager private constructor() {
    /**
     * Null until initSignInAccount finds a qualifying account with an email; while it is null,
     * startSyncData reports status 2 and returns at once.
     */
    var driveService: DriveHelper? = null
        private set
    /**
     * Built as driveName + "_" + email without dots + "_backup.json", for example "MyApp" with
     * "a.b" in the email gives "MyApp_ab…_backup.json"; both startSyncData and deleteSyncFiles
     * match Drive files by exactly this name.
     */
    var backupFileName: String = ""
        private set
    /**
     * Source of the AES key through getSecretKey, so encryption and decryption only line up when
     * the same email is set here for both the upload and the later download.
     */
    var userEmail: String? = ""
    /**
     * Codes used below: 1 backup written, 2 no helper or nothing to decrypt, 3 a read, write or
     * delete failed, 4 backup deleted; the Task listeners invoke it on the main thread.
     */
    var statusCallback: (Int) -> Unit = {}

    /**
     * Returns true whenever the last signed-in account holds the DRIVE_FILE scope, even when its
     * email is null, in which case driveService and backupFileName keep their earlier values; it
     * never starts a sign-in itself.
     */
    fun initSignInAccount(context: Context): Boolean {
        // A set with one scope, so containsAll only asks that the account was granted at least
        // DRIVE_FILE.
        val requiredScopes = HashSet<Scope>(1).apply {
            add(Scope(DriveScopes.DRIVE_FILE))
        }

        val account = GoogleSignIn.getLastSignedInAccount(context)
        if (account != null && account.grantedScopes.containsAll(requiredScopes)) {
            // Set before the email null check, so getSecretKey sees the account's email (or null)
            // as soon as a qualifying account is found.
            userEmail = account.email
            AppLogger.d("initSignInAccount: 已登录")
            val email = account.email
            if (email != null) {
                // The whole asset is read into memory and the stream closed by use; a missing
                // asset throws out of this method.
                val appNameByte = OSportApplciation.getContext().assets.open("GoogleDriveName.json").use { it.readBytes() }
                val packageName = OSportApplciation.getContext().packageName
                val appNames = String(appNameByte, Charsets.UTF_8)
                val jsonParser = JsonParser()
                // Drive application name per package, falling back to the app name without spaces
                val driveName = jsonParser.parse(appNames).asJsonObject.get(packageName)?.asString
                    ?: AppUtils.getAppName(OSportApplciation.getContext())?.replace(" ", "")
                    ?: ""
                // Use the authenticated account to sign in to the Drive service.
                val credential = GoogleAccountCredential.usingOAuth2(
                    context, setOf(DriveScopes.DRIVE_FILE)
                )
                // Binds the credential to this signed-in Android account, so tokens for the Drive
                // requests are fetched for it.
                credential.selectedAccount = account.account
                val googleDriveService =
                    Drive.Builder(
                        NetHttpTransport(),
                        GsonFactory.getDefaultInstance(),
                        credential
                    ).apply {
                        setApplicationName(driveName)
                        // Drive's address is a remote-config setting ("drive_root_url").
                        setRootUrl(OSportApplciation.firebaseRemoteConfig.getString("drive_root_url"))
                    }.build()

                // Replaces any earlier helper; later Drive calls use this one, while a round
                // already running keeps its own local copy.
                driveService = DriveHelper(googleDriveService)
                // Only dots are removed from the email; every other character, "@" included, stays
                // in the file name.
                backupFileName =
                    driveName + "_" + email.replace(".", "") + "_backup.json"
            }

            return true
        } else {
            AppLogger.d("initSignInAccount: 未登录")
        }

        // Reached when no account is signed in or the account lacks the Drive scope; driveService
        // is left as it was.
        return false

    }

    /**
     * Restores sleep segments from an array of days, each day an array of segment objects whose
     * times are Unix seconds; existing data is matched by "mac_yyyy-MM-dd".
     */
    fun saveSleepData(jsonArray: JsonArray) {
        if (jsonArray.isJsonNull) {
            AppLogger.d("saveStepData: jsonArray is null")
        }

        // An empty query block loads every stored SleepBean, so the lookup list below covers all
        // devices and days.
        val sleepBeans = SleepBean().query {}
        val oldSleepTime = mutableListOf<String>()
        sleepBeans.forEach {
            oldSleepTime.add(
                it.macAddress + "_" + DateUtils.formatDate(
                    it.date,
                    "yyyy-MM-dd"
                )
            )
        }
        jsonArray.forEach { dayJson ->
            val sleepDayArray = dayJson.asJsonArray
            for (index in 0 until sleepDayArray.size()) {
                val dayJsonObject = sleepDayArray.get(index).asJsonObject
                val macAddress = dayJsonObject.get("macString").asString
                // Segment start converted from seconds to milliseconds; despite its name it holds
                // the start of any sleep mode.
                var deepSleepTime =
                    dayJsonObject.get("sleepStartTime").asString.toLong() * 1000
                // a day that is already stored is skipped as a whole
                if (index == 0 && oldSleepTime.contains(
                        macAddress + "_" + DateUtils.formatDate(Date(deepSleepTime), "yyyy-MM-dd")
                    )
                ) {
                    // Only the first segment of a day is checked; break leaves this day's inner
                    // loop and the outer forEach goes on with the next day.
                    break
                }
                val sleepEndTime = dayJsonObject.get("sleepEndTime").asString
                val sleepType = dayJsonObject.get("sleepType").asString
                // Segment end in milliseconds.
                val lightSleepTime = sleepEndTime.toLong() * 1000
                // an end before the start means the segment began on the previous day
                if (deepSleepTime > lightSleepTime) {
                    // Example: start 90,000 s and end 10,000 s give 90,000,000 > 10,000,000 ms, so
                    // the start becomes 3,600,000 ms and the length is 106 minutes.
                    deepSleepTime -= 24 * 60 * 60 * 1000
                }
                // Whole minutes, truncated: 5,430,000 ms gives 90.
                val minuteTime = (lightSleepTime - deepSleepTime) / 60000

                val date = Date(deepSleepTime)
                val year = DateUtils.getYear(date)
                val month = DateUtils.getMonth(date)
                val day = DateUtils.getDay(date)
                val timestamp = DateUtils.getTimestamp(date)
                val currTimeStamp = DateUtils.getCurrTimeStamp(date)
                val week = DateUtils.getWeek(date)
                val sleepMode = sleepType.toInt()
                val sleepBean = SleepBean(
                    macAddress,
                    date,
                    true,
                    year,
                    month,
                    week,
                    day,
                    timestamp,
                    currTimeStamp,
                    sleepMode,
                    0,
                    0,
                    0,
                    minuteTime.toInt()
                )
                // Each segment is saved as its own bean dated at its start, so a day is rebuilt
                // from several beans on export.
                sleepBean.save()
            }
        }
    }

    /**
     * Restores daily step records; each day object gives totals and a subStepsLists array of
     * per-index counts, and a device's day already stored is skipped as a whole.
     */
    fun saveStepData(jsonArray: JsonArray) {
        if (jsonArray.isJsonNull) {
            AppLogger.d("saveStepData: jsonArray is null")
        }

        // Every stored StepBean, summaries and per-index entries alike, feeds the "mac_yyyy-MM-dd"
        // lookup.
        val stepBeans = StepBean().query {}
        val oldStepTime = mutableListOf<String>()
        stepBeans.forEach {
            oldStepTime.add(
                it.macAddress + "_" + DateUtils.formatDate(
                    it.date,
                    "yyyy-MM-dd"
                )
            )
        }
        jsonArray.forEach { array ->
            val jsonObject = array.asJsonObject
            // The backup holds seconds; a value that is not a number throws NumberFormatException
            // and stops the rest of the array.
            val startTime = jsonObject.get("date").asString.toLong() * 1000
            val date = Date(startTime)
            val macAddress = jsonObject.get("macString").asString
            // The check is per device and calendar day, so a day stored only partly is still
            // skipped entirely.
            if (!oldStepTime.contains(macAddress + "_" + DateUtils.formatDate(date, "yyyy-MM-dd"))) {
                val steps = jsonObject.get("steps").asString
                val distance = jsonObject.get("distance").asString
                val calories = jsonObject.get("calories").asString
                val subStepsLists = jsonObject.get("subStepsLists").asJsonArray
                val week = DateUtils.getWeek(date)
                val year = DateCalculator.getYear(date)
                val month = DateCalculator.getMonth(date)
                val day = DateCalculator.getDay(date)
                // Day summary bean with the backed-up totals, saved with false in its flag slot,
                // unlike the per-index entries below.
                StepBean(
                    macAddress,
                    steps.toInt(),
                    distance.toFloat(),
                    calories.toFloat(),
                    false,
                    date,
                    week,
                    year,
                    month,
                    day
                ).save()
                // one entry per hour of the day
                for (index in 0 until subStepsLists.size()) {
                    // asInt also accepts numbers written as strings by Gson.
                    val subSteps = subStepsLists.get(index).asInt
                    // Distance and calories for each entry are recomputed from its step count by
                    // the same helpers syncDataToDriver uses for the day totals, not read from the
                    // backup.
                    val subDistance = AppUtils.getDistance(subSteps)
                    val subCalories = AppUtils.getCalories(subSteps)
                    // Saved with true and the list position as the last argument; syncDataToDriver
                    // later places beans by their hour, so positions 0 to 23 round-trip.
                    StepBean(
                        macAddress,
                        subSteps,
                        subDistance,
                        subCalories,
                        true,
                        date,
                        week,
                        year,
                        month,
                        day,
                        index
                    ).save()
                }
            }
        }
    }

    /**
     * Restores sport sessions; a session counts as already stored when the same device has one
     * starting in the same second.
     */
    fun saveSportData(jsonArray: JsonArray) {
        if (jsonArray.isJsonNull) {
            AppLogger.d("saveHeartRateData: jsonArray is null")
        }
        val sleepBeans = SportBean().queryAll()
        val oldStepTime = mutableListOf<String>()
        sleepBeans.forEach {
            // Key precision is one second, so two sessions of one device starting in the same
            // second are treated as one.
            oldStepTime.add(
                it.macAddress + "_" +
                        DateUtils.formatDate(
                            it.date,
                            "yyyy-MM-dd HH:mm:ss"
                        )
            )
        }

        jsonArray.forEach { it ->
            val jsonObject = it.asJsonObject
            // Start time in the backup is seconds, converted to milliseconds for Date.
            val startTime = jsonObject.get("startTime").asString.toLong() * 1000
            val date = Date(startTime)

            val macAddress = jsonObject.get("macString").asString

            if (!oldStepTime.contains(macAddress + "_" + DateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss"))) {
                // Duration is stored as given, with no unit conversion, and written back the same
                // way on export.
                val sportTime = jsonObject.get("duration").asString.toLong()
                val distance = jsonObject.get("distance").asString.toFloat()
                val stepsCount = jsonObject.get("steps").asString.toInt()

                val caloriesCount = jsonObject.get("calories").asString.toFloat()
                val sportType = jsonObject.get("sportType").asString.toInt()

                val avgHeart = jsonObject.get("avgHeart").asString.toInt()
                val pace = jsonObject.get("pace").asString.toFloat()
                jsonObject.get("avgSpeed").asString
                val sportPlatform = jsonObject.get("sportPlatform").asString.toInt()
                val year = DateUtils.getYear(date)
                val month = DateUtils.getMonth(date)
                val day = DateUtils.getDay(date)
                val week = DateUtils.getWeek(date)

                val sportBean = SportBean().apply {
                    id = IncrementaID()
                    this.date = date
                    this.macAddress = macAddress
                    this.sportTime = sportTime
                    this.step = stepsCount
                    this.distance = distance
                    this.calories = caloriesCount
                    this.model = sportType
                    this.avgHeart = avgHeart
                    // Pace is truncated to an Int, so 5.9 restores as 5.
                    this.avgPace = pace.toInt()
                    this.day = day
                    this.month = month
                    this.year = year
                    this.week = week

                    // sportPlatform 0 maps to deviceType 2 and any other value to 1; export
                    // reverses it, deviceType 2 back to 0 and all others to 1.
                    this.deviceType = if (sportPlatform == 0) 2 else 1
                }

                sportBean.save()
            }

        }

    }

    /**
     * Restores heart-rate samples, each keyed by device and start second; samples already stored
     * are skipped one by one.
     */
    fun saveHeartRateData(jsonArray: JsonArray) {
        if (jsonArray.isJsonNull) {
            AppLogger.d("saveHeartRateData: jsonArray is null")
        }

        val sleepBeans = HeartRateBean().queryAll()
        val oldStepTime = mutableListOf<String>()
        sleepBeans.forEach {
            oldStepTime.add(
                it.macAddress + "_" + DateUtils.formatDate(
                    it.date,
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
        }

        jsonArray.forEach { it ->
            val jsonObject = it.asJsonObject
            val startTime = jsonObject.get("date").asString.toLong() * 1000
            val date = Date(startTime)
            val macAddress = jsonObject.get("macString").asString
            if (!oldStepTime.contains(macAddress + "_" + DateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss"))) {
                // The key "heareRate" is spelled exactly as syncDataToDriver writes it; both sides
                // must keep the same spelling.
                val heartRate = jsonObject.get("heareRate").asString.toInt()
                val year = DateUtils.getYear(date)
                val month = DateUtils.getMonth(date)
                val day = DateUtils.getDay(date)
                val timestamp = DateUtils.getTimestamp(date)
                val currTimeStamp = DateUtils.getCurrTimeStamp(date)
                val halfHour = DateUtils.getHalfHour(date)
                val week = DateUtils.getWeek(date)
                // Restored samples are saved with false in the third slot.
                val bean = HeartRateBean(
                    macAddress,
                    heartRate,
                    false,
                    date,
                    year,
                    month,
                    week,
                    day,
                    timestamp,
                    currTimeStamp,
                    halfHour
                )
                bean.save()
            }
        }

    }

    /**
     * Restores temperature samples keyed by device and second, keeping whether each was a history
     * sample.
     */
    fun saveTemperatureData(jsonArray: JsonArray) {
        if (jsonArray.isJsonNull) {
            AppLogger.d("saveHeartRateData: jsonArray is null")
        }

        val sleepBeans = TempBean().queryAll()
        val oldStepTime = mutableListOf<String>()
        sleepBeans.forEach {
            oldStepTime.add(
                it.macAddress + "_" + DateUtils.formatDate(
                    it.date,
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
        }

        jsonArray.forEach { it ->
            val jsonObject = it.asJsonObject
            val startTime = jsonObject.get("date").asString.toLong() * 1000
            val date = Date(startTime)
            val macAddress = jsonObject.get("macString").asString
            if (!oldStepTime.contains(macAddress + "_" + DateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss"))) {
                val temperature = jsonObject.get("temperature").asString
                val type = jsonObject.get("type").asString
                val year = DateUtils.getYear(date)
                val month = DateUtils.getMonth(date)
                val day = DateUtils.getDay(date)
                val timestamp = DateUtils.getTimestamp(date)
                val currTimeStamp = DateUtils.getCurrTimeStamp(date)
                val halfHour = DateUtils.getHalfHour(date)
                val week = DateUtils.getWeek(date)
                // Only the exact value 1 marks a history sample; export writes 1 or 0, so the flag
                // round-trips, and a non-integer type throws.
                val history = type.toInt() == 1
                val bean = TempBean(
                    macAddress,
                    temperature.toFloat(),
                    history,
                    date,
                    year,
                    month,
                    week,
                    day,
                    timestamp,
                    currTimeStamp,
                    halfHour
                )
                bean.save()
            }
        }

    }

    /**
     * Restores blood-oxygen samples keyed by device and second, with the same history flag rule as
     * temperature.
     */
    fun saveBloodOxygenData(jsonArray: JsonArray) {
        if (jsonArray.isJsonNull) {
            AppLogger.d("saveHeartRateData: jsonArray is null")
        }

        val sleepBeans = BOBean().queryAll()
        val oldStepTime = mutableListOf<String>()
        sleepBeans.forEach {
            oldStepTime.add(
                it.macAddress + "_" + DateUtils.formatDate(
                    it.date,
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
        }

        jsonArray.forEach { it ->
            val jsonObject = it.asJsonObject
            val startTime = jsonObject.get("date").asString.toLong() * 1000
            val date = Date(startTime)
            val macAddress = jsonObject.get("macString").asString
            if (!oldStepTime.contains(macAddress + "_" + DateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss"))) {
                val spo2 = jsonObject.get("spo2").asString
                val type = jsonObject.get("type").asString
                val year = DateUtils.getYear(date)
                val month = DateUtils.getMonth(date)
                val day = DateUtils.getDay(date)
                val week = DateUtils.getWeek(date)
                // type "1" gives true, "0" false, matching the 1/0 written from isHistory on
                // export.
                val history = type.toInt() == 1
                val bean = BOBean(
                    macAddress,
                    spo2.toInt(),
                    history,
                    date,
                    year,
                    month,
                    week,
                    day
                )
                bean.save()
            }
        }

    }

    /**
     * Restores blood-pressure samples keyed by device and second; systolic and diastolic must be
     * integer strings.
     */
    fun saveBloodPressureData(jsonArray: JsonArray) {
        if (jsonArray.isJsonNull) {
            AppLogger.d("saveHeartRateData: jsonArray is null")
        }

        val sleepBeans = BPBean().queryAll()

        val oldStepTime = mutableListOf<String>()
        sleepBeans.forEach {
            oldStepTime.add(
                it.macAddress + "_" + DateUtils.formatDate(
                    it.date,
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
        }
        jsonArray.forEach { it ->
            val jsonObject = it.asJsonObject
            val startTime = jsonObject.get("date").asString.toLong() * 1000
            val date = Date(startTime)
            val macAddress = jsonObject.get("macString").asString

            if (!oldStepTime.contains(macAddress + "_" + DateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss"))) {
                val systolic = jsonObject.get("systolic").asString
                val diastolic = jsonObject.get("diastolic").asString
                val type = jsonObject.get("type").asString

                val year = DateUtils.getYear(date)
                val month = DateUtils.getMonth(date)
                val day = DateUtils.getDay(date)
                val week = DateUtils.getWeek(date)

                // Systolic and diastolic fill the fields exported as sbp and dbp, and type 1 marks
                // a history sample.
                val bpBean = BPBean(
                    macAddress,
                    systolic.toInt(),
                    diastolic.toInt(),
                    type.toInt() == 1,
                    date,
                    year,
                    month,
                    week,
                    day
                )
                bpBean.save()
            }
        }
    }

    /**
     * One backup round with the signed-in account's Drive: the backup file (backupFileName) is
     * looked up; when it is there, the records it holds that are not stored yet are restored into
     * the beans; then everything stored is packed, encrypted and written to that file, which is
     * created first when there is none. Status 2 reports that no account is signed in, 1 the
     * backup written. A failure ends the round: the read and write listeners report it (3, or 2
     * for a backup without content), a failed listing or creation is only logged.
     */
    suspend fun startSyncData() {
        // A local copy, so a sign-in that replaces driveService during this round does not switch
        // helpers between the list, read and write calls.
        val helper = driveService
        if (helper == null) {
            AppLogger.e("driveHelper 为空")
            statusCallback.invoke(2)
            return
        }
        try {
            val fileList = listDriveFiles(helper)
            // When several Drive files carry the backup name, the first one listed is used; a null
            // list is treated like no file.
            var fileId = fileList?.files?.firstOrNull { it.name == backupFileName }?.id
            if (fileId != null) {
                // Restoring happens before the upload, so the file written next also holds the
                // records just merged in from it.
                JsonDataParser(this, readDriveFile(helper, fileId)).formJsonToData()
            } else {
                // A new empty file is created and its id used for the upload right after.
                fileId = createDriveFile(helper, backupFileName)
            }
            // Runs after either branch, so every round that gets this far rewrites the backup with
            // all stored data.
            syncDataToDriver(helper, fileId, backupFileName)
        } catch (e: Exception) {
            // Any exception resumed by the listeners ends here; the read and write listeners have
            // already sent their status code, while list and create failures are only logged.
            AppLogger.e("startSyncData: $e")
        }
    }

    /** Creates an empty file named [fileName] and gives its id. */
    suspend fun createDriveFile(googleDriveService: DriveHelper, fileName: String): String =
        suspendCoroutine { cont ->
            Tasks.call(googleDriveService.executor, CreateFileTask(googleDriveService, fileName))
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD) { cont.resume(it) }
                .addOnFailureListener(TaskExecutors.MAIN_THREAD) { cont.resumeWithException(it) }
        }

    /**
     * Deletes the backup file (backupFileName) among [files] from Drive and gives its id; null when
     * there is none. Status 4 reports it deleted, 3 a failed deletion.
     */
    suspend fun deleteSyncFiles(googleDriveService: DriveHelper, files: FileList?): String? {
        // Returns null without a Drive call or a status code when no listed file has the backup
        // name.
        val fileId = files?.files?.firstOrNull { it.name == backupFileName }?.id ?: return null
        return suspendCoroutine { cont ->
            Tasks.call(googleDriveService.executor) {
                // Runs on the helper's executor; execute blocks that thread until Drive answers.
                googleDriveService.driveService.files().delete(fileId).execute()
                // The deleted id becomes the Task result handed to the success listener.
                fileId
            }
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD) {
                    // Status 4 is sent before the coroutine resumes, so observers learn of the
                    // deletion first.
                    statusCallback.invoke(4)
                    cont.resume(it)
                }
                .addOnFailureListener(TaskExecutors.MAIN_THREAD) {
                    // Status 3 goes out, then the exception is rethrown in the caller.
                    statusCallback.invoke(3)
                    cont.resumeWithException(it)
                }
        }
    }

    /**
     * Runs ListDriveFilesTask on the helper's executor and gives its result cast to FileList; a
     * failure is rethrown without any status code.
     */
    suspend fun listDriveFiles(googleDriveService: DriveHelper): FileList? =
        suspendCoroutine { cont ->
            Tasks.call(googleDriveService.executor, ListDriveFilesTask(googleDriveService))
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, DriveFileSuccessListener(cont))
                .addOnFailureListener(TaskExecutors.MAIN_THREAD, DriveFileFailureListener(cont))
        }


    /**
     * Gives the decrypted backup text, or an empty string when decryption throws; a failed
     * download sends status 3 and rethrows.
     */
    suspend fun readDriveFile(
        googleDriveService: DriveHelper, fileId: String
    ): String =
        suspendCoroutine { cont ->
            Tasks.call(
                googleDriveService.executor,
                ReadDriveFileTask(googleDriveService, fileId)
            )
                .addOnSuccessListener(
                    TaskExecutors.MAIN_THREAD,
                    DriveFileSuccessListenerFor(cont, this, googleDriveService, fileId)
                )
                .addOnFailureListener(
                    TaskExecutors.MAIN_THREAD,
                    SyncDriverToDataFailureListener(cont, this, googleDriveService, fileId)
                )
        }

    /**
     * Expects the download Task to yield an androidx Pair whose first element is logged as the
     * file name and whose second holds the encrypted bytes.
     */
    class DriveFileSuccessListenerFor(
        private val cont: Continuation<String>,
        private val syncManager: DriveSyncManager,
        private val googleDriveService: DriveHelper,
        private val fileId: String,
    ) :
        OnSuccessListener<Any?> {
        override fun onSuccess(result: Any?) {
            // Casting throws when the Task result is not a Pair.
            val pair = result as Pair<*, *>
            val fileContange = pair.first as String?
            val dataBytes = pair.second as ByteArray?
            if (dataBytes != null) {
                // Key derived from userEmail at this moment; with no bytes or no key the code
                // falls through to status 2 below.
                val toMakeKey = syncManager.getSecretKey()
                AppLogger.d("syncDriverToData: toMakeKey = $toMakeKey")
                if (toMakeKey.isNotEmpty()) {
                    // decrypt
                    AppLogger.d("syncDriverToData: 文件名 $fileContange")
                    var kk = syncManager.getSecretKey()
                    // getSecretKey already gives 16 characters, so this keeps them, and those 16
                    // bytes serve as both the AES-128 key and the CBC IV, the same pair
                    // syncDataToDriver encrypts with.
                    kk = kk.padEnd(16, '0').substring(0, 16)
                    var decryptData: ByteArray? = null
                    try {
                        val secretKey = SecretKeySpec(kk.toByteArray(), "AES")
                        val ivSpec = IvParameterSpec(kk.toByteArray())
                        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
                        // A different key or damaged data makes doFinal throw, usually on padding;
                        // the catch leaves decryptData null.
                        decryptData = cipher.doFinal(dataBytes)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Failed decryption is passed on as an empty string rather than an error.
                    val backupFileTempData =
                        if (decryptData == null) "" else String(decryptData, Charsets.UTF_8)
                    // Returning here keeps the status-2 failure path below from also running.
                    cont.resume(backupFileTempData)
                    return
                }
            }
            // Reached only when the download gave no bytes or the key is empty.
            syncManager.statusCallback.invoke(2)
            cont.resumeWithException(Exception("syncDriverToData failure"))
        }
    }

    /**
     * Download failures send status 3 and rethrow, which ends the round in startSyncData before
     * any upload.
     */
    private class SyncDriverToDataFailureListener(
        private val cont: Continuation<String>,
        private val syncManager: DriveSyncManager,
        private val googleDriveService: DriveHelper,
        private val fileId: String,
    ) :
        OnFailureListener {
        override fun onFailure(exception: Exception) {
            AppLogger.e("syncDriverToData: Couldn't read file. $exception")
            syncManager.statusCallback.invoke(3)
            cont.resumeWithException(exception)
        }
    }

    /**
     * Builds the backup as {"data": {step, sleep, heartRate, bodyTemperature, bloodPressure,
     * bloodOxygen, activity}, current_version, backup_time, backup_platform, app_version},
     * encrypts it and uploads it under fileName to fileId.
     */
    suspend fun syncDataToDriver(
        googleDriveService: DriveHelper,
        fileId: String,
        fileName: String,
    ): String
    = suspendCoroutine { cont ->
        val jsonMap = JsonObject()
        val data = JsonObject()
        val step = JsonArray()
        // Times go into the backup in seconds, as the restore (save*Data) reads them.
        //步数数组
        StepBean().query(IsHistoryTrueQuery)
            .groupBy { "${DateUtils.formatDate(it.date, "yyyy-MM-dd")} ${it.macAddress}" }
            .forEach {
                // Groups are keyed "yyyy-MM-dd <mac>", so splitting on the space gives the day in
                // [0] and the device in [1].
                val stepObj = JsonObject()
                val macAddress = it.key.split(" ")[1]
                val date = it.key.split(" ")[0]

                val historySteps = JsonArray()
                // One slot per hour 0 to 23; a bean for an hour already filled overwrites it, and
                // an hour outside that range throws.
                val steps = Array<Int?>(24) { null }
                it.value.forEach {
                    steps[it.hour] = it.step
                }


                // Empty hours count as 0: 500 steps at hour 8 and 1,200 at hour 9 give stepSum
                // 1,700 and a 24-entry list.
                var stepSum = 0
                steps.forEach {
                    val stepCount = it ?: 0
                    historySteps.add(stepCount)
                    stepSum += stepCount
                }


                // Day totals are recomputed from the hourly sum instead of being copied from
                // stored summary beans.
                val distance = AppUtils.getDistance(stepSum)
                val calculateGrossCalories = AppUtils.getCalories(stepSum)

                // The day is parsed back to its midnight and written as Unix seconds, as
                // saveStepData expects.
                stepObj.addProperty("date", DateUtils.parseDate(date, "yyyy-MM-dd")?.time?.div(1000).toString())
                stepObj.addProperty("distance", distance.toString())
                stepObj.addProperty("calories", calculateGrossCalories.toString())
                stepObj.addProperty("steps", stepSum.toString())

                stepObj.addProperty("macString", macAddress)
                stepObj.add("subStepsLists", historySteps)
                step.add(stepObj)

            }

        data.add("step", step)
//        步数数组完成

//        睡眠时间分段数组
        val sleepArray = JsonArray()
        // Sleep beans are packed into one inner array per run of beans sharing a yyyy-MM-dd, in
        // query order: days A, A, B give [[a1, a2], [b1]].
        val sleepList = SleepBean().queryAll()
        var sleepDateTempList = JsonArray()
        var sleepDate = ""
        sleepList.forEachIndexed { index, sleepBean ->
            val date = DateUtils.formatDate(sleepBean.date, "yyyy-MM-dd")
            // The first bean sets the current day, so no empty array is pushed before it.
            if (index == 0) {
                sleepDate = date
            }

            // A change of day closes the array collected so far before this bean joins a new one.
            if (sleepDate != date) {
                sleepArray.add(sleepDateTempList)
                sleepDateTempList = JsonArray()
            }
            sleepBean.date?.let { startDate ->
                val deepSleepTime = startDate.time
                // End = start + subTime minutes, e.g. 90 minutes adds 5,400,000 ms; saveSleepData
                // recovers the minutes from the two stamps.
                val lightSleepTime = sleepBean.subTime * 60000L + deepSleepTime
                val sleepMode = sleepBean.sleepMode
                val macAddress = sleepBean.macAddress

                val sleepTime = JsonObject()
                sleepTime.addProperty("sleepStartTime", (deepSleepTime / 1000).toString())
                sleepTime.addProperty("sleepEndTime", (lightSleepTime / 1000).toString())
                sleepTime.addProperty("sleepType", sleepMode.toString())
                sleepTime.addProperty("macString", macAddress)

                sleepDateTempList.add(sleepTime)
            }
            // The last bean flushes the final day; with no sleep beans, "sleep" stays an empty
            // array.
            if (index == sleepList.size - 1) {
                sleepArray.add(sleepDateTempList)
            }
            // Remembered so the next bean can tell whether the day changed.
            sleepDate = date
        }
        data.add("sleep", sleepArray)
//        睡眠时间分段数组完成

//        心率分段信息
        val heartrateToJson = JsonArray()
        HeartRateBean().queryAll()
            .forEach {
                val macAddress = it.macAddress
                val date = it.date?.time
                val temp = it.heartrate

                val sleepTime = JsonObject()
                // Written with the same "heareRate" key that saveHeartRateData reads.
                sleepTime.addProperty("heareRate", temp.toString())
                // Milliseconds divided by 1000, so every sample time in the backup is in seconds.
                sleepTime.addProperty("date", date?.div(1000).toString())
                sleepTime.addProperty("macString", macAddress)

                heartrateToJson.add(sleepTime)
            }

        data.add("heartRate", heartrateToJson)
//        心率分段信息完成

//        体温分段信息
        val temperatureToJson = JsonArray()
        TempBean().queryAll()
            .forEach {
                val macAddress = it.macAddress
                val date = it.date?.time
                // isHistory is stored as 1 or 0, the form saveTemperatureData turns back into a
                // flag.
                val isHistory = if (it.isHistory) 1 else 0
                val temp = it.temp

                val sleepTime = JsonObject()
                sleepTime.addProperty("temperature", temp.toString())
                sleepTime.addProperty("type", isHistory.toString())
                sleepTime.addProperty("date", date?.div(1000).toString())
                sleepTime.addProperty("macString", macAddress)

                temperatureToJson.add(sleepTime)
            }

        data.add("bodyTemperature", temperatureToJson)
//        体温分段信息完成

//        血压分段信息
        val sbpToJson = JsonArray()
        BPBean().queryAll()
            .forEach {
                val macAddress = it.macAddress
                val date = it.date?.time
                val isHistory = if (it.isHistory) 1 else 0
                // sbp and dbp are written as systolic and diastolic, the names
                // saveBloodPressureData reads.
                val sbp = it.sbp
                val dbp = it.dbp

                val sleepTime = JsonObject()
                sleepTime.addProperty("systolic", sbp.toString())
                sleepTime.addProperty("diastolic", dbp.toString())
                sleepTime.addProperty("type", isHistory.toString())
                sleepTime.addProperty("date", date?.div(1000).toString())
                sleepTime.addProperty("macString", macAddress)

                sbpToJson.add(sleepTime)
            }

        data.add("bloodPressure", sbpToJson)
//        血压分段信息完成

//        血氧分段信息
        val bloodToJson = JsonArray()
        BOBean().queryAll()
            .forEach {
                val macAddress = it.macAddress
                val date = it.date?.time
                // History flag as 1 or 0, matching saveBloodOxygenData's type check.
                val isHistory = if (it.isHistory) 1 else 0
                val blood = it.bloodOxygen

                val sleepTime = JsonObject()
                sleepTime.addProperty("spo2", blood.toString())
                sleepTime.addProperty("type", isHistory.toString())
                sleepTime.addProperty("date", date?.div(1000).toString())
                sleepTime.addProperty("macString", macAddress)

                bloodToJson.add(sleepTime)
            }

        data.add("bloodOxygen", bloodToJson)
//        血氧分段信息完成

//        运动分段信息
        val sportToJson = JsonArray()
        SportBean().queryAll()
            .forEach {
                // A session without a date is written with start 0.
                val startTime = it.date?.time ?: 0L
                val sportTime = it.sportTime
                val distance = it.distance
                val stepsCount = it.step
                val caloriesCount = it.calories
                val sportType = it.model
                val avgHeart = it.avgHeart
                // Both "pace" and "avgSpeed" come from avgPace; saveSportData takes pace from
                // "pace".
                val sportMode = it.avgPace
                val avgPace = it.avgPace
                // Reverse of the mapping in saveSportData: deviceType 2 becomes platform 0, any
                // other 1.
                val sportPlatform = if (it.deviceType == 2) 0 else 1
                val macString = it.macAddress

                val sleepTime = JsonObject()
                sleepTime.addProperty("macString", macString)
                sleepTime.addProperty("startTime", (startTime / 1000).toString())
                sleepTime.addProperty("duration", sportTime.toString())
                sleepTime.addProperty("distance", distance.toString())
                sleepTime.addProperty("steps", stepsCount.toString())
                sleepTime.addProperty("calories", caloriesCount.toString())
                sleepTime.addProperty("sportType", sportType.toString())
                sleepTime.addProperty("avgHeart", avgHeart.toString())
                sleepTime.addProperty("pace", sportMode.toString())
                sleepTime.addProperty("avgSpeed", avgPace.toString())
                sleepTime.addProperty("sportPlatform", sportPlatform.toString())

                sportToJson.add(sleepTime)


            }
        data.add("activity", sportToJson)
//        运动分段信息完成


        jsonMap.add("data", data)
        jsonMap.addProperty("current_version", "1.0.0")
        // Backup time is kept in milliseconds, unlike the record times, which are in seconds.
        jsonMap.addProperty(
            "backup_time",
            System.currentTimeMillis().toString()
        )
        jsonMap.addProperty("backup_platform", "android")
        jsonMap.addProperty(
            "app_version",
            AppUtils.getAppVersion(OSportApplciation.getContext()).toString()
        )

        // Serializes the whole tree in one string; its size grows with every stored bean.
        val json = Gson().toJson(jsonMap)

        val bytes = json.toByteArray(Charsets.UTF_8)

        // Encryption and upload only happen when userEmail gives a key.
        val toMakeKey = getSecretKey()
        AppLogger.d("syncDataToDriver: toMakeKey = $toMakeKey")
        if (toMakeKey.isNotEmpty()) {
            // encrypt
            var ke = getSecretKey()
            //必须16个字节
            ke = ke.padEnd(16, '0')
            //如果密码长度大于16需要截取
            ke = ke.substring(0, 16)
            var valueBytes1: ByteArray? = null
            try {
                // The same 16 key bytes are used as key and IV, so DriveFileSuccessListenerFor can
                // decrypt with a key derived from the same email.
                val skey = SecretKeySpec(ke.toByteArray(), "AES")
                val iv = ke.toByteArray()
                val ivSpec = IvParameterSpec(iv)
                println(skey)
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.ENCRYPT_MODE, skey, ivSpec)
                valueBytes1 = cipher.doFinal(bytes)
            } catch (e: Exception) {
                e.printStackTrace()

            }
            // UploadFileTask runs on the helper's executor and writes the encrypted bytes under
            // fileName to fileId; its listeners resume this coroutine.
            Tasks.call(
                googleDriveService.executor,
                SaveSyncDataTask(
                    googleDriveService, fileName, valueBytes1!!, fileId
                )
            )
                .addOnSuccessListener(
                    TaskExecutors.MAIN_THREAD,
                    SyncDataSuccessListener(cont, this, googleDriveService, fileId, fileName)
                )
                .addOnFailureListener(
                    TaskExecutors.MAIN_THREAD,
                    SyncDataFailureListener(cont, this, googleDriveService, fileId, fileName)
                )
        }
    }

    /**
     * Derives the 16-character key from userEmail: "abcdefgh" becomes "abcdefgh00000000", and a
     * longer email keeps only its first 16 characters.
     */
    fun getSecretKey(): String {
        // Null or empty userEmail gives an empty key, which both encryption and decryption treat
        // as "no key".
        return if (!userEmail.isNullOrEmpty()) {
            var email = userEmail!!
            // the key is the email padded with "0" to 16 characters
            if (email.length < 16) {
                val prefix = "0"
                val padding = StringBuilder(email).append(prefix.repeat(16 - email.length))
                email = padding.toString()
            }
            // After the padding above the string has at least 16 characters, so this substring
            // cannot go out of range.
            email.substring(
                0, 16
            )
        } else {
            AppLogger.e("toMakeKey: email 为空")
            ""
        }
    }


    /**
     * A null Task result passes through as null, which startSyncData treats like no backup and
     * creates a new file.
     */
    private class DriveFileSuccessListener(private val cont: Continuation<FileList?>) :
        OnSuccessListener<Any?> {
        override fun onSuccess(result: Any?) {
            val listFile = result as FileList?
            cont.resume(listFile)
        }
    }

    /**
     * On a successful upload, records the backup time locally, sends status 1 and resumes the
     * caller.
     */
    private class SyncDataSuccessListener(
        private val cont: Continuation<String>,
        private val syncManager: DriveSyncManager,
        private val googleDriveService: DriveHelper,

        private val localFileId: String,
        private val fileName: String

    ) : OnSuccessListener<Any?> {
        override fun onSuccess(result: Any?) {
            // The first stored GoogleDirveSynBean is reused, so only one last-backup record is
            // kept; a new one is made only when none exists.
            val todayBackupFile = GoogleDirveSynBean().queryFirst()
            val syncTime = todayBackupFile ?: GoogleDirveSynBean().apply { id = this.incrementaID() }
            // Stamped with the device's current time, not with backup_time from the JSON.
            syncTime.date = Date()
            syncTime.createOrUpdate()

            syncManager.statusCallback.invoke(1)
            cont.resume("syncDataToDriver success")
        }
    }

    /**
     * A failed upload sends status 3 and rethrows, so startSyncData logs it and writes no
     * last-backup time.
     */
    private class SyncDataFailureListener(
        private val cont: Continuation<String>,
        private val syncManager: DriveSyncManager,
        private val googleDriveService: DriveHelper,
        private val localFileId: String,
        private val fileName: String
    ) : OnFailureListener {
        override fun onFailure(exception: Exception) {
            syncManager.statusCallback.invoke(3)
            // fillInStackTrace replaces the exception's recorded stack with the current one before
            // it is rethrown.
            cont.resumeWithException(exception.fillInStackTrace())
        }
    }


    /**
     * A failed listing sends no status code; startSyncData only logs the exception.
     */
    private class DriveFileFailureListener(private val cont: Continuation<FileList?>) :
        OnFailureListener {
        override fun onFailure(exception: Exception) {
            cont.resumeWithException(exception)
        }
    }


    /**
     * Lazy with SYNCHRONIZED, so the single instance is created on first access even when threads
     * race for it.
     */
    companion object {
        /**
         * Lets Java callers reach the instance through a static getter.
         */
        @JvmStatic
        val instance: DriveSyncManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DriveSyncManager() }
    }
}
