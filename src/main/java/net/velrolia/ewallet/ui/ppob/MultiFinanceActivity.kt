/*
 * Lets the user pick a leasing product, enter a customer ID, look up the bill and open a payment
 * dialog. The product choice, the Refresh button and the ID field lead to requestBill, whose
 * LiveData results go to handleBillResponse. That handler stores amount, fee, total and ref2 in
 * fields and updates the views through showStatus. btnNext's alpha serves as its enabled flag:
 * only showStatus("success") sets it to 1.0, and only then does onNextClick build the payment
 * request. Separately, the categories feed is checked for disabled PPOB features, which can open a
 * dialog over the screen.
 */
package net.velrolia.ewallet.ui.ppob

import timber.log.Timber
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_multi_finance.*
import net.velrolia.ewallet.R
import app.core.SessionManager
import app.util.formatPrice
import app.net.model.ApiResponse2
import app.network.request.ReqPaymentPpob
import app.model.response.ActiveFeature
import app.model.response.BpjsBill
import app.util.toEditable
import app.ui.LockScreenActivity
import n.c.a.x.ppob.LeasingDialogFragment
import n.c.a.x.ppob.MultiFinanceTextWatcher
import n.c.a.x.ppob.PpobViewModel
import app.ui.dialog.DialogUtils
import app.ui.dialog.InfoDialogFragment
import net.velrolia.ewallet.ui.dialog.PaymentDialog
import net.velrolia.ewallet.ui.main.MainActivity
import org.json.JSONObject

class MultiFinanceActivity : LockScreenActivity() {

    lateinit var _vm: PpobViewModel
    /**
     * These hold the figures from the last successful lookup and are copied into the payment
     * request. They start at zero and keep their old values when a later lookup fails.
     */
    var total : Double = 0.0
    var fee : Double = 0.0
    var amount : Double = 0.0
    /**
     * productCode and productName are set together when a leasing item is chosen. productCode
     * stays empty until then, so a refresh before any choice sends an empty code.
     */
    var productCode = ""
    var ref2 = ""
    var productName = ""
    private var billLiveData: LiveData<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_finance)

        _vm = ViewModelProviders.of(this).get(PpobViewModel::class.java)
        vToolbar.setNavigationOnClickListener {
            super.onBackPressed()
        }

        // The bill card, cancel button and favorite views start hidden. The card appears only
        // after a successful lookup.
        lytCard.visibility = View.GONE
        vBtnCancel.visibility = View.GONE
        vFavorite.visibility = View.GONE
        lytFavorit.visibility = View.GONE
        // Feature flags arrive through the categories LiveData. handleActiveFeatures may open a
        // dialog for disabled PPOB features.
        _vm.getCategories().observe(this, Observer {
            handleActiveFeatures(it)
        })



        vChoose.setOnClickListener { onChooseClick() }
        vBtnCancel.setOnClickListener { onClearClick() }
        vCustomerID.addTextChangedListener(MultiFinanceTextWatcher(this))
        btnNext.setOnClickListener { onNextClick() }
        // Refresh repeats the lookup with the current field text and the last chosen productCode.
        btnRefresh.setOnClickListener { requestBill(vCustomerID.text.toString(), productCode) }

    }

    private fun onNextClick() {
        // Only a successful lookup sets alpha to 1.0f, so this check blocks payment until a bill
        // has loaded.
        if (btnNext.alpha == 1.0f) {

            // Only the bill fields are filled here. pin, merchantId and the other fields go in as
            // empty strings or zero.
            val req = ReqPaymentPpob(
                pin = "",
                merchantId = 0,
                transactionType = "",
                paymentOptionName = "",
                idpel = vCustomerID.text.toString(),
                kode_produk = productCode,
                namaProduk  = productName,
                amount = amount,
                totalAmount = total,
                adminFee = fee,
                ref2 = ref2,
                ppobType = "MULTI FINANCE",
                periode = "",
                no_hp = "",
                transactionID = ""
            )
            // The customer name shown on the bill card is passed to the dialog along with the
            // request and the icon.
            PaymentDialog.show(supportFragmentManager, req, R.drawable.ic_multifinance, vName.text.toString())

        }
    }

    private fun onClearClick() {
        // Clearing the ID greys out Next. The card and the stored bill figures stay as they were.
        vCustomerID.setText(null)
        vErrorID.visibility = View.GONE
        vErrorMsg.visibility = View.GONE
        btnNext.alpha = 0.5f
    }

    private fun onChooseClick() {
        val fragment = LeasingDialogFragment()
        // On selection the name and code are stored. If an ID is already typed, the bill is
        // fetched at once.
        fragment.onLeasingSelected = {
            vChoose.text = it.gameName.toEditable()
            vErrorID.visibility = View.GONE
            productName = it.gameName
            productCode = it.productCode
            if (vCustomerID.text.toString().isNotEmpty())
                requestBill(vCustomerID.text.toString(), productCode)

        }
        fragment.show(supportFragmentManager, "MULTIFINANCE LIST")
    }

    private fun handleBillResponse(it: ApiResponse2<*>?) {
        when (it?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                // If data is null, nothing changes, so the screen stays as the LOADING branch left
                // it.
                val data = it.data as BpjsBill?
                data?.let {
                    try {
                        // showStatus runs before the conversions. If any of them throws, the catch
                        // hides the card again and greys out Next.
                        showStatus("success")
                        total = (it.nominal.toInt() + it.admin.toInt()).toDouble()
                        ref2 = it.ref2
                        fee = it.admin.toDouble()
                        amount = it.nominal.toDouble()
                        vId.text = it.idpel1
                        vName.text = it.nama_PELANGGAN
                        vPeriode.text = "${it.periode} Month"
                        vAmount.text = formatPrice(amount, "Rp")
                        vFee.text = formatPrice(fee, "Rp")
                        vTotal.text = formatPrice(total, "Rp")
                    } catch (ex : Exception){
                        btnNext.alpha = 0.5f
                        lytCard.visibility = View.GONE
                        vErrorMsg.text = getString(R.string.lbl_oops_something)
                        vErrorMsg.visibility = View.VISIBLE
                        // showStatus("success") hid Refresh earlier in this branch, so it is shown
                        // again here.
                        btnRefresh.visibility = View.VISIBLE
                    }
                }
            }
            ApiResponse2.Status2.LOADING -> {
                showStatus("loading")
            }
            ApiResponse2.Status2.ERROR -> {
                showStatus("error")
                vErrorMsg.text = it.message
                Timber.d("ERROR ${it.message}")
                // showStatus hides Refresh on every call, so it has to be shown again after it.
                btnRefresh.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    private fun handleActiveFeatures(it: ApiResponse2<*>?) {
        when (it?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                val data = it.data as List<ActiveFeature>?
                data?.forEach {
                    // Each PPOB feature with status false is handled on its own, so several
                    // disabled entries can each open a dialog.
                    if (it.type == "PPOB" && !it.status) {
                        if (it.code == null)
                            DialogUtils.showFeatureInactiveDialog(supportFragmentManager)
                        else {
                            Timber.d("masuk 1")
                            // Copying code into a local gives the when a non-null value. A null
                            // here skips to the next feature.
                            val code = it.code ?: return@forEach
                            Timber.d("masuk 2")
                            // Code "01" shows a message taken from the feature description. Any
                            // other code shows the generic inactive-feature dialog.
                            when(code){
                                "01" -> {
                                    Timber.d("masuk 3")
                                    // The description holds the message per language as JSON ("IN" / "EN")
                                    val message = try {
                                        val obj = JSONObject(it.description)
                                        // Language "in" picks the IN entry and every other
                                        // language picks EN. Invalid JSON or a missing key makes
                                        // the constructor or getString throw, and the fixed
                                        // cut-off text is used instead.
                                        if (SessionManager.getInstance().language == "in"){
                                            if (obj.getString("IN") != null)
                                                obj.getString("IN")
                                            else
                                                "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                        } else {
                                            if (obj.getString("EN") != null)
                                                obj.getString("EN")
                                            else
                                                "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                        }
                                    } catch (ex : Exception){
                                        "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                    }
                                    InfoDialogFragment.showInfoDialog(supportFragmentManager, "Information", message, getString(
                                        R.string.lbl_oke)){
                                        // Pressing OK calls MainActivity.launch with this
                                        // activity.
                                        MainActivity.launch(this)
                                    }
                                }
                                else -> {
                                    Timber.d("masuk 4")
                                    DialogUtils.showFeatureInactiveDialog(supportFragmentManager)
                                }
                            }
                        }
                    }
                }
            }
            // Errors while loading features are only logged, and no dialog is shown.
            ApiResponse2.Status2.ERROR -> {
                Timber.d("ERROR RESACTIVEFEATURE ${it.message}")
            }
            else -> {}
        }
    }

    /**
     * Sets the progress, card, error and Next state for "success", "error" or "loading". Any other
     * string only hides Refresh.
     */
    fun showStatus(status : String){
        btnRefresh.visibility = View.GONE
        when(status){
            "success" -> {
                progress.visibility = View.GONE
                lytCard.visibility = View.VISIBLE
                vErrorMsg.visibility = View.GONE
                btnNext.alpha = 1.0f
            }
            "error" -> {
                lytCard.visibility = View.GONE
                progress.visibility = View.GONE
                vErrorMsg.visibility = View.VISIBLE
                btnNext.alpha = 0.5f
            }
            "loading" -> {
                progress.visibility = View.VISIBLE
                lytCard.visibility = View.GONE
                vErrorMsg.visibility = View.GONE
                btnNext.alpha = 0.5f
            }
        }
    }

    fun requestBill(idPel: String, kodeproduk : String) {
        // Each call observes a new LiveData tied to this activity's lifecycle. The previous
        // lookup's observers are removed first, so only the latest lookup updates the screen.
        billLiveData?.removeObservers(this)
        // The lookup type is always "MULTI FINANCE", whichever product is chosen.
        val liveData = _vm.getCustomerInfo(idPel, kodeproduk, "MULTI FINANCE")
        billLiveData = liveData
        liveData.observe(this){
            handleBillResponse(it)
        }
    }

}
