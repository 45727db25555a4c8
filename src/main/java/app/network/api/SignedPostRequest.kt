/*
 * Sends a Volley POST request for a JSON object, signed with the same three headers as
 * SignedGetRequest. Its JSON body also carries the point, store and merchant ids and the message
 * given to the constructor.
 */
package app.network.api

import app.core.SessionManager
import app.util.formatDateCompact
import app.util.sha256Hex
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject
import java.util.Date
import java.util.HashMap

class SignedPostRequest(
    private val pointId: String,
    private val storeId: String,
    private val merchantId: String,
    private val message: String,
    url: String,
    body: JSONObject?,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(Request.Method.POST, url, body, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val timeStamp = formatDateCompact(Date())
        val headers = HashMap<String, String>()
        headers["X-Bayarind-Access"] = SessionManager.instance.getAccessKey()
        headers["X-Bayarind-Key"] = sha256Hex("${timeStamp}SIGNATURE_SALT")
        headers["X-Bayarind-Time"] = timeStamp
        return headers
    }

    override fun getParams(): MutableMap<String, String> {
        // getBody reads these four entries; JsonObjectRequest does not send getParams on its own.
        val params = HashMap<String, String>()
        params["pointId"] = pointId
        params["storeId"] = storeId
        params["merchantId"] = merchantId
        params["message"] = message
        return params
    }

    override fun getBody(): ByteArray {
        // Starts from the constructor's JSON body, or from an empty object when that body is null.
        // The four fields are then added and replace any keys with the same name. For example,
        // {"amount":10} gains pointId, storeId, merchantId and message.
        val raw = super.getBody()
        val json = if (raw == null) JSONObject() else JSONObject(String(raw, Charsets.UTF_8))
        for ((key, value) in getParams()) json.put(key, value)
        return json.toString().toByteArray(Charsets.UTF_8)
    }
}
