/*
 * Runs a residential property payment screen behind LockScreenActivity. onCreate logs a
 * screen_view event, gets PpobViewModel and disables Next. It then observes the "RESIDENTIAL"
 * favorites and the active-feature list, which goes to onCheckResult. A property comes from
 * PropertyListDialog, the favorites grid or FavoriteListDialog. Each path writes selectedProperty
 * and the form fields, then calls updateSubmitButton, which enables Next only when a property is
 * set and the customer number is not blank. onDetailResult depends on that shared selectedProperty
 * when it opens ConfirmPaymentDialog.
 */
package net.velrolia.ewallet.ui.ppob

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders.of
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewIds
import app.core.SessionManager
import app.net.model.ApiResponse2
import app.model.response.ActiveFeature
import app.model.response.BpjsBill
import app.model.response.ResDetailProductPpob
import app.util.getErrorMessage
import app.model.FavoritePpob
import app.util.setSingleClickListener
import app.util.toEditable
import app.ui.LockScreenActivity
import app.ui.dialog.DialogUtils
import app.ui.dialog.InfoDialogFragment
import app.ui.dialog.LoadingDialog
import app.ui.dialog.PropertyListDialog
import n.c.a.x.ppob.ConfirmPaymentDialog
import n.c.a.x.ppob.FavoriteListDialog
import n.c.a.x.ppob.FavoritePpobAdapter
import n.c.a.x.ppob.PpobViewModel
import n.c.a.x.ppob.PropertyCheckAction
import n.c.a.x.ppob.PropertyTextWatcher
import com.google.firebase.analytics.FirebaseAnalytics
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity
import org.json.JSONObject
import timber.log.Timber

class PropertyActivity : LockScreenActivity() {

    /**
     * Shared LoadingDialog instance; onDetailResult dismisses it on both success and error.
     */
    val progressDialog: LoadingDialog = LoadingDialog.instance

    /**
     * Every feature is checked, and only entries whose type is "PPOB" and whose status is false
     * lead to a dialog. A null code shows the generic unavailable dialog. Code "01" shows an info
     * dialog with the description text, and its OK opens MainActivity. Any other code shows the
     * unavailable dialog. Several matching entries each show their own dialog. ERROR is only
     * logged.
     */
    private fun onCheckResult(it: ApiResponse2<List<ActiveFeature>>?) {
        when (it?.status) {
            ApiResponse2.Status2.SUCCESS -> {

                it.data?.forEach {
                    if (it.type == "PPOB" && !it.status) {
                        if (it.code == null) {
                            DialogUtils.showFeatureUnavailable(this.supportFragmentManager)
                        } else {
                            Timber.d("masuk 1")
                            val feature = it
                            feature.code?.let {
                                val code = it
                                Timber.d("masuk 2")
                                if (code == "01") {
                                    Timber.d("masuk 3")

                                    // The description is parsed as a JSON object keyed "IN" and
                                    // "EN". org.json's getString throws on a missing key, and the
                                    // constructor throws on text that is not JSON, so either case
                                    // falls to the catch and its fixed message. Example:
                                    // {"IN":"a","EN":"b"} gives "a" when the session language is
                                    // "in", and "b" otherwise.
                                    val message = try {
                                        val description = JSONObject(feature.description)
                                        if (SessionManager.getInstance().language == "in") {
                                            if (description.getString("IN") != null) {
                                                description.getString("IN")
                                            } else {
                                                "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                            }
                                        } else {
                                            if (description.getString("EN") != null) {
                                                description.getString("EN")
                                            } else {
                                                "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                            }
                                        }
                                    } catch (e: Exception) {
                                        "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                    }
                                    val title = getString(R.string.lbl_oke)

                                    InfoDialogFragment.showInfoDialog(
                                        this.supportFragmentManager,
                                        "Information",
                                        message,
                                        title, {
                                            // Pressing OK on the cut-off message leaves this
                                            // screen for MainActivity.
                                            MainActivity.launch(this)
                                        }
                                    )
                                } else {
                                    Timber.d("masuk 4")
                                    DialogUtils.showFeatureUnavailable(this.supportFragmentManager)
                                }
                            }
                        }
                    }
                }
            }
            ApiResponse2.Status2.ERROR -> {
                Timber.d("ERROR RESACTIVEFEATURE ${it.message}")
            }
            else -> {}
        }
    }

    /**
     * On SUCCESS it dismisses the progress dialog and passes ConfirmPaymentDialog the bill,
     * "RESIDENTIAL" twice, the bill's kode_PRODUK and selectedProperty's namaproduk.
     * selectedProperty must be non-null by then, or the !! throws. On ERROR it dismisses and shows
     * the message, with null turned into an empty string. LOADING leaves the dialog as it is.
     */
    fun onDetailResult(it: ApiResponse2<BpjsBill>) {
        when (it.status) {
            ApiResponse2.Status2.SUCCESS -> {
                progressDialog.dismiss()

                it.data?.let {

                    ConfirmPaymentDialog.show(
                        this.supportFragmentManager,
                        it,
                        "RESIDENTIAL",
                        "RESIDENTIAL",
                        it.kode_PRODUK,
                        namaProduk2 = selectedProperty!!.namaproduk
                    )

                }
            }
            ApiResponse2.Status2.ERROR -> {
                progressDialog.dismiss()

                InfoDialogFragment.showInfoDialog(
                    this.supportFragmentManager,
                    "Information",
                    it.getErrorMessage().orEmpty(),
                    getString(R.string.lbl_oke),
                    { }
                )
            }
            else -> {}
        }
    }

    companion object {}

    /**
     * Set at the start of onCreate; the favorite pick handlers use it, so they must not run
     * earlier.
     */
    lateinit var analytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_property)

        analytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString("screen_name", "Property")
        bundle.putString("screen_class", "Property Class")
        analytics.logEvent("screen_view", bundle)

        // Must be assigned before the observers below read it.
        viewModel = of(this).get(PpobViewModel::class.java)
        // The favorites section stays hidden until a non-empty list arrives.
        findViewById<LinearLayout>(ViewIds.lytFavorit).visibility = View.GONE

        // Next starts disabled and is only switched on through updateSubmitButton.
        setNextEnabled(false)
        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener(::onBackClick)
        findViewById<AppCompatEditText>(ViewIds.vChooseProperty).setOnClickListener(::onChooseProperty)
        findViewById<AppCompatEditText>(ViewIds.txvCustNo).addTextChangedListener(PropertyTextWatcher(this))
        // Both helpers receive this activity, so they can read its public state such as
        // selectedProperty.
        findViewById<AppCompatButton>(ViewIds.btnNext).setSingleClickListener(PropertyCheckAction(this))

        findViewById<AppCompatTextView>(ViewIds.vViewAll).setOnClickListener(::onViewAllClick)

        viewModel.getFavoritePpobs("RESIDENTIAL").observe(this) { onFavoritesLoaded(it) }
        viewModel.getCategories().observe(this, ::onCheckResult)
    }

    /**
     * On SUCCESS with data, clears favorites. It hides the section for an empty list, or shows a
     * three-column grid of the first three "RESIDENTIAL" entries. Example: five entries, two of
     * them another type, keep the first three residential ones. Other statuses are ignored.
     */
    private fun onFavoritesLoaded(response: ApiResponse2<List<FavoritePpob>>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {

                response.data?.let {
                    // Clearing first stops repeated emissions from piling up entries.
                    favorites.clear()
                    if (it.isEmpty()) {
                        findViewById<LinearLayout>(ViewIds.lytFavorit).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(ViewIds.lytFavorit).visibility = View.VISIBLE
                        findViewById<RecyclerView>(ViewIds.vRecyclerFavorite).layoutManager = GridLayoutManager(this, 3)
                        it.forEach {
                            if (it.productType == "RESIDENTIAL") {
                                // The cap of three matches the grid's span of 3, so the favorites
                                // fill one row.
                                if (favorites.size < 3) {
                                    favorites.add(it)
                                }
                            }
                        }

                        findViewById<RecyclerView>(ViewIds.vRecyclerFavorite).adapter = FavoritePpobAdapter(favorites) {
                            analytics.logEvent("pick_property_from_favorite", null)
                            Timber.d("$it")
                            // Builds a minimal product from the favorite: numeric fields are zero,
                            // the second argument is empty, code and name come from productCode1
                            // and productName1, and the last is null.
                            selectedProperty = ResDetailProductPpob(0.0, "", it.productCode1, it.productName1, 0.0, 0.0, 0.0, null)
                            findViewById<AppCompatEditText>(ViewIds.vChooseProperty).setText(it.productName1.toEditable())
                            findViewById<AppCompatEditText>(ViewIds.txvCustNo).setText(it.customerId.toEditable())
                            // Both gating inputs just changed, so the Next state is checked again.
                            updateSubmitButton()
                        }
                    }


                }
            }
            else -> {}
        }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    lateinit var viewModel: PpobViewModel

    /**
     * The selection callback fills the field with namaproduk, or an empty string when the choice
     * is null. It then stores the choice, which may be null, and checks the Next state again.
     */
    private fun onChooseProperty(view: View) {
        val dialog = PropertyListDialog()
        dialog.onSelected = {
            findViewById<AppCompatEditText>(ViewIds.vChooseProperty).setText(it?.namaproduk.orEmpty().toEditable())
            selectedProperty = it
            updateSubmitButton()
        }

        // The literal is passed exactly as written.
        dialog.searchQuery = "Pilih Properti"

        dialog.show(supportFragmentManager, "")
    }

    /**
     * Handles a pick the same way as a tap on the favorites grid, but from the full
     * FavoriteListDialog filtered by "RESIDENTIAL".
     */
    private fun onViewAllClick(view: View) {
        FavoriteListDialog.Companion.show(this.supportFragmentManager, "RESIDENTIAL") {
            analytics.logEvent("pick_property_from_favorite", null)
            selectedProperty = ResDetailProductPpob(0.0, "", it.productCode1, it.productName1, 0.0, 0.0, 0.0, null)
            findViewById<AppCompatEditText>(ViewIds.vChooseProperty).setText(it.productName1.toEditable())
            findViewById<AppCompatEditText>(ViewIds.txvCustNo).setText(it.customerId.toEditable())
            updateSubmitButton()
        }
    }

    /**
     * Holds at most three entries and is rebuilt on each successful favorites load; the grid
     * adapter holds this same list.
     */
    private val favorites: ArrayList<FavoritePpob> = ArrayList()
    /**
     * Stays null until a property is picked; a null pick from PropertyListDialog resets it to
     * null.
     */
    var selectedProperty: ResDetailProductPpob? = null

    /**
     * A disabled button is drawn at half opacity, and an enabled one at full opacity.
     */
    private fun setNextEnabled(b: Boolean) {
        findViewById<AppCompatButton>(ViewIds.btnNext).isEnabled = b
        findViewById<AppCompatButton>(ViewIds.btnNext).alpha = if (b) 1f else 0.5f
    }

    /**
     * A customer number made only of spaces counts as blank, so Next stays disabled.
     */
    fun updateSubmitButton() {
        if (
            (selectedProperty != null)
            && (findViewById<AppCompatEditText>(ViewIds.txvCustNo).text.toString().isNotBlank())
        ) {
            setNextEnabled(true)
        } else {
            setNextEnabled(false)
        }
    }
}
