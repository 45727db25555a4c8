/*
 * Runs a bill-payment screen: the user supplies a customer ID and a product, the activity asks the
 * server for the bill, shows amount, admin fee, total and billing months, and then opens a payment
 * dialog. Data enters through launch extras, favorites (grid, dialog or full list), the product
 * picker or typing. `inquireBill` starts a loader whose result goes to `onInquiryResult`, and
 * `showState` switches the card, spinner and error views. The fields `customerId`, `productCode`,
 * `productName`, `totalAmount`, `adminFee` and `ref2` are shared state, written by the pickers and
 * the inquiry and read by `onNextClick`. Next counts as enabled only when its alpha is not 0.5.
 */
package net.velrolia.ewallet.ui.ppob

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.google.firebase.analytics.FirebaseAnalytics
import timber.log.Timber
import java.text.SimpleDateFormat
import org.json.JSONObject
import app.core.SessionManager
import app.model.FavoritePpob
import app.model.response.ActiveFeature
import app.model.response.InquiryData
import app.model.response.ResDetailProductPpob
import app.net.model.ApiResponse2
import app.network.request.ReqPaymentPpob
import app.ewallet.repository.PdamPaymentLoader
import app.ui.LockScreenActivity
import app.ui.dialog.DialogUtils
import app.ui.dialog.InfoDialogFragment
import net.velrolia.ewallet.ui.dialog.PaymentDialog
import app.util.formatPrice
import app.util.nullToEmpty
import app.util.toEditable
import n.c.a.x.ppob.CustomerIdWatcher
import n.c.a.x.ppob.FavoriteListDialog
import n.c.a.x.ppob.FavoritePpobAdapter
import n.c.a.x.ppob.FavoritePpobDialog
import n.c.a.x.ppob.PdamDialogFragment
import n.c.a.x.ppob.PpobViewModel
import kotlinx.android.synthetic.main.activity_pdam.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity

class PdamActivity : LockScreenActivity() {

    /**
     * Walks the active-feature list and shows a dialog for each entry of type PPOB whose status is
     * false. A null code gets the generic error, code "01" gets a message taken from the
     * description JSON, and any other code gets the generic error. Several disabled entries each
     * open their own dialog. ERROR is only logged, and LOADING or a null response does nothing.
     */
    @Suppress("USELESS_CAST")
    private fun onPpobStatus(response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                (response.data as List<ActiveFeature>?)?.forEach {
                    if (it.type == "PPOB" && !it.status) {
                        if (it.code == null) {
                            DialogUtils.showErrorDialog(supportFragmentManager)
                        } else {
                            Timber.d("masuk 1")
                            Timber.d("masuk 2")
                            when (it.code) {
                                // code 01: show the localized message from the feature description
                                "01" -> {
                                    Timber.d("masuk 3")
                                    var errorMsg: String
                                    try {
                                        // The description must be a JSON object. The language "in"
                                        // reads the "IN" key and any other language reads "EN".
                                        // `JSONObject.getString` throws on a missing key, so the
                                        // catch below supplies the fixed cut-off text.
                                        val json = JSONObject(it.description)
                                        errorMsg =
                                            if (SessionManager.getInstance().language == "in") {
                                                if (json.getString("IN") != null)
                                                    json.getString("IN")
                                                else
                                                    "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                            } else {
                                                if (json.getString("EN") != null)
                                                    json.getString("EN")
                                                else
                                                    "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                            }

                                    } catch (e: Exception) {
                                        errorMsg =
                                            "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                    }

                                    InfoDialogFragment.showInfoDialog(
                                        supportFragmentManager,
                                        "Information",
                                        errorMsg,
                                        getString(R.string.lbl_oke)
                                    ) {
                                        // Dismissing the notice with OK leaves this screen for the
                                        // main activity instead of letting the user continue.
                                        MainActivity.launch(this)
                                    }
                                }
                                else -> {
                                    Timber.d("masuk 4")
                                    DialogUtils.showErrorDialog(supportFragmentManager)
                                }
                            }
                        }
                    }
                }
            }
            ApiResponse2.Status2.ERROR -> {
                Timber.d("ERROR RESACTIVEFEATURE ${response.message}")

            }
            else -> {
            }
        }
    }

    lateinit var viewModel: PpobViewModel
    /**
     * Set only by a successful inquiry, as nominal plus admin. `onNextClick` reads it for the
     * request and the analytics value.
     */
    private var totalAmount = 0.0
    private var adminFee = 0.0

    private lateinit var analytics: FirebaseAnalytics
    var productCode = ""
    var productName = ""
    var customerId = ""
    /**
     * Server reference from the last successful inquiry, passed unchanged into the payment
     * request.
     */
    var ref2 = ""
    /**
     * The same Bundle is reused on every Next click, and its keys are overwritten each time.
     */
    private val eventParams = Bundle()

    /**
     * Stores the chosen product but starts no inquiry. If an ID is already typed, the loading
     * state clears the card and dims Next, then the spinner is hidden and Refresh is shown, so the
     * user must tap Refresh to get a bill for the new product.
     */
    private fun onProductPicked(product: ResDetailProductPpob) {
        vChoose.setText(product.namaproduk.toEditable())
        vErrorID.visibility = View.GONE
        productCode = product.kodeproduk
        productName = product.namaproduk
        if (vCustomerID.text.toString().isNotEmpty()) {
            showState("loading")
            progress.visibility = View.GONE
            btnRefresh.visibility = View.VISIBLE
        }
    }

    /**
     * Always hides Refresh first, so callers that want it must show it afterwards. Alpha 0.5 on
     * Next is the disabled marker checked in `onNextClick`. An unknown status string only hides
     * Refresh.
     */
    fun showState(status: String) {
        btnRefresh.visibility = View.GONE
        when (status) {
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
            "success" -> {
                progress.visibility = View.GONE
                lytCard.visibility = View.VISIBLE
                vErrorMsg.visibility = View.GONE
                btnNext.alpha = 1.0f
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdam)

        // initialize firebase
        analytics = FirebaseAnalytics.getInstance(applicationContext)
        // Logs one screen-view event each time the activity is created.
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "PDAM")
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "PDAM Class")
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)

        viewModel = ViewModelProviders.of(this).get(PpobViewModel::class.java)
        // Extras prefill the screen, and a non-empty ID triggers an inquiry right away.
        customerId = intent.getStringExtra("idPel").nullToEmpty()
        productCode = intent.getStringExtra("kodeProduk").nullToEmpty()
        productName = intent.getStringExtra("namaProduk").nullToEmpty()

        vToolbar.setNavigationOnClickListener { onCancelClick(it) }

        lytCard.visibility = View.GONE
        vBtnCancel.visibility = View.GONE
        vFavorite.visibility = View.GONE
        lytFavorit.visibility = View.GONE

        viewModel.getFavoritePpobs("PDAM")
            .observe(this, { onFavoritesLoaded(it) })


        // The categories result is handled as the feature-status list, so a disabled feature
        // blocks the screen with a dialog.
        viewModel.getCategories().observe(this, { onPpobStatus(it) })


        // The prefilled product code goes straight to the inquiry without opening the picker.
        if (customerId.isNotEmpty()) {
            vCustomerID.setText(customerId.toEditable())
            vBtnCancel.visibility = View.VISIBLE
            vChoose.setText(productName.toEditable())
            inquireBill(customerId, productCode)
        }

        vChoose.setOnClickListener { onPickProduct(it) }
        vBtnCancel.setOnClickListener { onClearClick(it) }
        vCustomerID.addTextChangedListener(CustomerIdWatcher(this))
        btnNext.setOnClickListener { onNextClick(it) }
        btnRefresh.setOnClickListener { onRefreshClick(it) }
        vViewAll.setOnClickListener { onViewAllClick(it) }
    }

    /**
     * Each call builds a new loader and observes its result for the activity's lifecycle. Repeated
     * refreshes therefore add observers, all of which route to `onInquiryResult`.
     */
    private fun inquireBill(customerId: String, productId: String) {
        val loader =
            PdamPaymentLoader(viewModel.ppobRepository, customerId, productId, viewModel.ppobRepository.appExecutors)
        loader.result.observe(this, { onInquiryResult(it) })
    }

    //method untuk favorite list pdam terakhir
    private fun onFavoritesLoaded(response: ApiResponse2<*>?) {
        // Non-success responses are ignored, so the favorites section stays hidden as set in
        // `onCreate`.
        if (response?.status == ApiResponse2.Status2.SUCCESS) {
            val list = response.data as List<FavoritePpob>?
            if (list != null) {
                Timber.d("length ${list.size}")
                if (list.isNotEmpty()) {
                    lytFavorit.visibility = View.VISIBLE
                    // Favorites are laid out three per row.
                    vRecyclerFavorite.layoutManager = GridLayoutManager(this, 3)
                    // Picking a favorite only fills the fields. No inquiry is started here; setting
                    // the ID dims Next (CustomerIdWatcher) until Refresh's inquiry succeeds.
                    vRecyclerFavorite.adapter = FavoritePpobAdapter(list) {
                        // send event
                        analytics.logEvent("pick_pdam_from_favorite", null)
                        customerId = it.customerId
                        productCode = it.productCode1
                        productName = it.productName1
                        vChoose.setText(productName.toEditable())
                        vCustomerID.setText(customerId.toEditable())
                        vBtnCancel.visibility = View.VISIBLE
                    }

                    // The favorites icon opens a dialog over the same loaded list.
                    vFavorite.setOnClickListener { view -> showFavorites(list, view) }
                } else {
                    lytFavorit.visibility = View.GONE
                }
            }
        }
    }

    private fun onCancelClick(it: View?) {
        analytics.logEvent("ppob_cancel", null)
        super.onBackPressed()
    }

    private fun showFavorites(favorites: List<FavoritePpob>, it: View) {
        // Works like a grid pick, filling the fields without starting an inquiry, but logs no
        // analytics event.
        FavoritePpobDialog.show(supportFragmentManager, "PDAM", favorites, R.drawable.ic_pdam) { item ->
            customerId = item.customerId
            productCode = item.productCode1
            productName = item.productName1
            vChoose.setText(productName.toEditable())
            vCustomerID.setText(customerId.toEditable())
            vBtnCancel.visibility = View.VISIBLE
        }
    }


    /**
     * Turns loader states into UI. LOADING shows the spinner. SUCCESS fills the card and stores
     * the amounts for payment. ERROR shows the server message. A null response or any other status
     * is ignored.
     */
    private fun onInquiryResult(response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.LOADING -> {
                showState("loading")
            }
            ApiResponse2.Status2.SUCCESS -> {
                val data = response.data as InquiryData?
                if (data != null) {
                    try {
                        showState("success")
                        customerId = data.idpel1
                        // Nominal and admin arrive as integer strings. For example "50000" plus
                        // "2500" gives 52500.0. A non-integer string throws NumberFormatException,
                        // which the outer catch turns into the generic error view.
                        totalAmount = (data.nominal.toInt() + data.admin.toInt()).toDouble()
                        ref2 = data.ref2
                        adminFee = data.admin.toDouble()
                        vId.text = data.idpel1
                        vName.text = data.nama_PELANGGAN
                        // Both formats use the device's default locale, so the month names follow
                        // it.
                        val inFormat = SimpleDateFormat("yyyyMM")
                        val outPeriode = SimpleDateFormat("MMM yyyy")
                        var periode = ""

                        // periode is a comma separated list of yyyyMM months
                        try {
                            // For example "202401,202402" becomes "Jan 2024 Feb 2024" in an
                            // English locale. One unparseable entry replaces the whole text with
                            // "null period".
                            val list = data.periode.split(",")

                            for ((index, value) in list.withIndex()) {
                                periode += outPeriode.format(inFormat.parse(value)!!)
                                if (index != list.lastIndex) periode += " "
                            }

                        } catch (ex: Exception) {
                            periode = "null period"
                        }

                        vPeriode.text = periode
                        vAmount.text = data.nominal.toInt().toDouble().formatPrice("Rp")
                        vFee.text = adminFee.formatPrice("Rp")
                        vTotal.text = totalAmount.formatPrice("Rp")
                    } catch (e: Exception) {
                        btnNext.alpha = 0.5f
                        lytCard.visibility = View.GONE
                        vErrorMsg.text = getString(R.string.lbl_oops_something)
                        vErrorMsg.visibility = View.VISIBLE
                        btnRefresh.visibility = View.VISIBLE
                    }
                }
            }
            ApiResponse2.Status2.ERROR -> {
                showState("error")
                vErrorMsg.text = response.message
                Timber.d("ERROR ${response.message}")
                // Refresh is offered only once a product name is filled in, since the inquiry
                // needs a product code.
                if (!vChoose.text.isNullOrEmpty()) {
                    btnRefresh.visibility = View.VISIBLE
                }
            }
            else -> {}
        }
    }

    private fun onPickProduct(view: View) {
        // The dialog calls back into `onProductPicked` with the chosen product.
        val dialog = PdamDialogFragment().apply { onProductSelected = { onProductPicked(it) } }
        dialog.show(supportFragmentManager, "PDAM LIST FRAGMENT")
    }

    private fun onClearClick(view: View) {
        // Clears only the ID field. The product, the stored amounts and the clear button are left
        // as they are.
        vCustomerID.setText(null)
        vErrorID.visibility = View.GONE
        vErrorMsg.visibility = View.GONE
        btnNext.alpha = 0.5f
    }

    private fun onNextClick(view: View) {
        // Exact float comparison with 0.5, so any other alpha, such as the 1.0 set after a
        // successful inquiry, lets payment proceed.
        if (btnNext.alpha != 0.5f) {
            eventParams.putString("ppob_type", "PDAM")
            eventParams.putString("ppob_value", totalAmount.formatPrice("Rp"))
            eventParams.putString("ppob_name", productName)

            // catat event ppob_product_selected
            analytics.logEvent("ppob_product_selected", eventParams)

            // The base amount is the total minus the admin fee, which is the nominal again: 52500
            // − 2500 = 50000.
            val req = ReqPaymentPpob(
                "",
                0,
                "",
                "",
                customerId,
                productCode,
                productName,
                totalAmount - adminFee,
                totalAmount,
                adminFee,
                ref2,
                "PDAM",
                0.toString(),
                SessionManager.getInstance().noHp,
                "",
                namaProduk2 = vName.text.toString()
            )
            // The payment dialog gets the request and the customer name shown on the card.
            PaymentDialog.show(supportFragmentManager, req, R.drawable.ic_pdam, vName.text.toString())
        }
    }

    private fun onRefreshClick(view: View) {
        // Uses whatever is typed in the ID field now, not the `customerId` stored by the last
        // inquiry or pick.
        inquireBill(vCustomerID.text.toString(), productCode)
    }

    private fun onViewAllClick(view: View) {
        // Like the favorite pickers it fills the fields without an inquiry, but it does not reveal
        // the clear button.
        FavoriteListDialog.show(supportFragmentManager, "PDAM") { item ->
            // send event
            analytics.logEvent("pick_pdam_from_favorite", null)
            customerId = item.customerId
            productCode = item.productCode1
            productName = item.productName1
            vChoose.setText(productName.toEditable())
            vCustomerID.setText(customerId.toEditable())
        }
    }

    companion object {
    }
}
