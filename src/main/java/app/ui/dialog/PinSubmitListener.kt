package app.ui.dialog

import android.os.Handler
import app.showFragmentInfoDialog
import f.a.a.g_2
import f.a.a.h_2

class PinSubmitListener(val dialog: FingerPrintFragment, val callback: (value: String?) -> Unit) : h_2.a() {
    override fun a(error: g_2) {
        t.a.a.c.b("Encryipt" + error)
        dialog.setFingerprintIcon(true)
    }

    /**
     * On success the icon is reset and "Loading" is shown. After 1000 ms the value goes to
     * callback and the dialog is dismissed.
     */
    override fun b(value: String) {
        dialog.setFingerprintIcon(false)
        this.dialog.showFragmentInfoDialog("Loading")

        // Handler() binds to the looper of the calling thread.
        val handler = Handler()
        handler.postDelayed({
            callback(value)
            this.dialog.dismiss()

        }, 1000)
    }
}
