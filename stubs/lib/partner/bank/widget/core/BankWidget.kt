// Stand-in for the BCA OneKlik partner widget SDK (partner.bank.widget.core, a vendor AAR not served by any
// registry). The real widget is a hosted bank form; this plain view shows a Close button that reports
// onWidgetClosed and, for registration, a card number field whose Daftar button sends the card with the widget's
// token and phone number to the bank (the address in the setting ewallet.partner.url, else ewallet.api.url:
// the stand-in backend plays the bank) and reports onRegistered.
package partner.bank.widget.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class WidgetConfig(val environment: String)

class WidgetHeaders {
    var accessToken: String? = null
    var contentType: String? = null
    var clientId: String? = null
    var clientSecret: String? = null
}

class WidgetParams {
    var phoneNumber: String? = null
    var merchantId: String? = null
    var xcoId: String? = null
}

class WidgetRequester {
    var config: WidgetConfig? = null

    /** The request the real widget sends to the bank; the stand-in sends nothing. */
    inner class RequestTask(val headers: WidgetHeaders, val params: WidgetParams) {
        var executed = false
            private set

        fun execute() {
            executed = true
        }
    }
}

open class BankWidget(context: Context, environment: String, label: String) : LinearLayout(context) {

    val config = WidgetConfig(environment)
    val requester = WidgetRequester()
    val headers = WidgetHeaders()
    val params = WidgetParams()
    protected var widgetListener: WidgetListener? = null
    private val tasks = ArrayList<WidgetRequester.RequestTask>()

    init {
        orientation = VERTICAL
        addView(TextView(context).apply { text = label })
        addView(Button(context).apply {
            text = "Close"
            setOnClickListener { widgetListener?.onWidgetClosed() }
        })
    }

    fun setListener(listener: WidgetListener) {
        widgetListener = listener
    }

    fun registerTask(task: WidgetRequester.RequestTask) {
        tasks.add(task)
    }
}

class RegistrationWidget(context: Context, environment: String) :
    BankWidget(context, environment, "BCA OneKlik registration") {

    private val cardNumber = EditText(context).apply { hint = "Nomor kartu debit BCA" }
    private val status = TextView(context)

    init {
        addView(cardNumber)
        addView(Button(context).apply { text = "Daftar"; setOnClickListener { register() } })
        addView(status)
    }

    private fun register() {
        val body = JSONObject().put("phoneNumber", params.phoneNumber).put("merchantId", params.merchantId)
            .put("cardNumber", cardNumber.text.toString()).toString()
        val bank = System.getProperty("ewallet.partner.url") ?: System.getProperty("ewallet.api.url", "")
        Thread {
            val reply = runCatching {
                (URL("$bank/partner/oneklik/register").openConnection() as HttpURLConnection).run {
                    requestMethod = "POST"
                    doOutput = true
                    setRequestProperty("Content-Type", headers.contentType)
                    setRequestProperty("Authorization", "Bearer ${headers.accessToken}")
                    outputStream.use { it.write(body.toByteArray()) }
                    JSONObject(inputStream.bufferedReader().readText())
                }
            }.getOrElse { JSONObject().put("status", false).put("error", it.toString()) }
            Handler(Looper.getMainLooper()).post {
                if (reply.optBoolean("status")) {
                    val account = reply.getJSONObject("data")
                    status.text = "Terdaftar: " + account.optString("credentialNumber")
                    widgetListener?.onRegistered(account.optString("xcoId"))
                } else {
                    status.text = reply.optJSONArray("error")?.optJSONObject(0)?.optString("message") ?: reply.optString("error")
                }
            }
        }.start()
    }
}

class DailyLimitWidget(context: Context, environment: String) :
    BankWidget(context, environment, "BCA OneKlik daily limit")
