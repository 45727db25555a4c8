/*
 * Hosts a membership web widget in a WebView and links it to native screens. onCreate reads the
 * ids and a type from the launching intent, builds a widget URL carrying a time-stamped hashed
 * access key, loads it and registers WebAppBridge so page JavaScript can call back into the
 * activity. The page reports its current step through setStateAndoid, and onBackPressed reads that
 * shared state to either close the activity or pass the back press to the page. Other bridge calls
 * open renewal or event payment screens, show a payment dialog for education bills, change the
 * title or finish.
 */
package net.velrolia.ewallet.ui.membership

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_membership_register.*

import net.velrolia.ewallet.R

import org.json.JSONArray
import org.json.JSONObject

import app.core.SessionManager
import app.membership.MembershipRegisterHomeCallback
import app.membership.MembershipWebChromeClient
import app.membership.MembershipWebViewClient
import app.model.types.OrderType
import app.network.request.ListBillItem
import app.network.request.ReqGlobalPayment
import app.network.request.ReqPaymentAdditionalInfra
import app.ui.LockScreenActivity
import app.ui.dialog.GlobalPaymentDialog
import app.ui.dialog.MembershipSuccessDialog
import app.util.sha256Hex
import timber.log.Timber

class MembershipRegisterActivity : LockScreenActivity() {
    /**
     * Set in onCreate from intent extras; reading any of these lateinit fields before then throws.
     */
    lateinit var membershipId: String
    lateinit var memId: String
    lateinit var type: String
    var isFromNotif = false
    /**
     * Changed only by setStateAndoid from the page; while it is EMPTY a back press closes the
     * activity.
     */
    var state: PageState = PageState.EMPTY
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * Each status equals its constant name except EMPTY, whose status is "", so the names the page
     * sends map straight through valueOf.
     */
    enum class PageState(val status: String) {

        EMPTY(""),
        ADD_SCHOOL_DETAIL_MEMBER("ADD_SCHOOL_DETAIL_MEMBER"),
        DIALOG_CONFIRMATION_PAYMENT("DIALOG_CONFIRMATION_PAYMENT"),
        ADD_MEMBERSHIP_STEP2("ADD_MEMBERSHIP_STEP2"),
        ADD_MEMBERSHIP_CHOOSE_SCHOOL("ADD_MEMBERSHIP_CHOOSE_SCHOOL"),
        ADD_MEMBERSTEP("ADD_MEMBERSTEP")
    }

    override fun onBackPressed() {
        Timber.d(state.status)
        when (state) {
            // For example, with state ADD_MEMBERSTEP the activity stays open and the page receives
            // setStateWeb("ADD_MEMBERSTEP").
            PageState.EMPTY -> super.onBackPressed()
            else -> {
                // Let the web page handle back navigation for its current state
                webView.evaluateJavascript(
                    "javascript: setStateWeb(\"" + state.status + "\")",
                    null
                )
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_membership_register)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // A missing extra comes back null and the cast to String throws; start always supplies all
        // three.
        membershipId = intent.getSerializableExtra("membershipId") as String
        memId = intent.getSerializableExtra("memId") as String
        type = intent.getSerializableExtra("type") as String
        isFromNotif = intent.getBooleanExtra("isFromNotif", false)
        imgBack.setOnClickListener { onBackButtonClick(this@MembershipRegisterActivity, it) }

        var url: String
        val currentDateTime = Calendar.getInstance().time
        // The pattern ends in a numeric zone offset such as +0700, so the timestamp is URL-encoded
        // for the query while the key hash below uses the unencoded string.
        val sdf = SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ssZ")
        val startDate = sdf.format(currentDateTime)
        val accesstime = "accesstime=" + URLEncoder.encode(startDate)
        val cipher = sha256Hex("YOUR_ACCESS_SECRET")
        // The access key is a hash of "timestamp:hash-of-secret", so it changes with every second
        // of the timestamp.
        val accesskeyRaw = "$startDate:$cipher"
        val accesskey = "&accesskey=" + URLEncoder.encode(sha256Hex(accesskeyRaw))
        val servicekey = "&servicekey=Nkx6N1hYeWY0a1JzQVpZNTNGU3FKUT09"
        val membershipid = "&membershipid=" + URLEncoder.encode(membershipId)
        val reffid = "&reffid=" + URLEncoder.encode(SessionManager.instance.noHp)

        // MEMBER puts memId in the path, REGISTER and INFRADIGITAL use the bare member path, and
        // any other type leaves url empty, which is still passed to loadUrl.
        when (type) {
            "MEMBER" -> {
                // The base URL can be overridden through the ewallet.membership.url system
                // property; otherwise the default is used.
                url =
                    System.getProperty("ewallet.membership.url", "https://membership.examplepay.example") + "/widget/member/$memId?$accesstime$accesskey$servicekey$membershipid$reffid"
                // Opening from a notification adds activeTab=1 to the query.
                if (isFromNotif) {
                    url += "&activeTab=1"
                }
            }
            "REGISTER" -> {
                url =
                    System.getProperty("ewallet.membership.url", "https://membership.examplepay.example") + "/widget/member?$accesstime$accesskey$servicekey$membershipid$reffid"
            }
            "INFRADIGITAL" -> {
                // Only this type sets the title natively; the others wait for the page to set it
                // through the bridge.
                textTitle.text = "Membership"
                url =
                    System.getProperty("ewallet.membership.url", "https://membership.examplepay.example") + "/widget/member?$accesstime$accesskey$servicekey$membershipid$reffid&action="
            }
            else -> {
                url = ""
            }
        }
        Timber.d("URL $url")
        webView.loadUrl(url)
        webView.webViewClient = MembershipWebViewClient(this)
        webView.webChromeClient = MembershipWebChromeClient(this)

        // Page scripts reach the methods below through this global name; only methods marked
        // @JavascriptInterface are callable.
        webView.addJavascriptInterface(WebAppBridge(this), "Bayarind")
    }

    /**
     * Being an inner class, the bridge reads memId, state and views of the enclosing activity
     * directly.
     */
    inner class WebAppBridge(context: Context) {

        @JavascriptInterface
        fun renewal(
            reffId: String,
            membershipId: String,
            storeId: String,
            amount: Double,
            pasarindAccountNumber: String
        ) {

            Timber.d("$reffId | $membershipId | $storeId | $amount| $pasarindAccountNumber")
            // The target screen gets memId from the intent rather than the reffId or membershipId
            // passed by the page, which are only logged.
            val merchantId = memId
            val intent =
                Intent(this@MembershipRegisterActivity, RenewalMercyActivity::class.java)
            intent.putExtra("memberId", merchantId)
            intent.putExtra("pasarindAccount", pasarindAccountNumber)
            intent.putExtra("storeId", storeId)
            intent.putExtra("amount", amount)
            startActivity(intent)
            overridePendingTransition(R.anim.enter, R.anim.exit)
        }

        @JavascriptInterface
        fun paymentEducation(
            memberId: String,
            additionalData: String,
            totalAmount: String
        ) {

            Timber.d("$memberId: | $additionalData | $totalAmount")

            // additionalData must be a JSON object whose "data" array holds objects with the keys
            // read below; any missing key throws JSONException and no dialog is shown.
            val schoolList = JSONObject(additionalData).getJSONArray("data")
            val activity = this@MembershipRegisterActivity


            val items: ArrayList<ListBillItem> = ArrayList();
            for (i in 0 until schoolList.length()) {
                Timber.d("loopppppp")
                val body: JSONObject = schoolList.getJSONObject(i)
                val bills: ArrayList<String> = ArrayList();
                val bcList: JSONArray = body.getJSONArray("billComponentIdList")
                // For example, a billComponentIdList of
                // [{"billComponentId":"A"},{"billComponentId":"B"}] yields bills ["A","B"] for
                // that student's ListBillItem.
                for (x in 0 until bcList.length()) {
                    bills.add(bcList.getJSONObject(x).getString("billComponentId"))
                }
                items.add(
                    ListBillItem(
                        body.getString("studentId"),
                        "",
                        bills,
                        body.getString("refNumber"),
                        body.getString("billerName"),
                        body.getString("ptoken"),
                        body.getString("billerCode")
                    )
                )
            }

            val reqAdditionalData = ReqPaymentAdditionalInfra(
                "EDUCATION",
                items,
                memberId
            )
            Timber.d("reqAdditionalData:" + Gson().toJson(reqAdditionalData))

            val reqGlobalPayment = ReqGlobalPayment()
            reqGlobalPayment.storeId = "EDUCATION";
            // totalAmount arrives as text and is parsed here and twice more below; a non-numeric
            // value throws NumberFormatException.
            reqGlobalPayment.totalAmount = totalAmount.toDouble();
            reqGlobalPayment.transactionType = OrderType.MERMBERSHIP_PAYMENT.type
            // The bill list travels as a JSON string inside the payment request, the same text
            // that was logged above.
            reqGlobalPayment.additionalData = Gson().toJson(reqAdditionalData)
            reqGlobalPayment.merchantId = "1";


            // Runs on the UI thread because the dialog needs the fragment manager; only a result
            // with status PAID shows the success dialog and logs the analytics event, and any
            // other status does nothing.
            runOnUiThread { GlobalPaymentDialog.launcher.show(
                supportFragmentManager,
                "Examplepay Sekolah",
                totalAmount.toDouble(),
                reqGlobalPayment,
                "SDNrbXN4MVZabUZvU2pLUW1hYlJ2UT09"
            ) { result ->
                if (result.status == "PAID") {
                    MembershipSuccessDialog.showDialog(
                        result.paymentMethod,
                        "EXAMPLEPAY SEKOLAH",
                        totalAmount.toDouble(),
                        supportFragmentManager,
                        "Sekolah",
                        MembershipRegisterHomeCallback(activity),
                    )
                    mFirebaseAnalytics.logEvent("school_payment_success", null)
                }
            } }
        }

        @JavascriptInterface
        fun paymentEvent(
            reffId: String,
            membershipId: String,
            storeId: String,
            amount: Double,
            pasarindAccountNumber: String,
            eventId: String
        ) {
            Timber.d("$reffId | $membershipId | $storeId | $amount| $pasarindAccountNumber | $eventId")
            // Like renewal, but the eventId from the page is also passed on to the event payment
            // screen.
            val memberId = memId
            val intent =
                Intent(this@MembershipRegisterActivity, PaymentEventMembershipActivity::class.java)
            intent.putExtra("memberId", memberId)
            intent.putExtra("pasarindAccount", pasarindAccountNumber)
            intent.putExtra("storeId", storeId)
            intent.putExtra("amount", amount)
            intent.putExtra("eventId", eventId)

            startActivity(intent)
            overridePendingTransition(R.anim.enter, R.anim.exit)
        }

        @JavascriptInterface
        fun setStateAndoid(message: String) {
            val activity = this@MembershipRegisterActivity
            // "" needs its own branch because EMPTY's constant name is "EMPTY", so valueOf("")
            // would throw; any other unknown name also throws IllegalArgumentException.
            if (message == "")
                activity.state = PageState.EMPTY
            else
                activity.state = PageState.valueOf(message)
        }

        @JavascriptInterface
        fun success() {
            // Lets the page close the widget once its flow is complete.
            finish()
        }

        @JavascriptInterface
        fun setTitleDevice(title2: String) {
            // JavaScript calls arrive on a background thread; views change on the UI thread.
            runOnUiThread { textTitle.text = title2 }
        }

        @JavascriptInterface
        fun setToolbarTittle(schoolName: String, schoolCode: String) {
            // Only the school name is shown; schoolCode is not used.
            runOnUiThread { textTitle.text = schoolName }
        }
    }

    companion object {

        /**
         * Puts the exact extras onCreate reads; the String values come back through
         * getSerializableExtra because String is Serializable.
         */
        fun start(
            activity: Activity,
            membershipId: String,
            memId: String,
            type: String,
            isFromNotif: Boolean
        ) {

            val intent =
                Intent(activity, MembershipRegisterActivity::class.java)
            intent.putExtra("membershipId", membershipId)
            intent.putExtra("memId", memId)
            intent.putExtra("type", type)
            intent.putExtra("isFromNotif", isFromNotif)
            activity.startActivity(intent)
        }

        /**
         * Sends the toolbar back button through the same state check as the system back button.
         */
        fun onBackButtonClick(activity: MembershipRegisterActivity, view: View) {
            activity.onBackPressed()

        }
    }


}
