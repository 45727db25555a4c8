/*
 * Callback that restarts QR scanning on the given ScanQrDialog by stopping it and then starting it
 * again.
 */
package app.ui.dialog

class RetryAction(private val controller: ScanQrDialog) : () -> Unit {
    override fun invoke() {
        controller.stopScanning()
        controller.startScanning()
    }
}
