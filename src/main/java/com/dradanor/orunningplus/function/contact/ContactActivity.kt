package com.dradanor.orunningplus.function.contact

import android.Manifest
import android.content.pm.PackageManager
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bluetooth.util.ByteUtil
import app.device.sync.BleDeviceManager
import app.device.sync.CRPManager
import app.device.sync.DeviceSyncManager
import app.util.AppLogger
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.ContactBean
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.queryAll
import com.vicpin.krealmextensions.saveAll

/**
 * The watch's contacts: lists the phone's contacts (with a number), lets the user tick up to the
 * number the watch keeps ("device_support_contact_number", which the watch reports), stores the
 * choice as ContactBean and sends it to the watch through the current manager. Opened from the
 * main screen's contacts tip and from the device settings.
 */
class ContactActivity : BaseActivity() {

    private val contacts = ArrayList<ContactBean>()
    private val selected = LinkedHashSet<Int>()
    private val adapter = ContactAdapter()

    /** How many contacts the watch keeps. */
    val maxContacts: Int
        get() = PreferenceStore.getInt("device_support_contact_number", 0)

    override fun getLayoutId(): Int = R.layout.activity_contact

    override fun initInfo() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.contacts_title)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_contact).apply {
            layoutManager = LinearLayoutManager(this@ContactActivity)
            adapter = this@ContactActivity.adapter
        }
        findViewById<Button>(R.id.btn_contact_sync).setOnClickListener { sendToWatch() }
    }

    override fun initData() {
        if (checkPermission(arrayOf(Manifest.permission.READ_CONTACTS))) {
            loadContacts()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts()
        }
    }

    /** The phone's contacts by name, one row a number; those sent before are ticked. */
    fun loadContacts() {
        contacts.clear()
        selected.clear()
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI
        )
        contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val number = cursor.getString(1) ?: continue
                contacts.add(ContactBean(contactName = cursor.getString(0) ?: number, contactPhone = number, contactPhoto = cursor.getString(2)))
            }
        }
        val saved = ContactBean().queryAll()
        contacts.forEachIndexed { index, contact ->
            if (selected.size < maxContacts && saved.any { it.contactName == contact.contactName && it.contactPhone == contact.contactPhone }) {
                selected.add(index)
            }
        }
        findViewById<TextView>(R.id.tv_contact_empty).visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
        showCount()
    }

    /** Ticks or clears row [position]; no more than the watch keeps can be ticked. */
    fun toggle(position: Int) {
        if (!selected.remove(position)) {
            if (selected.size >= maxContacts) {
                showToast(getString(R.string.contacts_limit, maxContacts))
                return
            }
            selected.add(position)
        }
        adapter.notifyItemChanged(position)
        showCount()
    }

    private fun showCount() {
        findViewById<TextView>(R.id.tv_contact_count).text = getString(R.string.contacts_selected, selected.size, maxContacts)
    }

    /** The ticked contacts replace the stored ones and go to the watch. */
    fun sendToWatch() {
        val chosen = selected.sorted().map { contacts[it] }
        ContactBean().deleteAll()
        chosen.saveAll()
        when (val manager = BleDeviceManager.getInstance().currentManager) {
            is DeviceSyncManager -> {
                // One frame a contact; the watch asks for each next one (handleWatchRequest).
                manager.contactQueue.clear()
                chosen.forEachIndexed { index, contact ->
                    manager.contactQueue.add(contactPacket(index, chosen.size, contact))
                }
                manager.sendContactsPacket()
            }
            // The avatars are sized from the contact config the watch reported on connecting.
            is CRPManager -> if (manager.contactConfig != null) manager.sendContacts(chosen, 0)
            else -> AppLogger.debug("sendContacts: the current watch keeps no contacts")
        }
        showToast(R.string.contacts_sent)
        finish()
    }

    /** The own protocol's contact frame: index, count, then the name and the number as length and UTF-8 text. */
    private fun contactPacket(index: Int, count: Int, contact: ContactBean): ByteArray {
        val name = ByteUtil.stringToBytes(contact.contactName ?: "")
        val number = ByteUtil.stringToBytes(contact.contactPhone ?: "")
        val payload = byteArrayOf(index.toByte(), count.toByte(), name.size.toByte()) + name + byteArrayOf(number.size.toByte()) + number
        return DeviceSyncManager.getCommManager().buildCommand(0x04.toByte(), 0x62.toByte(), payload)
    }

    inner class ContactAdapter : RecyclerView.Adapter<ContactAdapter.Holder>() {

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val check: CheckBox = view.findViewById(R.id.cb_contact)
            val name: TextView = view.findViewById(R.id.tv_contact_name)
            val phone: TextView = view.findViewById(R.id.tv_contact_phone)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false))

        override fun getItemCount(): Int = contacts.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val contact = contacts[position]
            holder.name.text = contact.contactName
            holder.phone.text = contact.contactPhone
            holder.check.isChecked = selected.contains(position)
            holder.itemView.setOnClickListener { toggle(holder.adapterPosition) }
        }
    }
}
