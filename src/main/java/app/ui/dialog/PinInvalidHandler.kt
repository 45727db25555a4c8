/*
 * Re-runs PIN verification on the owner dialog, passing its invalid-PIN message string.
 */
package app.ui.dialog

import net.velrolia.ewallet.R

class PinInvalidHandler(private val owner: PinDialog) : (String) -> Unit {
    override fun invoke(pin: String) {
        owner.verifyPin(pin, owner.getString(R.string.info_invalid_pin))
    }
}
