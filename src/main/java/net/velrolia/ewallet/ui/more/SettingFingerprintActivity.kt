/*
 * Shows the fingerprint settings layout on top of LockScreenActivity, adding no behaviour beyond
 * inflating it.
 */
package net.velrolia.ewallet.ui.more

import android.os.Bundle
import app.ui.LockScreenActivity
import net.velrolia.ewallet.R

class SettingFingerprintActivity: LockScreenActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_fingerprint)
    }
}
