/*
 * Shows the bill lookup and payment start for the "TELKOM" product type, for both the "SPEEDY"
 * (shown as INDIHOME) and "TELEPON" (shown as TELEPHONE) product codes. onCreate reads an optional
 * customer id and product code from the intent, loads saved favorites and feature categories from
 * PpobViewModel, and wires the input listeners. requestInquiry sends the bill lookup, and the
 * result goes to onInquiryResult or onPhoneInquiryResult. Those two fill the bill fields that
 * btnNext later copies into a ReqPaymentPpob for PaymentDialog. showState switches the visible
 * views, and the alpha it gives btnNext is also the flag that says whether a bill is loaded.
 */
package net.velrolia.ewallet.ui.ppob

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import app.net.model.ApiResponse2
import app.network.request.ReqPaymentPpob
import app.model.response.BpjsBill
import app.util.formatPrice
import app.model.FavoritePpob
import app.util.nullToEmpty
import app.core.SessionManager
import app.util.toEditable
import app.ui.LockScreenActivity
import app.ui.dialog.DialogUtils
import app.ui.dialog.InfoDialogFragment
import net.velrolia.ewallet.ui.dialog.PaymentDialog
import n.c.a.x.ppob.TelkomCustomerIdWatcher
import n.c.a.x.ppob.FavoriteListDialog
import n.c.a.x.ppob.FavoritePpobAdapter
import n.c.a.x.ppob.FavoritePpobDialog
import n.c.a.x.ppob.PpobViewModel
import n.c.a.x.ppob.ProductChooserDialog
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_telkom.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity
import org.json.JSONObject
import timber.log.Timber

class TelkomActivity : LockScreenActivity() {

    /**
     * Bill amount from the last successful inquiry, parsed to Int; it goes to the payment request
     * as a Double.
     */
    private var nominal = 0
    /**
     * Sum of nominal and the admin fee, computed in the result handlers; for example, nominal
     * 150000 and admin "2500" give 152500.
     */
    private var total = 0
    /**
     * Sequence number of the latest inquiry. Each requestInquiry call increments it, and each
     * result observer only acts when its captured number still equals this value, so responses
     * from older inquiries are ignored.
     */
    private var inquiryRequest = 0
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Set from the intent, from a tapped favorite, or from the typed text; the intent value
     * decides whether an inquiry starts at once.
     */
    var customerId = ""
    var productCode = ""
    lateinit var viewModel: PpobViewModel
    var provider = ""
    /**
     * customerNumber, customerNumber2, adminFee, reference2 and customerName hold the last
     * successful inquiry and are read only when btnNext builds the payment request.
     */
    var customerNumber = ""
    var customerNumber2 = ""
    var adminFee = ""
    var reference2 = ""
    var customerName = ""
    /**
     * Up to three favorites of type "TELKOM", refilled on each successful favorites response and
     * shown in a three-column grid.
     */
    private val favorites = arrayListOf<FavoritePpob>()
    /**
     * Reused on every btnNext click, so each put overwrites the previous click's values.
     */
    private val eventParams = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_telkom)

        firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Telkom")
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Telkom Class")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)

        // The ViewModel is scoped to this activity, so its LiveData sources survive configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(PpobViewModel::class.java)
        // The intent extras "idPel" and "kodeProduk" are read here; a non-empty customerId below
        // starts the lookup without user input.
        customerId = nullToEmpty(intent.getStringExtra("idPel"))
        productCode = nullToEmpty(intent.getStringExtra("kodeProduk"))
        vToolbar.setNavigationOnClickListener {
            // Logs the cancel event before normal back navigation.
            firebaseAnalytics.logEvent("ppob_cancel", null)
            super.onBackPressed()
        }

        // The bill card, clear button and both favorite views start hidden and are shown only by
        // later results or input.
        lytCard.visibility = View.GONE
        vBtnCancel.visibility = View.GONE
        vFavorite.visibility = View.GONE
        lytFavorit.visibility = View.GONE

        // Maps the product code to a display label: "TELEPON" gives TELEPHONE and any other code
        // gives INDIHOME. The same mapping is repeated in the favorite and view-all handlers.
        if (customerId.isNotEmpty()) {
            vBtnCancel.visibility = View.VISIBLE
            provider = "INDIHOME"
            if (productCode == "TELEPON") {
                provider = "TELEPHONE"
            }
            vProvider.text = provider.toEditable()
            vCustomerId.text = customerId.toEditable()

            requestInquiry(customerId, productCode)
        }

        // Only SUCCESS responses are handled; loading and error leave the favorites section as it
        // is.
        viewModel.getFavoritePpobs("TELKOM").observe(this) { response ->

            when (response?.status) {

                ApiResponse2.Status2.SUCCESS -> {

                    response.data?.let {

                        // Clearing first keeps a repeated emission of the LiveData from adding the
                        // same favorites twice.
                        favorites.clear()

                        if (it.isNotEmpty()) {
                            lytFavorit.visibility = View.VISIBLE
                            vRecyclerFavorite.layoutManager =
                                GridLayoutManager(this, 3)
                            // Keeps favorites in the order received, takes only productType
                            // "TELKOM" entries, and stops adding once three are held.
                            it.forEach { favorite ->
                                if (favorite.productType == "TELKOM" && favorites.size < 3) {
                                    favorites.add(favorite)
                                }
                            }
                            // A tap fills the fields and shows the clear button, but no inquiry is
                            // requested from this callback.
                            vRecyclerFavorite.adapter =
                                FavoritePpobAdapter(favorites) { favorite ->
                                    firebaseAnalytics.logEvent("pick_telkom_from_favorite", null)
                                    customerId = favorite.customerId
                                    productCode = favorite.productCode1
                                    provider = "INDIHOME"
                                    if (productCode == "TELEPON") {
                                        provider = "TELEPHONE"
                                    }
                                    vCustomerId.text = customerId.toEditable()
                                    vProvider.text = provider.toEditable()
                                    vBtnCancel.visibility = View.VISIBLE
                                    vErrorID.visibility = View.GONE
                                }

                            // The dialog gets the full, unfiltered response list, and its callback
                            // only sets the id text; productCode and provider keep their previous
                            // values.
                            vFavorite.setOnClickListener { v ->
                                FavoritePpobDialog.show(
                                    supportFragmentManager,
                                    "TELKOM",
                                    it,
                                    R.drawable.ic_telkom_indonesia
                                ) { favorite ->
                                    vCustomerId.text = favorite.customerId.toEditable()
                                    vBtnCancel.visibility = View.VISIBLE
                                }
                            }
                        } else {
                            lytFavorit.visibility = View.GONE
                        }
                    }
                }
                else -> {}
            }
        }

        // Every category entry with type "PPOB" and a false status opens a dialog, so several
        // matching entries can open several dialogs.
        viewModel.getCategories().observe(this) { response ->

            when (response?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    response.data?.forEach { v ->
                        if ((v.type == "PPOB") && !v.status) {
                            // A null code or any code other than "01" shows the generic
                            // unavailable dialog; "01" shows a message and then leaves the screen.
                            if (v.code == null) {
                                DialogUtils.showFeatureUnavailableDialog(supportFragmentManager)
                            } else {
                                Timber.d("masuk 1")
                                v.code?.let { code ->
                                    Timber.d("masuk 2")
                                    if (code == "01") {
                                        Timber.d("masuk 3")
                                        // Reads the message from the JSON in description under
                                        // "IN" or "EN", chosen by the session language. A missing
                                        // key or bad JSON makes JSONObject throw, and the catch
                                        // then returns the fixed English message.
                                        val description = try {
                                            val json = JSONObject(v.description)
                                            if (SessionManager.instance.language == "in") {
                                                if (json.getString("IN") != null) {
                                                    json.getString("IN")
                                                } else {
                                                    "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                                }
                                            } else {
                                                if (json.getString("EN") != null) {
                                                    json.getString("EN")
                                                } else {
                                                    "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                                }
                                            }
                                        } catch (e: Exception) {
                                            "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                        }
                                        InfoDialogFragment.showInfoDialog(
                                            supportFragmentManager,
                                            "Information",
                                            description,
                                            getString(R.string.lbl_oke)
                                        ) {
                                            // Confirming the dialog opens MainActivity through its
                                            // launch helper.
                                            MainActivity
                                                .launch(this@TelkomActivity)
                                        }
                                    } else {
                                        Timber.d("masuk 4")
                                        DialogUtils.showFeatureUnavailableDialog(supportFragmentManager)
                                    }
                                }

                            }
                        }
                    }
                }

                // Category errors are only logged, so the screen stays usable.
                ApiResponse2.Status2.ERROR -> {
                    Timber.d("ERROR RESACTIVEFEATURE ${response.message}")
                }
                else -> {}
            }
        }

        vProvider.setOnClickListener {
            val product = ProductChooserDialog()
            // The "error" state hides the old bill card and dims btnNext, and vError is hidden
            // right after, so nothing from the previous product stays visible while the new
            // inquiry runs with the typed id.
            product.callback = {
                showState("error")
                vError.visibility = View.GONE
                provider = it.namaProduk
                productCode = it.kodeProduk
                vProvider.text = provider.toEditable()

                requestInquiry(vCustomerId.text.toString(), productCode)
            }

            product.show(supportFragmentManager, "TELKOM")
        }

        vBtnCancel.setOnClickListener {
            vBtnCancel.visibility = View.GONE
            // Clearing the text also passes through the TextWatcher added below.
            vCustomerId.text = null
        }

        // The watcher gets this activity, whose public fields and requestInquiry it can reach.
        vCustomerId.addTextChangedListener(TelkomCustomerIdWatcher(this))

        btnNext.setOnClickListener {
            val isOpen = productCode == "TELEPON"

            // a half-transparent button means no bill has been loaded
            if (btnNext.alpha != 0.5f) {
                // The analytics values come from the last successful inquiry: total formatted as
                // rupiah and the provider label.
                eventParams.putString("ppob_type", "TELKOM")
                eventParams.putString("ppob_value", total.toDouble().formatPrice("Rp"))
                eventParams.putString("ppob_name", provider)
                firebaseAnalytics.logEvent("ppob_product_selected", eventParams)
                // The payment request takes the stored inquiry fields in order: customerNumber,
                // productCode, provider, the amounts as Doubles, reference2, the "TELKOM" type,
                // customerNumber2, and customerName as namaProduk2. The other positions are fixed
                // empty strings or zero, and the displayed customer name goes to the dialog as its
                // own argument.
                PaymentDialog.show(
                    supportFragmentManager,
                    ReqPaymentPpob(
                        "",
                        0,
                        "",
                        "",
                        customerNumber,
                        productCode,
                        provider,
                        nominal.toDouble(),
                        total.toDouble(),
                        adminFee.toDouble(),
                        reference2,
                        "TELKOM",
                        "",
                        "",
                        "",
                        customerNumber2,
                        namaProduk2 = customerName
                    ),
                    R.drawable.ic_telkom_indonesia,
                    vName.text.toString()
                )
            }
        }

        vViewAll.setOnClickListener {
            // Sets the id text, productCode and provider from the picked favorite, but not the
            // customerId field, and asks for no inquiry here.
            FavoriteListDialog.show(supportFragmentManager, "TELKOM") {
                firebaseAnalytics.logEvent("pick_telkom_from_favorite", null)
                Timber.d("FAVPPOB $it")
                vCustomerId.text = it.customerId.toEditable()
                productCode = it.productCode1
                provider = "INDIHOME"

                if (productCode == "TELEPON") {
                    provider = "TELEPHONE"
                }

                vProvider.text = provider.toEditable()
            }
        }
    }

    /**
     * Does nothing for a null or empty id. Any other product code still increments the counter
     * without sending a request, so pending results from earlier inquiries are then ignored.
     */
    fun requestInquiry(idPel: String?, kodeProduk: String) {

        if (!idPel.isNullOrEmpty()) {
            // For example, a first call takes pick 1 and a second takes pick 2; a late response to
            // the first call sees 1 != 2 and is dropped.
            val pick = ++inquiryRequest
            if (kodeProduk == "SPEEDY") {
                // For "SPEEDY", the result LiveData of the returned source is observed and passed
                // to onInquiryResult.
                val source = viewModel.requestTelkomPayment(idPel, kodeProduk)
                source.result.observe(this) { result -> if (pick == inquiryRequest) onInquiryResult(result) }
            } else if (kodeProduk == "TELEPON") {
                try {
                    // split the area code (three digits for the listed areas, else four) from the number
                    var kodeArea = ""
                    var sId = ""
                    // For example, "0215551234" gives kodeArea "021" and sId "5551234", while
                    // "0711123456" falls to the last branch and gives "0711" and "123456". An id
                    // shorter than the prefix makes substring throw, and the empty catch below
                    // drops the request.
                    val index3 = idPel.substring(0, 3)

                    if (index3 == "021") {
                        kodeArea = "021"
                        sId = idPel.substring(3, idPel.length)
                    } else {
                        val index31 = idPel.substring(0, 3)
                        if (index31 == "061") {
                            kodeArea = "061"
                            sId = idPel.substring(3, idPel.length)
                        } else {
                            val index32 = idPel.substring(0, 3)
                            if (index32 == "022") {
                                kodeArea = "022"
                                sId = idPel.substring(3, idPel.length)
                            } else {
                                val index33 = idPel.substring(0, 3)
                                if (index33 == "024") {
                                    kodeArea = "024"
                                    sId = idPel.substring(3, idPel.length)
                                } else {
                                    val index34 = idPel.substring(0, 3)
                                    if (index34 == "031") {
                                        kodeArea = "031"
                                        sId = idPel.substring(3, idPel.length)
                                    } else {
                                        // Every prefix not in the five listed three-digit codes is
                                        // treated as a four-digit area code.
                                        kodeArea = idPel.substring(0, 4)
                                        sId = idPel.substring(4, idPel.length)
                                    }
                                }
                            }
                        }
                    }

                    // The phone lookup takes the area code and the rest of the number separately,
                    // and only the latest inquiry's emissions reach onPhoneInquiryResult.
                    viewModel.getPhoneBillInfo(
                        kodeArea,
                        sId,
                        kodeProduk
                    ).observe(this) { if (pick == inquiryRequest) onPhoneInquiryResult(it) }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Handles a phone bill, which comes back in two number parts; both are stored and shown
     * joined, unlike onInquiryResult.
     */
    private fun onPhoneInquiryResult(response: ApiResponse2<BpjsBill>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                response?.data?.let {
                    showState("success")
                    customerNumber = it.idpel1
                    customerNumber2 = it.idpel2
                    // nominal and admin are both parsed with toInt for the total, while admin is
                    // also kept as text in adminFee for the payment request.
                    nominal = it.nominal.toInt()
                    adminFee = it.admin
                    reference2 = it.ref2
                    customerName = it.nama_PELANGGAN
                    val float = it.nominal.toInt()
                    total = float + it.admin.toInt()
                    vId.text = it.idpel1 + it.idpel2
                    vName.text = it.nama_PELANGGAN
                    // Each comma-separated period in yyyyMM form is reformatted as a short month
                    // name and year, using the default locale, and joined with single spaces;
                    // parse throws if an item does not match the pattern.
                    if (!it.periode.isNullOrEmpty()) {
                        val simpleDateFormat = SimpleDateFormat("yyyyMM")
                        val newSdf = SimpleDateFormat("MMM yyyy")
                        var date = ""
                        val periodes = it.periode?.split(",")
                        periodes?.forEachIndexed { i, s ->
                            date += newSdf.format(simpleDateFormat.parse(s))
                            if (i != periodes.size - 1) {
                                date += " "
                            }
                        }
                        vPeriode.text = date
                    }
                    // The amount, fee and total are all shown with the "Rp" price format.
                    vAmount.text = it.nominal.toDouble().formatPrice("Rp")
                    vFee.text = it.admin.toDouble().formatPrice("Rp")
                    vTotal.text = total.toDouble().formatPrice("Rp")
                }

            }
            ApiResponse2.Status2.LOADING -> {
                showState("loading")
            }
            ApiResponse2.Status2.ERROR -> {
                showState("error")
                // Shows the server message in the error view that the "error" state has just made
                // visible.
                vError.text = response?.message
            }
            else -> {}
        }
    }

    /**
     * Handles a "SPEEDY" bill, which has a single customer number.
     */
    private fun onInquiryResult(response: ApiResponse2<BpjsBill>?) {

        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {

                response?.data?.let {
                    showState("success")
                    customerNumber = it.idpel1
                    // Cleared so a second number left over from an earlier phone inquiry is not
                    // sent with this bill.
                    customerNumber2 = ""
                    nominal = it.nominal.toInt()
                    adminFee = it.admin
                    reference2 = it.ref2
                    customerName = it.nama_PELANGGAN
                    val float = it.nominal.toInt()
                    total = float + it.admin.toInt()
                    vId.text = it.idpel1
                    vName.text = it.nama_PELANGGAN

                    if (!it.periode.isNullOrEmpty()) {
                        val simpleDateFormat = SimpleDateFormat("yyyyMM")
                        val newSdf = SimpleDateFormat("MMM yyyy")
                        var date = ""
                        val periodes = it.periode?.split(",")
                        periodes?.forEachIndexed { i, s ->
                            date += newSdf.format(simpleDateFormat.parse(s))
                            if (i != periodes.size - 1) {
                                // Periods here are joined with a comma and a space, while the
                                // phone handler uses only a space.
                                date += ", "
                            }
                        }
                        vPeriode.text = date
                    }

                    vAmount.text = it.nominal.toDouble().formatPrice("Rp")
                    vFee.text = it.admin.toDouble().formatPrice("Rp")
                    vTotal.text = total.toDouble().formatPrice("Rp")
                }
            }
            ApiResponse2.Status2.LOADING -> {
                showState("loading")
            }
            ApiResponse2.Status2.ERROR -> {
                showState("error")
                vError.text = response?.message
            }
            else -> {}
        }

    }

    /**
     * Accepts "success", "loading" or "error"; any other string changes nothing. Only "success"
     * sets btnNext to full opacity, which is the sole condition btnNext checks before opening the
     * payment dialog.
     */
    fun showState(state: String) {

        when (state) {
            "success" -> {
                progress.visibility = View.GONE
                lytCard.visibility = View.VISIBLE
                vError.visibility = View.GONE
                btnNext.alpha = 1.0f
            }
            "error" -> {
                lytCard.visibility = View.GONE
                progress.visibility = View.GONE
                vError.visibility = View.VISIBLE
                btnNext.alpha = 0.5f
            }
            "loading" -> {
                progress.visibility = View.VISIBLE
                lytCard.visibility = View.GONE
                vError.visibility = View.GONE
                // Dimming during loading keeps btnNext from acting on bill fields from an earlier
                // inquiry until the new result arrives.
                btnNext.alpha = 0.5f
            }
            else -> {

            }
        }
    }

    /**
     * Pairs a product name with its product code, the same two values the product chooser callback
     * supplies.
     */
    data class Produk(val namaProduk: String, val kodeProduk: String)

    companion object
}
