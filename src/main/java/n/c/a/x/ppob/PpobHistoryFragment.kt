/*
 * Runs an electricity payment screen with a customer number field, a favorites strip and a two-tab
 * pager for prepaid and postpaid pages. The outer fragment owns the number field and pushes what
 * is typed into the activity-scoped PpobViewModel through setPrefix. Both pages share that view
 * model instance: each observes viewModel.prefix and starts its own product list or bill inquiry
 * from it. Favorites are fetched for both product types and filtered by the selected tab; picking
 * one fills the field and moves the pager. The outer fragment also watches active features and may
 * show a dialog that sends the user back to MainActivity. Each page builds a ReqPaymentPpob and
 * hands it to a payment dialog.
 */
package n.c.a.x.ppob

import timber.log.Timber
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import net.velrolia.ewallet.R
import app.model.types.PaymentMethod
import app.core.SessionManager
import app.util.formatPrice
import net.velrolia.ewallet.lib.view.BayarindLoading
import app.model.FavoritePpob
import app.model.WalletAccount
import app.net.model.ApiResponse2
import app.net.model.ApiResponse2.Status2
import app.network.request.ReqPaymentPpob
import app.model.response.ActiveFeature
import app.model.response.InquiryData
import app.model.response.VoucherPln
import app.ewallet.repository.PlnPraProductResource
import app.util.toEditable
import app.ui.dialog.AppDialog
import app.ui.dialog.DialogUtils
import app.ui.dialog.InfoDialogFragment
import net.velrolia.ewallet.ui.dialog.PaymentDialog
import app.ui.dialog.PaymentDialog as PpobPaymentDialog
import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.payment.SelectPaymentActivity
import org.json.JSONObject
import java.text.SimpleDateFormat

class PpobHistoryFragment : Fragment() {

    private val analyticsParams = Bundle()
    private lateinit var viewModel: PpobViewModel
    /**
     * Index of the tab last reported by the tab listener: 0 for prepaid, 1 for postpaid.
     * onFavoritesLoaded and onViewAllClick read it to choose a product type, so it has to change
     * before loadFavorites is called again.
     */
    private var selectedTab = 0
    private lateinit var analytics: FirebaseAnalytics

    /**
     * Set by the caller before the view is built. When it is non-empty, onActivityCreated copies
     * it into the field and the view model and uses prefix to choose the starting tab.
     */
    var phoneNumber: String = ""
    /**
     * Read only in onActivityCreated to choose the starting tab; only "PLNPASC" selects tab 1.
     */
    var prefix: String = ""

    //favorites of the selected tab, at most three
    private val favorites = ArrayList<FavoritePpob>()

    /**
     * Handles each emission of the favorites request. On success with a non-null list it rebuilds
     * favorites from scratch and binds it to a three-column grid. Only the first three items whose
     * productType matches the selected tab are kept: PLNPRA for tab 0, PLNPASC for tab 1. The
     * strip becomes visible only when a matching item is found, so a list that holds only the
     * other tab's type leaves it hidden. Loading, error and null leave the current views
     * untouched.
     */
    private fun onFavoritesLoaded(response: ApiResponse2<List<FavoritePpob>>?) {
        when (response?.status) {
            Status2.LOADING -> {
            }

            Status2.SUCCESS -> {
                val list = response.data
                if (list != null) {
                    // Cleared before refilling so that repeated emissions or a tab change do not
                    // keep items from the previous tab.
                    favorites.clear()

                    if (list.isNotEmpty()) {
                        requireView().findViewById<RecyclerView>(R.id.vRecyclerFavorite).layoutManager =
                            GridLayoutManager(context, 3)

                        for (item in list) {
                            when (selectedTab) {
                                // Example: with selectedTab 0 and items typed PLNPRA, PLNPASC,
                                // PLNPRA, PLNPRA, PLNPRA, the PLNPASC item is skipped and the
                                // first three PLNPRA items are kept; the fourth PLNPRA item is
                                // dropped by the size check.
                                0 -> if (item.productType == "PLNPRA") {
                                    requireView().findViewById<LinearLayout>(R.id.lytFavorit).visibility =
                                        View.VISIBLE
                                    //menambahkan history pln
                                    if (favorites.size < 3) {
                                        favorites.add(item)
                                    }
                                }

                                1 -> if (item.productType == "PLNPASC") {
                                    requireView().findViewById<LinearLayout>(R.id.lytFavorit).visibility =
                                        View.VISIBLE
                                    //menambahkan history
                                    if (favorites.size < 3) {
                                        favorites.add(item)
                                    }
                                }
                            }
                        }

                        // A tap on a strip item logs an analytics event and writes its customer id
                        // into the number field, which fires the text watcher and so updates the
                        // view model prefix. It then shows the clear button and moves the pager to
                        // the item's tab.
                        requireView().findViewById<RecyclerView>(R.id.vRecyclerFavorite).adapter =
                            FavoritePpobAdapter(favorites) { item ->
                                analytics.logEvent("pick_idpel_pln_from_favorite", null)
                                requireView().findViewById<AppCompatEditText>(R.id.vPhoneNumber)
                                    .setText(item.customerId.toEditable())
                                requireView().findViewById<AppCompatImageView>(R.id.vBtnCancel).visibility =
                                    View.VISIBLE
                                // Only productType "PLNPASC" maps to tab 1; every other value,
                                // including the prepaid type, falls through to tab 0.
                                val tabIndex = when (item.productType) {
                                    "PLNPRA " -> 0
                                    "PLNPASC" -> 1
                                    else -> 0
                                }
                                selectTab(tabIndex)
                            }
                        // The picker gets the full list from the response rather than the filtered
                        // favorites, so it can show entries of both product types.
                        requireView().findViewById<RelativeLayout>(R.id.vFavorite).setOnClickListener {
                            showFavoriteDialog(list, it)
                        }
                    } else {
                        // An empty list hides the strip. A null list skips this whole branch and
                        // leaves the strip as it was.
                        requireView().findViewById<LinearLayout>(R.id.lytFavorit).visibility = View.GONE
                    }
                }
            }

            Status2.ERROR -> {
            }

            null -> {
            }
        }
    }

    /**
     * Opens the favorites picker with the given list. Its callback fills the field and switches
     * tabs the same way a tap on a strip item does, but it logs no analytics event.
     */
    private fun showFavoriteDialog(favorites: List<FavoritePpob>, view: View) {
        FavoritePpobDialog().apply {
            title = "PLN"
            this.listFavoritePpob = favorites
            iconRes = R.drawable.ic_ppob_pln2
            // The callback is set inside the picker's apply block, so the fragment's view has to
            // be reached through the labelled this.
            callback = {
                this@PpobHistoryFragment.requireView().findViewById<AppCompatEditText>(R.id.vPhoneNumber)
                    .setText(it.customerId.toEditable())
                this@PpobHistoryFragment.requireView()
                    .findViewById<AppCompatImageView>(R.id.vBtnCancel).visibility = View.VISIBLE
                val tabIndex = when (it.productType) {
                    "PLNPRA " -> 0
                    "PLNPASC" -> 1
                    else -> 0
                }
                selectTab(tabIndex)
            }
        }.show(childFragmentManager, "SELECT FAVORITE DIALOG")
    }

    /**
     * Scans the active features for PPOB entries whose status is false and shows one dialog for
     * each match, so two such entries produce two dialogs. Code "01" gets an info dialog with a
     * localized message, and its OK button returns to MainActivity. A null code or any other code
     * shows the generic error dialog. Errors are only logged, and loading and null do nothing.
     */
    private fun onPpobListLoaded(response: ApiResponse2<List<ActiveFeature>>?) {
        when (response?.status) {
            Status2.SUCCESS -> {
                val list = response.data
                if (list != null) {
                    for (item in list) {
                        if (item.type == "PPOB" && !item.status) {

                            val tag = item.code

                            if (tag == null) {
                                DialogUtils.showErrorDialog(childFragmentManager)
                            } else {
                                Timber.d("masuk 1")
                                item.code?.let {
                                    Timber.d("masuk 2")
                                    if (it == "01") {
                                        Timber.d("masuk 3")
                                        // The description is read as JSON with "IN" and "EN" keys.
                                        // Session language "in" picks IN and any other language
                                        // picks EN. If the description is not JSON or the key is
                                        // absent, getString throws and the catch returns the fixed
                                        // English cut-off text.
                                        val message = try {
                                            val jsonObject =
                                                JSONObject(item.description)

                                            if (SessionManager.getInstance().language == "in") {
                                                if (jsonObject.getString("IN") != null) jsonObject.getString(
                                                    "IN"
                                                ) else "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                            } else {
                                                if (jsonObject.getString("EN") != null) jsonObject.getString(
                                                    "EN"
                                                ) else "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                            }

                                        } catch (e: Exception) {
                                            "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                        }

                                        val textButton = getString(R.string.lbl_oke)

                                        // Confirming the dialog launches MainActivity from the
                                        // host activity, which takes the user away from this
                                        // screen.
                                        val callback = {
                                            MainActivity.launch(requireActivity())
                                        }

                                        InfoDialogFragment().apply {
                                            title = "Information"
                                            description = message
                                            this.callback = callback
                                            buttonText = textButton
                                        }.show(childFragmentManager, "InfoDialog")
                                    } else {
                                        Timber.d("masuk 4")
                                        DialogUtils.showErrorDialog(childFragmentManager)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            Status2.ERROR -> Timber.d("ERROR RESACTIVEFEATURE " + response.message)
            Status2.LOADING -> {
            }
            null -> {
            }
        }
    }

    /**
     * Setting the text to null fires the text watcher with an empty value. That hides the clear
     * button and resets the prefix and phone number in the view model, so both pages hide their
     * results. The prefix icon is reset here directly.
     */
    private fun clearPhoneNumber(view: View) {
        requireView().findViewById<AppCompatEditText>(R.id.vPhoneNumber).setText(null)

        requireView().findViewById<AppCompatImageView>(R.id.vPrefix)
            .setImageResource(R.drawable.ic_null_white)
    }

    /**
     * Opens the full favorites list for one product type taken from selectedTab: 0 gives PLNPRA
     * and any other value gives PLNPASC. Picking an entry logs analytics and fills the number
     * field, but unlike the strip and the picker it does not switch tabs.
     */
    private fun onViewAllClick(view: View) {

        val type = if (selectedTab == 0) "PLNPRA" else "PLNPASC"

        FavoriteListDialog().apply {
            callback = {
                analytics.logEvent("pick_idpel_pln_from_favorite", null)
                this@PpobHistoryFragment.requireView().findViewById<AppCompatEditText>(R.id.vPhoneNumber)
                    .setText(it.customerId.toEditable())
            }

            ppobType = type
        }.show(childFragmentManager, "")

    }

    /**
     * Wires the screen once the view exists. It hides the clear button and favorite areas, starts
     * the favorites and feature requests, and sets up the pager and tabs. It then applies any
     * preset number and only after that attaches the tab, clear, text and view-all listeners.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.vBtnCancel).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.vFavorite).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.lytFavorit).visibility = View.GONE

        loadFavorites()
        // Feature status is observed for the fragment's lifetime; every emission may show the
        // dialogs described in onPpobListLoaded.
        viewModel.getCategories().observe(this, Observer { onPpobListLoaded(it) })

        //pager with the prabayar and pascabayar pages
        requireView().findViewById<ViewPager>(R.id.vPagerHistory).adapter =
            PpobPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.vPagerHistory).offscreenPageLimit = 0
        // setupWithViewPager builds the tabs from PpobPagerAdapter, so their titles are Prabayar
        // and Pascabayar from getPageTitle.
        requireView().findViewById<TabLayout>(R.id.vTabHistory)
            .setupWithViewPager(requireView().findViewById(R.id.vPagerHistory))

        if (phoneNumber.isNotEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.vPhoneNumber)
                .setText(phoneNumber.toEditable())
            requireView().findViewById<AppCompatImageView>(R.id.vBtnCancel).visibility = View.VISIBLE

            // The text watcher is attached further down, so the setText above does not reach the
            // view model. The preset number is published here directly instead, whatever its
            // length.
            viewModel.setPrefix(phoneNumber)

            val tabIndex = when (prefix) {
                "PLNPRA " -> 0
                "PLNPASC" -> 1
                else -> 0
            }
            selectTab(tabIndex)
        }

        val tabCallback = object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Each tab change records the new index, hides the strip and requests favorites again,
            // so onFavoritesLoaded filters by the new tab. The strip only reappears if that tab
            // has a matching favorite.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                Timber.d("onTabSelected:" + tab?.position)
                if (tab != null) {
                    selectedTab = tab.position
                    requireView().findViewById<LinearLayout>(R.id.lytFavorit).visibility = View.GONE
                    loadFavorites()
                }
            }

        }

        requireView().findViewById<TabLayout>(R.id.vTabHistory).apply {
            addOnTabSelectedListener(tabCallback)
        }

        requireView().findViewById<AppCompatImageView>(R.id.vBtnCancel).setOnClickListener {
            clearPhoneNumber(it)
        }

        requireView().findViewById<AppCompatEditText>(R.id.vPhoneNumber)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {

                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                // Keeps the view model prefix in step with the field. A length of 11 or 12
                // publishes the text, a length under 11 publishes an empty prefix, and longer
                // lengths leave the last value. Example: the 11th digit publishes an 11-character
                // number, which the prepaid page uses to load products. A 12th digit publishes
                // again, which is the length the postpaid inquiry needs. A 13th digit changes
                // nothing, so the 12-digit value stays.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    //reset prefix
                    var length = s.toString().length
                    // A non-empty field shows the clear button. An empty field hides it and also
                    // clears the phone number held by the view model.
                    if (length != 0) {
                        requireView().findViewById<AppCompatImageView>(R.id.vBtnCancel).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.vBtnCancel).visibility =
                            View.GONE
                        viewModel.setPrefix(prefix = "")
                        viewModel.setPhoneNumber("")
                    }
                    //kondisi untuk nomor 11 prabayar bayar dan logic 12 pascabayar
                    if (s != null && (s.length == 11 || s.length == 12)) {
                        viewModel.setPrefix(prefix = s.toString())
                    }
                    // Lengths 1 to 10 reset the prefix to empty, so both pages hide their results
                    // while the number is incomplete. An empty field reaches this check as well.
                    if (s.toString().length < 11) {
                        viewModel.setPrefix(prefix = "")
                    }
                }

            })

        requireView().findViewById<AppCompatTextView>(R.id.vViewAll).setOnClickListener {
            onViewAllClick(it)
        }
    }

    /**
     * Analytics is created here because the favorites tap handler and onViewAllClick use it. This
     * screen view is logged once per fragment creation, not on every resume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analytics = FirebaseAnalytics.getInstance(requireActivity())
        analytics.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            Bundle().apply {
                putString("screen_name", "PLN")
                putString("screen_class", "PLN Class")
            }
        )
    }

    /**
     * The view model comes from the activity scope so that this fragment and both pages share one
     * instance and its prefix. It must be assigned here, before onActivityCreated and
     * loadFavorites use it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context = context
        viewModel = ViewModelProviders.of(requireActivity()).get(PpobViewModel::class.java)
        return inflater.inflate(
            R.layout.fragment_ppob_listrik,
            container,
            false
        )

    }

    /**
     * Asks for favorites of both PLN types in one request; onFavoritesLoaded picks the ones for
     * the current tab.
     */
    fun loadFavorites() {
        viewModel.getFavoritePpobs("PLNPRA", "PLNPASC").observe(this, Observer {
            onFavoritesLoaded(it)
        })
    }

    /**
     * Moves the tab strip and the pager to the same index. The pager is linked to the tabs through
     * setupWithViewPager, so changing the page also updates the selected tab.
     */
    private fun selectTab(index: Int) {
        requireView().findViewById<TabLayout>(R.id.vTabHistory)
            .setScrollPosition(index, 0f, true,true)
        requireView().findViewById<ViewPager>(R.id.vPagerHistory).setCurrentItem(index)
    }

    /**
     * A fixed two-page adapter: position 0 is the prepaid PulsaFragment and position 1 is the
     * postpaid PascabayarFragment. Any other position falls back to the prepaid page with an empty
     * title. It is built with the child fragment manager, so the pages are children of this
     * screen.
     */
    class PpobPagerAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> PulsaFragment()
                1 -> PascabayarFragment()
                else -> PulsaFragment()
            }
        }

        override fun getCount(): Int {
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> "Prabayar"
                1 -> "Pascabayar"
                else -> ""
            }
        }
    }

    /**
     * The postpaid page waits for a 12-character prefix from the shared view model. It then runs a
     * PLNPASC inquiry, shows the bill card, and opens a payment dialog from the Next button. The
     * Next button's alpha also serves as its enabled state: at 0.5 no bill is loaded and
     * onPayClick ignores the tap.
     */
    class PascabayarFragment : Fragment() {
        private lateinit var viewModel: PpobViewModel
        /**
         * Assigned only from a payment selection result in onActivityResult.
         */
        private lateinit var paymentMethod: PaymentMethod

        private lateinit var analytics: FirebaseAnalytics
        /**
         * The latest prefix received; an inquiry is sent only when it has exactly 12 characters.
         */
        private var phoneNumber = ""

        private val analyticsParams = Bundle()

        /**
         * A null prefix is ignored. A 12-character value starts an inquiry; any other length hides
         * the progress view, card and error and dims Next. Example: an 11-digit prepaid number
         * hides this page's card while the prepaid page loads products.
         */
        private fun onPhoneNumberChanged(prefix: String?) {
            if (prefix != null) {
                phoneNumber = prefix
                if (phoneNumber != "" && phoneNumber.length == 12) {

                    // Results arrive in onInquiryResult, usually starting with a loading state
                    // that shows the progress view.
                    viewModel.getPlnProductInfo(phoneNumber, "PLNPASC", "")
                        .observe(this, Observer { onInquiryResult(it) })
                } else {
                    requireView().findViewById<BayarindLoading>(R.id.vProgressBar).visibility = View.GONE
                    requireView().findViewById<CardView>(R.id.lytCard).visibility = View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.vError).visibility = View.GONE

                    requireView().findViewById<AppCompatButton>(R.id.btnNext).alpha = 0.5f
                }
                if (prefix.length == 0) {
                    requireView().findViewById<BayarindLoading>(R.id.vProgressBar).visibility = View.GONE
                    requireView().findViewById<CardView>(R.id.lytCard).visibility = View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.vError).visibility = View.GONE

                    requireView().findViewById<AppCompatButton>(R.id.btnNext).alpha = 0.5f
                }
            }
        }

        /**
         * Maps the inquiry state onto the card. Loading shows progress and dims Next, success
         * fills the card and enables Next, and error hides progress and shows a message. Other
         * states do nothing.
         */
        private fun onInquiryResult(response: ApiResponse2<InquiryData>?) {
            when (response?.status) {
                Status2.ERROR -> {
                    Timber.d("ERROR " + response.message)
                    requireView().findViewById<BayarindLoading>(R.id.vProgressBar).visibility = View.GONE

                    val message = response.message
                    // Only this exact server message is treated as an already-paid bill. Its
                    // dialog returns to MainActivity on OK, and the inline error text is blanked
                    // but still made visible. Any other message is shown as it is.
                    if (message == "EXT: TAGIHAN SUDAH TERBAYAR") {
                        AppDialog().apply {
                            onPositiveCallback = {
                                MainActivity.launch(this@PascabayarFragment.requireActivity())
                            }

                            arguments = Bundle().apply {
                                putSerializable("category", AppDialog.DialogCategory.INFO)
                                putSerializable("type", AppDialog.DialogType.DEFAULT)
                                putString("title", "Bill is Already Paid")
                                putString("content", "You dont have any payment")
                                putString("positiveText", "OK")
                            }
                        }.show(childFragmentManager, "AppDialog")
                        requireView().findViewById<AppCompatTextView>(R.id.vError).text = ""
                    } else requireView().findViewById<AppCompatTextView>(R.id.vError).text = message
                    requireView().findViewById<AppCompatTextView>(R.id.vError).visibility = View.VISIBLE
                }

                Status2.LOADING -> {
                    // The flag means ready, so false here is the loading state, not a failure.
                    setLoading(false)
                }
                Status2.SUCCESS -> {
                    val data = response.data
                    if (data != null) {
                        setLoading(true)
                        requireView().findViewById<AppCompatTextView>(R.id.vId).text = data.idpel1
                        requireView().findViewById<AppCompatTextView>(R.id.vName).text = data.nama_PELANGGAN
                        // periode holds comma-separated yyyyMM values. Each one is reprinted as
                        // MMM yyyy and the results are joined by single spaces. Example:
                        // "202401,202402" becomes "Jan 2024 Feb 2024" in an English locale. If any
                        // value fails to parse, the whole text becomes "null period".
                        val period = try {
                            val formatterReq = SimpleDateFormat("yyyyMM")
                            val formatterPrint = SimpleDateFormat("MMM yyyy")

                            var periods = ""

                            val tmp = data.periode.split(",")
                            tmp.forEachIndexed { index, s ->
                                periods += formatterPrint.format(formatterReq.parse(s))
                                if (index != tmp.size - 1) {
                                    periods += " "
                                }
                            }

                            periods
                        } catch (e: Exception) {
                            "null period"
                        }
                        requireView().findViewById<AppCompatTextView>(R.id.vPeriode).text = period
                        requireView().findViewById<AppCompatTextView>(R.id.vAmount).text =
                            formatPrice(data.nominal.toDouble(), "Rp")
                        requireView().findViewById<AppCompatTextView>(R.id.vFee).text =
                            formatPrice(data.admin.toDouble(), "Rp")
                        // The total is nominal plus admin, both converted with toInt. Example:
                        // 150000 and 2500 show a total of 152500 with the Rp prefix.
                        requireView().findViewById<AppCompatTextView>(R.id.vTotal).text =
                            formatPrice((data.nominal.toInt() + data.admin.toInt()).toDouble(), "Rp")
                        // The listener captures this inquiry's data; a later successful inquiry
                        // replaces it with a new listener.
                        requireView().findViewById<AppCompatButton>(R.id.btnNext)
                            .setOnClickListener { onPayClick(data, it) }
                    }
                }
                else -> {}
            }
        }


        /**
         * Acts only while Next is at full alpha, which happens only after a successful inquiry. It
         * logs the selected product and builds a PLNPASC ReqPaymentPpob from idpel1, the nominal,
         * nominal plus admin, admin and ref2. It then opens the PPOB payment dialog with the
         * customer name shown on the card.
         */
        private fun onPayClick(data: InquiryData, view: View) {
            // The comparison is exact, which works because this page only ever sets the alpha to
            // the literals 0.5f and 1f.
            if (requireView().findViewById<AppCompatButton>(R.id.btnNext).alpha != 0.5f) {
                analyticsParams.putString("ppob_type", "PLNPASC")
                analyticsParams.putString("ppob_value", formatPrice(data.nominal.toDouble(), "Rp"))
                analyticsParams.putString("ppob_name", "PLN Pascabayar")
                analytics.logEvent("ppob_product_selected", analyticsParams)
                val request = ReqPaymentPpob(
                    "", 0, "", "",
                    data.idpel1,
                    "PLNPASC",
                    "PLN Pascabayar",
                    data.nominal.toDouble(),
                    (data.nominal.toInt() + data.admin.toInt()).toDouble(),
                    data.admin.toDouble(),
                    data.ref2,
                    "PLNPASC", "", "", ""
                )
                val name =
                    requireView().findViewById<AppCompatTextView>(R.id.vName).text.toString()
                PpobPaymentDialog().apply {
                    reqPaymentPpob = request
                    icon = R.drawable.ic_pln
                    customerName = name
                    favoriteOn = true
                    errorCallback = null
                }.show(
                    childFragmentManager,
                    "PAYMENTDIALOG"
                )
            }
        }


        /**
         * true means the bill is ready: error and progress are hidden, the card is shown and Next
         * goes to full alpha. false means loading: progress is shown, the card is hidden and Next
         * is dimmed, while the error view keeps its current visibility.
         */
        private fun setLoading(success: Boolean) {
            if (success) {
                requireView().findViewById<AppCompatTextView>(R.id.vError).visibility = View.GONE
                requireView().findViewById<BayarindLoading>(R.id.vProgressBar).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.lytCard).visibility = View.VISIBLE
                requireView().findViewById<AppCompatButton>(R.id.btnNext).alpha = 1f
            } else {
                requireView().findViewById<BayarindLoading>(R.id.vProgressBar).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.lytCard).visibility = View.GONE
                requireView().findViewById<AppCompatButton>(R.id.btnNext).alpha = 0.5f
            }
        }


        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)

            // The card stays hidden until the first successful inquiry calls setLoading(true).
            requireView().findViewById<CardView>(R.id.lytCard).visibility = View.GONE
            // Observed with the view lifecycle as owner, so this observer is removed when this
            // page's view is destroyed.
            viewModel.prefix.observe(viewLifecycleOwner, Observer { onPhoneNumberChanged(it) })
        }

        /**
         * Handles only RESULT_OK for the default request code of SelectPaymentActivity. It reads
         * the chosen PaymentMethod and, for WALLET, the selected WalletAccount, which is only
         * logged. Every other result is ignored.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            val defaultRequestCode = SelectPaymentActivity.getDefaultRequestCode()
            if (requestCode == defaultRequestCode && resultCode == Activity.RESULT_OK) {

                paymentMethod = data?.getSerializableExtra("paymentMethod") as PaymentMethod
                when (paymentMethod) {
                    PaymentMethod.WALLET -> {
                        val selectedWallet = data.getSerializableExtra("wallet") as WalletAccount
                        val selectedMethod = paymentMethod
                        Timber.d("PAYMENT $paymentMethod $selectedWallet ${selectedMethod.method}")
                    }
                    else -> {
                    }
                }
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Analytics must exist before onPayClick logs to it.
            analytics = FirebaseAnalytics.getInstance(requireActivity())

        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // This is the same activity-scoped instance the outer fragment writes the prefix to.
            viewModel = ViewModelProviders.of(requireActivity()).get(PpobViewModel::class.java)

            return inflater.inflate(
                R.layout.fragment_pascabayar_pln,
                container,
                false
            )
        }

        /**
         * Logs a screen view on every resume, unlike the outer fragment, which logs once in
         * onCreate.
         */
        override fun onResume() {
            super.onResume()

            FirebaseAnalytics.getInstance(requireContext()).logEvent(
                FirebaseAnalytics.Event.SCREEN_VIEW,
                Bundle().apply {
                    putString("screen_name", "ListrikTagihanFragment")
                    putString("screen_class", "TagihanFragment")
                }
            )
        }
    }

    /**
     * The prepaid page loads voucher products for each non-empty prefix and shows them in a
     * two-column grid. Picking a product runs a PLNPRA inquiry for that product and shows a detail
     * panel. The panel's button opens the payment dialog.
     */
    class PulsaFragment : Fragment() {

        private lateinit var viewModel: PpobViewModel
        private lateinit var analytics: FirebaseAnalytics
        private val analyticsParams = Bundle()

        /**
         * A non-empty prefix builds a new PlnPraProductResource from the view model's repository
         * and its executors and observes the result. The prefix is not passed to the resource; it
         * is only carried into onProductsLoaded for the inquiry that follows a pick. An empty
         * prefix hides the grid, detail panel, progress and error.
         */
        private fun onPrefixChanged(prefix: String?) {
            if (prefix != null) {
                if (prefix != "") {

                    val productRepository = viewModel.ppobRepository

                    val executors = productRepository.appExecutors
                    val productResource = PlnPraProductResource(productRepository, executors)

                    productResource.result.observe(this, Observer {
                        onProductsLoaded(prefix, it)
                    })
                }
                if (prefix.length == 0) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.lytDetail).visibility = View.GONE
                    requireView().findViewById<BayarindLoading>(R.id.vProgress).visibility = View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.vErrorMsg).visibility = View.GONE
                }
            }
        }

        /**
         * Loading shows only the progress view, success shows the product grid, and error shows
         * the server message and hides both grid and details. Other states do nothing.
         */
        private fun onProductsLoaded(prefix: String, response: ApiResponse2<List<VoucherPln?>?>?) {
            when (response?.status) {
                Status2.LOADING -> {
                    requireView().findViewById<ConstraintLayout>(R.id.lytDetail).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    requireView().findViewById<BayarindLoading>(R.id.vProgress).visibility = View.VISIBLE
                }

                Status2.SUCCESS -> {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.lytDetail).visibility = View.GONE
                    requireView().findViewById<BayarindLoading>(R.id.vProgress).visibility = View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.vErrorMsg).visibility = View.GONE

                    val products = response.data
                    if (products != null) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                            PulsaAdapter(products as List<VoucherPln>) {
                                analyticsParams.putString("ppob_name", it.namaProduk)
                                analytics.logEvent("ppob_product_selected", analyticsParams)
                                viewModel.getPlnProductInfo(prefix, "PLNPRA", it.productCode)
                                    .observe(this, Observer { response ->
                                        onPlnInfoLoaded(it, response)
                                    })
                            }
                    }
                }

                Status2.ERROR -> {
                    Timber.d("ERROR " + response.message)
                    requireView().findViewById<BayarindLoading>(R.id.vProgress).visibility = View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.vErrorMsg).visibility =
                        View.VISIBLE

                    requireView().findViewById<AppCompatTextView>(R.id.vErrorMsg).text = response.message
                    requireView().findViewById<ConstraintLayout>(R.id.lytDetail).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                }
                else -> {}
            }
        }

        /**
         * Shows the detail panel for one picked voucher, hiding the grid. Id, name, amount and fee
         * come from the inquiry, but the total shown is the product's hargaTotal rather than
         * amount plus fee. Error shows the message and hides both grid and panel.
         */
        private fun onPlnInfoLoaded(item: VoucherPln, response: ApiResponse2<InquiryData>?) {
            when (response?.status) {
                Status2.LOADING -> {
                    requireView().findViewById<ConstraintLayout>(R.id.lytDetail).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    requireView().findViewById<BayarindLoading>(R.id.vProgress).visibility = View.VISIBLE
                }

                Status2.SUCCESS -> {
                    requireView().findViewById<ConstraintLayout>(R.id.lytDetail).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    requireView().findViewById<BayarindLoading>(R.id.vProgress).visibility = View.GONE

                    val data = response.data
                    if (data != null) {
                        requireView().findViewById<AppCompatTextView>(R.id.vId_T).text = data.idpel1
                        requireView().findViewById<AppCompatTextView>(R.id.vName_T).text =
                            data.nama_PELANGGAN
                        requireView().findViewById<AppCompatTextView>(R.id.vAmount_T).text =
                            formatPrice(data.nominal.toDouble(), "Rp")
                        requireView().findViewById<AppCompatTextView>(R.id.vFee_T).text =
                            formatPrice(data.admin.toDouble(), "Rp")
                        requireView().findViewById<AppCompatTextView>(R.id.vTotal_T).text =
                            formatPrice(item.hargaTotal, "Rp")
                        // The button captures both the picked product and the inquiry data for
                        // onPayClick.
                        requireView().findViewById<AppCompatButton>(R.id.btnNext_T)
                            .setOnClickListener { onPayClick(item, data, it) }
                    }
                }

                Status2.ERROR -> {
                    Timber.d("ERROR " + response.message)
                    requireView().findViewById<BayarindLoading>(R.id.vProgress).visibility = View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.vErrorMsg).visibility =
                        View.VISIBLE

                    requireView().findViewById<AppCompatTextView>(R.id.vErrorMsg).text = response.message
                    requireView().findViewById<ConstraintLayout>(R.id.lytDetail).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                }

                else -> {}
            }
        }

        /**
         * Logs the selection and opens PaymentDialog with a PLNPRA request built from idpel1, the
         * product amount and hargaTotal, the inquiry admin fee, ref2 and the product code. The
         * description embeds the amount formatted with an empty currency prefix, and the customer
         * name is read from the detail panel. Unlike the postpaid page, there is no alpha check
         * here.
         */
        private fun onPayClick(item: VoucherPln, data: InquiryData, view: View) {
            analyticsParams.putString("ppob_type", "PLNPRA")
            analyticsParams.putString("ppob_value", formatPrice(item.amount, "Rp"))
            analyticsParams.putString("ppob_name", item.namaProduk)
            analytics.logEvent("ppob_product_selected", analyticsParams)

            PaymentDialog.show(
                childFragmentManager,
                ReqPaymentPpob(
                    "", 0, "", "",
                    data.idpel1,
                    "PLNPRA",
                    "Voucher PLN Prabayar ${formatPrice(item.amount, "")}",
                    item.amount,
                    item.hargaTotal,
                    data.admin.toDouble(),
                    data.ref2,
                    "PLNPRA", "", "", "",
                    plnProductCode = item.productCode
                ),
                R.drawable.ic_pln,
                requireView().findViewById<AppCompatTextView>(R.id.vName_T).text.toString()
            )
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            analytics = FirebaseAnalytics.getInstance(requireActivity())

        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            viewModel = ViewModelProviders.of(requireActivity()).get(PpobViewModel::class.java)

            return inflater.inflate(
                R.layout.fragment_pulsa_data_ppob,
                container, false
            )
        }

        /**
         * Sets up the two-column grid and asks the category repository to fetch the account for
         * the session phone number. Only then does it start observing the shared prefix.
         */
        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
                layoutManager = GridLayoutManager(context, 2)
            }

            val catRepo = viewModel.categoryRepository
            catRepo.fetchAccount(SessionManager.getInstance().noHp)

            viewModel.prefix.observe(this,
                Observer {
                    onPrefixChanged(it)
                })
        }

        override fun onResume() {
            super.onResume()

            // Logs a screen view on every resume for the prepaid page.
            FirebaseAnalytics.getInstance(requireContext()).logEvent(
                FirebaseAnalytics.Event.SCREEN_VIEW,
                Bundle().apply {
                    putString("screen_name", "ListrikTokenFragment")
                    putString("screen_class", "TokenFragment")
                }
            )
            Timber.d("SET CLASSS")
        }

        /**
         * Binds voucher products. The title is the amount with no currency prefix, the price line
         * is hargaTotal, and a struck-through hargaSebelumDiscount appears only when it is above
         * zero. Tapping a card passes its item to the callback.
         */
        class PulsaAdapter(
            private val items: List<VoucherPln>,
            private val callback: (VoucherPln) -> Unit
        ) : RecyclerView.Adapter<PulsaAdapter.PulsaViewHolder>() {
            override fun getItemCount(): Int = items.size

            override fun onBindViewHolder(holder: PulsaViewHolder, position: Int) {
                val item = items[position]
                holder.apply {
                    name.text = formatPrice(item.amount, "")
                    price.text = "Price ${formatPrice(item.hargaTotal, "Rp")}"
                    type.text = "Voucher"
                    // Visibility is set in both branches because view holders are recycled;
                    // without that, a holder reused from a discounted item would keep showing the
                    // old price.
                    if (item.hargaSebelumDiscount > 0) {
                        priceBeforeDiscount.visibility = View.VISIBLE
                        priceBeforeDiscount.text = "Price ${formatPrice(item.hargaSebelumDiscount, "Rp")}"
                        priceBeforeDiscount.paintFlags = priceBeforeDiscount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    } else {
                        priceBeforeDiscount.visibility = View.GONE
                    }

                    card.setOnClickListener { callback(item) }
                }
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): PulsaViewHolder {
                return PulsaViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.row_pulsa_ppob,
                        parent,
                        false
                    )
                )
            }

            /**
             * Looks up the row's views once per holder, so onBindViewHolder only sets text, flags
             * and listeners.
             */
            class PulsaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                val name: TextView = itemView.findViewById(R.id.vItem)
                val price: TextView = itemView.findViewById(R.id.vPrice)
                val card: CardView = itemView.findViewById(R.id.vBtnPulsa)
                val type: TextView = itemView.findViewById(R.id.vJenis)
                val priceBeforeDiscount: TextView = itemView.findViewById(R.id.vPriceBeforeDiscount)
            }
        }
    }
}
