/*
 * Hands a chosen shipping address back to the screen that opened the map, then closes the map.
 */
package app.payment

import android.app.Activity
import android.content.Intent
import app.network.request.ReqShippingAddress
import net.velrolia.ewallet.ui.map.Maps

class MapResultCallback(private val maps:Maps):(ReqShippingAddress) -> Unit {
    override fun invoke(reqShipping: ReqShippingAddress) {
        val data = Intent().also {
            it.putExtra("data", reqShipping)
        }

        // The result is set before finish(), so the caller receives RESULT_OK with the address
        // under the key "data".
        maps.setResult(Activity.RESULT_OK,data)
        maps.finish()
    }
}
