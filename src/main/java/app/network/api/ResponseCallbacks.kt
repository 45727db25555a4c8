/*
 * Bridges Volley JSON replies to a ResultCallback. A parsed reply becomes an Event whose handled
 * flag is the reply's status and whose content is its data field as text. A Volley error is passed
 * on as its toString text. The Response and Result pairs behave identically.
 */
package app.network.api

import android.util.Log
import app.model.Event
import app.payment.support.ResultCallback
import com.android.volley.VolleyError
import org.json.JSONObject

class ResponseCallbacks {
    companion object {

        fun parseSuccessResponse(generalCallback: ResultCallback, json: JSONObject) {
            Log.e("Response", json.toString())
            val event = Event()
            // getBoolean and getString throw JSONException when status or data is missing, and the
            // exception escapes to the caller.
            event.handled = json.getBoolean("status")
            event.content = json.getString("data")
            generalCallback.onSuccess(event)
        }

        fun handleErrorResponse(generalCallback: ResultCallback, error: VolleyError) {
            Log.e("Error.Response", error.toString())
            generalCallback.onError(error.toString())
        }


        fun parseSuccessResult(generalCallback: ResultCallback, json: JSONObject) {
            Log.e("Response", json.toString())
            val event = Event()
            event.handled = json.getBoolean("status")
            event.content = json.getString("data")
            generalCallback.onSuccess(event)
        }

        fun handleErrorResult(generalCallback: ResultCallback, error: VolleyError) {
            Log.e("Error.Response", error.toString())
            generalCallback.onError(error.toString())
        }

    }
}
