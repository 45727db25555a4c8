/*
 * Forwards each ResQrPoint to the StorePointDialog's callback, skipping it when that callback is
 * null.
 */
package app.ui.dialog

import app.model.response.ResQrPoint

class AccountCallback(private val storePointDialog: StorePointDialog) : (ResQrPoint) -> Unit {
    override fun invoke(resQrPoint: ResQrPoint) {
        storePointDialog.callback?.invoke(resQrPoint)
    }
}
