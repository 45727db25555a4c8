/*
 * Hosts a purchase screen for phone credit ("PULSA"), data packages ("PAKET_DATA") and postpaid
 * phone bills ("PULSA_PASC"), with two tab fragments that share one activity-scoped PpobViewModel.
 * The activity reads the number's leading digits against the "prefix.json" asset and writes the
 * result into the view model's prefix. Each fragment observes that prefix to reload its price
 * list, and observes the view model's phone number to check it before calling checkPpobProduct and
 * opening PaymentDialog. Postpaid mode skips the product lists: inquirePascaBill fetches a bill,
 * and onPascaInquiryResult fills the detail layout and wires btnNext to PaymentDialog. The text of
 * vPascaBayar ("Pascabayar?" or "Prabayar?") and the toolbar title act as the shared mode flags.
 * Favorites, feature switches and contact picking feed the same phone field.
 */
package net.velrolia.ewallet.ui.ppob

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_pulsa.*
import kotlinx.android.synthetic.main.fragment_pulsa_data_ppob.*
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Calendar
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity
import org.json.JSONException
import org.json.JSONObject
import app.core.SessionManager
import app.model.FavoritePpob
import app.net.model.ApiResponse2
import app.network.request.ReqCheckPpobProduct
import app.network.request.ReqPaymentPpob
import app.model.response.ActiveFeature
import app.model.response.BpjsBill
import app.model.response.PulsaPriceList
import app.model.response.PulsaResponse
import app.ewallet.repository.PulsaPascaInquiryResource
import app.ui.LockScreenActivity
import app.ui.dialog.AlertDialogs
import app.ui.dialog.DialogUtils
import app.ui.dialog.InfoDialogFragment
import app.ui.dialog.LoadingDialog
import net.velrolia.ewallet.ui.dialog.PaymentDialog
import n.c.a.x.ppob.FavoriteListDialog
import n.c.a.x.ppob.FavoritePpobAdapter
import n.c.a.x.ppob.FavoritePpobDialog
import n.c.a.x.ppob.PpobViewModel
import n.c.a.x.ppob.PulsaPermissionAction
import n.c.a.x.ppob.PulsaPhoneTextWatcher
import n.c.a.x.ppob.PulsaTabListener
import app.util.getProviderFromPhoneNumber
import app.util.formatPrice
import app.util.getPulsaProviderIcon
import app.util.mapProductToHpCode
import app.util.monthsBetween
import app.util.nullToEmpty
import app.util.readAssetJson
import app.util.showFragmentDialogWithDefaults
import app.util.toEditable

class PulsaActivity : LockScreenActivity() {

    /**
     * Drawable id set by lookupPrefix for the detected operator. It starts at 0. When no operator
     * branch matches, it keeps the last value it was given.
     */
    private var prefixIconRes = 0
    lateinit var viewModel: PpobViewModel
    /**
     * Set when the vPascaBayar button switches away from the entry mode. onBackPressed reads it to
     * switch back to the other mode instead of closing the screen.
     */
    private var pendingPascaToggle: Boolean = false
    /**
     * Counts postpaid inquiries. Each observer captures the count at its start and applies a
     * result only while it is still the latest, so replies to an earlier number are dropped.
     */
    private var pascaRequest = 0

    /**
     * Selects which favorites onFavoritesLoaded keeps and which type vViewAll opens: 0 means PULSA
     * and 1 means PAKET_DATA. It is public so code outside this class can update it.
     */
    var ppobTab = 0
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Both values come from the launching intent in onCreate and are turned into "" when absent. A
     * non-empty idPel prefills the number and starts a lookup or a bill inquiry.
     */
    private var idPel = ""
    private var ppobType = ""

    companion object {
        /**
         * Puts idPel and ppobType into the intent as extras; with the defaults, both extras are
         * empty strings. With empty values, onCreate opens the screen in plain prepaid mode.
         */
        fun start(activity: Activity, idPel: String = "", ppobType: String = "") {
            val intent = Intent(activity, PulsaActivity::class.java)
            intent.putExtra("idPel", idPel)
            intent.putExtra("ppobType", ppobType)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }

    /**
     * Supplies the two tab pages, the credit list at position 0 and the data list at position 1.
     * Any other position falls back to a credit page with an empty title.
     */
    class PpobPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(p0: Int): Fragment {
            return when (p0) {
                0 -> PulsaFragment()
                1 -> DataFragment()
                else -> PulsaFragment()
            }
        }

        override fun getCount(): Int {
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> "Pulsa"
                1 -> "Paket Data"
                else -> ""
            }
        }
    }

    /**
     * Lists credit products for the current prefix in a two-column grid. A buy tap is handled only
     * when the number is 10 to 13 characters long; the product is then checked on the server
     * before the payment dialog opens. A counter drops price responses that belong to an older
     * prefix.
     */
    class PulsaFragment : Fragment() {
        private lateinit var viewModel: PpobViewModel
        private lateinit var adapter: ProductAdapter
        private var payMode = 0
        private lateinit var firebaseAnalytics: FirebaseAnalytics

        /**
         * The adapter receives this same list, so the list is changed in place and each change is
         * followed by a notify call instead of handing over a new list.
         */
        private val products = arrayListOf<PulsaResponse>()
        private var phoneNumber = ""

        /**
         * This one bundle is reused for every analytics event, so keys from earlier selections
         * stay in it until they are overwritten.
         */
        private val analyticsParams = Bundle()
        private var prefixCode = ""
        /**
         * Increases each time the prefix changes. onPrefixChanged compares it with the value
         * captured for each fetch.
         */
        private var priceRequest = 0

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(this.requireActivity())
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // The view model is taken from the activity rather than the fragment, so this fragment
            // sees the same phoneNumber, prefix and pendingCount that the activity and
            // DataFragment write.
            this.viewModel = ViewModelProviders.of(this.requireActivity()).get(PpobViewModel::class.java)
            return inflater.inflate(R.layout.fragment_pulsa_data_ppob, container, false)
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            val bundle_error = Bundle()
            bundle_error.putString(FirebaseAnalytics.Param.SCREEN_NAME, "PulsaFragment")
            bundle_error.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "PulsaFragment")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle_error)

            Timber.d("SET CLASSS")

            // Null values are ignored, so phoneNumber and payMode keep their last non-null values.
            viewModel.phoneNumber.observe(this, Observer {
                if (it != null) {
                    phoneNumber = it
                }
            })

            viewModel.pendingCount.observe(this, Observer {
                if (it != null) {
                    payMode = it
                }
            })

            recyclerView.layoutManager = GridLayoutManager(context, 2)
            // Logs the selection first. A valid number then starts a product check, and an invalid
            // one shows an error dialog without any request.
            adapter = ProductAdapter(products) { product ->
                analyticsParams.putString("ppob_name", product.namaProduk)
                firebaseAnalytics.logEvent("ppob_product_selected", analyticsParams)
                // Both ends of the range are included: a 9-character number is rejected, 10
                // through 13 are accepted, and 14 is rejected.
                if (phoneNumber.length in 10..13) {
                    val loadingDialog = LoadingDialog.instance
                    // Each tap starts a new check that is observed with this fragment as owner.
                    // The LOADING, ERROR and SUCCESS emissions drive the one loadingDialog
                    // captured above.
                    viewModel.checkPpobProduct(ReqCheckPpobProduct(product.kodeProduk)).observe(this, Observer { result ->
                        when (result?.status) {
                            ApiResponse2.Status2.LOADING -> {
                                // Showing or dismissing a dialog can throw when the fragment
                                // manager is not in a state that accepts it, so those calls are
                                // wrapped and failures are skipped.
                                try {
                                    loadingDialog.show(childFragmentManager, "PULSADATA")
                                } catch (e: Exception) {
                                    // The dialog may not be attachable at this point
                                }
                            }

                            ApiResponse2.Status2.ERROR -> {
                                try {
                                    loadingDialog.dismiss()
                                } catch (e: Exception) {
                                    // The dialog may already be gone
                                }
                                val somethingWrong = getString(R.string.lbl_something_wrong)
                                // Only the code "999" is swapped for the generic
                                // lbl_something_wrong text; any other code shows the server's
                                // message. For example, code "999" with message "x" shows the
                                // generic text, while code "10" with message "x" shows "x".
                                val message = if (result?.code != "999") result?.message else somethingWrong
                                showFragmentDialogWithDefaults(this, getString(R.string.lbl_oops), message.orEmpty())
                            }

                            ApiResponse2.Status2.SUCCESS -> {
                                // The dismissal is posted to run 100 ms later on the looper of the
                                // thread that observes the result. The payment dialog below opens
                                // right away, without waiting for it.
                                Handler().postDelayed({
                                    try {
                                        loadingDialog.dismiss()
                                    } catch (e: Exception) {
                                        // The dialog may already be gone
                                    }
                                }, 100L)
                                // A second "ppob_product_selected" event is logged, now with the
                                // type and the formatted price added to the reused bundle.
                                analyticsParams.putString("ppob_type", "PULSA")
                                analyticsParams.putString("ppob_value", product.hargaProduk.formatPrice("Rp"))
                                analyticsParams.putString("ppob_name", product.namaProduk)
                                firebaseAnalytics.logEvent("ppob_product_selected", analyticsParams)
                                // The number fills two fields of the request, and the product
                                // price fills both the price and total fields with an admin fee of
                                // 0.0. The type is "PULSA", and payMode is the last pendingCount
                                // value seen.
                                PaymentDialog.show(
                                    childFragmentManager,
                                    ReqPaymentPpob(
                                        "", 0, "", "", phoneNumber, product.kodeProduk, product.namaProduk,
                                        product.hargaProduk, product.hargaProduk, 0.0, "", "PULSA", "",
                                        phoneNumber, ""
                                    ),
                                    payMode,
                                    SessionManager.getInstance().getPhoneNumber()
                                )
                            }

                            else -> {
                            }
                        }
                    })
                } else {
                    showFragmentDialogWithDefaults(this, getString(R.string.lbl_oops), "Invalid Phone Number")
                }
            }

            recyclerView.adapter = adapter

            // The activity is the lifecycle owner here, so this observer stays active for as long
            // as the activity does, not just as long as this fragment's view.
            viewModel.prefix.observe(requireActivity(), Observer {
                onPrefixChanged(it)
            })

        }

        /**
         * Empties the list and tells the adapter how many rows were removed. A null prefix stops
         * there. A non-null prefix advances priceRequest even when it is empty, which also makes
         * any earlier fetch stale. Trace: prefix "A" takes request 1 and prefix "B" takes request
         * 2 before A replies; A's reply then sees 1 != 2 and is ignored.
         */
        private fun onPrefixChanged(prefix: String?) {
            val size = products.size
            products.clear()
            adapter.notifyItemRangeRemoved(0, size)
            if (prefix != null) {
                prefixCode = prefix
                Timber.d("PREFIX $prefix")
                val request = ++priceRequest
                if (prefixCode != "") {
                    viewModel.getProductPrice(prefixCode).observe(requireActivity(), Observer {
                        if (request == priceRequest) {
                            onProductsLoaded(it)
                        }
                    })
                }
            }
        }

        /**
         * SUCCESS appends the credit list and reports an insert starting at position 0 for the
         * full size. This relies on onPrefixChanged having emptied products first. LOADING shows
         * the progress view, and ERROR hides it and logs the message.
         */
        private fun onProductsLoaded(result: ApiResponse2<PulsaPriceList>?) {
            when (result?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    Timber.d("PULSA $result")
                    vProgress.visibility = View.GONE
                    result?.data?.dataPulsaDTOList?.let {
                        products.addAll(it)
                        adapter.notifyItemRangeInserted(0, products.size)
                    }
                }

                ApiResponse2.Status2.LOADING -> {
                    vProgress.visibility = View.VISIBLE
                }

                ApiResponse2.Status2.ERROR -> {
                    vProgress.visibility = View.GONE
                    Timber.d("ERROR ${result?.message}")
                }

                else -> {
                }
            }
        }

        override fun onResume() {
            super.onResume()

        }

    }

    /**
     * Binds products from a list owned by the fragment into row_pulsa_ppob rows. A tap on a row's
     * buy card passes that row's product to the callback.
     */
    class ProductAdapter(
        private val products: List<PulsaResponse>,
        private val callback: (PulsaResponse) -> Unit
    ) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

        override fun getItemCount(): Int {
            return products.size
        }

        override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
            val product = products[position]

            holder.nameText.text = product.namaProduk
            holder.priceText.text = "Price ${product.hargaProduk.formatPrice("Rp")}"

            val hargaSebelumDisc = product.hargaSebelumDiscount
            // The crossed-out old price appears only for a positive pre-discount price. The else
            // branch hides it again, because holders are reused for rows that have no discount.
            if (hargaSebelumDisc != null && hargaSebelumDisc > 0) {
                holder.oldPriceText.visibility = View.VISIBLE
                holder.oldPriceText.text = "Price ${hargaSebelumDisc.formatPrice("Rp")}"
                holder.oldPriceText.paintFlags = holder.oldPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                holder.oldPriceText.visibility = View.GONE
            }

            // The listener is set again on every bind, so a reused holder reports the product it
            // shows now, not the one it was first created for.
            holder.buyButton.setOnClickListener {
                callback(product)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
            return ProductViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_pulsa_ppob, parent, false)
            )
        }

        /**
         * Looks up the row's views once per holder so binding does not search the layout again.
         */
        class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameText: TextView = itemView.findViewById(R.id.vItem)
            val priceText: TextView = itemView.findViewById(R.id.vPrice)
            val oldPriceText: TextView = itemView.findViewById(R.id.vPriceBeforeDiscount)
            val buyButton: CardView = itemView.findViewById(R.id.vBtnPulsa)
        }
    }


    /**
     * Works like PulsaFragment but for data packages: a vertical list, a number check of "more
     * than 9 characters" with no upper limit, and a "not available" message when the list comes
     * back empty. It has no counter for stale responses and sends the request with type
     * "PAKET_DATA".
     */
    class DataFragment : Fragment() {

        private lateinit var viewModel: PpobViewModel
        private lateinit var adapter: DataAdapter
        private var payMode = 0
        private lateinit var firebaseAnalytics: FirebaseAnalytics

        private val products = arrayListOf<PulsaResponse>()
        private var phoneNumber = ""

        private val analyticsParams = Bundle()
        private var prefixCode = ""

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            firebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            this.viewModel = ViewModelProviders.of(this.requireActivity()).get(PpobViewModel::class.java)
            return inflater.inflate(R.layout.fragment_pulsa_data_ppob, container, false)
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            FirebaseAnalytics.getInstance(requireContext()).logEvent(
                FirebaseAnalytics.Event.SCREEN_VIEW,
                Bundle().apply {
                    putString(FirebaseAnalytics.Param.SCREEN_NAME, "DataFragment")
                    putString(FirebaseAnalytics.Param.SCREEN_CLASS, "DataFragment")
                }
            )

            Timber.d("SET CLASSS")

            viewModel.phoneNumber.observe(this, Observer {
                if (it != null) {
                    phoneNumber = it
                }
            })

            viewModel.pendingCount.observe(this, Observer {
                if (it != null) {
                    payMode = it
                }
            })

            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            adapter = DataAdapter(products) { product ->
                analyticsParams.putString("ppob_name", product.namaProduk)
                firebaseAnalytics.logEvent("ppob_product_selected", analyticsParams)

                // Any length of 10 or more passes, so a 14-character number is accepted here even
                // though PulsaFragment rejects it.
                if (phoneNumber.length > 9) {
                    val loadingDialog = LoadingDialog.instance
                    viewModel.checkPpobProduct(ReqCheckPpobProduct(product.kodeProduk)).observe(this, Observer { result ->
                        when (result?.status) {
                            ApiResponse2.Status2.LOADING -> {
                                try {
                                    loadingDialog.show(childFragmentManager, "PULSADATA")
                                } catch (e: Exception) {
                                    // The dialog may not be attachable at this point
                                }
                            }

                            ApiResponse2.Status2.ERROR -> {
                                try {
                                    loadingDialog.dismiss()
                                } catch (e: Exception) {
                                    // The dialog may already be gone
                                }
                                val somethingWrong = getString(R.string.lbl_something_wrong)
                                val message = if (result?.code != "999") result?.message else somethingWrong
                                showFragmentDialogWithDefaults(this, getString(R.string.lbl_oops), message.orEmpty())
                            }

                            ApiResponse2.Status2.SUCCESS -> {
                                Handler().postDelayed({
                                    try {
                                        loadingDialog.dismiss()
                                    } catch (e: Exception) {
                                        // The dialog may already be gone
                                    }
                                }, 100L)
                                PaymentDialog.show(
                                    childFragmentManager,
                                    ReqPaymentPpob(
                                        "", 0, "", "", phoneNumber, product.kodeProduk, product.namaProduk,
                                        product.hargaProduk, product.hargaProduk, 0.0, "", "PAKET_DATA", "",
                                        phoneNumber, ""
                                    ),
                                    payMode,
                                    SessionManager.getInstance().getPhoneNumber()
                                )
                            }

                            else -> {
                            }
                        }
                    })
                } else {
                    showFragmentDialogWithDefaults(this, getString(R.string.lbl_oops), "Invalid Phone Number")
                }
            }

            recyclerView.adapter = adapter

            viewModel.prefix.observe(requireActivity(), Observer {
                onPrefixChanged(it)
            })

        }

        /**
         * Unlike PulsaFragment there is no request counter. Every fetch that is still being
         * observed applies its result, even after the prefix has changed again.
         */
        private fun onPrefixChanged(prefix: String?) {
            val size = products.size
            products.clear()
            adapter.notifyItemRangeRemoved(0, size)
            if (prefix != null) {
                prefixCode = prefix
                if (prefix != "") {
                    viewModel.getProductPrice(prefixCode).observe(requireActivity(), Observer {
                        onProductsLoaded(it)
                    })
                }
            }
        }

        private fun onProductsLoaded(result: ApiResponse2<PulsaPriceList>?) {
            when (result?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    vProgress.visibility = View.GONE
                    result?.data?.paketdataDTOList?.let {
                        products.addAll(it)
                        adapter.notifyItemRangeInserted(0, products.size)
                    }
                    // A null or empty data list shows lbl_product_not_available2 in place of rows.
                    // Any other result hides that message.
                    if (result?.data?.paketdataDTOList.isNullOrEmpty()) {
                        vErrorMsg.visibility = View.VISIBLE
                        vErrorMsg.text = getString(R.string.lbl_product_not_available2)
                    } else {
                        vErrorMsg.visibility = View.GONE
                    }
                }

                ApiResponse2.Status2.LOADING -> {
                    vProgress.visibility = View.VISIBLE
                }

                ApiResponse2.Status2.ERROR -> {
                    vProgress.visibility = View.GONE
                }

                else -> {
                }
            }
        }

        override fun onResume() {
            super.onResume()
        }

        /**
         * Same binding as ProductAdapter, and it also labels every row's type field with "Data".
         */
        class DataAdapter(
            private val products: List<PulsaResponse>,
            private val callback: (PulsaResponse) -> Unit
        ) : RecyclerView.Adapter<DataAdapter.DataViewHolder>() {

            override fun getItemCount(): Int {
                return products.size
            }

            override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
                val product = products[position]

                holder.nameText.text = product.namaProduk
                holder.priceText.text = "Price ${product.hargaProduk.formatPrice("Rp")}"
                holder.typeText.text = "Data"
                val hargaSebelumDisc = product.hargaSebelumDiscount
                if (hargaSebelumDisc != null && hargaSebelumDisc > 0) {
                    holder.oldPriceText.visibility = View.VISIBLE
                    holder.oldPriceText.text = "Price ${hargaSebelumDisc.formatPrice("Rp")}"
                    holder.oldPriceText.paintFlags = holder.oldPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    holder.oldPriceText.visibility = View.GONE
                }

                holder.buyButton.setOnClickListener {
                    callback(product)
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
                return DataViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.row_pulsa_ppob, parent, false)
                )
            }

            class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                val nameText: TextView = itemView.findViewById(R.id.vItem)
                val priceText: TextView = itemView.findViewById(R.id.vPrice)
                val oldPriceText: TextView = itemView.findViewById(R.id.vPriceBeforeDiscount)
                val buyButton: CardView = itemView.findViewById(R.id.vBtnPulsa)
                val typeText: TextView = itemView.findViewById(R.id.vJenis)
            }
        }

    }

    /**
     * Guards lookupPrefix, which runs only while this is true and clears it before doing anything
     * else. It starts true, and the cancel button sets it true again in prepaid mode.
     */
    var prefixLookupPending: Boolean = true

    /**
     * Each call advances pascaRequest and builds a new inquiry resource from the view model's
     * repository and executors. Only the newest call's emissions reach onPascaInquiryResult.
     */
    fun inquirePascaBill(idpel: String, kodeproduk: String) {
        val pick = ++pascaRequest
        PulsaPascaInquiryResource(
            viewModel.ppobRepository, idpel, kodeproduk, viewModel.ppobRepository.appExecutors
        ).result.observe(this, Observer {
            if (pick == pascaRequest) onPascaInquiryResult(idpel, it)
        })
    }

    /**
     * SUCCESS with non-null data shows the bill and enables btnNext by setting its alpha to 1.
     * LOADING hides the details and sets alpha to 0.5. ERROR shows the error text. A SUCCESS with
     * null data changes nothing.
     */
    private fun onPascaInquiryResult(idpel: String, result: ApiResponse2<BpjsBill?>?) {
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                result?.data?.let { bill ->
                    vProgressBar.visibility = View.GONE
                    vErrorPasca.visibility = View.GONE
                    lytDetailPascaBayar.visibility = View.VISIBLE
                    btnNext.alpha = 1f
                    // The nominal and admin values are each converted with toInt() before they are
                    // added. For example, 150000 and 2500 give a total of 152500.0.
                    val total = (bill.nominal.toInt() + bill.admin.toInt()).toDouble()
                    vIdPel.text = idpel
                    vName.text = bill.nama_PELANGGAN
                    vAmount.text = bill.nominal.toDouble().formatPrice("Rp")
                    vFee.text = bill.admin.toDouble().formatPrice("Rp")
                    vTotal.text = total.formatPrice("Rp")
                    try {
                        // The period is parsed as four year digits followed by two month digits
                        // and shown as the number of months up to now. Any parse failure,
                        // including a null result, shows "-".
                        val from = SimpleDateFormat("yyyyMM")
                        val date = from.parse(bill.periode)!!
                        vPeriode.text =
                            "${monthsBetween(date, Calendar.getInstance().time)} ${getString(R.string.lbl_month)}"
                    } catch (e: Exception) {
                        vPeriode.text = "-"
                    }
                    // The alpha value serves as the enabled flag: LOADING sets it to 0.5, so a tap
                    // during a new inquiry does nothing.
                    btnNext.setOnClickListener {
                        if (btnNext.alpha == 1f) {
                            // The label read from prefix.json is turned into the name used for the
                            // product: "ISAT" becomes "INDOSAT" and "KARTU3" becomes "THREE". Any
                            // other label, such as "XL", is used as it is, giving "XL PASCABAYAR".
                            var provider = getProviderLabel(vPhoneNumber.text.toString())
                            if (provider == "ISAT") {
                                provider = "INDOSAT"
                            } else if (provider == "KARTU3") {
                                provider = "THREE"
                            }
                            // The postpaid request passes 6 as its second argument, the nominal,
                            // the computed total, the admin fee, bill.ref2 and the type
                            // "PULSA_PASC". Unlike the prepaid path, its third argument is the
                            // provider icon for idpel, not payMode.
                            PaymentDialog.show(
                                supportFragmentManager,
                                ReqPaymentPpob(
                                    "", 6, "", "", idpel, bill.kode_PRODUK, "$provider PASCABAYAR",
                                    bill.nominal.toDouble(), total, bill.admin.toDouble(), bill.ref2,
                                    "PULSA_PASC", "", SessionManager.getInstance().getPhoneNumber(), ""
                                ),
                                getPulsaProviderIcon(idpel),
                                SessionManager.getInstance().getPhoneNumber()
                            )
                        }
                    }
                }
            }

            ApiResponse2.Status2.LOADING -> {
                vProgressBar.visibility = View.VISIBLE
                vErrorPasca.visibility = View.GONE
                lytDetailPascaBayar.visibility = View.GONE
                btnNext.alpha = 0.5f
            }

            ApiResponse2.Status2.ERROR -> {
                vProgressBar.visibility = View.GONE
                vErrorPasca.visibility = View.VISIBLE
                // These checks run in order, and each later match overwrites the earlier text. A
                // BYU label wins over everything, then the "500 Internal Server Error" message,
                // then any other non-empty server message. With an empty message, the previous
                // text stays.
                if (!result?.message.isNullOrEmpty()) {
                    vErrorPasca.text = result?.message
                }
                if (result?.message == "500 Internal Server Error") {
                    vErrorPasca.text = "Oops, phone number is not found\nPlease try again"
                }
                if (getProviderLabel(vPhoneNumber.text.toString()) == "BYU") {
                    vErrorPasca.text = getString(R.string.lbl_product_not_available2)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Returns the "label" stored in prefix.json for the number's first 4 characters, or its first
     * 6 when getProviderFromPhoneNumber reports BYU. The asset is read again on every call. A
     * number shorter than the key returns "".
     */
    fun getProviderLabel(phNo: String): String {
        var label_provider = ""
        try {
            var prefix = phNo.substring(0, 4)
            if (getProviderFromPhoneNumber(phNo) == "BYU") {
                prefix = phNo.substring(0, 6)
            }

            val array = JSONObject(
                readAssetJson("prefix.json")
            )
            // org.json's getJSONObject throws when the key is missing, so an unknown prefix goes
            // to the JSONException branch. That branch clears the shared prefix and number and
            // shows the unknown icon.
            array.getJSONObject(prefix)?.let {
                label_provider = it.getString("label")
            }
        } catch (e: JSONException) {
            viewModel.setPrefix("")
            viewModel.setPhoneNumber("")
            vPrefix.setImageResource(R.drawable.bt_ic_unknown)
        } catch (e: IndexOutOfBoundsException) {
            // A number shorter than the key has no label
        }

        return label_provider
    }

    /**
     * The toolbar title changes at once, so code that checks the title sees the new mode right
     * away. The layout swap in showPascaBayarMode or showPulsaMode is posted to run 250 ms later,
     * with the progress bar shown in between.
     */
    fun setPascaBayarMode(pascaBayar: Boolean) {
        if (pascaBayar) {
            vToolbar.title = "Pascabayar"
            vProgressBar.visibility = View.VISIBLE
            Handler().postDelayed(Runnable {
                showPascaBayarMode()
            }, 250L)

        } else {
            vToolbar.title = getString(R.string.lbl_pulsa)
            vProgressBar.visibility = View.VISIBLE
            Handler().postDelayed(Runnable {
                showPulsaMode()
            }, 250L)
        }
    }

    /**
     * Switches to the postpaid layout. The button text becomes "Prabayar?", which onBackPressed,
     * the cancel button and the toggle read as "postpaid is showing". The prefix icon is replaced
     * only when no number has been typed.
     */
    private fun showPascaBayarMode() {
        if (vPhoneNumber.text.toString().isEmpty()) {
            vPrefix.setImageResource(R.drawable.ic_pascabayar)
        }
        vProgressBar.visibility = View.GONE
        vPascaBayar.text = "Prabayar?"
        lytContent.visibility = View.GONE
        lytPascaBayar.visibility = View.VISIBLE
    }

    /**
     * Switches back to the prepaid tabs and sets the button text to "Pascabayar?". It keeps any
     * operator icon already chosen for a typed number.
     */
    private fun showPulsaMode() {
        if (vPhoneNumber.text.toString().isEmpty()) {
            vPrefix.setImageResource(R.drawable.ic_ppob_pulsadata)
        }
        vProgressBar.visibility = View.GONE
        vPascaBayar.text = "Pascabayar?"
        lytContent.visibility = View.VISIBLE
        lytPascaBayar.visibility = View.GONE
    }

    /**
     * The guard is cleared before any work, so a failed lookup does not retry until something sets
     * prefixLookupPending back to true. The 6-character key is tried only when the number is
     * at least 6 long.
     */
    fun lookupPrefix(nohp: String) {
        if (prefixLookupPending) {
            try {
                prefixLookupPending = false
                var prefix = nohp.substring(0, 4)

                if (nohp.length >= 6) {
                    // The 6-character key is used only when the provider for the first 6
                    // characters is "BYU". For a 12-character number of another operator, the key
                    // stays at the first 4 characters.
                    prefix = when (getProviderFromPhoneNumber(nohp.substring(0, 6))) {
                        "BYU" -> nohp.substring(0, 6)
                        else -> nohp.substring(0, 4)
                    }
                }
                JSONObject(
                    readAssetJson("prefix.json")
                ).getJSONObject(prefix)?.let {
                    val provider = it.getString("provider")
                    val operator = it.getString("label")
                    viewModel.setPrefix(provider)
                    // Maps the operator label to an icon. The Smartfren icon is also chosen when
                    // the "provider" field, rather than the label, is "FREN". A label with no
                    // branch leaves prefixIconRes unchanged.
                    when {
                        operator == "TELKOMSEL" -> prefixIconRes = R.drawable.ppob_ic_telkomsel
                        operator == "ISAT" -> prefixIconRes = R.drawable.ppob_ic_indosat
                        operator == "XL" -> prefixIconRes = R.drawable.ppob_ic_xl
                        operator == "AXIS" -> prefixIconRes = R.drawable.ppob_ic_axis
                        operator == "KARTU3" -> prefixIconRes = R.drawable.ppob_ic_tri
                        operator == "SMART" || provider == "FREN" -> prefixIconRes = R.drawable.ppob_ic_smartfren
                        operator == "BYU" -> prefixIconRes = R.drawable.ppob_ic_byu
                    }
                }
                vPrefix.setImageResource(prefixIconRes)
                // The icon id is also written to pendingCount, which both fragments copy into
                // payMode and pass to PaymentDialog.
                viewModel.pendingCount.value = prefixIconRes

            } catch (e: Exception) {
                // Numbers that are too short or have an unknown prefix are ignored
            }
        }

    }

    /**
     * Request codes that match results to their requests: 1 for the contact picker in
     * onActivityResult, and 98 for the contacts permission in onRequestPermissionsResult.
     */
    private val pickContactRequest = 1
    val permissionRequestContact = 98

    /**
     * Reads the NUMBER column of the first row at the returned URI and removes spaces and hyphens.
     * For example, "0812-34 56" becomes "08123456". Setting the text then runs the phone field's
     * text watcher.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == pickContactRequest && resultCode == Activity.RESULT_OK) {
            var contactData: android.net.Uri? = data?.data
            val num = managedQuery(contactData, null, null, null, null)
            num.moveToFirst()
            val contactId = num.getString(num.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))
            vPhoneNumber.setText(contactId.replace("[ -]".toRegex(), "").toEditable())
        }
    }

    var prefixCode = ""

    /**
     * Clears the shared prefix and number, which empties both fragment lists through
     * onPrefixChanged, and reloads favorites. If a toggle is pending, the screen switches to the
     * other mode and stays open. With "Prabayar?" showing, back returns to prepaid; otherwise it
     * closes.
     */
    override fun onBackPressed() {
        viewModel.setPrefix("")
        viewModel.setPhoneNumber("")
        loadFavorites()
        when {
            pendingPascaToggle && vPascaBayar.text == "Prabayar?" -> {
                pendingPascaToggle = false
                setPascaBayarMode(false)
            }

            pendingPascaToggle && vPascaBayar.text == "Pascabayar?" -> {
                pendingPascaToggle = false
                setPascaBayarMode(true)
            }

            else -> {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pulsa)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle_error = Bundle()
        bundle_error.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Pulsa Data")
        bundle_error.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Pulsa Data")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle_error)
        idPel = intent.getStringExtra("idPel").nullToEmpty()
        ppobType = intent.getStringExtra("ppobType").nullToEmpty()
        // The activity creates the view model here, and the fragments later fetch this same
        // instance through requireActivity().
        viewModel = ViewModelProviders.of(this).get(PpobViewModel::class.java)

        // The toolbar's back arrow calls the base back handler directly. It skips the override
        // above, so the shared state is not cleared and a pending toggle is ignored.
        vToolbar.setNavigationOnClickListener {
            super.onBackPressed()
        }

        // The cancel button and the favorites sections start hidden. A prefilled number or a
        // favorite tap shows the cancel button, and a matching favorite shows lytFavorit.
        vBtnCancel.visibility = View.GONE
        vFavorite.visibility = View.GONE
        lytFavoritEx.visibility = View.GONE
        lytFavorit.visibility = View.GONE

        viewModel.getCategories().observe(this, Observer {
            onActiveFeaturesLoaded(it)
        })

        loadFavorites()

        vPagerHistory.adapter = PpobPagerAdapter(supportFragmentManager)
        // The pager keeps at least one page on each side whatever value is given here, so both
        // tabs are created together and both observe the shared prefix.
        vPagerHistory.offscreenPageLimit = 0
        vTabHistory.setupWithViewPager(vPagerHistory)

        // A prefilled number opens the matching mode. "PULSA_PASC" starts a bill inquiry at once,
        // using a product code mapped from the number's label. Any other type runs the prefix
        // lookup, publishes the number and selects the tab: "PAKET_DATA" selects tab 1, and every
        // other value selects tab 0.
        if (idPel.isNotEmpty()) {
            if (ppobType == "PULSA_PASC") {
                setPascaBayarMode(true)
                vPhoneNumber.setText(idPel.toEditable())
                vBtnCancel.visibility = View.VISIBLE
                inquirePascaBill(idPel, mapProductToHpCode(getProviderLabel(idPel)))
                vPrefix.setImageResource(getPulsaProviderIcon(idPel, R.drawable.ic_pascabayar))
            } else {
                vPhoneNumber.setText(idPel.toEditable())
                vBtnCancel.visibility = View.VISIBLE
                lookupPrefix(idPel)
                viewModel.setPhoneNumber(idPel)
                val tab = when (ppobType) {
                    "PULSA " -> 0
                    "PAKET_DATA" -> 1
                    else -> 0
                }
                vTabHistory.setScrollPosition(tab, 0f, true, true)
                vPagerHistory.currentItem = tab
            }
        }
        // A "PULSA_PASC" entry with no number only opens the postpaid layout, with no inquiry.
        if (ppobType == "PULSA_PASC" && idPel.isEmpty()) {
            setPascaBayarMode(true)
            vPrefix.setImageResource(R.drawable.ic_pascabayar)
        }

        vTabHistory.addOnTabSelectedListener(PulsaTabListener(this))

        // Clears the number field. In prepaid mode it also allows lookupPrefix to run again for
        // the next number. In postpaid mode it hides the bill details and the error, and dims
        // btnNext.
        vBtnCancel.setOnClickListener {
            vPhoneNumber.setText("".toEditable())
            if (vPascaBayar.text == "Pascabayar?") {
                prefixLookupPending = true
            } else {
                lytDetailPascaBayar.visibility = View.GONE
                vErrorPasca.visibility = View.GONE
                btnNext.alpha = 0.5f
            }
        }

        vPhoneNumber.addTextChangedListener(PulsaPhoneTextWatcher(this))

        // On Android M and later, contacts access is checked at run time. A refused request shows
        // an explanation dialog, a first request asks for the permission, and access already
        // granted opens the picker. Older versions open the picker directly.
        vPhoneBook.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                        AlertDialogs.openDialogWithPositive(
                            AlertDialogs.AlertType.INFO,
                            AlertDialogs.AlertStyle.DEFAULT,
                            "Contacts access needed",
                            "Please confirm Contacts access",
                            getString(R.string.lbl_oke),
                            supportFragmentManager,
                            PulsaPermissionAction(this)
                        )
                    } else {
                        requestPermissions(
                            arrayOf(Manifest.permission.READ_CONTACTS),
                            permissionRequestContact
                        )
                    }
                } else {
                    pickContact()
                }
            } else {
                pickContact()
            }
        }

        // A pending toggle is recorded only when leaving the mode the screen was opened for,
        // judged by the title before the switch. Trace: opened as "PULSA" with the credit title
        // showing, the flag stays true, so back later returns to prepaid. Opened as "PULSA" with
        // "Pascabayar" showing, the flag is cleared.
        vPascaBayar.setOnClickListener {
            pendingPascaToggle = true

            if ((ppobType == "PULSA_PASC" && vToolbar.title == getString(R.string.lbl_pulsa))) {
                pendingPascaToggle = false
            } else if (ppobType != "PULSA_PASC" && vToolbar.title == "Pascabayar") {
                pendingPascaToggle = false
            }
            loadFavorites()

            // The button text selects the target mode. Afterwards the number is cleared so a
            // number typed for one mode is not carried into the other.
            when (vPascaBayar.text) {
                "Pascabayar?" -> {
                    firebaseAnalytics.logEvent("show_pascabayar", null)
                    setPascaBayarMode(true)
                    if (vPhoneNumber.text.toString().isEmpty()) {
                        vPrefix.setImageResource(R.drawable.ic_pascabayar)
                    }
                }
                else -> {
                    setPascaBayarMode(false)
                    if (vPhoneNumber.text.toString().isEmpty()) {
                        vPrefix.setImageResource(R.drawable.ic_ppob_pulsadata)
                    }
                }
            }

            vPhoneNumber.setText("".toEditable())

        }

        vViewAll.setOnClickListener {
            // The postpaid title overrides the tab, so the list dialog opens for "PULSA_PASC"
            // while in postpaid mode and otherwise for the current tab's type. Picking an entry
            // fills the number field.
            val productType = if (ppobTab == 0) "PULSA" else "PAKET_DATA"
            val productTypeBeforePasca =
                if (vToolbar.title == "Pascabayar") "PULSA_PASC" else productType

            FavoriteListDialog.show(this.supportFragmentManager, productTypeBeforePasca) {
                firebaseAnalytics.logEvent("pick_phone_from_favorite", null)
                vPhoneNumber.setText(it.customerId.toEditable())
            }
        }

    }

    /**
     * Looks at each disabled feature of type "PPOB". A null code shows the feature-unavailable
     * dialog. Code "01" shows an information dialog whose confirm button launches MainActivity.
     * Any other code shows the unavailable dialog. Each disabled feature shows its own dialog, and
     * an ERROR result is only logged.
     */
    private fun onActiveFeaturesLoaded(result: ApiResponse2<List<ActiveFeature>>?) {
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                result?.data?.forEach { feature ->
                    if (feature.type == "PPOB" && !feature.status) {
                        if (feature.code == null) {
                            DialogUtils.showFeatureUnavailable(supportFragmentManager)
                        } else {
                            Timber.d("masuk 1")
                            feature.code?.let { code ->
                                Timber.d("masuk 2")
                                if (code == "01") {
                                    Timber.d("masuk 3")
                                    // Code "01" carries a localized cut-off notice in the description JSON
                                    val cutOffMessage =
                                        "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                    // The description is read as JSON, and the session language
                                    // "in" picks its "IN" text, while every other language picks
                                    // "EN". org.json throws for a missing key or invalid JSON, so
                                    // either case falls back to cutOffMessage.
                                    val message = try {
                                        val obj = JSONObject(feature.description)
                                        if (SessionManager.getInstance().getLanguage() == "in") {
                                            if (obj.getString("IN") != null) obj.getString("IN") else cutOffMessage
                                        } else if (obj.getString("EN") != null) {
                                            obj.getString("EN")
                                        } else {
                                            cutOffMessage
                                        }
                                    } catch (e: Exception) {
                                        cutOffMessage
                                    }
                                    InfoDialogFragment.showInfoDialog(
                                        supportFragmentManager,
                                        "Information",
                                        message,
                                        getString(R.string.lbl_oke)
                                    ) {
                                        MainActivity.launch(this)
                                    }
                                } else {
                                    Timber.d("masuk 4")
                                    DialogUtils.showFeatureUnavailable(supportFragmentManager)
                                }
                            }
                        }
                    }
                }
            }

            ApiResponse2.Status2.ERROR -> {
                Timber.d("ERROR RESACTIVEFEATURE ${result?.message}")
            }

            else -> {
            }
        }
    }

    /**
     * Asks for favorites of all three types at once; onFavoritesLoaded then keeps only those for
     * the current mode or tab. Each call adds a new observer with this activity as owner.
     */
    fun loadFavorites() {
        viewModel.getFavoritePpobs(
            "PULSA",
            "PAKET_DATA",
            "PULSA_PASC"
        ).observe(this, Observer { onFavoritesLoaded(it) })
    }

    /**
     * Holds at most 3 entries for the grid. It is emptied on every SUCCESS, ERROR and LOADING
     * result.
     */
    private val favorites = arrayListOf<FavoritePpob>()

    private fun onFavoritesLoaded(
        k: ApiResponse2<List<FavoritePpob>>?
    ) {
        // On SUCCESS, postpaid mode keeps the first 3 "PULSA_PASC" entries, and prepaid mode keeps
        // the first 3 of the selected tab's type. Trace: with ppobTab 1 and entries [PULSA,
        // PAKET_DATA ×4], the first three PAKET_DATA entries are kept. lytFavorit is shown only
        // when an entry matches; if none match, it keeps its previous visibility.
        when (k?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                k?.data?.let { list ->
                    favorites.clear()

                    if (list.isNotEmpty()) {
                        vRecyclerFavorite.layoutManager = GridLayoutManager(this, 3)
                        if (vToolbar.title == "Pascabayar") {
                            for (i in list) {
                                if (i.productType == "PULSA_PASC") {
                                    lytFavorit.visibility = View.VISIBLE
                                    if (favorites.size < 3) {
                                        favorites += i
                                    }
                                }
                            }
                        } else {
                            for (i in list) {
                                when (ppobTab) {
                                    0 -> {
                                        if (i.productType == "PULSA") {
                                            lytFavorit.visibility = View.VISIBLE
                                            if (favorites.size < 3) {
                                                favorites += i
                                            }
                                        }
                                    }
                                    1 -> {
                                        if (i.productType == "PAKET_DATA") {
                                            lytFavorit.visibility = View.VISIBLE
                                            if (favorites.size < 3) {
                                                favorites += i
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // A tapped favorite switches to its mode. The number is set after the same
                        // 250 ms delay that setPascaBayarMode uses for its layout swap, and the
                        // swap was posted first.
                        vRecyclerFavorite.adapter = FavoritePpobAdapter(
                            favorites
                        ) { favorite ->
                            this.firebaseAnalytics.logEvent("pick_phone_from_favorite", null)
                            if (favorite.productType == "PULSA_PASC") {
                                setPascaBayarMode(true)
                            } else {
                                setPascaBayarMode(false)
                            }
                            Handler().postDelayed({
                                vPhoneNumber.setText(favorite.customerId.toEditable())
                            }, 250L)
                            vBtnCancel.visibility = View.VISIBLE
                        }
                        // The full list, of all three types, goes to this dialog, not the filtered
                        // top three.
                        vFavorite.setOnClickListener {
                            FavoritePpobDialog.show(supportFragmentManager, "Pulsa/Data", list, R.drawable.ic_ppob_pulsadata) {
                                vPhoneNumber.setText(it.customerId.toEditable())
                                vBtnCancel.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        lytFavorit.visibility = View.GONE
                    }
                }
            }
            ApiResponse2.Status2.ERROR -> {
                favorites.clear()
                lytFavorit.visibility = View.GONE
            }
            // While loading, the favorites section is hidden, so it only reappears once a SUCCESS
            // result has matching entries.
            ApiResponse2.Status2.LOADING -> {
                favorites.clear()
                lytFavorit.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * Intent.setType clears the data URI that was given to the constructor. The picker is
     * therefore chosen by the phone-item MIME type alone, and the lint warning about this reset is
     * turned off.
     */
    @SuppressLint("IntentReset")
    fun pickContact() {
        firebaseAnalytics.logEvent("pick_phone_contact", null)
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        startActivityForResult(intent, pickContactRequest)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Timber.d("PERMISSION_REQUEST_CONTACT")

        // When the permission is granted, the phone-book button is clicked again. Its check now
        // passes and the picker opens. A denial, or an empty result array, shows a toast instead.
        if (requestCode == permissionRequestContact) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Timber.d("PERMISSION_REQUEST_CONTACT GRANTED")
                vPhoneBook.performClick()
            } else {
                Toast.makeText(applicationContext, "No permission for contacts", Toast.LENGTH_LONG).show()
            }
        }
    }
}
