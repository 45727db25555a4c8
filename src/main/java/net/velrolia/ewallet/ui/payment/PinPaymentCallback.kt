/*
 * Takes an entered PIN, sets the request's pin to its sha256Hex value, submits the request through
 * the activity's payment view model and passes each response to handleQrisPaymentStatus.
 */
package net.velrolia.ewallet.ui.payment

import app.network.request.ReqPaymentQRIS
import app.util.sha256Hex
import app.payment.callbacks.QrisStatusHandler

class PinPaymentCallback(
	private val reqPaymentQRIS: ReqPaymentQRIS,
	private val activity: QRQRISCashierActivity
) : Function1<String, Unit> {

	override fun invoke(pin: String) {
		val sha256 = pin.sha256Hex()

		reqPaymentQRIS.pin = sha256

		val handler = QrisStatusHandler(activity)

		activity.paymentViewModel.getQrisPayment(reqPaymentQRIS).observe(activity) { res ->
			activity.handleQrisPaymentStatus(handler, res)
		}
	}
}
