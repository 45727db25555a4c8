// Stand-in for the BCA OneKlik partner widget SDK (partner.bank.widget.core, a vendor AAR not served by any
// registry). The real widget is a hosted bank form; this plain view only shows what it was given and a Close
// button that reports onWidgetClosed, so the host screen can run.
package partner.bank.widget.core

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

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
    private var listener: WidgetListener? = null
    private val tasks = ArrayList<WidgetRequester.RequestTask>()

    init {
        orientation = VERTICAL
        addView(TextView(context).apply { text = label })
        addView(Button(context).apply {
            text = "Close"
            setOnClickListener { listener?.onWidgetClosed() }
        })
    }

    fun setListener(listener: WidgetListener) {
        this.listener = listener
    }

    fun registerTask(task: WidgetRequester.RequestTask) {
        tasks.add(task)
    }
}

class RegistrationWidget(context: Context, environment: String) :
    BankWidget(context, environment, "BCA OneKlik registration")

class DailyLimitWidget(context: Context, environment: String) :
    BankWidget(context, environment, "BCA OneKlik daily limit")
