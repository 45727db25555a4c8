/*
 * Drives a PBB (land and building tax) payment screen in two steps: the user fills city, year and
 * an 18-character tax number, checks the bill, then pays. Three ViewModel streams (product detail,
 * active features, PBB favorites) are observed from onCreate and toggle the layout as they report
 * loading, success or error. productCode and productName are shared between the city picker, the
 * favorite grid and both request builders. btnNext doubles as state: its alpha marks the form as
 * valid, and its text picks whether a click runs the bill inquiry or opens the payment dialog.
 */
package net.velrolia.ewallet.ui.ppob

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import app.core.SessionManager
import app.util.formatPrice
import app.model.FavoritePpob
import app.net.model.ApiResponse2
import app.network.request.ReqInquiryPbb
import app.network.request.ReqPaymentPpob
import app.model.response.ActiveFeature
import app.model.response.BpjsBill
import app.model.response.ResDetailProductPpob
import app.model.response.ResListProductPpob
import app.ewallet.repository.FetchBillByRequest
import app.util.toEditable
import app.ui.LockScreenActivity
import app.ui.dialog.DialogUtils
import app.ui.dialog.InfoDialogFragment
import net.velrolia.ewallet.ui.dialog.PaymentDialog
import app.ui.dialog.PostalCodeDialog
import app.ui.dialog.PostalCodeDialogFragment
import n.c.a.x.ppob.ConfirmPaymentDialog
import n.c.a.x.ppob.FavoriteListDialog
import n.c.a.x.ppob.FavoritePpobAdapter
import n.c.a.x.ppob.PbbTextWatcher
import n.c.a.x.ppob.PpobViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_pbb.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity
import org.json.JSONObject
import java.util.Calendar
import timber.log.Timber

class PbbActivity : LockScreenActivity() {

    /**
     * Obtained in onCreate before any observer is attached; its ppobRepository is also used
     * directly for the bill inquiry.
     */
    lateinit var _vm: PpobViewModel
    /**
     * Set by either the city picker or a favorite pick, and sent in both the inquiry and the
     * payment request.
     */
    var productCode = ""
    private var customerId = ""
    private var productGroup = ""
    private var serviceCode = ""
    var productName = ""
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private val favoriteList = arrayListOf<FavoritePpob>()
    /**
     * Kept as a field and reused on every payment click; each putString overwrites the same three
     * keys.
     */
    private val analyticsBundle = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pbb)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
        val bundle = Bundle()
        bundle.putString("screen_name", "PBB")
        bundle.putString("screen_class", "PBB Class")
        mFirebaseAnalytics.logEvent("screen_view", bundle)

        _vm = ViewModelProviders.of(this).get(PpobViewModel::class.java)

        vToolbar.setNavigationOnClickListener { onCancelClicked(it) }
        // Bill card, tax-number clear button and favorites row start hidden; later results decide
        // when each appears.
        lytCard.visibility = View.GONE
        vBtnCancel.visibility = View.GONE
        lytFavorit.visibility = View.GONE

        loadFavorites()

        _vm.getProductDetail("PBB")
            .observe(this, Observer { onProductResult(it) })

        _vm.getCategories().observe(this, Observer { onActiveFeaturesLoaded(it) })

        // Fallback kept only if reading the calendar throws; the same default-then-read pattern is
        // repeated in onYearClicked.
        var currentYear = "2020"
        try {
            Timber.d("currentYear")
            val year = Calendar.getInstance().get(Calendar.YEAR)
            currentYear = year.toString()
        } catch (e: Exception) {
        }
        vYear.text = currentYear.toEditable()

        vChooseCity.setOnClickListener { onCityClicked(it) }
        vTaxNumber.addTextChangedListener(PbbTextWatcher(this))
        vYear.setOnClickListener { onYearClicked(it) }
        vBtnCancel.setOnClickListener { onTaxNumberCancelClicked(it) }
        btnNext.setOnClickListener { onNextClicked(it) }
        vViewAll.setOnClickListener { onViewAllClicked(it) }
    }

    /**
     * Rebuilds the favorite grid on SUCCESS; every other status, or a SUCCESS with null data,
     * leaves the grid as it was.
     */
    private fun onFavoriteResult(k: ApiResponse2<List<FavoritePpob>>?) {
        when (k?.status) {

            ApiResponse2.Status2.SUCCESS -> {

                val data = k?.data
                data?.let { it ->

                    favoriteList.clear()
                    if (it.isNotEmpty()) {

                        lytFavorit.visibility = View.VISIBLE

                        vRecyclerFavorite.run {
                            layoutManager = GridLayoutManager(this@PbbActivity, 3)
                            // Only the first three PBB favorites are shown
                            it.forEach {
                                if (it.productType == "PBB" && favoriteList.size < 3) {
                                    favoriteList.add(it)
                                }
                            }
                            adapter = FavoritePpobAdapter(favoriteList) { item ->

                                mFirebaseAnalytics.logEvent("pick_pbb_from_favorite", null)
                                // A favorite fills the tax number and city but not the year, which
                                // keeps its current value.
                                vTaxNumber.text = item.customerId.toEditable()
                                vChooseCity.text = item.productName1.toEditable()
                                vBtnCancel.visibility = View.VISIBLE
                                productCode = item.productCode1
                                productName = item.productName1

                                // The button is only raised to full alpha here, never lowered, so
                                // a favorite with a bad tax number keeps the previous state.
                                if (isFormValid(
                                        vChooseCity.text.toString(),
                                        vYear.text.toString(),
                                        vTaxNumber.text.toString()
                                    )
                                ) {
                                    btnNext.alpha = 1f
                                }
                            }
                        }
                    } else
                        lytFavorit.visibility = View.GONE
                }
            }
            else -> {}
        }
    }

    /**
     * After a pick in the full list dialog, favorites are requested again so the grid reflects any
     * change.
     */
    private fun onViewAllClicked(view: View) {
        FavoriteListDialog.show(
            supportFragmentManager,
            "PBB"
        ) {

            mFirebaseAnalytics.logEvent("pick_pbb_from_favorite", null)
            loadFavorites()
        }
    }

    /**
     * Each call attaches a fresh observer to what getFavoritePpobs returns for the "PBB" type.
     */
    fun loadFavorites() {
        _vm.getFavoritePpobs("PBB").observe(this, Observer { onFavoriteResult(it) })
    }

    /**
     * Only features of type PPOB with status false react; one dialog is shown per such feature, so
     * two disabled entries give two dialogs.
     */
    private fun onActiveFeaturesLoaded(k: ApiResponse2<List<ActiveFeature>>?) {

        when (k?.status) {

            ApiResponse2.Status2.SUCCESS -> {

                val activeFeature = k?.data
                activeFeature?.forEach {
                    if (it.type == "PPOB" && !it.status) {
                        if (it.code == null) {
                            DialogUtils.showErrorDialog(supportFragmentManager)
                        } else {
                            Timber.d("masuk 1")
                            it.code?.let { code ->
                                Timber.d("masuk 2")
                                // Code "01" gets a localized notice; any other non-null code gets
                                // the generic error dialog.
                                when (code) {
                                    "01" -> {
                                        Timber.d("masuk 3")
                                        var string = "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"

                                        try {
                                            // The description is read as JSON with "IN" and "EN"
                                            // keys; getString throws when the text is not JSON or
                                            // the key is missing, and the empty catch then keeps
                                            // the English default.
                                            val descJson = JSONObject(it.description)
                                            string =
                                                if (SessionManager.instance.language == "in") {
                                                    descJson.getString("IN")
                                                        ?: "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                                } else {
                                                    descJson.getString("EN")
                                                        ?: "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                                }
                                        } catch (e: Exception) {
                                        }

                                        InfoDialogFragment.showInfoDialog(
                                            supportFragmentManager,
                                            "Information", string, getString(R.string.lbl_oke)
                                        ) {
                                            // Closing the notice sends the user to MainActivity
                                            // rather than back to this form.
                                            MainActivity.launch(this@PbbActivity)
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
            }

            ApiResponse2.Status2.ERROR -> {
                Timber.d("ERROR RESACTIVEFEATURE ${k?.message}")
            }
            else -> {}
        }
    }

    /**
     * Choosing a city resets btnNext to the check-bill step and hides any shown bill, so a changed
     * city forces a new inquiry.
     */
    private fun onCityClicked(view: View) {

        val callback: (ResDetailProductPpob) -> Unit = {
            vChooseCity.text = it.namaproduk.toEditable()
            productCode = it.kodeproduk
            productName = it.namaproduk
            btnNext.text = getString(R.string.lbl_check_bill)
            lytCard.visibility = View.GONE
            if (isFormValid(
                    vChooseCity.text.toString(),
                    vYear.text.toString(),
                    vTaxNumber.text.toString()
                )
            ) {
                btnNext.alpha = 1f
            }

        }

        PostalCodeDialog().apply {
            onCitySelected = callback
            // Passed to the dialog as its starting query text.
            initialQuery = "City/district"
            show(this@PbbActivity.supportFragmentManager, "")
        }
    }

    /**
     * Clears the tax number and returns to the check-bill step; btnNext alpha is left untouched.
     */
    private fun onTaxNumberCancelClicked(view: View) {
        vTaxNumber.text = "".toEditable()
        lytCard.visibility = View.GONE
        vBtnCancel.visibility = View.GONE
        btnNext.text = getString(R.string.lbl_check_bill)
    }

    private fun onCancelClicked(view: View?) {
        mFirebaseAnalytics.logEvent("ppob_cancel", null)
        onBackPressed()
    }

    /**
     * Swaps among loader, error message and content; btnNext is visible only while content is.
     */
    private fun onProductResult(k: ApiResponse2<ResListProductPpob>?) {

        when (k?.status) {

            ApiResponse2.Status2.SUCCESS -> {
                lyt_content.visibility = View.VISIBLE
                btnNext.visibility = View.VISIBLE
                loading.visibility = View.GONE
                vErrorMessage.visibility = View.GONE

                val data = k?.data
                // isNullOrEmpty is also true when data itself is null, so a SUCCESS with no body
                // shows the not-available dialog too.
                if (data?.detailProduk.isNullOrEmpty()) {
                    val dialog: DialogFragment = ProductNotAvailableDialog()
                    dialog.show(supportFragmentManager, "ProductNotAvailable")
                }
            }

            ApiResponse2.Status2.LOADING -> {
                loading.visibility = View.VISIBLE
                lyt_content.visibility = View.GONE
                btnNext.visibility = View.GONE
                vErrorMessage.visibility = View.GONE
            }

            ApiResponse2.Status2.ERROR -> {
                vErrorMessage.visibility = View.VISIBLE
                loading.visibility = View.GONE
                lyt_content.visibility = View.GONE
                btnNext.visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * The payment branch runs only when the button text equals lbl_next; no line in this class
     * sets that text, so that step depends on code elsewhere changing it.
     */
    private fun onNextClicked(view: View) {

        // An alpha of exactly 1 is the only flag that the form passed isFormValid.
        val isActive = btnNext.alpha == 1f
        if (isActive && btnNext.text == getString(R.string.lbl_check_bill)) {

            val repository = _vm.ppobRepository
            // The inquiry carries the tax number, selected productCode, the fixed type "PBB" and
            // the year field.
            val reqInquiryPbb = ReqInquiryPbb(
                vTaxNumber.text.toString(),
                productCode,
                "PBB",
                vYear.text.toString()
            )
            // The result LiveData is observed per click, so each inquiry registers its own
            // observer.
            FetchBillByRequest(repository, reqInquiryPbb, repository.appExecutors).result
                .observe(this, Observer { onBillInquiryResult(it) })

        } else if (isActive && btnNext.text == getString(R.string.lbl_next)) {

            analyticsBundle.putString(
                "ppob_type",
                "PBB"
            )
            // The logged value is always a formatted zero, since the amount is not known at this
            // step.
            analyticsBundle.putString(
                "ppob_value",
                0.0.formatPrice("Rp")
            )
            analyticsBundle.putString(
                "ppob_name",
                "PBB"
            )
            mFirebaseAnalytics.logEvent("ppob_product_selected", analyticsBundle)

            // The request carries zero amounts and the session phone number; the drawable and
            // vName text are passed for display alongside it.
            PaymentDialog.show(
                supportFragmentManager,
                ReqPaymentPpob(
                    "",
                    0,
                    "",
                    "",
                    customerId,
                    productCode,
                    "PBB",
                    0.0,
                    0.0,
                    0.0,
                    productGroup,
                    "PBB",
                    serviceCode,
                    SessionManager.instance.noHp,
                    "",
                    namaProduk2 = productName
                ),
                R.drawable.ic_pajak,
                vName.text.toString()
            )
        }
    }

    /**
     * Runs for each status the inquiry LiveData emits, typically LOADING first, then SUCCESS or
     * ERROR.
     */
    private fun onBillInquiryResult(k: ApiResponse2<BpjsBill?>?) {
        when (k?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                val bill = k?.data
                // A SUCCESS with null data does nothing, so the loading state set earlier stays on
                // screen.
                bill?.let {
                    showState("success")
                    // Overrides the card that showState("success") just made visible, so the bill
                    // details appear only in ConfirmPaymentDialog.
                    lytCard.visibility = View.GONE
                    ConfirmPaymentDialog.show(
                        supportFragmentManager,
                        it,
                        type = "PBB",
                        namaProduk = "PBB",
                        kodeProduk = productCode,
                        namaProduk2 = productName
                    )
                }
            }
            ApiResponse2.Status2.LOADING -> {
                showState("loading")
            }
            ApiResponse2.Status2.ERROR -> {
                showState("error")
                // The error text comes from the response message and may be null.
                vErrorMsg.text = k?.message
            }
            else -> {}
        }
    }

    /**
     * Controls the inquiry progress bar, its error text and the bill card; any status string other
     * than the three handled is ignored.
     */
    fun showState(status: String) {
        when (status) {
            "success" -> {
                progress.visibility = View.GONE
                vErrorMsg.visibility = View.GONE
                lytCard.visibility = View.VISIBLE
            }
            "error" -> {
                progress.visibility = View.GONE
                vErrorMsg.visibility = View.VISIBLE
                lytCard.visibility = View.GONE
            }
            "loading" -> {
                progress.visibility = View.VISIBLE
                vErrorMsg.visibility = View.GONE
                lytCard.visibility = View.GONE
            }
        }
    }

    private fun onYearClicked(view: View) {

        // The picker list holds a single entry, the current year.
        val years = arrayListOf<PostalCodeDialogFragment.OneItem>()
        var currentYear = "2020"
        try {
            Timber.d("currentYear")
            val year = Calendar.getInstance().get(Calendar.YEAR)
            currentYear = year.toString()
        } catch (e: Exception) {
        }
        years.add(PostalCodeDialogFragment.OneItem(currentYear))

        // Rechecks the form after a year is picked, e.g. city set, "2024" and an 18-character tax
        // number raise btnNext to full alpha.
        val callback: (String) -> Unit = {
            vYear.text = it.toEditable()

            if (isFormValid(
                    vChooseCity.text.toString(),
                    vYear.text.toString(),
                    vTaxNumber.text.toString()
                )
            ) {
                btnNext.alpha = 1f
            }
        }

        // Reuses the generic one-item picker with a custom title and callback.
        PostalCodeDialogFragment().apply {
            this.items = years
            title = "Choose Year"
            onItemSelected = callback
            show(this@PbbActivity.supportFragmentManager, "")
        }
    }

    // A city, a four-digit year and an 18-character tax number are required
    fun isFormValid(city: String, year: String, taxNumber: String) =
        (city.isNotEmpty() && year.length == 4 && year.isNotEmpty() && taxNumber.length == 18 && taxNumber.isNotEmpty())
}
