/*
 * Hosts a partner bank widget that either registers a card or edits a daily limit, chosen by the
 * "type" extra. onCreate reads the extras and sets up the toolbar, then observeAccount watches an
 * OneklikAuthResource for an auth token. LOADING shows progress. SUCCESS with a token calls
 * launchWidget, which builds the widget, adds it to widgetContainer and runs its request. ERROR,
 * or a success without data, shows the error view, whose refresh button repeats the fetch. The
 * activity is the widget's listener, and a closed widget finishes the activity with RESULT_OK.
 */
package net.velrolia.ewallet.ui.oneclick

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.util.ViewIds
import app.core.SessionManager
import app.net.model.ApiResponse2
import app.model.response.BcaAuthToken
import app.util.nullToEmpty
import app.ewallet.repository.OneklikAuthResource
import app.ui.LockScreenActivity
import app.more.AccountViewModel
import net.velrolia.ewallet.R
import partner.bank.widget.core.DailyLimitWidget
import partner.bank.widget.core.RegistrationWidget
import partner.bank.widget.core.WidgetListener
import timber.log.Timber

/**
 * Silences deprecation warnings for calls in this class, such as ViewModelProviders.of and
 * startActivityForResult.
 */
@Suppress("DEPRECATION")
class BCAOneClickActivity : LockScreenActivity(), WidgetListener {

    /**
     * Supplies the repository and executors that observeAccount hands to OneklikAuthResource; it
     * is set in onCreate before the first fetch.
     */
    lateinit var _vmWallet: AccountViewModel
    /**
     * 1 selects the daily limit widget and its title; any other value, including the default 0,
     * selects registration.
     */
    var accountType = 0
    /**
     * Only the daily limit branch of launchWidget sends this, as params.xcoId.
     */
    var xcoId:String = ""

    /**
     * launchWidget sets only one of these two fields per launch, depending on accountType.
     */
    var oneClickWidget: RegistrationWidget? = null
    var bcaWidget: DailyLimitWidget? = null
    /**
     * Parent view for the widget; showProgress and showError switch its visibility.
     */
    var widgetContainer: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bcaone_click)

        _vmWallet = ViewModelProviders.of(this).get(AccountViewModel::class.java)

        // These are read before observeAccount starts, because launchWidget reads both fields from
        // the activity.
        xcoId = intent.getStringExtra("xcoId").nullToEmpty()
        accountType = intent.getIntExtra("type", 0)

        widgetContainer = findViewById<View>(R.id.layoutWidget) as RelativeLayout

        setSupportActionBar(findViewById<Toolbar>(ViewIds.vToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener { super.onBackPressed() }
        // For example, type 1 gives "Edit Daily limit", while type 0 or 2 gives "Add BCA debit
        // card".
        val title = if (accountType == 1) "Edit Daily limit" else "Add BCA debit card"
        findViewById<Toolbar>(ViewIds.vToolbar).setTitle(title)

        observeAccount {  token ->
            launchWidget(this, token)
        }
    }

    /**
     * Each call builds a new OneklikAuthResource and attaches a new observer tied to this
     * activity's lifecycle.
     */
    fun observeAccount(onSuccess: (BcaAuthToken) -> Unit) {
        OneklikAuthResource(
            _vmWallet.accountRepository,
            _vmWallet.accountRepository.appExecutors
        ).result.observe(this, Observer {
            // A null resource, or any other status, falls into the empty else branch and changes
            // nothing.
            when (it?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    showProgress(false)
                    // A SUCCESS whose data is null is handled the same way as ERROR.
                    it?.data?.let { token ->
                        onSuccess(token)
                    } ?: run {
                        showError()
                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    showProgress(false)
                    showError()
                }
                ApiResponse2.Status2.LOADING -> {
                    showProgress(true)
                }
                else -> {
                }
            }
        })
    }

    /**
     * Shows only the error view. Refresh asks for a fresh token through a new OneklikAuthResource.
     */
    fun showError() {
        findViewById<LinearLayout>(ViewIds.progress).visibility = View.GONE
        widgetContainer?.visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.vError).visibility = View.VISIBLE
        // The listener is replaced on every call; a tap runs observeAccount again, and a later
        // success adds another widget to the container.
        findViewById<Button>(ViewIds.refresh).setOnClickListener {
            observeAccount { token ->
                launchWidget(this, token)
            }
        }
    }

    /**
     * Both branches hide the error view; passing false shows the container even before a widget
     * has been added.
     */
    fun showProgress(show: Boolean) {
        if (show) {
            findViewById<LinearLayout>(ViewIds.progress).visibility = View.VISIBLE
            widgetContainer?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(ViewIds.progress).visibility = View.GONE
            widgetContainer?.visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
    }

    override fun onWidgetClosed() {
        Timber.d("onBCACloseWidget")
        // The caller receives RESULT_OK together with a "data" extra.
        setResult(RESULT_OK, Intent().apply {
            putExtra("data", "data")
        })
        finish()
    }

    /**
     * The callbacks from here on are only logged and change nothing on screen.
     */
    override fun onTokenExpired(message: String) {
        Timber.d("onBCATokenExpired: $message")
    }

    override fun onPaymentSuccess(p0: String, p1: String, p2: String, p3: String) {
        Timber.d("onBCASuccess: $p0 - $p1 - $p2 - $p3")
    }

    override fun onRegistered(message: String) {
        Timber.d("onBCARegistered: $message")
    }

    companion object {

        /**
         * This fixed code is used by openForResult, and RC returns the same value.
         */
        fun getRequestCode(): Int {
            return 90
        }

        /** The request code under its short name. */
        val RC: Int get() = getRequestCode()

        /**
         * Starts BCAOneKlikActivity with type 0 and an empty xcoId; its result comes back to the
         * fragment's onActivityResult under getRequestCode().
         */
        fun openForResult(source: Fragment) {
            val intent = Intent(source.activity, BCAOneKlikActivity::class.java).apply {
                putExtra("type", 0) // 1 for edit daily limit
                putExtra("xcoId", "")
            }
            source.startActivityForResult(intent, getRequestCode())
        }

        fun launchWidget(activity: BCAOneClickActivity, token: BcaAuthToken) {
            // A registration widget is configured here. Like the daily limit widget, its
            // request is started right away.
            if (activity.accountType == 0) {
                // The activity is set as the listener, so onWidgetClosed and the other callbacks
                // above receive this widget's events.
                activity.oneClickWidget = RegistrationWidget(activity, "PRODUCTION").apply {
                    setListener(activity)
                }
                activity.widgetContainer?.addView(activity.oneClickWidget)
                activity.oneClickWidget?.run {
                    val accessToken = token.access_token
                    val phoneNumber = SessionManager.getInstance().noHp
                    // Copies the widget's config into its requester before the task is built.
                    requester.config = config
                    headers.accessToken = accessToken
                    headers.contentType = "application/json"
                    headers.clientId = "YOUR_CLIENT_ID"
                    headers.clientSecret = "YOUR_CLIENT_SECRET"
                    params.phoneNumber = phoneNumber
                    params.merchantId = "YOUR_MERCHANT_ID"
                    // The task is built from the headers and params filled in above, executed at
                    // once, then handed to registerTask.
                    val task = requester.RequestTask(headers, params)
                    task.execute()
                    registerTask(task)
                }
            } else {
                activity.bcaWidget = DailyLimitWidget(activity, "PRODUCTION").apply {
                    setListener(activity)
                }
                activity.widgetContainer?.addView(activity.bcaWidget)
                activity.bcaWidget?.run {
                    val accessToken = token.access_token
                    val phoneNumber = SessionManager.getInstance().noHp
                    // Only this branch sends xcoId; it stays empty when the extra was missing.
                    val currentXcoId = activity.xcoId
                    requester.config = config
                    headers.accessToken = accessToken
                    headers.contentType = "application/json"
                    headers.clientId = "YOUR_CLIENT_ID"
                    headers.clientSecret = "YOUR_CLIENT_SECRET"
                    params.phoneNumber = phoneNumber
                    params.merchantId = "YOUR_MERCHANT_ID"
                    params.xcoId = currentXcoId
                    // The daily limit widget starts its request right away
                    val task = requester.RequestTask(headers, params)
                    task.execute()
                    registerTask(task)
                }
            }
        }
    }
}
