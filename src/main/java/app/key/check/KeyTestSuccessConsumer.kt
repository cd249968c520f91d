/*
 * Reads the key test reply, shows a success or failure toast, and stores the tested key under
 * TEST_KEY_VALUE only when the reply's type is "0".
 */
package app.key.check

import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.TestKeyBean
import com.dradanor.orunningplus.function.key.KeyCheckActivity
import io.reactivex.functions.Consumer

internal class KeyTestSuccessConsumer(private val keyActivity: KeyCheckActivity, private val key: String) : Consumer<Any> {
    override fun accept(o: Any) {
        o as TestKeyBean? ?: return
        val data = o.data ?: return
        if (data.type == "0") {
            keyActivity.showToast(R.string.key_test_success)
            PreferenceStore.getInstance().putString("TEST_KEY_VALUE", key)
        } else {
            // Any other type overwrites the stored key with an empty string.
            keyActivity.showToast(R.string.key_test_faile)
            PreferenceStore.getInstance().putString("TEST_KEY_VALUE", "")
        }
    }
}
