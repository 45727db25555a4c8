/*
 * Checks an entered PIN by passing it to PinDialog2.verifyPin, together with the localized
 * invalid-PIN message for that dialog to use.
 */
package app.ui.dialog

import net.velrolia.ewallet.R

class InvalidPinAction(
    private val fragment: PinDialog2
) : Function1<String, Unit> {

    override fun invoke(input: String) {
        val message = fragment.getString(R.string.info_invalid_pin)
        fragment.verifyPin(input,message)
    }
}
