/*
 * Runs the cable TV bill payment screen. A customer id and provider reach it from the intent, a
 * favorite or the provider chooser. loadProductDetails decides whether a product chooser (prepaid)
 * or a billing period (postpaid) is shown. checkBill runs the inquiry, and onLoadDataResult fills
 * the result card. The callbacks share the activity's fields: productCode, nominal, adminFee,
 * totalAmount and ref2 are written by the response handlers and read by onNextClick to build the
 * PaymentDialog request. btnNext's alpha acts as the enabled flag, and only
 * setViewState("success") raises it to 1.0.
 */
package net.velrolia.ewallet.ui.ppob

import timber.log.Timber
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_tvkabel.*
import app.core.SessionManager
import app.model.FavoritePpob
import app.net.model.ApiResponse2
import app.network.request.ReqPaymentPpob
import app.model.response.ActiveFeature
import app.model.response.InquiryData
import app.model.response.ProductTv
import app.ewallet.repository.FetchTvCableBill
import app.ui.LockScreenActivity
import app.ui.dialog.DialogUtils
import app.ui.dialog.InfoDialogFragment
import net.velrolia.ewallet.ui.dialog.PaymentDialog
import n.c.a.x.ppob.FavoriteListDialog
import n.c.a.x.ppob.FavoritePpobAdapter
import n.c.a.x.ppob.FavoritePpobDialog
import n.c.a.x.ppob.PpobViewModel
import n.c.a.x.ppob.ServiceChooserDialog
import n.c.a.x.ppob.TvKabelTextWatcher
import app.util.formatPrice
import app.util.nullToEmpty
import app.util.toEditable
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity
import org.json.JSONObject
import java.text.SimpleDateFormat

/**
 * The layout's views are reached through Kotlin synthetic properties, so they exist only after
 * setContentView in onCreate.
 */
class TvKabelActivity: LockScreenActivity(){

    companion object {

    }

    lateinit var viewModel: PpobViewModel
    /**
     * Product code sent as kode_produk. onProductCodeResult sets it to the first list entry, and a
     * pick in the product chooser overwrites it.
     */
    var productCode: String = ""
    /**
     * Provider code from the last prepaid details load, handed to ServiceChooserDialog so the
     * chooser lists that provider's products.
     */
    var pendingProductCode: String = ""
    var productName: String = ""
    /**
     * Reference from the last successful inquiry, passed on unchanged to the payment request.
     */
    var ref2: String = ""
    /**
     * Counter incremented by each checkBill request. Replies tagged with an older value are
     * ignored.
     */
    private var billRequest = 0
    /**
     * Sum of nominal and adminFee from the last successful inquiry.
     */
    var totalAmount:Double = 0.0
    var adminFee: Int = 0
    var nominal: Int = 0
    /**
     * Drawable chosen by updateLogo. It keeps its previous value, 0 at first, when a name matches
     * no case.
     */
    var logoResId: Int = 0
    /**
     * customerId, productCodeArg and providerName hold the intent or favorite values. They are
     * wiped on each successful favorites load.
     */
    var customerId: String = ""
    var productCodeArg: String = ""
    var providerName: String = ""
    /**
     * productCode2 and productName2 hold the provider picked in the provider chooser. onNextClick
     * clears them when the product chooser is hidden.
     */
    var productCode2: String = ""
    var productName2: String = ""
    /**
     * At most three TV KABEL favorites shown in the grid. It is cleared before each refill, so
     * reloads do not duplicate entries.
     */
    val favorites: ArrayList<FavoritePpob> = ArrayList()
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Reused across clicks, so each onNextClick overwrites the same three keys.
     */
    val analyticsBundle: Bundle = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tvkabel)
        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)

        val bundleParams = Bundle()
        bundleParams.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Cable TV")
        bundleParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Cable TV Class")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleParams)

        vToolbar.setNavigationOnClickListener(::onCancelClick)

        // Intent extras are read before any observer delivers. LiveData dispatches only once the
        // activity is started, so the prefill below still sees the intent values before
        // onFavoritesLoaded wipes them.
        viewModel = ViewModelProviders.of(this).get(PpobViewModel::class.java)
        customerId = intent.getStringExtra("idPel").nullToEmpty()
        productCodeArg = intent.getStringExtra("kodeProduk").nullToEmpty()
        providerName = intent.getStringExtra("namaProduk").nullToEmpty()
        productName2 = intent.getStringExtra("namaProduk2").nullToEmpty()
        productCode2 = intent.getStringExtra("kodeProduk2").nullToEmpty()
        // Card, chooser, clear button and favorites stay hidden until a response or a prefill
        // shows them.
        lytCard.visibility = View.GONE
        lytChooseProduk.visibility = View.GONE
        vBtnCancel.visibility = View.GONE
        vFavorite.visibility = View.GONE
        lytFavorit.visibility = View.GONE

        viewModel.getFavoritePpobs("TV KABEL").observe(this, ::onFavoritesLoaded)
        viewModel.getCategories().observe(this, ::onCheckPpobStatus)

        // Prefill path used when another screen passes a customer id. It mirrors the favorite
        // pick: the intent's namaProduk goes to the product chooser field, and the second name
        // goes to the provider field when present.
        if (customerId.isNotEmpty()) {
            var prodName = providerName
            if (productName2.isNotEmpty()) {
                prodName = productName2
                vChooseProduct.setText(providerName.toEditable())
            }else if(productCode2.isNotEmpty()){
                prodName = productName2
                vChooseProduct.setText(providerName.toEditable())
            }
            vCustomerId.setText(customerId.toEditable())
            vBtnCancel.visibility = View.VISIBLE
            vProvider.setText(prodName.toEditable())
            updateLogo(prodName)
            // Both requests start together. lytChooseProduk is still GONE here, so checkBill sends
            // the inquiry at once rather than waiting for the product details.
            loadProductDetails(productCodeArg)
            checkBill(customerId, productCodeArg)
        }

        vProvider.setOnClickListener(::onProviderClick)
        vChooseProduct.setOnClickListener(::onChooseProductClick)
        vBtnCancel.setOnClickListener(::onClearCustomerIdClick)
        vCustomerId.addTextChangedListener(TvKabelTextWatcher(this))
        btnNext.setOnClickListener(::onNextClick)
        vBtnRefresh.setOnClickListener(::onRefreshClick)
        vViewAll.setOnClickListener(::onViewAllClick)

    }

    /**
     * Acts only on PPOB entries whose status is false. A null code shows the generic error dialog.
     * Code "01" shows the cut-off notice, and its OK button goes to MainActivity. Any other code
     * shows the error dialog. Each matching entry opens its own dialog.
     */
    private fun onCheckPpobStatus(response: ApiResponse2<List<ActiveFeature>>?) {
        when(response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                response?.data?.let { listActive ->
                    for(it in listActive) {
                        if (it.type == "PPOB" && !it.status) {
                            if (it.code == null) {
                                DialogUtils.showErrorDialog(supportFragmentManager)
                            } else {
                                Timber.d("masuk 1")
                                it.code?.let { code ->
                                    Timber.d("masuk 2")
                                    if (code == "01") {
                                        Timber.d("masuk 3")
                                        var messages = "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                        try {
                                            // The description is expected to be a JSON object with
                                            // "IN" and "EN" keys. Session language "in" picks
                                            // "IN", and any other language picks "EN".
                                            // JSONObject.getString throws when the key or the JSON
                                            // is missing, so the default text is kept.
                                            val obj: JSONObject = JSONObject(it.description)
                                            messages = if(SessionManager.getInstance().language == "in") {
                                                if (obj.getString("IN") != null) {
                                                    obj.getString("IN")
                                                }else {
                                                    messages
                                                }
                                            }else {
                                                if (obj.getString("EN") != null) {
                                                    obj.getString("EN")
                                                }else {
                                                    messages
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // if the parsing throws an exception, keep the default cut-off message
                                        }
                                        InfoDialogFragment.showInfoDialog(
                                            supportFragmentManager, "Information", messages, getString(
                                                R.string.lbl_oke
                                            )) {
                                            MainActivity.launch(this)
                                        }
                                    }else {
                                        Timber.d("masuk 4")
                                        DialogUtils.showErrorDialog(supportFragmentManager)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            ApiResponse2.Status2.LOADING -> {}
            ApiResponse2.Status2.ERROR -> {
                Timber.d("ERROR RESACTIVEFEATURE ${response?.message}")
            }
            else -> {}
        }
    }

    /**
     * The empty string asks ServiceChooserDialog for the provider list, and the first callback
     * receives the provider.
     */
    private fun onProviderClick(view: View) {
        ServiceChooserDialog.show(supportFragmentManager,"", { products ->
            lytCard.visibility = View.GONE
            vError.visibility = View.GONE
            btnNext.alpha = 0.5f
            // Clearing the product field matters. If the chooser from a previous prepaid provider
            // is still visible, the checkBill below finds it empty and shows the choose-product
            // hint instead of sending a request.
            vChooseProduct.setText(null)
            vProvider.setText(products.namaProduk.toEditable())
            updateLogo(products.namaProduk)
            loadProductDetails(products.kodeProduk)
            if (vCustomerId.text.toString().isNotEmpty()) {
                checkBill(vCustomerId.text.toString(), products.kodeProduk)
            }
            // Stored after the requests start. onNextClick discards these if the new provider
            // turns out to have no product chooser.
            productCode2 = products.kodeProduk
            productName2 = products.namaProduk
        }) { }
    }

    private fun onChooseProductClick(view: View) {
        // Passing pendingProductCode lists that provider's products, and the pick arrives in the
        // second callback.
        ServiceChooserDialog.show(supportFragmentManager, pendingProductCode, { }, {
            lytCard.visibility = View.GONE
            btnNext.alpha = 0.5f
            vChooseProduct.setText(it.namaProduk.toEditable())
            // This code and name replace the defaults set by onProductCodeResult, and the payment
            // is sent with them.
            productCode = it.kodeProduk
            productName = it.namaProduk
            if (vCustomerId.text.toString().isNotEmpty()) {
                checkBill(vCustomerId.text.toString(), productCode)
            }
        })
    }

    private fun onClearCustomerIdClick(view: View) {
        vCustomerId.setText(null)
    }

    private fun onNextClick(view: View) {
        // Alpha 1.0 is set only by a successful inquiry, so taps before that, or after a loading
        // or error state, do nothing.
        if (btnNext.alpha == 1.0f) {
            // A hidden chooser means a postpaid provider, so no second product is sent with the
            // payment.
            if(lytChooseProduk.visibility == View.GONE){
                productCode2 = ""
                productName2 = ""
            }

            analyticsBundle.putString("ppob_type","TV KABEL")
            // The logged value is totalAmount formatted as rupiah, the same figure shown in
            // vTotal.
            analyticsBundle.putString("ppob_value",totalAmount.formatPrice("Rp"))
            analyticsBundle.putString("ppob_name",productName)

            firebaseAnalytics.logEvent("ppob_product_selected",analyticsBundle)

            // idpel is taken from the displayed inquiry id (idpel1), not the typed customer
            // id.
            PaymentDialog.show(
                supportFragmentManager,
                reqPaymentPpob = ReqPaymentPpob(
                    "",
                    0,
                    "",
                    "",
                    idpel = vId.text.toString(),
                    kode_produk = productCode,
                    namaProduk = productName,
                    amount = nominal.toDouble(),
                    totalAmount = totalAmount,
                    adminFee = adminFee.toDouble(),
                    ref2 = ref2,
                    ppobType = "TV KABEL",
                    "",
                    "",
                    "",
                    kodeProduk2 = productCode2,
                    namaProduk2 = productName2
                ),
                icon = logoResId,
                customerName = vName.text.toString()
            )
        }
    }

    /**
     * Refresh uses the typed customer id and the currently selected productCode. customerId and
     * productCodeArg are reset to empty whenever favorites load successfully or the favorites
     * dialog opens.
     */
    private fun onRefreshClick(view: View) {
        // productCode may be a product-level code from onProductCodeResult or the chooser, not the
        // provider code used by the first inquiry.
        checkBill(vCustomerId.text.toString(), productCode)
    }

    /**
     * SUCCESS fills the card and the payment fields, LOADING hides the card and ERROR shows a
     * message. Only replies that pass the billRequest check in checkBill arrive here.
     */
    private fun onLoadDataResult(response: ApiResponse2<InquiryData?>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                response?.data?.let { data ->
                    setViewState("success")
                    // Kept as Int for the payment request, which converts them back to Double.
                    nominal = data.nominal.toInt()
                    adminFee = data.admin.toInt()
                    vId.text = data.idpel1
                    vName.text = data.nama_PELANGGAN
                    // An empty period hides the row. Otherwise the text is parsed as
                    // comma-separated "start-end" ranges in ddMMyyyy form.
                    if (data.periode.isNullOrEmpty()) {
                        lytPeriode.visibility = View.GONE
                    } else {
                        var periodeRange: String
                        try {
                            val inputFormat: SimpleDateFormat
                            val outputFormat: SimpleDateFormat
                            inputFormat = SimpleDateFormat("ddMMyyyy")
                            outputFormat = SimpleDateFormat("dd MMM yyyy")
                            val periodList: List<String> = data.periode.split(",")
                            // Each range becomes "start - end" in dd MMM yyyy form, and ranges are
                            // joined by one space. With two ranges "a-b,c-d" the text is "a' - b'
                            // c' - d'". A piece without a dash, or an unparsable date, throws and
                            // drops to the catch.
                            periodeRange = periodList.foldIndexed("") { index, acc, item ->
                                val formattedPeriod = item.split("-").let { (start, end) ->
                                    outputFormat.format(inputFormat.parse(start)) + " - " + outputFormat.format(inputFormat.parse(end))
                                }
                                acc + formattedPeriod + if (index != periodList.size - 1) " " else ""
                            }
                        } catch (e: Exception ) {
                            // Fall back to a single month period
                            val inputFormat = SimpleDateFormat("yyyyMM")
                            // The fallback treats the whole value as a single yyyyMM month and
                            // shows it as MMM yyyy. Month names follow the device's default
                            // locale.
                            val outputFormat = SimpleDateFormat("MMM yyyy")
                            periodeRange = outputFormat.format(inputFormat.parse(data.periode))
                        }
                        vPeriode.text = periodeRange
                    }
                    vAmount.text = data.nominal.toDouble().formatPrice("Rp")
                    vFee.text = data.admin.toDouble().formatPrice("Rp")
                    // The total is summed as Int before formatting. For example, nominal 150000
                    // plus admin 2500 shows 152500, and the same value goes into totalAmount.
                    vTotal.text = (data.nominal.toInt() + data.admin.toInt()).toDouble().formatPrice("Rp")
                    totalAmount = (data.nominal.toInt() + data.admin.toInt()).toDouble()
                    ref2 = data.ref2
                }
            }
            ApiResponse2.Status2.LOADING -> {
                setViewState("loading")
            }
            ApiResponse2.Status2.ERROR -> {
                Timber.d("ERROR loaddata ${response?.message}")
                progress.visibility = View.VISIBLE
                // setViewState("error") hides progress again and also hides the refresh button, so
                // only the branch below can show it.
                setViewState("error")
                if (!response!!.message.isNullOrEmpty()) {
                    vError.text = response.message
                }

                // Only these two generic messages are replaced. With an empty product chooser the
                // hint to pick a product wins, otherwise a retry prompt and the refresh button are
                // shown.
                if (response.message == "Oops, something is wrong" || response.message == "500 Internal Server Error") {
                    if(lytChooseProduk.visibility == View.VISIBLE && vChooseProduct.text.toString().isEmpty()) {
                        vError.text = getString(R.string.lbl_choose_product_first)
                    }else {
                        vError.text = "Failed load data, please refresh"
                        vBtnRefresh.visibility = View.VISIBLE
                    }
                }
            }
            else -> {}
        }
    }
    /**
     * Logs the cancel event, then goes back through the superclass back handling.
     */
    private fun onCancelClick(view: View) {
        firebaseAnalytics.logEvent("ppob_cancel",null)
        super.onBackPressed()
    }

    /**
     * Only SUCCESS is handled, and loading or error states leave the favorites area as it was.
     */
    private fun onFavoritesLoaded(response: ApiResponse2<List<FavoritePpob>>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                // Every successful favorites load wipes the values taken from the intent.
                customerId = ""
                productCodeArg = ""
                providerName = ""
                response?.data?.let { data ->
                    favorites.clear()
                    // The section is shown when any favorites are returned, even if none has type
                    // TV KABEL and the grid stays empty.
                    if (data.isNotEmpty()) {
                        lytFavorit.visibility = View.VISIBLE
                        vRecyclerFavorite.layoutManager = GridLayoutManager(this, 3)
                        data.forEach {
                            if (it.productType == "TV KABEL") {
                                if (favorites.size < 3)
                                    favorites.add(it)
                            }
                        }
                        // A tap fills the same fields as the intent prefill. When the favorite has
                        // a second product, the provider field shows productName2 and the product
                        // chooser field and productName take productName1.
                        vRecyclerFavorite.adapter =
                            FavoritePpobAdapter(favorites) { favoritePpob ->
                                firebaseAnalytics.logEvent("pick_tv_cable_from_favorite",null)
                                vCustomerId.setText(favoritePpob.customerId.toEditable())
                                vBtnCancel.visibility = View.VISIBLE
                                customerId = favoritePpob.customerId
                                productCodeArg = favoritePpob.productCode1
                                providerName = favoritePpob.productName1
                                var prodName = favoritePpob.productName1
                                if (favoritePpob.productName2.isNullOrEmpty() && favoritePpob.productCode2.isNullOrEmpty()) {

                                }else {
                                    prodName = favoritePpob.productName2
                                    productName = providerName
                                    vChooseProduct.setText(providerName.toEditable())
                                }
                                vProvider.setText(prodName.toEditable())
                                updateLogo(prodName)
                                loadProductDetails(productCodeArg)
                                checkBill(customerId, productCodeArg)
                            }
                        // The full list goes to the dialog, while the grid shows only the filtered
                        // favorites.
                        vFavorite.setOnClickListener { onViewFavoritesClick(data, it) }
                    }else {
                        lytFavorit.visibility = View.GONE
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Fields are cleared before the dialog opens, so a dismissed dialog leaves no intent or
     * favorite values behind. The callback repeats the grid-tap fill but does not set productName.
     */
    private fun onViewFavoritesClick(items: List<FavoritePpob>, view: View) {
        customerId = ""
        productCodeArg = ""
        providerName = ""
        FavoritePpobDialog.show(
            supportFragmentManager,
            title = "Tv Kabel",
            listFavoritePpob = items,
            iconRes = R.drawable.ic_ppob_tvkabel,
            callback = {
                vCustomerId.setText(it.customerId.toEditable())
                vBtnCancel.visibility = View.VISIBLE
                customerId = it.customerId
                productCodeArg = it.productCode1
                providerName = it.productName1
                var prodName = it.productName1
                if (it.productName2.isNullOrEmpty() && it.productCode2.isNullOrEmpty()) {

                }else if(it.productName2.isNullOrEmpty() && !it.productCode2.isNullOrEmpty()) {
                    prodName = it.productName2
                    vChooseProduct.setText(providerName.toEditable())
                }else {
                    prodName = it.productName2
                    vChooseProduct.setText(providerName.toEditable())
                }
                vProvider.setText(prodName.toEditable())
                updateLogo(prodName)
                loadProductDetails(productCodeArg)
                checkBill(customerId, productCodeArg)
            }
        )
    }

    /**
     * Reads only the first item of the product list. The provider code that was requested is
     * passed in, because the prepaid branch keeps it for the product chooser.
     */
    private fun onProductCodeResult(
        kodeProduk: String,
        response: ApiResponse2<List<ProductTv>>?
    ) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                response?.data?.get(0)?.let {
                    Timber.d("LENGTH ${it.dafatarPrabayar.size}")
                    // Prepaid providers need a product choice, postpaid ones show the billing period
                    if (it.dafatarPrabayar.size > 0) {
                        lytChooseProduk.visibility = View.VISIBLE
                        lytPeriode.visibility = View.GONE
                        productCode = it.dafatarPrabayar[0].kodeProduk
                        pendingProductCode = kodeProduk
                    }else {
                        lytChooseProduk.visibility = View.GONE
                        lytPeriode.visibility = View.VISIBLE
                        // Postpaid has no chooser, so the first postpaid entry supplies both code
                        // and name for the payment.
                        productCode = it.daftarPascaBayar[0].kodeProduk
                        productName = it.daftarPascaBayar[0].namaProduk
                    }
                }
            }
            ApiResponse2.Status2.LOADING -> {

            }
            ApiResponse2.Status2.ERROR -> {
                Timber.d("ERROR ${response?.message}")
            }
            else -> {}
        }
    }

    /**
     * Same fill as a favorite tap, but the fields are not cleared first and the clear button's
     * visibility is left unchanged.
     */
    private fun onViewAllClick(view: View) {
        FavoriteListDialog.show(supportFragmentManager,"TV KABEL") {
            firebaseAnalytics.logEvent("pick_tv_cable_from_favorite",null)
            customerId = it.customerId
            productCodeArg = it.productCode1
            providerName = it.productName1
            var prodName = it.productName1
            if (it.productName2.isNullOrEmpty() && it.productCode2.isNullOrEmpty()) {

            }else {
                prodName = it.productName2
                productName = providerName
                vChooseProduct.setText(providerName.toEditable())
            }
            vCustomerId.setText(customerId.toEditable())
            vProvider.setText(prodName.toEditable())
            updateLogo(prodName)
            loadProductDetails(productCodeArg)
            checkBill(customerId, productCodeArg)
        }
    }

    fun checkBill(idPelanggan: String, kodeProduk:String) {
        // While the chooser is visible but empty, no request is sent and the choose-product hint
        // is shown instead. Each call that passes creates a new FetchTvCableBill, and only the
        // latest call's reply is shown.
        if(lytChooseProduk.visibility == View.VISIBLE && vChooseProduct.text.toString().isEmpty()) {
            setViewState("error")
            vError.text = getString(R.string.lbl_choose_product_first)
        }else{
            val repository = viewModel.ppobRepository
            // Example: two quick calls make billRequest 1 and then 2. The first call's observer
            // holds pick 1 and drops its reply, so only the second reaches onLoadDataResult.
            // Earlier observers stay attached for the activity's lifecycle.
            val pick = ++billRequest
            FetchTvCableBill(repository, idPelanggan, kodeProduk, repository.appExecutors).result.observe(this) { if (pick == billRequest) onLoadDataResult(it) }
        }
    }

    fun loadProductDetails(kodeProduk: String) {
        // The code is captured in the lambda, so onProductCodeResult knows which provider this
        // reply belongs to.
        viewModel.getProductItems(kodeProduk).observe(this) { onProductCodeResult(kodeProduk, it) }
    }

    /**
     * Three states share the same views. Progress, card and error are mutually exclusive, and any
     * string other than these three leaves every view unchanged.
     */
    fun setViewState(status: String) {
        when(status) {
            "loading" -> {
                progress.visibility = View.VISIBLE
                lytCard.visibility = View.GONE
                vError.visibility = View.GONE
                vBtnRefresh.visibility = View.GONE
                btnNext.alpha = 0.5f
            }

            "success" -> {
                lytCard.visibility = View.VISIBLE
                progress.visibility = View.GONE
                vError.visibility = View.GONE
                vBtnRefresh.visibility = View.GONE
                // The only place the next button reaches the full alpha that onNextClick requires.
                btnNext.alpha = 1.0f
            }

            "error" -> {
                progress.visibility = View.GONE
                lytCard.visibility = View.GONE
                vError.visibility = View.VISIBLE
                vBtnRefresh.visibility = View.GONE
                btnNext.alpha = 0.5f
            }
        }
    }

    /**
     * Matches the exact, case-sensitive display name. Several names share one drawable. An
     * unmatched name keeps the previous logoResId, which is still applied to vPrefix and sent as
     * the payment icon.
     */
    fun updateLogo(namaProduk: String) {
        when(namaProduk) {
            "TOP TV" -> {
                logoResId = R.drawable.logo_cable_top
            }

            "YES TV" -> {
                logoResId = R.drawable.logo_cable_yes
            }

            "SKYNINDO TV" -> {
                logoResId = R.drawable.logo_cable_sky
            }

            "ORANGE TV POSTPAID" -> {
                logoResId = R.drawable.logo_cable_orange
            }

            "TOPAS TV" -> {
                logoResId = R.drawable.logo_cable_topas
            }

            "ORANGE TV" -> {
                logoResId = R.drawable.logo_cable_orange
            }

            "OKEVISION" -> {
                logoResId = R.drawable.logo_cable_oke
            }

            "TRANSVISION" -> {
                logoResId = R.drawable.logo_cable_trans
            }

            "GENFLIX" -> {
                logoResId = R.drawable.logo_cable_genflix
            }

            "TELKOMVISION" -> {
                logoResId = R.drawable.logo_cable_telkom
            }

            "SKYNINDO TV MANDARIN" -> {
                logoResId = R.drawable.logo_cable_sky
            }

            "K-VISION" -> {
                logoResId = R.drawable.logo_cable_kvision
            }

            "INDOVISION" -> {
                logoResId = R.drawable.logo_cable_indovision
            }

            "SKYNINDO TV DELUXE" -> {
                logoResId = R.drawable.logo_cable_sky
            }

            "SKYNINDO TV FAMILY" -> {
                logoResId = R.drawable.logo_cable_sky
            }

            "BIG TV" -> {
                logoResId = R.drawable.logo_cable_big
            }
        }
        vPrefix.setImageResource(logoResId)
    }

}
