/*
 * Runs a wallet top-up screen where the user types an amount or picks a package, and the screen
 * loads the user's linked one-click accounts. How many accounts come back decides which of three
 * top-up buttons is shown. A top-up first passes a limit check through checkAmount, then
 * submitOneKlik, then possibly a phone-number choice and an OTP that resubmit. It ends with a
 * delayed order request whose result opens a success or failure dialog. selectedCard,
 * autoClickPending and finishOnSuccess carry state between these asynchronous steps. Each step is
 * a LiveData observed with this fragment as owner, so viewModel and firebaseAnalytics must be set
 * in onActivityCreated before any of it runs.
 */
package n.c.a.x.topup

import timber.log.Timber
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders.of
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.FirebaseAnalytics.Event
import com.google.firebase.analytics.FirebaseAnalytics.Param
import app.util.getModeDevice
import app.util.getOsInfo
import app.util.ViewIds
import app.util.formatPrice
import app.util.getErrorMessage
import app.util.showFragmentDialogWithDefaults
import app.net.model.ApiResponse2
import app.network.request.AmountRequest
import app.network.request.PaymentBcaOneKlikRequest
import app.network.request.ReqTopUpOneKlik
import app.model.response.MsisdnOneklikResponse
import app.model.response.OneKlikTransaction
import app.model.response.ResAccountOneClick
import app.model.response.ResPayment
import app.ewallet.repository.TopUpLimitResource
import app.ewallet.repository.OneklikAccountListResource
import app.model.types.MerchantStatus
import app.model.types.OrderType
import app.ui.dialog.AppDialog
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.InfoDialogFragment
import app.ui.dialog.LoadingDialog
import app.ui.dialog.OneClickAccountDialog
import app.ui.dialog.OneKlikListDialog
import app.ui.dialog.OneklikConfirmDialog
import app.ui.dialog.OtpDialog2
import app.ui.dialog.TermsDialog
import app.ui.dialog.TransactionSuccessDialog
import app.ui.viewmodel.TopUpViewModel
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading
import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.oneclick.BCAOneClickActivity
import java.io.Serializable
import java.util.ArrayList

/**
 * Every network step below is observed with this fragment as lifecycle owner, and the callbacks
 * reach views through requireView, which throws IllegalStateException when the fragment has no
 * view.
 */
class TopUpBcaFragment() : Fragment() {
    lateinit var viewModel: TopUpViewModel
    /**
     * Account whose credential number is used by btnTopUp2, and is read again in onOneKlikStatus
     * for the order request. This class sets it when exactly one account loads, or when an account
     * is picked in the dialog opened by btnTopUp. It is public.
     */
    var selectedCard: ResAccountOneClick? = null
    /**
     * Written when a phone-number entry is picked in OneKlikListDialog; that entry's msisdnid is
     * also passed directly to the OTP dialog and to submitOneKlik.
     */
    private var selectedMsisdn: MsisdnOneklikResponse? = null
    /**
     * Set by onActivityResult on RESULT_OK so that the next SUCCESS account load clicks the
     * matching button by itself. It is cleared at the end of every SUCCESS branch, whatever the
     * account count, so only one load uses it.
     */
    private var autoClickPending = false
    /**
     * Read only when OK is pressed on the success dialog: false opens MainActivity, true returns
     * RESULT_OK to the host activity and finishes it. Nothing in this class assigns it.
     */
    var finishOnSuccess = false
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * hasPhonePermission requires every entry here to be granted; only READ_PHONE_STATE is listed.
     */
    private val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE)
    /**
     * Passed to requestPermissions and compared against the code that comes back in
     * onRequestPermissionsResult.
     */
    private val permissionRequestCode = 190


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {


        return inflater.inflate(R.layout.fragment_top_up_bca, container, false)
    }

    /**
     * Set-up order matters: viewModel and firebaseAnalytics are lateinit, and loadData, the click
     * handlers and selectPackage read them. The screen_view event is logged with the same string
     * as both screen name and screen class.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = of(this).get(TopUpViewModel::class.java)
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
        val screenBundle = Bundle()
        screenBundle.putString(Param.SCREEN_NAME, "TopUpOneklik")
        screenBundle.putString(Param.SCREEN_CLASS, "TopUpOneklik")
        firebaseAnalytics.logEvent(Event.SCREEN_VIEW, screenBundle)



        loadData()


        requireView().findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(ViewIds.vBtnCancel)
            .setOnClickListener { this.onClearAmountClick(it) }
        requireView().findViewById<Button>(ViewIds.btnRefresh).setOnClickListener(this::onRefreshClick)
        requireView().findViewById<LinearLayout>(ViewIds.tnc).setOnClickListener(this::onTncClick)
        requireView().findViewById<Button>(ViewIds.btnTopUp).setOnClickListener(this::onTopUpClick)
        requireView().findViewById<Button>(ViewIds.btnTopUp2).setOnClickListener(this::onTopUp2Click)
        requireView().findViewById<Button>(ViewIds.btnTopUp3).setOnClickListener(this::onTopUp3Click)

        // This runs before the amount watcher is attached. With an empty field getAmount returns
        // 0.0, so all three top-up buttons start disabled at half alpha and no package image is
        // highlighted.
        updateTopUpButtons()

        requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).addTextChangedListener(AmountFormatWatcher(this))
        requireView().findViewById<AppCompatImageView>(ViewIds.topUp20).setOnClickListener(this::onPackage20Click)
        requireView().findViewById<AppCompatImageView>(ViewIds.topUp50).setOnClickListener(this::onPackage50Click)
        requireView().findViewById<AppCompatImageView>(ViewIds.topUp100).setOnClickListener(this::onPackage100Click)
        requireView().findViewById<AppCompatImageView>(ViewIds.topUp200).setOnClickListener(this::onPackage200Click)
        requireView().findViewById<AppCompatImageView>(ViewIds.topUp300).setOnClickListener(this::onPackage300Click)
        requireView().findViewById<AppCompatImageView>(ViewIds.topUp500).setOnClickListener(this::onPackage500Click)


        requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).setOnTouchListener(
            AmountClearTouchListener(this)
        )
    }

    /**
     * Only RESULT_OK for the request code of the activity opened from onTopUp3Click matters. The
     * reload's account list then decides what autoClickPending clicks: btnTopUp2 for one account,
     * btnTopUp3 for none, and no click for a null list or several accounts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BCAOneClickActivity.getRequestCode()) {
            Timber.d("ONEKLIK")
            if (resultCode == Activity.RESULT_OK) {
                autoClickPending = true
                loadData()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only this class's request code is handled here; others go to super. On grant the visible
        // top-up button (btnTopUp2 or btnTopUp) is clicked in code, and on denial an error dialog
        // is shown.
        if (requestCode == permissionRequestCode) {
            // performClick runs the top-up handler again, which now passes hasPhonePermission and
            // goes on to the amount check, so the user does not have to tap a second time.
            // btnTopUp3 is never chosen here.
            if (hasPhonePermission()) {
                val buttonId = if (requireView().findViewById<Button>(ViewIds.btnTopUp2).visibility == View.VISIBLE) ViewIds.btnTopUp2 else ViewIds.btnTopUp
                requireView().findViewById<Button>(buttonId).performClick()
            } else {
                showFragmentDialogWithDefaults(
                    this,
                    getString(R.string.lbl_opps),
                    getString(R.string.info_error_topup_perm)
                )
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Asks only when not yet granted and only while attached to an activity.
     * Fragment.requestPermissions is used, so the result returns to this fragment's
     * onRequestPermissionsResult.
     */
    private fun requestPhonePermission() {
        if (!hasPhonePermission()) {
            activity?.let { context ->
                requestPermissions(permissions, permissionRequestCode)
            }
        }
    }

    /**
     * Without a context the let yields null, which never equals PERMISSION_GRANTED, so the check
     * returns false when detached.
     */
    private fun hasPhonePermission(): Boolean =
        permissions.all { permission ->
            context?.let {
                ContextCompat.checkSelfPermission(it, permission)
            } == PackageManager.PERMISSION_GRANTED
        }

    /**
     * Called on first set-up, from the refresh button and after a successful account registration.
     * showLoading(false) hides the error panel left by a failed load, so a refresh from the error
     * screen brings the content back before new results arrive.
     */
    private fun loadData() {
        viewModel.getProfile()
        showLoading(false)

        // Only the last wallet in the list fills the phone number and balance, with the balance
        // formatted by formatPrice and the "Rp" prefix. A null or empty list leaves the previous
        // text in place.
        viewModel.repository.walletAccounts
            .observe(this, Observer { list ->
                if (list != null && list.isNotEmpty()) {
                    val lastWallet = list.last()
                    requireView().findViewById<AppCompatTextView>(ViewIds.tvPhoneNumber).text = lastWallet.noHp
                    requireView().findViewById<AppCompatTextView>(ViewIds.tvSaldo).text =
                        lastWallet.balance.formatPrice("Rp")
                }
            })


        // The merchant status maps to a fixed label. A null profile, a null status or any status
        // not listed leaves tvStatus unchanged.
        val requestDataProfile = viewModel.getProfile()

        when (requestDataProfile?.status) {
            MerchantStatus.ACTIVATED -> {
                requireView().findViewById<AppCompatTextView>(ViewIds.tvStatus).text = "Upgraded"
            }
            MerchantStatus.DISABLED -> {
                requireView().findViewById<AppCompatTextView>(ViewIds.tvStatus).text = "Disable"
            }
            MerchantStatus.REJECTED -> {
                requireView().findViewById<AppCompatTextView>(ViewIds.tvStatus).text = "Reject"
            }
            MerchantStatus.ON_PROCCESS -> {
                requireView().findViewById<AppCompatTextView>(ViewIds.tvStatus).text = "On Process"
            }
            MerchantStatus.REGISTERED -> {
                requireView().findViewById<AppCompatTextView>(ViewIds.tvStatus).text = "Registered"
            }
            MerchantStatus.REQUEST -> {
                requireView().findViewById<AppCompatTextView>(ViewIds.tvStatus).text = "Request"
            }
            else -> {

            }

        }

        // The account-list resource reports LOADING, SUCCESS or ERROR to onOneKlikAccountsLoaded,
        // which chooses the visible top-up button.
        val repository = viewModel.repository
        OneklikAccountListResource(repository, repository.appExecutors).result
            .observe(this, Observer { response -> onOneKlikAccountsLoaded(response) })

        Timber.d("back " + finishOnSuccess)
    }

    /**
     * On SUCCESS, exactly one account shows btnTopUp2 and selects that account. An empty list
     * shows btnTopUp3, which leads to the account activity. A null list or two or more accounts
     * show btnTopUp, whose dialog lets the user pick. For example, three accounts show btnTopUp
     * and leave selectedCard as it was.
     */
    private fun onOneKlikAccountsLoaded(response: ApiResponse2<List<ResAccountOneClick?>?>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                requireView().findViewById<ScrollView>(ViewIds.linearTop).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.linearButtom).visibility = View.VISIBLE
                showLoading(false)
                requireView().findViewById<Button>(ViewIds.btnTopUp).visibility = View.GONE
                requireView().findViewById<Button>(ViewIds.btnTopUp2).visibility = View.VISIBLE
                requireView().findViewById<Button>(ViewIds.btnTopUp3).visibility = View.GONE

                // Only the single-account case fills selectedCard: with size 1 the loop runs once
                // with j = 0, which equals size - 1, so selectedCard becomes data[0].
                if (response?.data != null && response.data!!.size == 1) {
                    var t = 0
                    ArrayList(response.data!!)
                    val size = response.data!!.size
                    if (size > 0) {
                        do {
                            val j = t++
                            // the last account of the list becomes the selected one
                            if (j == response.data!!.size - 1) {
                                selectedCard = response.data!![j]
                            }
                        } while (t < size)
                    }
                    // After a return with RESULT_OK, the one account is used at once by clicking
                    // btnTopUp2, which starts its amount check and confirmation.
                    if (autoClickPending) {
                        requireView().findViewById<Button>(ViewIds.btnTopUp2).performClick()
                    }


                } else {
                    if (response?.data != null && response.data!!.isEmpty()) {

                        requireView().findViewById<Button>(ViewIds.btnTopUp).visibility = View.GONE
                        requireView().findViewById<Button>(ViewIds.btnTopUp2).visibility = View.GONE
                        requireView().findViewById<Button>(ViewIds.btnTopUp3).visibility = View.VISIBLE
                        if (autoClickPending) requireView().findViewById<Button>(ViewIds.btnTopUp3).performClick()
                    } else {
                        requireView().findViewById<Button>(ViewIds.btnTopUp).visibility = View.VISIBLE
                        requireView().findViewById<Button>(ViewIds.btnTopUp2).visibility = View.GONE
                        requireView().findViewById<Button>(ViewIds.btnTopUp3).visibility = View.GONE
                    }
                }
                // Cleared on every SUCCESS so that a later refresh does not click again. LOADING
                // and ERROR leave the flag set until a load succeeds.
                autoClickPending = false
            }
            ApiResponse2.Status2.LOADING -> {
                showLoading(true)
            }
            // showLoading(false) hides the error panel and shows the content, so the visibility
            // changes after it must come second to leave only the error panel on screen.
            ApiResponse2.Status2.ERROR -> {
                showLoading(false)
                requireView().findViewById<LinearLayout>(ViewIds.error).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.progress).visibility = View.GONE
                requireView().findViewById<ScrollView>(ViewIds.linearTop).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.linearButtom).visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * Handles the null-list and several-accounts path. Without the phone permission nothing is
     * checked: the permission is requested and onRequestPermissionsResult clicks this button again
     * once it is granted.
     */
    private fun onTopUpClick(view: View) {
        val amount = getAmount()
        if (hasPhonePermission()) {
            // The amount is read once, at click time. The same value is checked again after the
            // account dialog returns, then submitted with the chosen account's credential number
            // as xcoId.
            checkAmount(amount) {
                val accountDialog = OneClickAccountDialog()
                accountDialog.onAccountSelected = {
                    selectedCard = it
                    checkAmount(amount) {
                        submitOneKlik(selectedCard?.credentialNumber.orEmpty(), amount, "", "", "")
                    }
                }
                accountDialog.show(childFragmentManager, "ListOneKlikDialog")
            }
        } else {
            requestPhonePermission()
        }
    }


    /**
     * Last step of the flow: asks for the order of transactionId as a TOPUP_ONE_KLIK order, with b
     * as lifecycle owner. The response goes to onTopUpResult together with the loading dialog to
     * close and credentialNumber for the success screen.
     */
    private fun sendOneKlikTopUp(transactionId: String, b: TopUpBcaFragment, dialog: DialogFragment, credentialNumber: String) {
        val request = PaymentBcaOneKlikRequest(
            transactionId,
            OrderType.TOPUP_ONE_KLIK.name,
            "",
            "",
            ""
        )
        viewModel.getOrder(request).observe(
            b,
            Observer { response -> onTopUpResult(dialog, b, credentialNumber, transactionId, response) })
    }

    /**
     * Only a SUCCESS whose data status is "PAID" counts as done and logs success_topup_oneklik.
     * Any other data status shows a failure text and logs failed_topup_oneklik: for example,
     * transaction T1 with status PENDING shows "Transacation with transaction number T1 is
     * PENDING". LOADING leaves the loading dialog up.
     */
    private fun onTopUpResult(dialog: DialogFragment, b: TopUpBcaFragment, credentialNumber: String, transactionId: String, response: ApiResponse2<ResPayment>?

    ) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                // Exceptions from dismiss are caught and dropped, so the result dialog still opens
                // when the loading dialog cannot be dismissed.
                try {
                    dialog.dismiss()
                } catch (e: Exception) {

                }
                Timber.d(response?.data.toString())
                if (response?.data?.status == "PAID") {
                    b.firebaseAnalytics.logEvent("success_topup_oneklik", null)
                    val sumAmount = response!!.data!!.totalAmount
                    val transDate = response.data!!.transactionDate
                    val successDialog = TransactionSuccessDialog()
                    // OK either opens MainActivity or, when finishOnSuccess is true, sets
                    // RESULT_OK with an empty intent on the host activity and finishes it.
                    successDialog.okCallback = {
                        if (!b.finishOnSuccess)
                            MainActivity.launch(b.requireActivity())
                        else {
                            val returnIntent = Intent()
                            b.activity?.setResult(Activity.RESULT_OK, returnIntent)
                            b.activity?.finish()
                        }
                    }
                    // The success dialog reads its values from these argument keys. amount here is
                    // the response's totalAmount, not the amount typed in the field.
                    val bundle = Bundle()
                    bundle.putDouble("amount", sumAmount)
                    bundle.putString("accountNumber", credentialNumber)
                    bundle.putString("transactionNumber", transactionId)
                    bundle.putString("transactionDate", transDate)
                    successDialog.arguments = bundle
                    successDialog.show(b.childFragmentManager, "SuccessOneklikDialog")
                } else {
                    b.firebaseAnalytics.logEvent("failed_topup_oneklik", null)
                    val category = AppDialog.DialogCategory.INFO
                    val type = AppDialog.DialogType.DEFAULT
                    val title = b.getString(R.string.lbl_oops)
                    val content = "Transacation with transaction number $transactionId is " + response?.data?.status.toString()
                    val positiveText = b.getString(R.string.lbl_close)
                    val fragmentManager = b.childFragmentManager
                    val positiveCallback : () -> Unit = { }
                    val appDialog = AppDialog()
                    appDialog.callback = positiveCallback
                    // AppDialog takes category, type, title, content and button text from these
                    // argument keys; the callback is empty, so the button triggers no further
                    // step.
                    val bundle = Bundle()
                    bundle.putSerializable("category", category)
                    bundle.putSerializable("type", type)
                    bundle.putString("title", title)
                    bundle.putString("content", content)
                    bundle.putString("positiveText", positiveText)
                    appDialog.arguments = bundle
                    appDialog.show(fragmentManager, "AppDialog")
                }
            }
            ApiResponse2.Status2.ERROR -> {
                try {
                    dialog.dismiss()
                } catch (e: Exception) {

                }
                // A code of "999" replaces the server message with the generic lbl_something_wrong
                // text; any other code shows the response message as it is.
                var msg: String? = response?.message
                if (response?.code == "999") {
                    msg = b.getString(R.string.lbl_something_wrong)
                }
                b.firebaseAnalytics.logEvent("failed_topup_oneklik", null)
                val category = AppDialog.DialogCategory.INFO
                val type = AppDialog.DialogType.DEFAULT
                val title = b.getString(R.string.lbl_oops)
                val content = msg!!
                val positiveText = b.getString(R.string.lbl_close)
                val fragmentManager = b.childFragmentManager
                val positiveCallback : () -> Unit = { }
                val appDialog = AppDialog()
                appDialog.callback = positiveCallback
                val bundle = Bundle()
                bundle.putSerializable("category", category)
                bundle.putSerializable("type", type)
                bundle.putString("title", title)
                bundle.putString("content", content)
                bundle.putString("positiveText", positiveText)
                appDialog.arguments = bundle
                appDialog.show(fragmentManager, "AppDialog")
            }
            else -> {}
        }
    }


    /**
     * Single-account path; it returns silently when selectedCard is null. The card is held in a
     * local, so the confirmation and the submit use the same credential number even if
     * selectedCard changes while dialogs are open. onOneKlikStatus reads selectedCard again later.
     */
    private fun onTopUp2Click(view: View) {
        val card = selectedCard ?: return

        val amount = getAmount()
        if (hasPhonePermission())
            checkAmount(amount) {
                OneklikConfirmDialog.showDialog(
                    childFragmentManager,
                    getString(R.string.lbl_top_up_amount),
                    card.credentialNumber.orEmpty(),
                    amount
                ) {
                    submitOneKlik(card.credentialNumber.orEmpty(), amount, "", "", "")
                }
            }
        else {
            requestPhonePermission()
        }
    }


    /**
     * Each call builds a new TopUpLimitResource for the amount and observes it. callback runs only
     * on SUCCESS, so a failed limit check stops the flow at the info dialog.
     */
    private fun checkAmount(amount: Double, callback: () -> Unit) {
        val request = AmountRequest(amount)
        val repository = viewModel.repository
        TopUpLimitResource(repository, request, repository.appExecutors).result
            .observe(this, Observer { requestDataProfile -> onCheckAmountResult(callback, requestDataProfile) })
    }

    /**
     * LOADING and the final state toggle the page-level loading panel. ERROR shows the text from
     * getErrorMessage, or an empty description when that returns null, and the flow does not
     * continue.
     */
    private fun onCheckAmountResult(callback: () -> Unit, requestDataProfile: ApiResponse2<*>?) {
        when (requestDataProfile?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showLoading(false)
                callback()
            }
            ApiResponse2.Status2.LOADING -> {
                showLoading(true)
            }
            ApiResponse2.Status2.ERROR -> {
                showLoading(false)
                val infoDialog = InfoDialogFragment()
                infoDialog.title = "Information"
                infoDialog.description = requestDataProfile!!.getErrorMessage().orEmpty()
                infoDialog.callback = { }
                infoDialog.buttonText = getString(R.string.lbl_oke)
                infoDialog.show(childFragmentManager, "InfoDialog")
            }
            else -> {}
        }
    }

    /**
     * The terms dialog's OK callback is empty, so opening it changes no state here.
     */
    private fun onTncClick(view: View) {

        val termsDialog = TermsDialog()
        termsDialog.onOkCallback = { }
        termsDialog.show(childFragmentManager, "TncSafeDialog")
    }

    /**
     * Path for an empty account list. After confirmation the account activity opens for a result,
     * and on RESULT_OK onActivityResult reloads and uses autoClickPending to continue the top-up.
     */
    private fun onTopUp3Click(view: View) {

        val confirmDialog = ConfirmDialog()
        confirmDialog.onConfirm = { BCAOneClickActivity.openForResult(this) }
        confirmDialog.show(childFragmentManager, "AddPopUpBca")
    }


    private fun onRefreshClick(view: View) {
        loadData()
    }

    /**
     * Clearing the text makes getAmount return 0.0.
     */
    private fun onClearAmountClick(view: View) {
        requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).setText(null)
    }


    /**
     * Each package handler passes its own image view to selectPackage, which matches it by
     * identity.
     */
    private fun onPackage20Click(view: View) {
        selectPackage(requireView().findViewById<AppCompatImageView>(ViewIds.topUp20))
    }

    private fun onPackage50Click(view: View) {
        selectPackage(requireView().findViewById<AppCompatImageView>(ViewIds.topUp50))
    }

    private fun onPackage100Click(view: View) {
        selectPackage(requireView().findViewById<AppCompatImageView>(ViewIds.topUp100))
    }

    private fun onPackage200Click(view: View) {
        selectPackage(requireView().findViewById<AppCompatImageView>(ViewIds.topUp200))
    }

    private fun onPackage300Click(view: View) {
        selectPackage(requireView().findViewById<AppCompatImageView>(ViewIds.topUp300))
    }

    private fun onPackage500Click(view: View) {
        selectPackage(requireView().findViewById<AppCompatImageView>(ViewIds.topUp500))
    }

    /**
     * Matches the view by reference (===) against the six package images. A match writes a plain
     * digit string into the amount field and logs one analytics event: for example, topUp50 gives
     * "50000" and click_amount_oneklik_50k. Any other view gives an empty event name, so nothing
     * is written or logged.
     */
    private fun selectPackage(view: AppCompatImageView?) {
        val event = when {
            view === requireView().findViewById<AppCompatImageView>(ViewIds.topUp20) -> {
                requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).setText("20000")
                "click_amount_oneklik_20k"
            }
            view === requireView().findViewById<AppCompatImageView>(ViewIds.topUp50) -> {
                requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).setText("50000")

                "click_amount_oneklik_50k"
            }
            view === requireView().findViewById<AppCompatImageView>(ViewIds.topUp100) -> {
                requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).setText("100000")

                "click_amount_oneklik_100k"
            }
            view === requireView().findViewById<AppCompatImageView>(ViewIds.topUp200) -> {
                requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).setText("200000")

                "click_amount_oneklik_200k"
            }
            view === requireView().findViewById<AppCompatImageView>(ViewIds.topUp300) -> {
                requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).setText("300000")

                "click_amount_oneklik_300k"
            }
            view === requireView().findViewById<AppCompatImageView>(ViewIds.topUp500) -> {
                requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).setText("500000")

                "click_amount_oneklik_500k"
            }
            else -> ""
        }

        if (event.isNotBlank()) {
            firebaseAnalytics.logEvent(event, null)

        }
    }

    fun getAmount(): Double {


        val amountString = requireView().findViewById<TextInputEditText>(ViewIds.txvAmount)
            .text
            .toString()
            .trim()
            .replace("Rp", "")

        if (amountString.isNotEmpty()) {
            return amountString.replace(".", "").toDouble()
        }
        return 0.0
    }

    /**
     * The three buttons share one state whichever of them is visible: below 10000 they are
     * disabled at alpha 0.5, and from 10000 up they are enabled at alpha 1. For example, 9999.0
     * disables them and 10000.0 enables them.
     */
    fun updateTopUpButtons() {
        val amount = getAmount()

        if (amount <= 0 || amount < 10000) {
            requireView().findViewById<Button>(ViewIds.btnTopUp).alpha = 0.5f
            requireView().findViewById<Button>(ViewIds.btnTopUp).setEnabled(false)
            requireView().findViewById<Button>(ViewIds.btnTopUp2).alpha = 0.5f
            requireView().findViewById<Button>(ViewIds.btnTopUp2).setEnabled(false)
            requireView().findViewById<Button>(ViewIds.btnTopUp3).alpha = 0.5f
            requireView().findViewById<Button>(ViewIds.btnTopUp3).setEnabled(false)
        } else {
            requireView().findViewById<Button>(ViewIds.btnTopUp).alpha = 1f
            requireView().findViewById<Button>(ViewIds.btnTopUp).setEnabled(true)
            requireView().findViewById<Button>(ViewIds.btnTopUp2).alpha = 1f
            requireView().findViewById<Button>(ViewIds.btnTopUp2).setEnabled(true)
            requireView().findViewById<Button>(ViewIds.btnTopUp3).alpha = 1f
            requireView().findViewById<Button>(ViewIds.btnTopUp3).setEnabled(true)
        }

        // no package is highlighted when the amount matches none of them
        val selectedId: Int? = when (amount) {
            20000.0 -> ViewIds.topUp20
            50000.0 -> ViewIds.topUp50
            100000.0 -> ViewIds.topUp100
            200000.0 -> ViewIds.topUp200
            300000.0 -> ViewIds.topUp300
            500000.0 -> ViewIds.topUp500

            else -> null
        }

        // Every package image is redrawn on each call, so an earlier highlight is cleared. For
        // example, 100000.0 marks only topUp100.
        listOf(
            ViewIds.topUp20,
            ViewIds.topUp50,
            ViewIds.topUp100,
            ViewIds.topUp200,
            ViewIds.topUp300,
            ViewIds.topUp500
        ).forEach { id ->
            val image = if (id == selectedId) {
                R.drawable.ic_topup_package_selected
            } else {
                R.drawable.ic_topup_package
            }

            // Both branches load the same resource id; only the loader differs, ContextCompat for
            // topUp20 and Context.getDrawable for the others.
            requireView().findViewById<AppCompatImageView>(id).setImageDrawable(
                if (id == ViewIds.topUp20) {
                    ContextCompat.getDrawable(requireContext(), image)
                } else {
                    requireContext().getDrawable(image)
                }
            )
        }
    }

    /**
     * Page-level loading: each call hides the error panel and shows linearTop. true swaps the
     * loading panel in place of linearBayarind, the bottom bar and the one-click section, and
     * false does the reverse.
     */
    private fun showLoading(loading: Boolean) {
        requireView().findViewById<LinearLayout>(ViewIds.error).visibility = View.GONE
        requireView().findViewById<ScrollView>(ViewIds.linearTop).visibility = View.VISIBLE
        if (loading) {
            requireView().findViewById<LinearLayout>(ViewIds.loading).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.linearBayarind).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.linearButtom).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.oneKlikContent).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.loading).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.linearBayarind).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.linearButtom).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.oneKlikContent).visibility = View.VISIBLE
        }
    }

    /**
     * Loading state for the payment steps. It toggles progressOneKlik instead of the page loading
     * panel and leaves linearBayarind as it is.
     */
    private fun showOneKlikLoading(loading: Boolean) {
        requireView().findViewById<ScrollView>(ViewIds.linearTop).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(ViewIds.error).visibility = View.GONE
        if (loading) {

            requireView().findViewById<BayarindLoading>(ViewIds.progressOneKlik).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.oneKlikContent).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.linearButtom).visibility = View.GONE
        } else {
            requireView().findViewById<BayarindLoading>(ViewIds.progressOneKlik).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.oneKlikContent).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.linearButtom).visibility = View.VISIBLE
        }
    }

    /**
     * The first call comes from a top-up button with empty transactionId, otp and mssidnId.
     * onOneKlikStatus calls it again with the server's transaction id, the entered OTP and the
     * chosen phone entry's id. The fixed 1000.0 and the label strings go into every request
     * unchanged.
     */
    fun submitOneKlik(xcoId: String, amount: Double, transactionId: String, otp: String, mssidnId: String) {
        // Joins getModeDevice and getOsInfo with "||" (for example "A||B") and sends the result
        // as the last field of the request.
        val deviceInfo = "${getModeDevice(App.instance.applicationContext)}||${getOsInfo(App.instance.applicationContext)}"
        val requestPayment = ReqTopUpOneKlik(
            xcoId,
            amount,
            1000.0,
            "TOPUP Examplepay",
            otp,
            transactionId,
            "TOPUP_ONE_KLIK",
            "ONE_KLIK", deviceInfo)
        // The ids and amount are passed on to onOneKlikStatus, so a resubmit from an OTP dialog
        // reuses them.
        viewModel.transactionRepository.getTopUp(requestPayment).observe(this,
            Observer { paymentResponse ->
                onOneKlikStatus(xcoId, transactionId, mssidnId, amount, paymentResponse)
            })
    }

    /**
     * On SUCCESS, DEVICE_ID_IS_DIFFERENT leads to a phone-number list and an OTP, then a new
     * submit; any other status moves on to the order request. On ERROR, code "411" asks for an OTP
     * for the same transaction and resubmits, while other codes show the message. A SUCCESS with
     * null data only hides the loader.
     */
    private fun onOneKlikStatus(xcoId: String, transactionId: String, mssidnId: String, amount: Double, requestStatusData: ApiResponse2<OneKlikTransaction>?) {

        when (requestStatusData?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showOneKlikLoading(false)
                val data = requestStatusData?.data
                if (data != null) {
                    if (data.status == OneKlikTransaction.TransactionStatus.DEVICE_ID_IS_DIFFERENT.status) {
                        // An empty phone-number list shows a generic error, and a null list shows
                        // nothing at all.
                        if (data.msisdnlist != null && data.msisdnlist!!.size == 0) {
                            showFragmentDialogWithDefaults(
                                this,
                                getString(R.string.lbl_error),
                                getString(R.string.lbl_something_wrong)

                            )

                        } else if (data.msisdnlist != null) {
                            val msisdnList = data.msisdnlist!!
                            val listDialog = OneKlikListDialog()
                            // Picking an entry opens the OTP dialog for the server's transaction
                            // id. The entered OTP resubmits with that id and the entry's msisdnid,
                            // and the answer comes back to this method.
                            listDialog.onSelect = { resMsisdn ->
                                selectedMsisdn = resMsisdn
                                OtpDialog2.show(
                                    childFragmentManager,
                                    true,
                                    xcoId,
                                    data.transactionID,
                                    resMsisdn.msisdnid
                                ) { otp ->
                                    submitOneKlik(xcoId, amount, data.transactionID.orEmpty(), otp, resMsisdn.msisdnid)
                                } // on otp input
                            }
                            val bundle = Bundle()
                            // The list reaches the dialog as a Serializable argument under the key
                            // "list".
                            bundle.putSerializable("list", msisdnList as Serializable)
                            listDialog.arguments = bundle
                            listDialog.show(childFragmentManager, "ListOneKlikDialog")
                        }
                    } else {
                        Timber.d(selectedCard.toString())
                        // Payment goes on only when selectedCard has a non-null credential number;
                        // otherwise this SUCCESS ends with no further UI. In this class
                        // selectedCard is set when exactly one account is loaded or when an
                        // account is picked in the btnTopUp account dialog.
                        selectedCard?.credentialNumber?.let { credNum ->
                            val transactionID = data.transactionID
                            // The loading dialog is handed to sendOneKlikTopUp, so onTopUpResult
                            // is what dismisses it. A failure to show it is ignored.
                            val loadingDialog = LoadingDialog.instance
                            try {
                                loadingDialog.show(childFragmentManager, "paymentOneklik")
                            } catch (e: Exception) {

                            }
                            // Handler() binds to the current thread's looper. LiveData observers
                            // run on the main thread, so the order request starts there 3000 ms
                            // after the loading dialog appears.
                            Handler().postDelayed({
                                sendOneKlikTopUp(transactionID.orEmpty(), this, loadingDialog, credNum)
                            }, 3000)

                        }
                    }
                }
            }
            ApiResponse2.Status2.LOADING -> {
                showOneKlikLoading(true)
            }
            ApiResponse2.Status2.ERROR -> {
                showOneKlikLoading(false)
                if (requestStatusData!!.code.equals("411")) {

                    // The OTP dialog reuses this call's transactionId and mssidnId, and the
                    // entered OTP resubmits with them unchanged.
                    OtpDialog2.show(
                        childFragmentManager,
                        false,
                        xcoId,
                        transactionId,
                        mssidnId
                    ) {
                        submitOneKlik(xcoId, amount, transactionId, it, mssidnId)
                    }
                } else {
                    showFragmentDialogWithDefaults(this, getString(R.string.lbl_error), requestStatusData.message)
                }

            }
            else -> {}
        }
    }

    companion object
}
