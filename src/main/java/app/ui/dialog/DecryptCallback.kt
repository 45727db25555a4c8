package app.ui.dialog

import android.os.Handler
import app.util.showFragmentInfoDialog
import f.a.a.g_2
import f.a.a.h_2
import t.a.a

/**
 * On success, waits 1 s, dismisses the owner, and shows "Loading". After 2 s more, it passes the
 * value on.
 */
class DecryptCallback(private val owner: FingerPrintFragment, private val source: String, private val callback : (String) -> Unit): h_2.a() {
  override fun a(error: g_2) {
    // The error path leaves the owner open and never calls the callback.
    owner.setFingerprintIcon(true)
    a.c.b("Decript Error:$error:$source")
  }

  override fun b(value: String) {
    owner.setFingerprintIcon(false)
    a.c.b("Decript$value")
    // The callback runs about 3 s after this point in total.
    Handler().postDelayed({onDelayedSuccess(owner,callback, value)}, 1000)
  }

  private fun onDelayedSuccess(owner: FingerPrintFragment, callback: (String) -> Unit, value: String) {
    owner.dismiss()
    owner.showFragmentInfoDialog("Loading")
    Handler().postDelayed({ invokeCallback ( callback,value) }, 2000)
  }

  private fun invokeCallback(callback: (String) -> Unit, value: String) {
    callback(value)
  }



}
