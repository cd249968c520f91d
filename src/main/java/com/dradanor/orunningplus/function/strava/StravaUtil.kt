/*
 * Turns one recorded sport into a GPX track file and uploads it to Strava. createXMLByDOM builds
 * the GPX document with the DOM API and calls appendChild to fill the track segment with one point
 * per GpsBean stored for that sport. It writes the document to a file in Constants.SDPATH named
 * after the sport's start time in milliseconds, then calls uploadGPX with that file name and the
 * saved Strava token. uploadGPX reopens the file by name, so both methods share the
 * SDPATH/fileName path. It reports the result by posting a success or failure event name to the
 * default EventBus.
 */
package com.dradanor.orunningplus.function.strava

import android.text.TextUtils
import app.constants.CacheDirs as Constants
import app.util.AppLogger
import app.util.DateUtils
import app.util.PreferenceStore
import app.support.text.StringUtils
import com.sweetzpot.stravazpot.common.model.Distance
import com.sweetzpot.stravazpot.common.model.Temperature
import com.sweetzpot.stravazpot.common.model.Time
import com.google.gson.GsonBuilder
import com.dradanor.orunningplus.OSportApplciation
import com.sweetzpot.stravazpot.common.api.AuthorizationInterceptor
import com.sweetzpot.stravazpot.common.api.Config
import com.sweetzpot.stravazpot.common.api.StravaConfig
import com.sweetzpot.stravazpot.upload.api.UploadAPI
import com.sweetzpot.stravazpot.upload.model.DataType
import com.sweetzpot.stravazpot.upload.model.UploadActivityType
import com.sweetzpot.stravazpot.upload.rest.UploadRest
import com.dradanor.orunningplus.bean.GpsBean
import com.dradanor.orunningplus.bean.SportBean
import com.sweetzpot.stravazpot.common.typeadapter.AchievementTypeTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.ActivityTypeTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.AthleteTypeTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.ClubTypeTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.CoordinatesTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.DistanceTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.FrameTypeTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.FriendStatusTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.GenderTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.MeasurementPreferenceTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.MembershipTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.PercentageTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.PhotoSourceTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.ResolutionTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.ResourceStateTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.RouteSubtypeTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.RouteTypeTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.SeriesTypeTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.SkillLevelTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.SpeedTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.SportTypeTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.StreamTypeTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.TemperatureTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.TerrainTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.TimeTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.TokenTypeAdapter
import com.sweetzpot.stravazpot.common.typeadapter.WorkoutTypeTypeAdapter
import com.vicpin.krealmextensions.query
import org.greenrobot.eventbus.EventBus as Analytics
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.w3c.dom.Document
import org.w3c.dom.Element
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds only companion functions, so callers use StravaUtil.createXMLByDOM(sportBean) without an
 * instance.
 */
class StravaUtil {
    companion object {
        /**
         * Runs build, write and upload in that order on the calling thread, and catches nothing,
         * so exceptions from the XML and file steps reach the caller.
         */
        fun createXMLByDOM(sportBean: SportBean) {
            // An empty string is the default when no token has been saved, and it is passed on to
            // uploadGPX unchanged.
            val stravaToken = PreferenceStore.getString("STRAVA_TOKEN", "")
            // The start time in epoch milliseconds names the file, so exporting the same sport
            // again reuses and overwrites the same file.
            val fileName = "${sportBean.date?.getTime()}.gpx"
            //添加一个时间 Time
            val timeStamp = sportBean.date?.getTime().toString()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Round-trips the millisecond value through a string. A null sportBean.date makes
            // timeStamp the text null, and Long.valueOf then throws NumberFormatException.
            val lt = java.lang.Long.valueOf(timeStamp)
            // Formats in the device's default time zone and swaps the space for T, giving the form
            // yyyy-MM-ddTHH:mm:ss with no zone suffix.
            val firstGPSDate = simpleDateFormat.format(Date(lt)).replace(" ", "T")
            val factory = DocumentBuilderFactory.newInstance()
            val dBuilder = factory.newDocumentBuilder()
            val doc = dBuilder.newDocument()
            // The root declares the default GPX 1.1 namespace plus the gpxtpx and gpxx prefixes.
            // The gpxtpx declaration must stay, because appendChild creates gpxtpx:... elements by
            // plain name.
            val root = doc.createElement("gpx")
            root.setAttribute("creator", "StravaGPX")
            root.setAttribute("version", "1.1")
            root.setAttribute("xmlns", "http://www.topografix.com/GPX/1/1")
            root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance")
            root.setAttribute("xmlns:gpxtpx", "http://www.garmin.com/xmlschemas/TrackPointExtension/v1")
            root.setAttribute("xmlns:gpxx", "http://www.garmin.com/xmlschemas/GpxExtensions/v3")
            root.setAttribute("xsi:schemaLocation", "http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd http://www.garmin.com/xmlschemas/GpxExtensions/v3 http://www.garmin.com/xmlschemas/GpxExtensionsv3.xsd http://www.garmin.com/xmlschemas/TrackPointExtension/v1 http://www.garmin.com/xmlschemas/TrackPointExtensionv1.xsd http://www.garmin.com/xmlschemas/GpxExtensions/v3 http://www.garmin.com/xmlschemas/GpxExtensionsv3.xsd http://www.garmin.com/xmlschemas/TrackPointExtension/v1 http://www.garmin.com/xmlschemas/TrackPointExtensionv1.xsd")

            // The metadata element carries only the start time built above.
            val metadata = doc.createElement("metadata")


            val trk = doc.createElement("trk")
            val time = doc.createElement("time")
            time.setTextContent(firstGPSDate)

            metadata.appendChild(time)

            val trkseg = doc.createElement("trkseg")

            // trkseg is filled before it is attached to trk, which works because every node is
            // created by the same doc.
            appendChild(doc, trkseg, sportBean)

            trk.appendChild(trkseg)

            // metadata is appended before trk, which matches the child order the GPX schema
            // requires under gpx.
            root.appendChild(metadata)
            root.appendChild(trk)

            doc.appendChild(root)

            val transformerFactory = TransformerFactory.newInstance()
            //创建新的转换器到这份文件
            val transformer = transformerFactory.newTransformer()
            //设置缩进和字符集等
            transformer.setOutputProperty(OutputKeys.INDENT, "yes")
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8")

            // The existence check and createNewFile only make sure the directory and an empty file
            // are present. The FileOutputStream below creates or truncates the file either way.
            var fileIsExist = false

            var filePath = "${Constants.SDPATH}/${fileName}"

            if (!TextUtils.isEmpty(filePath)) {
                //当文件存在
                val sdcardFileExitPath = File(filePath)
                if (sdcardFileExitPath.isFile() && sdcardFileExitPath.exists()) {
                    fileIsExist = true
                }
            }
            if (!fileIsExist) {
                // mkdirs also creates any missing parent folders of SDPATH, and its boolean result
                // is ignored.
                val dir = File(Constants.SDPATH)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val pathCache = "${dir.absolutePath}/${fileName}"
                val file = File(pathCache)
                // createNewFile returns false without throwing if the file already exists.
                file.createNewFile()
            }
            AppLogger.log("输出Constants.SDPATH.absolutePath=${Constants.SDPATH}")
            // This is the same path as filePath, built from the directory and name instead of the
            // joined string.
            val sdfile = File(Constants.SDPATH, fileName)

            // use closes the stream even when transform throws, and an existing file of that name
            // is overwritten, not appended to.
            FileOutputStream(sdfile).use { transformer.transform(DOMSource(doc), StreamResult(it)) }
            // This call runs only after the stream above is closed, so the upload reads the
            // finished GPX.
            uploadGPX(fileName,stravaToken,sportBean)
        }


        /**
         * Adds one trkpt per GpsBean whose sportId equals sportBean.id, in the order the query
         * returns them. Worked cadence: step 3000 over sportTime 1200 gives 3000 * 60 / 1200 =
         * 150. A sportTime of 0 or below gives 0 instead of dividing by zero.
         */
        fun appendChild(document: Document, trkseg: Element, sportBean: SportBean) {
            val sportId = sportBean.id
            // The field is matched by its name as a string, so renaming sportId on GpsBean breaks
            // this query without a compile error.
            val listGpsBeans = GpsBean().query { equalTo("sportId", sportId) }
            // Heart rate and cadence come from sportBean, so every trkpt carries the same two
            // values; the time is the point's own, or the sport's start for a point without one.
            // An empty query result leaves trkseg with no points.
            listGpsBeans.forEachIndexed { index, gpsBean ->

                val heart = sportBean.avgHeart.toString()  //心率
                // Steps per minute over the whole sport.
                val cadence = (if (sportBean.sportTime > 0) sportBean.step * 60 / sportBean.sportTime else 0).toString()  //步频
                //添加一个时间 Time
                val datetime = "${DateUtils.formatDateTime(gpsBean.date ?: sportBean.date)}Z"
                // The formatDateTime output gets Z appended and every space turned into T. The Z
                // is added as text only, and no time zone conversion happens here.
                val time = Regex(" ").replace(datetime, "T")

                // lat and lon are written with Kotlin's default number-to-string conversion.
                val trkpt = document.createElement("trkpt")    //坐标
                trkpt.setAttribute("lat", "${gpsBean.lat}")
                trkpt.setAttribute("lon", "${gpsBean.lon}")
                // ele is present but empty for every point.
                val ele = document.createElement("ele")    //海拔
                ele.setTextContent("")
                val timeAttr = document.createElement("time")    //时间
                timeAttr.setTextContent(time)
                val extensions = document.createElement("extensions")
                // Prefixed names are created as plain element names. They rely on the root's
                // xmlns:gpxtpx attribute to be read as extension elements.
                val trackPointExtension = document.createElement("gpxtpx:TrackPointExtension")
                val temp = document.createElement("gpxtpx:atemp")    //温度
                val hr = document.createElement("gpxtpx:hr")    //心率
                val cad = document.createElement("gpxtpx:cad")  //踏频
                // Air temperature is a fixed 0 for every point.
                temp.setTextContent("0")
                hr.setTextContent(heart) //心率
                cad.setTextContent(cadence)
                trackPointExtension.appendChild(temp)
                trackPointExtension.appendChild(hr)
                trackPointExtension.appendChild(cad)

                extensions.appendChild(trackPointExtension)
                // ele, then time, then extensions follows the child order the GPX 1.1 schema sets
                // for track points.
                trkpt.appendChild(ele)
                trkpt.appendChild(timeAttr)
                trkpt.appendChild(extensions)
                trkseg.appendChild(trkpt)
            }
        }

        /**
         * Builds a Retrofit client for this one upload, sends the GPX file, then asks once for
         * that upload's status and posts a success or failure event.
         */
        fun uploadGPX(
                fileName: String,
                stravaToken: String,
                sportBean: SportBean
        ) {
            AppLogger.log("uploadGPX:  stravaToken")
            // The token reaches requests only through this interceptor on this freshly built
            // client. Nothing is stored globally.
            val interceptors = arrayOf<Interceptor>(AuthorizationInterceptor(stravaToken))
            val clientBuilder = OkHttpClient.Builder()
            for (interceptor in interceptors) {
                clientBuilder.addInterceptor(interceptor)
            }
            val client = clientBuilder.build()
            // The date format and the stravazpot type adapters let Gson turn JSON responses into
            // the library's model types, such as the upload status read below.
            val gson = GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                    .registerTypeAdapter(Distance::class.java, DistanceTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.common.model.ResourceState::class.java, ResourceStateTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.common.model.Gender::class.java, GenderTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.athlete.model.FriendStatus::class.java, FriendStatusTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.athlete.model.AthleteType::class.java, AthleteTypeTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.athlete.model.MeasurementPreference::class.java, MeasurementPreferenceTypeAdapter())
                    .registerTypeAdapter(Time::class.java, TimeTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.gear.model.FrameType::class.java, FrameTypeTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.route.model.RouteType::class.java, RouteTypeTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.route.model.RouteSubtype::class.java, RouteSubtypeTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.common.model.Percentage::class.java, PercentageTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.common.model.Coordinates::class.java, CoordinatesTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.activity.model.ActivityType::class.java, ActivityTypeTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.stream.model.StreamType::class.java, StreamTypeTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.stream.model.SeriesType::class.java, SeriesTypeTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.stream.model.Resolution::class.java, ResolutionTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.club.model.ClubType::class.java, ClubTypeTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.club.model.SportType::class.java, SportTypeTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.club.model.Membership::class.java, MembershipTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.club.model.SkillLevel::class.java, SkillLevelTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.club.model.Terrain::class.java, TerrainTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.common.model.Speed::class.java, SpeedTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.activity.model.PhotoSource::class.java, PhotoSourceTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.activity.model.WorkoutType::class.java, WorkoutTypeTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.activity.model.AchievementType::class.java, AchievementTypeTypeAdapter())
                    .registerTypeAdapter(com.sweetzpot.stravazpot.authenticaton.model.Token::class.java, TokenTypeAdapter())
                    .registerTypeAdapter(Temperature::class.java, TemperatureTypeAdapter())
                    .create()
            // The base URL is read from the Firebase Remote Config key strava_api_url on each
            // upload. Retrofit rejects an empty base URL, or one that does not end in a slash.
            val retrofit = Retrofit.Builder()
                    .baseUrl(OSportApplciation.firebaseRemoteConfig.getString("strava_api_url"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

            // StravaConfig wraps this retrofit, and config.retrofit below is used to create the
            // REST proxies.
            val config: Config = StravaConfig(retrofit)
            val uploadApi = UploadAPI(config)

            // This rebuilds the path createXMLByDOM wrote to, so both must keep the
            // SDPATH/fileName form.
            val file_dir = "${Constants.SDPATH}/${fileName}"
            val newfile = File(file_dir)

            // sport model -> Strava activity type, running by default
            val activityType = when (sportBean.model) {
                // For example, model 6 uploads as RIDE, while model 2 or 5 is sent as RUN.
                1 -> UploadActivityType.WALK
                6 -> UploadActivityType.RIDE
                4 -> UploadActivityType.HIKE
                7 -> UploadActivityType.SWIM
                else -> UploadActivityType.RUN
            }

            // Retrofit builds the UploadRest implementation from its interface. The positional
            // arguments below must match that interface's parameter order.
            val uploadRest = config.retrofit.create(UploadRest::class.java)
            val fileType = DataType.GPX
            // The activity name is the sport's start time as formatted by
            // DateUtils.formatDateTime.
            val name = DateUtils.formatDateTime(sportBean.date)
            // The whole file becomes the request body. Its millisecond .gpx name is sent as the
            // part's file name under the form field file.
            val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), newfile)
            val filePart = MultipartBody.Part.createFormData("file", newfile.name, fileBody)
            // The activity type and data type are sent as their toString() text, and each text
            // field is wrapped as a form RequestBody.
            val uploadStatus = uploadApi.execute(uploadRest.upload(
                    RequestBody.create(MultipartBody.FORM, activityType.toString()),
                    RequestBody.create(MultipartBody.FORM, name),
                    RequestBody.create(MultipartBody.FORM, "No"),
                    0,
                    0,
                    0,
                    RequestBody.create(MultipartBody.FORM, fileType.toString()),
                    RequestBody.create(MultipartBody.FORM, "test.fit"),
                    filePart))
            AppLogger.log("uploadStatus  $uploadStatus")
            // Without an upload status there is no id to check, so no event is sent at all.
            if (uploadStatus != null) {
                val uploadId = uploadStatus.getID()
                // The status is requested once, straight after the upload, with no polling or
                // retry.
                val status =
                    uploadApi.execute(config.retrofit.create(UploadRest::class.java).checkUploadStatus(uploadId))
                // Only a null status.getError() counts as success; any other value sends
                // STRAVA_SHARE_FAILED.
                if (status.getError() == null) {
                    AppLogger.log("sport_strava_share_succeed")
                    // StringUtils.sendEvent receives the event name and the default EventBus,
                    // which is imported here under the alias Analytics.
                    StringUtils.sendEvent("STRAVA_SHARE_SUCCESS", Analytics.getDefault())
                } else {
                    AppLogger.log("sport_strava_share_fail")
                    StringUtils.sendEvent("STRAVA_SHARE_FAILED", Analytics.getDefault())
                }
            }

        }


    }
}
