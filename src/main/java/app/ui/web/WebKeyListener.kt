/*
 * Handles the back key for the web view: it steps back in the page history when it can and
 * consumes the event, and otherwise finishes the activity.
 */
package app.ui.web

import android.view.KeyEvent
import android.view.View
import com.dradanor.orunningplus.function.web.WebViewActivity

class WebKeyListener(private val activity: WebViewActivity) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (event!!.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK && activity.mAgentWeb!!.webCreator.webView.canGoBack()) {
                activity.mAgentWeb?.webCreator!!.webView.goBack()
                return true
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                activity.finish()
            }
        }
        // Also false after finishing and for key-up events, so the system still receives them.
        return false
    }
}
