package com.dradanor.orunningplus.function.firmware

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.View

/**
 * The firmware screen's hidden "choose a file" button: opens the system file picker, whose answer
 * comes back to the screen's onActivityResult under request code 1 (REQUEST_SELECT_FILE), where a
 * .zip or .bin file is offered for flashing.
 */
class SelectFileClickListener private constructor() : View.OnClickListener {

    override fun onClick(v: View) {
        val activity = findActivity(v.context) ?: return
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("*/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_SELECT_FILE)
    }

    private fun findActivity(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }

    companion object {
        /** The request code FirmwareUpdateActivity's onActivityResult waits for. */
        const val REQUEST_SELECT_FILE = 1

        val instance = SelectFileClickListener()
    }
}
