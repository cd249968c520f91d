/*
 * Turns an incoming SMS broadcast into an app event for the SMS notification feature. onReceive
 * rebuilds each PDU into an SmsMessage, joins the bodies into one text, keeps the sender's number
 * in preferences and resolves it to a contact name. Only after every part has been read does it
 * look up the stored notification setting for the SMS package. When that setting is on, it posts
 * one MessageEvent on the default EventBus.
 */
package com.dradanor.orunningplus.function.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telephony.SmsMessage
import androidx.annotation.RequiresApi
import app.config.AppConfig
import app.event.MessageEvent
import app.util.AppLogger
import app.util.PreferenceStore
import app.util.ThemeColorHelper
import com.dradanor.orunningplus.bean.NotificationBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.vicpin.krealmextensions.queryFirst
import org.greenrobot.eventbus.EventBus

class SmsService : BroadcastReceiver() {
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceive(context: Context, intent: Intent?) {
        AppLogger.d("短信接受  onReceive  $intent)")
        var smsAddress: String?
        val sb = StringBuilder()
        val bundle = intent!!.extras
        val format = intent.getStringExtra("format")
        var smsSender = ""

        if (bundle != null) {
            val pdus = bundle.get("pdus") as Array<Any>?
            for (pdu in pdus!!) {
                // The "format" extra read above is passed with each PDU so that it is decoded in
                // the format it arrived in.
                val msg: SmsMessage = SmsMessage.createFromPdu(pdu as ByteArray, format)
                smsAddress = msg.originatingAddress             //电话号码
                // The body builder collects the text of all parts, so one event carries the
                // full text once every part has been read.
                sb.append(msg.messageBody)           //短信内容
                // Each part overwrites this key, so after the loop it holds the address of the
                // last part read.
                PreferenceStore.putString("first_sender", smsAddress + "")

                //获取联系人
                // A sender who is not a contact is shown by number.
                smsSender = ThemeColorHelper.getContactName(context, smsAddress) ?: smsAddress + ""
                AppLogger.d("SmsService  sender  $smsSender")
                AppLogger.d("SmsService  content  $sb")
            }

                // Notification setting stored for the SMS package
                val first = NotificationBean().queryFirst { equalTo("pkg", AppConfig.SMS_PKG) }
                first?.isOpen?.apply {
                    AppLogger.d("短信开关：$this")
                    if (this) {
                        val smsBean =
                            MessageEvent(AppConfig.SMS_EVENT, NotificationDate(AppConfig.SMS_PKG, null, smsSender, sb.toString()))
                        EventBus.getDefault().post(smsBean)
                    }
                }

        }
    }
}
