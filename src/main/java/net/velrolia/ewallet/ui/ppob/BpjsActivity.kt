/*
 * Lets a user look up a BPJS bill by customer ID and billing month, then passes a payment request
 * to a payment dialog. onCreate wires the views and observes two view-model streams: saved
 * favorites, which fill a grid of up to three shortcuts, and active features, which may block the
 * screen with a cut-off or unavailability dialog. Choosing a month computes how many months to pay
 * and starts a bill load. Only the newest load reaches onBillResult, which stores the customer ID,
 * reference, total and fee in fields. onNextClick reads those fields, and it acts only when
 * btnNext's alpha is not 0.5.
 */
package net.velrolia.ewallet.ui.ppob

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import app.core.SessionManager
import app.net.model.ApiResponse2
import app.network.request.ReqPaymentPpob
import app.model.response.ActiveFeature
import app.model.response.BpjsBill
import app.util.formatPrice
import app.model.FavoritePpob
import app.util.monthsBetween
import app.util.nullToEmpty
import app.ewallet.repository.BpjsPaymentLoader
import app.util.toEditable
import app.ui.LockScreenActivity
import app.ui.dialog.DialogUtils
import app.ui.dialog.InfoDialogFragment
import net.velrolia.ewallet.ui.dialog.PaymentDialog
import n.c.a.x.ppob.BpjsSearchWatcher
import n.c.a.x.ppob.FavoriteListDialog
import n.c.a.x.ppob.FavoritePpobAdapter
import n.c.a.x.ppob.FavoritePpobDialog
import n.c.a.x.ppob.MonthPickerDialog
import n.c.a.x.ppob.PpobViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_bpjs.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity
import org.json.JSONObject
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Calendar

class BpjsActivity : LockScreenActivity() {

    lateinit var viewModel: PpobViewModel
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Customer ID passed in through the "idPel" extra. It is used only to prefill the input field.
     */
    private var initialCustomerId: String = ""
    /**
     * Taken from the loaded bill, not from the input field, so the payment uses the ID that the
     * server returned.
     */
    private var customerId: String = ""
    private var reference: String = ""
    /**
     * Number of months to pay. It is set by the month picker and sent as a string in the payment
     * request.
     */
    private var period: Int = 0
    /**
     * Bill nominal plus admin fee. Each part is truncated to Int before they are added.
     */
    private var total: Double = 0.0
    private var adminFee: Double = 0.0
    /**
     * Counts bill loads. Each load captures its own number, and its results are dropped once a
     * newer load has started, so a slow reply for an earlier month cannot overwrite a later one.
     */
    private var billRequest: Int = 0
    /**
     * Holds at most three BPJS favorites for the grid. It is cleared on each successful load.
     */
    private val favorites = ArrayList<FavoritePpob>()
    /**
     * Analytics bundle reused by onNextClick, so its keys are overwritten on every tap.
     */
    private val bundle = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bpjs)

        firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
        // Local bundle that shadows the field. It is used only for the screen-view event.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "BPJS")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "BPJS Class")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        vToolbar.setNavigationOnClickListener { onCancelClick(it) }
        viewModel = ViewModelProviders.of(this).get(PpobViewModel::class.java)
        // A missing extra becomes an empty string, which skips the prefill below.
        initialCustomerId = nullToEmpty(intent.getStringExtra("idPel"))

        // The card, clear button and favorites stay hidden until there is data or input to show.
        lytCard.visibility = View.GONE
        vBtnCancel.visibility = View.GONE
        vFavorite.visibility = View.GONE
        lytFavorit.visibility = View.GONE
        viewModel.getFavoritePpobs("BPJS").observe(this) { onFavoritesLoaded(it) }
        if (initialCustomerId.isNotEmpty()) {
            vCustomerID.setText(initialCustomerId.toEditable())
            vBtnCancel.visibility = View.VISIBLE
        }
        viewModel.getCategories().observe(this) { onNoticeResult(it) }
        vBtnCancel.setOnClickListener { onClearClick(it) }
        vCustomerID.addTextChangedListener(BpjsSearchWatcher(this))
        vChoose.setOnClickListener { onPeriodClick(it) }
        btnNext.setOnClickListener { onNextClick(it) }
        vViewAll.setOnClickListener { onViewAllClick(it) }
    }

    /**
     * Builds the request from the stored bill fields. For example, nominal 150000 and admin 2500
     * give total 152500 and a base amount of 152500 - 2500 = 150000.
     */
    private fun onNextClick(v: View?) {
        if (btnNext.alpha != 0.5f) {
            bundle.putString("ppob_type", "BPJS")
            bundle.putString(
                "ppob_value",
                formatPrice(total, "Rp")
            )
            bundle.putString("ppob_name", "BPJS")
            firebaseAnalytics.logEvent("ppob_product_selected", bundle)
            val req = ReqPaymentPpob(
                "",
                0,
                "",
                "",
                customerId,
                "ASRBPJSKS",
                "BPJS",
                total - adminFee,
                total,
                adminFee,
                reference,
                "BPJS",
                period.toString(),
                SessionManager.instance.noHp,
                "",
                namaProduk2 = vName.text.toString()
            )
            PaymentDialog.show(
                supportFragmentManager,
                req, icon = R.drawable.ic_bpjs, customerName = vName.text.toString()
            )
        }
    }

    private fun onClearClick(v: View?) {
        vCustomerID.text = null
    }

    /**
     * IDs of 12 characters or fewer never open the picker. An empty field gets the resource error,
     * and 1 to 12 characters get "Customer ID not found". Only 13 or more characters open the
     * month picker.
     */
    private fun onPeriodClick(v: View?) {
        val length = vCustomerID.text.toString().length
        if (length == 0 || length <= 12) {
            if (length < 13 && length != 0) {
                vErrorID.visibility = View.VISIBLE
                vErrorID.text = "Customer ID not found"
            } else {
                vErrorID.visibility = View.VISIBLE
                vErrorID.text = getString(R.string.lbl_customer_id_error)
            }
        } else {
            // The callback receives the chosen month as text, parses it with the "MMMMM yyyy"
            // pattern in the default locale, and counts months from now with monthsBetween. The
            // customer ID is read from the field when the month is picked.
            val fragment = MonthPickerDialog()
            fragment.callback = { text ->
                vChoose.text = text.toEditable()
                val sdf = SimpleDateFormat("MMMMM yyyy")
                val calendar = Calendar.getInstance()

                val dateNow = calendar.time
                val dateBirth = sdf.parse(text)

                val months = monthsBetween(dateNow, dateBirth)

                // Number of months to pay, counting the current month
                period = months + 1
                Timber.d("PERIODE $period")
                val customerId = vCustomerID.text.toString()
                val repository = viewModel.ppobRepository
                val pick = ++billRequest
                BpjsPaymentLoader(repository, customerId, period, repository.appExecutors).result
                    .observe(this) { if (pick == billRequest) onBillResult(it) }
            }
            fragment.show(supportFragmentManager, "CALENDER FRAGMENT")
        }
    }

    /**
     * Each active feature of type "PPOB" whose status is false triggers a dialog. Code "01" shows
     * a cut-off message, and any other code or a null code shows the feature-unavailable dialog.
     * The loop does not stop at the first match, so several disabled features each show a dialog.
     */
    private fun onNoticeResult(k: ApiResponse2<*>?) {
        when (k?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                val categories: List<ActiveFeature>? = k?.data as List<ActiveFeature>?
                if (categories != null) {
                    for (feature in categories) {
                        Timber.d("masuk 01")
                        if (feature.type == "PPOB") {
                            Timber.d("masuk 0")
                            if (!feature.status) {
                                if (feature.code != null) {
                                    Timber.d("masuk 1")
                                    Timber.d("masuk 2")
                                    when (feature.code) {
                                        "01" -> {
                                            Timber.d("masuk 3")
                                            // The description is parsed as JSON and read under
                                            // "IN" or "EN", depending on the session language.
                                            // getString throws when the key is missing or the JSON
                                            // is invalid, so the catch supplies the English
                                            // fallback text.
                                            val message: String = try {
                                                val messageJson =
                                                    JSONObject(feature.description)
                                                if (SessionManager.instance.language == "in") {
                                                    messageJson.getString("IN")
                                                        ?: "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                                } else {
                                                    messageJson.getString("EN")
                                                        ?: "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                                }
                                            } catch (e: java.lang.Exception) {
                                                "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                            }
                                            val mBtnMsg = getString(R.string.lbl_oke)
                                            InfoDialogFragment.showInfoDialog(
                                                supportFragmentManager,
                                                "Information",
                                                message,
                                                mBtnMsg
                                            ) {
                                                // Confirming the cut-off notice leaves for the main
                                                // screen.
                                                MainActivity.launch(this)
                                            }
                                        }
                                        else -> {
                                            Timber.d("masuk 4")
                                            DialogUtils.showFeatureUnavailable(supportFragmentManager)
                                        }
                                    }
                                } else {
                                    DialogUtils.showFeatureUnavailable(supportFragmentManager)
                                }
                            }
                        }
                    }
                }
            }
            // Errors are only logged, and any other status is ignored.
            ApiResponse2.Status2.ERROR -> {
                Timber.d("ERROR RESACTIVEFEATURE ${k?.message}")
            }
            else -> {}
        }
    }

    private fun onViewAllClick(v: View?) {
        FavoriteListDialog.show(supportFragmentManager, "BPJS") {
            firebaseAnalytics.logEvent("pick_bpjs_from_favorite", null)
            vCustomerID.text = it.customerId.toEditable()
        }
    }

    /**
     * A null status or null data leaves the grid and the stored favorites unchanged.
     */
    private fun onFavoritesLoaded(k: ApiResponse2<*>?) {
        when (k?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                val products = k?.data as List<FavoritePpob>?
                if (products != null) {
                    favorites.clear()
                    if (products.isNotEmpty()) {
                        // The section becomes visible whenever the list is non-empty, even if no
                        // entry is of type BPJS.
                        lytFavorit.visibility = View.VISIBLE
                        vRecyclerFavorite.layoutManager = GridLayoutManager(this, 3)
                        // The sequence is lazy, so the size check runs after each add. For
                        // example, five BPJS entries yield the first three.
                        products.asSequence()
                            .filter { it.productType == "BPJS" }
                            .filter { favorites.size < 3 }
                            .forEach { favorites.add(it) }
                        vRecyclerFavorite.adapter = FavoritePpobAdapter(favorites) {
                            firebaseAnalytics.logEvent("pick_bpjs_from_favorite", null)
                            vCustomerID.text = it.customerId.toEditable()
                            vBtnCancel.visibility = View.VISIBLE
                        }

                        // The full-list dialog gets the unfiltered product list, not just the
                        // three in the grid.
                        vFavorite.setOnClickListener { onFavoriteListClick(products, it) }
                    } else {
                        lytFavorit.visibility = View.GONE
                    }
                }
            }
            else -> {}
        }
    }

    private fun onFavoriteListClick(data: List<FavoritePpob>, v: View?) {
        FavoritePpobDialog.show(supportFragmentManager, "BPJS", data, R.drawable.ic_ppob_bpjs) {
            vCustomerID.text = it.customerId.toEditable()
            vBtnCancel.visibility = View.VISIBLE
        }
    }

    /**
     * The showLoading argument is inverted here. true means loaded, so it reveals the card and
     * sets btnNext to full alpha. false means loading or failed, so it hides the card and sets
     * alpha to 0.5, which onNextClick treats as disabled.
     */
    private fun onBillResult(k: ApiResponse2<*>?) {
        when (k?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                val bill = k?.data as BpjsBill?
                if (bill != null) {
                    showLoading(true)
                    customerId = bill.idpel1
                    // For example, nominal "150000" and admin "2500" give a total of 152500.0,
                    // shown formatted with "Rp".
                    total = (bill.nominal.toInt() + bill.admin.toInt()).toDouble()
                    reference = bill.ref2
                    adminFee = bill.admin.toDouble()
                    vId.text = bill.idpel1
                    vName.text = bill.nama_PELANGGAN
                    vPeriode.text = bill.periode + " " + getString(R.string.lbl_month)
                    vAmount.text =
                        formatPrice(bill.nominal.toInt().toDouble(), "Rp")
                    vFee.text =
                        formatPrice(bill.admin.toDouble(), "Rp")
                    vTotal.text =
                        formatPrice(total, "Rp")
                }
            }
            ApiResponse2.Status2.LOADING -> {
                showLoading(false)
            }
            ApiResponse2.Status2.ERROR -> {
                showLoading(false)
                // Hides the spinner that showLoading(false) has just made visible, so only the
                // error message remains.
                progress.visibility = View.GONE
                vErrorMsg.visibility = View.VISIBLE
                vErrorMsg.text = k?.message
                Timber.d("ERROR ${k?.message}")
            }
            else -> {}
        }

    }

    private fun onCancelClick(v: View?) {
        firebaseAnalytics.logEvent("ppob_cancel", null)
        // Logs the cancel event, then goes back through the superclass back handling.
        super.onBackPressed()
    }

    /**
     * true shows the bill card and enables Next, and false shows the spinner and dims Next. Both
     * branches hide the error message.
     */
    private fun showLoading(isShow: Boolean) {
        if (isShow) {
            progress.visibility = View.GONE
            lytCard.visibility = View.VISIBLE
            vErrorMsg.visibility = View.GONE
            btnNext.alpha = 1f
        } else {
            progress.visibility = View.VISIBLE
            lytCard.visibility = View.GONE
            btnNext.alpha = 0.5f
            vErrorMsg.visibility = View.GONE
        }
    }

    companion object {
        /**
         * An empty idPel leaves the customer field blank when the screen opens.
         */
        fun start(activity: Activity, idPel: String = "") {
            val intent = Intent(activity, BpjsActivity::class.java)
            intent.putExtra("idPel", idPel)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }

}
