/*
 * Listens to posted notifications and to media playback so both can be forwarded to a connected
 * device. onStartCommand first puts the service in the foreground, then, when the app is an
 * enabled notification listener, hooks the active media sessions and a RemoteController. Their
 * callbacks push track title and artist, deduplicated through lastTitle and lastArtist, which both
 * paths share, and push play state together with the volume levels. onNotificationPosted filters
 * each notification by connection, package rules, content and a stored per-package switch, and
 * posts what survives as a MessageEvent on EventBus. Between onCreate and onDestroy the service
 * also subscribes to EventBus, so it can leave the foreground once no device is bound.
 */
package com.dradanor.orunningplus.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.MediaMetadataEditor
import android.media.MediaMetadataRetriever
import android.media.RemoteController
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.config.AppConfig
import app.device.sync.BleDeviceManager
import app.device.sync.DeviceManager
import app.device.sync.DeviceSyncManager
import app.event.MessageEvent
import app.task.ActiveSessionsListener
import app.util.AppLogger
import app.util.DelayRunner
import app.util.PreferenceStore
import app.util.audio.AudioState
import com.kct.command.R
import com.dradanor.orunningplus.bean.NotificationBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.function.main.MainActivity
import com.vicpin.krealmextensions.queryFirst
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implementing OnClientUpdateListener lets this same instance receive the legacy RemoteController
 * metadata callbacks that onStartCommand registers.
 */
internal class NotificationReceiverService : NotificationListenerService(),
    RemoteController.OnClientUpdateListener {

    val TAG = "NotificationReceiverService"

    /**
     * Filled from getActiveSessions in onStartCommand, and it must be non-null before
     * registerPlaybackCallbacks runs, because that method unwraps it with !!.
     */
    var controllers: List<MediaController>? = null
    private var callback: MediaController.Callback? = null
    /**
     * Registers one shared callback on every controller in controllers. The callback object is
     * built on the first pass and reused for all later controllers and later calls, so whatever
     * state it needs lives in the service fields.
     */
    fun registerPlaybackCallbacks() {
        for (controller in controllers!!) {
            if (callback == null) {
                callback = object : MediaController.Callback() {
                    // focus帧听MediaController的 metadata 和 state 的变化
                    override fun onMetadataChanged(metadata: MediaMetadata?) {
                        // Only title and artist drive the sync, and the album fields are just
                        // logged.
                        if (metadata != null) {
                            val trackName = metadata.getString(MediaMetadata.METADATA_KEY_TITLE)
                            val artistName = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST)
                            val albumArtistName =
                                metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST)
                            val albumName = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM)
                            AppLogger.debug(
                                TAG,
                                "---------------------------------"
                            )
                            AppLogger.debug(
                                TAG,
                                "| trackName: $trackName"
                            )
                            AppLogger.debug(
                                TAG,
                                "| artistName: $artistName"
                            )
                            AppLogger.debug(
                                TAG,
                                "| albumArtistName: $albumArtistName"
                            )
                            AppLogger.debug(
                                TAG,
                                "| albumName: $albumName"
                            )
                            AppLogger.debug(
                                TAG,
                                "---------------------------------"
                            )
                            // Music info is sent only when the active manager is a
                            // DeviceSyncManager and the stored music_info switch is on, and that
                            // switch counts as off when it was never saved.
                            if (BleDeviceManager.getInstance().createManager() is DeviceSyncManager) {
                                val musicInfoEnable =
                                    PreferenceStore.getBoolean("music_info", false)
                                if (musicInfoEnable) {
                                    // Both fields must be present and the pair must differ from
                                    // the last pair sent. For example, the same title and artist
                                    // arriving again after a pause sends nothing, while a new
                                    // title by the same artist is sent.
                                    if (trackName != null && artistName != null) {
                                        if (lastTitle != trackName || lastArtist != artistName) {
                                            DeviceSyncManager.getInstance()
                                                .syncMusicInfo(trackName, artistName)
                                            lastTitle = (trackName)
                                            lastArtist = (artistName)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    override fun onPlaybackStateChanged(state: PlaybackState?) {
                        if (state != null) { // isPlaying 是 focus 中 音乐 焦点的状态
                            // Any state other than STATE_PLAYING, such as paused, buffering or
                            // stopped, counts as not playing.
                            val isPlaying = state.state == PlaybackState.STATE_PLAYING
                            AppLogger.info(
                                TAG,
                                "MediaController.Callback onPlaybackStateChanged isPlaying: $isPlaying"
                            )
                            if (BleDeviceManager.getInstance()
                                    .createManager() is DeviceSyncManager
                            ) {
                                val deviceInfo =
                                    DeviceManager.getHolder().getDeviceInfo()
                                val braceletType = deviceInfo.braceletType
                                if (braceletType != null) {
                                    braceletType.contains("100")
                                }
                                val deviceSyncManager =
                                    DeviceSyncManager.getInstance()
                                AppLogger.log("同步音乐播放状态：$isPlaying")
                                // Reads the current call and music volumes and their maximum
                                // values, which are sent along with the play state.
                                val volume = AudioState.current()
                                val callVolume = volume.getCallVolume()
                                val callMaxVolume = volume.getCallMaxVolume()
                                val musicVolume = volume.getMusicVolume()
                                val musicMaxVolume = volume.getMusicMaxVolume()
                                // Play state is encoded as 1 for playing and 2 for every other
                                // state.
                                val status = if (isPlaying) 1 else 2
                                // The arguments follow buildMusicStatus's parameter order, with
                                // music max volume second and call max volume last, not the order
                                // in which the values were read.
                                val bs = DeviceSyncManager.commManagerLazy.value.buildMusicStatus(
                                    status,
                                    musicMaxVolume,
                                    callVolume,
                                    musicVolume,
                                    callMaxVolume
                                )
                                deviceSyncManager.sendDelayed(bs)
                            }
                        }
                    }
                } // end of declare object
            }
            // Each active session gets the same callback instance, so a change in any of them
            // reaches the same handlers and the same last-pair fields.
            controller.registerCallback(callback!!)
        }
    }

    /**
     * Kept so the previous instance can be unregistered before onStartCommand creates a new one,
     * and again in onDestroy.
     */
    private var remoteController: RemoteController? = null
    /**
     * Owned the same way as remoteController, but registered with the media session manager.
     */
    private var sessionsListener: ActiveSessionsListener? = null
    /**
     * The last title and artist sent to the device. They start empty, so the first non-null pair
     * always differs and gets sent, and because both metadata paths share them the same track
     * reported by both is sent once.
     */
    private var lastTitle = ""
    private var lastArtist = ""
    /**
     * RemoteController 用于适配Android4.4
     *
     * @param transportControlFlags A combination of the
     * FLAG_KEY_MEDIA\_\* flags
     */
    override fun onClientTransportControlUpdate(transportControlFlags: Int) {}

    /**
     * 音乐改变回调
     *
     * @param editor
     */
    override fun onClientMetadataUpdate(editor: RemoteController.MetadataEditor?) {
        // A null editor throws NullPointerException here. Absent keys return null, which the null
        // checks further down filter out.
        val artist = editor!!.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, null)

        // 专辑名
        val album = editor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM, "null")

        // 音乐标题
        val title = editor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, null)

        // 时长
        val duration = editor.getLong(MediaMetadataRetriever.METADATA_KEY_DURATION, -1)

        // Reads the artwork with a compass drawable as the fallback.
        editor.getBitmap(MediaMetadataEditor.BITMAP_KEY_ARTWORK, BitmapFactory.decodeResource(
            this.resources,
            android.R.drawable.ic_menu_compass
        ))

        AppLogger.info(
            TAG,
            "artist:$artist, album:$album, title:$title, duration:$duration"
        )

        // Uses the same manager check, music_info switch and last-pair check as onMetadataChanged,
        // while album and duration are only logged.
        if (BleDeviceManager.getInstance().createManager() is DeviceSyncManager) {
            val musicInfoEnable =
                PreferenceStore.getBoolean("music_info", false)
            if (musicInfoEnable) {
                if (title != null && artist != null) {
                    if (lastTitle != title || lastArtist != artist) {
                        DeviceSyncManager.getInstance().syncMusicInfo(title, artist)
                        lastTitle = (title)
                        lastArtist = (artist)
                    }
                }
            }
        }
    }

    /**
     * Play state from the legacy path is ignored, so play status reaches the device only through
     * the MediaController callback.
     */
    override fun onClientPlaybackStateUpdate(state: Int) {}

    override fun onClientPlaybackStateUpdate(state: Int, stateChangeTimeMs: Long, currentPosMs: Long, speed: Float) {}


    /**
     * The isRegistered check keeps a second register call from making EventBus throw for a
     * subscriber that is already registered.
     */
    override fun onCreate() {
        super.onCreate()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        AppLogger.verbose(TAG,"onCreate: ")

    }

    /**
     * Releases the listeners that onStartCommand registered before the service is torn down, and
     * the session listener exists only from Lollipop on.
     */
    override fun onDestroy() {
        remoteController?.let { (getSystemService(Context.AUDIO_SERVICE) as AudioManager).unregisterRemoteController(it) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sessionsListener?.let { (getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager).removeOnActiveSessionsChangedListener(it) }
        }
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this) // 反注册
        }
        AppLogger.verbose(TAG,"onDestroy: ")
    }

    /**
     * Runs on the main thread and reacts only to BLUETOOTH_MESSAGE events. When the device info
     * reports nothing bound, the service leaves the foreground and removes its notification, but
     * it goes on listening to notifications.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        if (event.messageType == "BLUETOOTH_MESSAGE"){
            val isBind = DeviceManager.getHolder().getDeviceInfo().isBind
            if (!isBind) {
                // 解绑后 不再保活
                AppLogger.log("关闭 NotificationReceiverService !!!!")

               // A failure while leaving the foreground is logged here, so it never propagates
               // back into EventBus delivery.
               try {
                   stopForeground(true)
               } catch (e:Exception){
                   AppLogger.log(" 停止前台服务错误  ${e} ")
               }
            }
        }
    }
    override fun onListenerConnected() {
        super.onListenerConnected()
        AppLogger.verbose(TAG,"onListenerConnected:  ")
    }





    override fun onListenerDisconnected() {
         super.onListenerDisconnected()
      AppLogger.verbose(TAG,"onListenerDisconnected: ")
            // Disabling and then re-enabling its own component with DONT_KILL_APP makes the system
            // see the listener as changed, so it can bind the listener again without killing the
            // process.
            val thisComponent = ComponentName(this, NotificationReceiverService::class.java)
            AppLogger.verbose(TAG,"onListenerDisconnected: 24服务重新绑定")
            val pm = packageManager
            pm.setComponentEnabledSetting(thisComponent,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
            pm.setComponentEnabledSetting(thisComponent,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
         // After 5000 ms the delayed callback only writes a log line.
         DelayRunner().runDelayed(5000,object : DelayRunner.Callback2 {
             override fun run() {
                 AppLogger.verbose(TAG,"onListenerDisconnected: "+"计时器执行")
             }});
    }


    /**
     * Called for every posted notification, and nothing goes further while the device manager
     * reports no connection.
     */
    override fun onNotificationPosted(notification: StatusBarNotification?) {
        super.onNotificationPosted(notification)
        val manager = BleDeviceManager.getInstance()
            .isManagerConnected()
        if (!manager) {
            AppLogger.debug(TAG,"onNotificationPosted:  "+"设备未连接"+" 通知不发送")
            return
        }
        if (notification != null) {
            // Title, text and subtext are read from the extras as strings, and a missing key gives
            // null.
            val extras = notification.notification.extras
            val contentTitle = extras[Notification.EXTRA_TITLE]?.toString()
            var contentText = extras[Notification.EXTRA_TEXT]?.toString()
            val contentSubtext = extras[Notification.EXTRA_SUB_TEXT]?.toString()
            AppLogger.verbose(TAG,"onNotificationPosted: contentText "+contentText)
            AppLogger.verbose(TAG,"onNotificationPosted: contentSubtext "+contentSubtext)

            //黑名单
            var settingsdata: NotificationBean? = null

            // Looks up the per-package switch stored as a NotificationBean. A package without its
            // own row falls back to the catch-all row keyed APP_PACKAGE_OTHEER, and if neither row
            // exists nothing is posted further down.
            settingsdata = NotificationBean().queryFirst {
                    equalTo("pkg", notification.packageName)
                }
                if (settingsdata == null) {
                    settingsdata = NotificationBean().queryFirst {
                        equalTo("pkg", "APP_PACKAGE_OTHEER") // 控制所有未定义的
                    }
                }


            // The package rules run before the empty-content check, and the SMS app, the phone
            // app, the in-call UI and this app itself are always dropped here.
            when(notification.packageName) {

                "com.skype.raider" ->  // skype
                    if (notification.id <= 0) return
                "com.viber.voip"  // viber
                -> contentText = (extras[Notification.EXTRA_TEXT]?.toString())

                "com.whatsapp",
                "com.twitter.android",
                "jp.naver.line.android" -> {   // twitter  // line
                    // For the three messaging packages in this branch, a notification without a
                    // tag is dropped. The one exception is the first listed package's incoming
                    // voice call, which is recognised by its text in Chinese or in English.
                    AppLogger.debug(TAG,"onNotificationPosted数据为空++${notification.tag} +${notification.tag!=null}+${notification.packageName}")
                    if (notification.tag.isNullOrEmpty()
                        || notification.packageName.isNullOrEmpty()
                    ) {
                        AppLogger.verbose(TAG,"onNotificationPosted  数据为空")
                        // 只放行 whatsapp 的来电通知
                        if (notification.packageName != "com.whatsapp" || (contentText != "语音通话来电" && contentText != "Incoming voice call")) {
                            return
                        }

                    }
                }

                // The package names for SMS and phone come from AppConfig, and both are dropped
                // here, as the log says they are not pushed through this path.
                AppConfig.smsPackage -> {
                    AppLogger.verbose(TAG,"短信不使用这种方式推送")
                    return
                }
                AppConfig.phonePackage -> {
                    AppLogger.verbose(TAG,"电话不使用这种方式推送")
                    return
                }
                "com.android.incallui" ->{
                    AppLogger.verbose(TAG, "过滤掉的内容: ${notification.packageName}")
                    return
                }

                "com.dradanor.orunningplus" -> {
                    return
                }
                else ->
                    Unit
            }

            // The event is built before the empty check so that the log line below can print it.
            val event =
                MessageEvent(AppConfig.instance,
                    NotificationDate(
                        notification.packageName,
                        notification.tag,
                        contentTitle,
                        contentText
                    )
                )
            // Title and text must both be non-empty, so a notification with a title but no text is
            // logged and dropped.
            if (contentTitle.isNullOrEmpty() ||contentText.isNullOrEmpty()) {
                AppLogger.verbose(TAG,"通知信息为空  $event")
                return
            }
            // Forwarding needs a row that was found and has isOpen set to true. A null isOpen
            // forwards nothing and logs nothing, while false logs a block.
            if (settingsdata != null) {
                val isOpen = settingsdata.isOpen
                if (isOpen != null) {
                    if (isOpen) {

                        // System UI and settings notifications are blocked even when their own
                        // switch or the catch-all switch is open.
                        if (notification.packageName == "com.android.systemui" || notification.packageName == "com.android.settings") {
                            AppLogger.verbose(TAG,"通知被阻止  ${notification.packageName}")
                            return
                        }

                        // The posted event carries the package, tag, title and text to the
                        // EventBus subscribers.
                        EventBus.getDefault().post(event)
                        AppLogger.verbose(TAG,"通知信息發送 $event")

                    }else {
                        AppLogger.verbose(TAG,"通知被阻止  ${notification.packageName}")

                    }
                }
            }
        }
    }

    /**
     * A removed notification is only logged and is never reported to the device.
     */
    override fun onNotificationRemoved(notification: StatusBarNotification?) {
        super.onNotificationRemoved(notification)
        AppLogger.verbose(TAG,"onNotificationRemoved:  "+"$notification")
    }


    override fun onClientChange(clientChanged: Boolean) {}


    override fun onUnbind(intent: Intent?): Boolean {
        AppLogger.verbose(TAG,"onUnbind   intent  "+"$intent")

        return super.onUnbind(intent)
    }


    /**
     * Promotes the service to the foreground and then wires up media listening. Each start command
     * redoes that wiring and removes any earlier listener first, so the session listener and the
     * RemoteController are not registered twice.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLogger.verbose(TAG,"onStartCommand  intent "+intent+"   flags  "+flags+"  startId "+startId )
        val title = getString(R.string.app_name) + " Media"
        // 获取一个 Notification 构造器
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(applicationContext,
            "1000")
        val drawable = this.resources.getDrawable(com.conekt.nimble.R.mipmap.ic_launcher, null)
        val w = drawable.minimumWidth
        val h = drawable.minimumHeight
        drawable.setBounds(0, 0, w, h)

        // 点击后动作
        val i = Intent(this, MainActivity::class.java) // 点击后返回的界面
        // 设置PendingIntent
        val pendingIntent = PendingIntent.getActivity(
            this, 0, i,
            PendingIntent.FLAG_IMMUTABLE
        )
        // Tapping the notification opens MainActivity through an immutable PendingIntent, since
        // recent Android versions require every PendingIntent to declare whether it is mutable.
        builder.setContentIntent(pendingIntent) // 设置绑定的 Notification 的动作
            .setSmallIcon(com.conekt.nimble.R.mipmap.ic_launcher) // 设置小图标
            .setContentTitle(title) // 设置标题
            .setContentText("Media Service") // 设置内容
            .setWhen(System.currentTimeMillis())


            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_HIGH);

        // From Android O a notification needs a channel. Channel 1000 is created with
        // IMPORTANCE_NONE and with lights, badge and vibration off, and creating a channel whose
        // id already exists updates it rather than adding a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "1000"
            val channel =
                NotificationChannel(channelId, "app_service_notify", NotificationManager.IMPORTANCE_NONE)
            channel.enableLights(false)
            channel.setShowBadge(false)
            channel.enableVibration(false)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val manager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            manager.createNotificationChannel(channel)
            builder.setChannelId("1000") // 通知渠道
        }
        // 创建 Notification
        val notification = builder.build()

        // The defaults are set after build, and from Android O on the channel's settings govern
        // sound rather than this field.
        notification.defaults = Notification.DEFAULT_SOUND
        // Foreground status comes before the media wiring, so the service is promoted even when
        // listener access is missing or the RemoteController fails to register.
        this.startForeground(1, notification)

        // Active sessions can be read only while this app is an enabled notification listener,
        // because getActiveSessions is given this listener component. Without that access only the
        // foreground notification is set up.
        val packageNames: Set<String> = NotificationManagerCompat.getEnabledListenerPackages(this)
        if (packageNames.contains(this.packageName)) {
            AppLogger.debug(TAG,"MediaControllerService isNotificationListenerEnabled !!!!")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                val mediaSessionManager =
                    getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager

                val component = ComponentName(
                    this,
                    NotificationReceiverService::class.java
                )


                //注册监听
                sessionsListener?.let { mediaSessionManager.removeOnActiveSessionsChangedListener(it) }
                sessionsListener = ActiveSessionsListener(this)
                mediaSessionManager.addOnActiveSessionsChangedListener(
                    sessionsListener!!,
                    component
                )

                //注册播放器回调,播放状态
                synchronized(this) {
                    // The controllers list is replaced and then walked inside one lock on the
                    // service instance, so the list stays the same while callbacks are being
                    // attached.
                    controllers =  mediaSessionManager.getActiveSessions(
                        component
                    )
                    registerPlaybackCallbacks()
                }

            }
            //注册RemoteController回调，音乐信息
            remoteController?.let { (getSystemService(Context.AUDIO_SERVICE) as AudioManager).unregisterRemoteController(it) }
            // A new RemoteController that reports to this service is created after the old one is
            // released.
            remoteController = RemoteController(this, this@NotificationReceiverService)
            var registered = false
            // The result of registering is kept, and a NullPointerException from registering
            // leaves it false.
            try {
                registered =
                        ((getSystemService(Context.AUDIO_SERVICE) as AudioManager).registerRemoteController(
                            remoteController))
            } catch (e: NullPointerException) {
                // 注册失败，registered 保持 false
            }
            // Artwork size and position sync are set only after a successful registration, and an
            // IllegalArgumentException from either call is printed and skipped.
            if (registered) {
                try {
                    remoteController!!.setArtworkConfiguration(100, 100)
                    remoteController!!.setSynchronizationMode(RemoteController.POSITION_SYNCHRONIZATION_CHECK)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
        }
        // Returns the superclass's restart mode without changing it.
        return super.onStartCommand(intent, flags, startId)
    }
}
