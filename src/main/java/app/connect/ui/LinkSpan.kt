/*
 * Clickable text span that opens its url with an ACTION_VIEW intent started from the connect
 * activity.
 */
package app.connect.ui

import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import com.dradanor.orunningplus.function.connect.ConnectActivity

class LinkSpan(val activity: ConnectActivity, val url: String?) :
    ClickableSpan() {

    override fun onClick(widget: View) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(url)
        )
        activity.startActivity(intent)
    }
}
