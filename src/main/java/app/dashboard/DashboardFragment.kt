/*
 * Runs the home tab. It wires the shortcut buttons to their activities and dialog, and it observes
 * MainViewModel, which it shares with the host activity, for the profile, balance, banners, flash
 * sale and special merchants. Each successful load clears and refills a backing list in place,
 * then refreshes the list's adapter. The flash sale and merchant loads first pass through
 * withLocation, which asks for a location fix only when fine-location permission is granted. Coach
 * marks are built when tabIndex becomes 1 and shown as one queue. showFlashSale starts the
 * countdown timer, and onDestroyView cancels it.
 */
package app.dashboard

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.catalog.ui.CatalogPosViewModel
import app.core.SessionManager
import app.ewallet.repository.UnreadNotificationCountResource
import app.model.response.MerchantItemBanner
import app.model.response.MerchantListBanner
import app.model.response.ResBanner
import app.net.model.ApiResponse2
import app.network.request.ReqPaging
import app.payment.support.BarcodeParser
import app.ui.dialog.PpobMenuDialog
import app.util.ViewIds
import app.util.formatPrice
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.flash_sale.FlashSaleActivity
import net.velrolia.ewallet.ui.membership.MembershipActivity
import net.velrolia.ewallet.ui.more.WebViewActivity
import net.velrolia.ewallet.ui.notification.NotificationActivity
import net.velrolia.ewallet.ui.scan.ScanQRActivity
import net.velrolia.ewallet.ui.topup.TopUpActivity2
import net.velrolia.ewallet.ui.transfer.TransferActivity
import net.velrolia.ewallet.ui.splitbill.SplitBillActivity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Home tab of MainActivity: balance, banners, menu entries, the flash sale countdown and the
 * special merchants. Its helpers (SaleCountdownTimer, CatalogPosNavigator, the coach-mark
 * listeners, SaveValueCaseListener, BannerItemClickAction) read the members below.
 */
class DashboardFragment : Fragment() {

    /**
     * _vm and catalogViewModel are assigned in onActivityCreated; reading either before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var _vm: MainViewModel
    lateinit var catalogViewModel: CatalogPosViewModel
    /**
     * The three coach-mark views and the queue are assigned only in setUpShowCase, and
     * postShowCase reads fancyView4 and queue, so postShowCase must not run before setUpShowCase.
     */
    lateinit var fancyView: FancyShowCaseView
    lateinit var fancyView2: FancyShowCaseView
    lateinit var fancyView4: FancyShowCaseView
    private lateinit var queue: FancyShowCaseQueue

    /** Set by SaleCountdownTimer while it ticks. */
    var isCountDownActive = false

    /** True between onStop and the next onStart; the countdown then does not reload. */
    var isStopped = false

    /**
     * This stays null until showFlashSale starts a countdown, and onDestroyView clears it again.
     */
    private var countDownTimer: SaleCountdownTimer? = null
    /**
     * This list backs BannerPagerAdapter; each successful load clears it and refills it sorted by
     * seqNo.
     */
    private val banners = ArrayList<ResBanner>()
    /**
     * Each SpecialMerchantAdapter keeps one of these two lists as its own, so a refill must change
     * the list in place rather than assign a new one.
     */
    private val specialMerchants = ArrayList<MerchantItemBanner>()
    private val flashSaleItems = ArrayList<MerchantItemBanner>()
    /**
     * The showOnce ids are this prefix plus 1, 2 and 4, which gives "sequenceDashboard1" and so
     * on.
     */
    private val showCaseIdPrefix = "sequenceDashboard"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the host activity, so the tab index written by SaveValueCaseListener reaches
        // MainActivity's observer.
        _vm = ViewModelProviders.of(requireActivity()).get(MainViewModel::class.java)
        catalogViewModel = ViewModelProviders.of(requireActivity()).get(CatalogPosViewModel::class.java)

        val root = requireView()
        // Each shortcut opens its screen from the host activity; the PPOB entry shows a dialog
        // instead.
        root.findViewById<LinearLayout>(R.id.lytProfile).setOnClickListener { OpenProfileAction(this).invoke() }
        root.findViewById<LinearLayout>(R.id.vBtnTopUp).setOnClickListener { TopUpActivity2.launch(requireActivity()) }
        root.findViewById<LinearLayout>(R.id.vBtnScan).setOnClickListener { ScanQRActivity.launch(requireActivity()) }
        root.findViewById<LinearLayout>(R.id.vBtnOrder).setOnClickListener { openActivity(FlashSaleActivity::class.java) }
        root.findViewById<LinearLayout>(R.id.vBtnPpob).setOnClickListener {
            // The dialog goes on childFragmentManager, so it is tied to this fragment rather than
            // to the activity.
            PpobMenuDialog().show(childFragmentManager, "PpobMenuDialog")
        }
        root.findViewById<LinearLayout>(R.id.vBtnMembership).setOnClickListener { openActivity(MembershipActivity::class.java) }
        root.findViewById<LinearLayout>(R.id.vBtnTransferMenu).setOnClickListener { openActivity(TransferActivity::class.java) }
        root.findViewById<LinearLayout>(R.id.vBtnSplitBill).setOnClickListener { openActivity(SplitBillActivity::class.java) }
        root.findViewById<AppCompatImageView>(R.id.vBtnNotification).setOnClickListener { openActivity(NotificationActivity::class.java) }
        root.findViewById<TextView>(R.id.btnFlashSale).setOnClickListener { openActivity(FlashSaleActivity::class.java) }
        // the special merchants' heading opens the full merchant list
        root.findViewById<TextView>(R.id.btnSpecialMerchant).setOnClickListener { openActivity(FlashSaleActivity::class.java) }
        // The flash sale row also uses SpecialMerchantAdapter, so its items bind and respond to
        // taps like the special merchants.
        root.findViewById<RecyclerView>(R.id.recycler_flash_sale).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = SpecialMerchantAdapter(flashSaleItems)
        }

        root.findViewById<RecyclerView>(R.id.recycler_special).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = SpecialMerchantAdapter(specialMerchants)
        }

        // These observe with viewLifecycleOwner, so when the view is rebuilt the observers are
        // removed and all four loads start again.
        observeProfile()
        loadBanners()
        loadFlashSale()
        loadSpecialMerchants()
        // The home coach marks follow the main shell's: its queue sets tab index 1 when it ends.
        _vm.tabIndex.observe(viewLifecycleOwner, Observer { if (it == 1) setUpShowCase() })
    }

    /**
     * Starts the target with no extras and applies the app's enter/exit transition to the host
     * activity.
     */
    private fun openActivity(target: Class<*>) {
        requireActivity().run {
            startActivity(Intent(this, target))
            overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }

    private fun observeProfile() {
        // Only SUCCESS with data updates the name and phone; loading and error leave the text as
        // it was.
        _vm.getDashboardLiveData().observe(viewLifecycleOwner, Observer { res ->
            if (res?.status == ApiResponse2.Status2.SUCCESS) {
                res.data?.let {
                    requireView().findViewById<AppCompatTextView>(R.id.vName).text = it.name
                    requireView().findViewById<AppCompatTextView>(R.id.vPhone).text = it.noHp
                }
            }
        })
        _vm.getProfileLiveData().observe(viewLifecycleOwner, Observer { res ->
            val saldo = requireView().findViewById<AppCompatTextView>(R.id.vSaldo)
            when (res?.status) {
                // Only the first virtual account's balance is shown. An empty or missing list
                // leaves the text unchanged, and an error shows "-".
                ApiResponse2.Status2.SUCCESS -> res.data?.virtualAccounts?.firstOrNull()?.let {
                    saldo.text = formatPrice(it.balance, "Rp")
                }
                ApiResponse2.Status2.ERROR -> saldo.text = "-"
                else -> Unit
            }
        })
    }

    /** The unread notifications, counted again each time home shows (reading one lowers it). */
    private fun loadUnreadCount() {
        // A new resource is built on each call, so each onResume fetches the count again.
        UnreadNotificationCountResource(_vm.historyRepository, _vm.historyRepository.appExecutors).result.observe(viewLifecycleOwner, Observer { res ->
            if (res?.status == ApiResponse2.Status2.SUCCESS) {
                val badge = requireView().findViewById<TextView>(R.id.vUnreadCount)
                // Null data counts as 0: a count of 3 shows "3" and makes the badge visible, and 0
                // hides it.
                val count = res.data ?: 0
                badge.text = count.toString()
                badge.visibility = if (count > 0) View.VISIBLE else View.GONE
            }
        })
    }

    private fun loadBanners() {
        val progress = requireView().findViewById<View>(R.id.progressBanner)
        _vm.loadBannersByType("BANNER").observe(viewLifecycleOwner, Observer { res ->
            when (res?.status) {
                ApiResponse2.Status2.LOADING -> progress.visibility = View.VISIBLE
                ApiResponse2.Status2.SUCCESS -> {
                    progress.visibility = View.GONE
                    banners.clear()
                    // Banners are sorted by seqNo ascending; null contents leave the list empty,
                    // so lytBanner is hidden.
                    res.data?.contents?.let { banners.addAll(it.sortedBy { b -> b.seqNo }) }
                    // A new adapter is set on every success instead of notifying the old one, so
                    // the pager builds its pages again from the refilled list.
                    requireView().findViewById<ViewPager>(R.id.carouselView).adapter =
                        BannerPagerAdapter(childFragmentManager)
                    requireView().findViewById<RelativeLayout>(R.id.lytBanner).visibility =
                        if (banners.isEmpty()) View.GONE else View.VISIBLE
                }
                ApiResponse2.Status2.ERROR -> {
                    progress.visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.lytBanner).visibility = View.GONE
                }
                else -> Unit
            }
        })
    }

    /**
     * Asks for one location fix (when permitted) and loads the flash sale near it; without the
     * permission the flash sale is loaded without a position.
     */
    fun loadFlashSale() {
        // The request starts inside the location callback: at once when permission is missing,
        // otherwise only after a fix arrives.
        withLocation { location ->
            _vm.loadFlashSaleMerchants(pagingRequest(location)).observe(viewLifecycleOwner, Observer { showFlashSale(it) })
        }
    }

    /**
     * This follows the same flow as loadFlashSale through loadMerchantBanners, and it asks for its
     * own location fix.
     */
    fun loadSpecialMerchants() {
        withLocation { location ->
            _vm.loadMerchantBanners(pagingRequest(location)).observe(viewLifecycleOwner, Observer { showSpecialMerchants(it) })
        }
    }

    /**
     * Asks for the first page of 10 items. Without a location it sends empty latitude and
     * longitude strings, not null.
     */
    private fun pagingRequest(location: Location?) = ReqPaging(
        size = 10,
        page = 0,
        latitude = location?.latitude?.toString() ?: "",
        longitude = location?.longitude?.toString() ?: "",
        userPhone = SessionManager.instance.noHp
    )

    private fun withLocation(callback: (Location?) -> Unit) {
        // When the fragment is not attached to an activity, neither the callback nor a request
        // happens.
        val activity = activity ?: return
        val granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
        if (!granted) {
            callback(null)
            return
        }
        // Updates are asked every 10 s (fastest 3 s) at high accuracy, and each one goes through
        // LocationOnceCallback on the main looper.
        val request = LocationRequest().apply {
            interval = 10 * 1000L
            fastestInterval = 3 * 1000L
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        LocationServices.getFusedLocationProviderClient(activity)
            .requestLocationUpdates(request, LocationOnceCallback(activity) {
                // The fix may arrive after the fragment was removed; then viewLifecycleOwner,
                // which the callback's observers need, would throw, so the callback is skipped.
                if (isAdded) callback(it)
            }, Looper.getMainLooper())
    }

    private fun showFlashSale(res: ApiResponse2<MerchantListBanner>?) {
        // Returns quietly when there is no view, since the section is looked up from it.
        val view = view ?: return
        val lytFlashSale = view.findViewById<RelativeLayout>(ViewIds.lytFlashSale)
        // LOADING or a null response leaves the section as it is; only ERROR hides it.
        if (res?.status != ApiResponse2.Status2.SUCCESS) {
            if (res?.status == ApiResponse2.Status2.ERROR) lytFlashSale.visibility = View.GONE
            return
        }
        val data = res.data
        // showFlashSale must be exactly true; null counts as false and hides the whole section.
        if (data == null || data.showFlashSale != true) {
            lytFlashSale.visibility = View.GONE
            return
        }
        lytFlashSale.visibility = View.VISIBLE
        view.findViewById<AppCompatTextView>(R.id.descFlashCountdown).text = data.titleFlashSale ?: ""
        flashSaleItems.clear()
        data.contents?.let { flashSaleItems.addAll(it) }
        view.findViewById<RecyclerView>(R.id.recycler_flash_sale).adapter?.notifyDataSetChanged()
        val countDown = view.findViewById<LinearLayout>(R.id.lnyCountDownFlashSale)
        val remaining = remainingMillis(data.serverTime, data.endFlashSale)
        // The countdown shows only when requested and the end is later than the server time; for
        // example, server 10:00:00 and end 10:05:00 give 300000 ms.
        if (data.showCountDown == true && remaining > 0) {
            countDown.visibility = View.VISIBLE
            // While a timer is ticking, a reload keeps it running; otherwise any earlier timer is
            // cancelled before the new one starts.
            if (!isCountDownActive) {
                countDownTimer?.cancel()
                countDownTimer = SaleCountdownTimer(this, remaining).also { it.start() }
            }
        } else {
            countDown.visibility = View.GONE
        }
    }

    /**
     * Measures from the server's time, not the device clock, and both strings use the same format
     * and zone, so the zone drops out of the difference. A missing or unparseable value gives 0,
     * which hides the countdown.
     */
    private fun remainingMillis(serverTime: String?, endTime: String?): Long {
        if (serverTime.isNullOrBlank() || endTime.isNullOrBlank()) return 0
        return try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            format.parse(endTime)!!.time - format.parse(serverTime)!!.time
        } catch (e: Exception) {
            0
        }
    }

    private fun showSpecialMerchants(res: ApiResponse2<MerchantListBanner>?) {
        val view = view ?: return
        val progress = view.findViewById<View>(R.id.progressMerchant)
        // Unlike the flash sale, LOADING here shows a progress view, and an empty success hides
        // lytSpecial.
        when (res?.status) {
            ApiResponse2.Status2.LOADING -> progress.visibility = View.VISIBLE
            ApiResponse2.Status2.SUCCESS -> {
                progress.visibility = View.GONE
                specialMerchants.clear()
                res.data?.contents?.let { specialMerchants.addAll(it) }
                view.findViewById<RecyclerView>(R.id.recycler_special).adapter?.notifyDataSetChanged()
                view.findViewById<LinearLayout>(R.id.lytSpecial).visibility =
                    if (specialMerchants.isEmpty()) View.GONE else View.VISIBLE
            }
            ApiResponse2.Status2.ERROR -> {
                progress.visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.lytSpecial).visibility = View.GONE
            }
            else -> Unit
        }
    }

    private fun onMerchantClick(merchant: MerchantItemBanner) {
        // The same merchant payload FlashSaleActivity builds from a merchant id.
        BarcodeParser.parseQrCode("C:000001:${merchant.id}:P0")?.let {
            CatalogPosNavigator(this, it).invoke()
        }
    }

    private fun setUpShowCase() {
        val activity = requireActivity()
        val root = requireView()
        // Marks show in queue order: the order button, then scan, then membership. Each custom
        // view's listener receives this fragment.
        fancyView = FancyShowCaseView.Builder(activity)
            .focusOn(root.findViewById(R.id.vBtnOrder))
            .customView(R.layout.layout_animated_view, OrderClickListener(this))
            .enableAutoTextPosition()
            .showOnce(showCaseIdPrefix + 1)
            .focusShape(FocusShape.CIRCLE)
            .build()
        fancyView2 = FancyShowCaseView.Builder(activity)
            .focusOn(root.findViewById(R.id.vBtnScan))
            .customView(R.layout.layout_animated_view, ScanClickListener(this))
            .enableAutoTextPosition()
            .showOnce(showCaseIdPrefix + 2)
            .focusShape(FocusShape.CIRCLE)
            .build()
        fancyView4 = FancyShowCaseView.Builder(activity)
            .focusOn(root.findViewById(R.id.vBtnMembership))
            .customView(R.layout.layout_animated_view, FancyMembershipClickListener(this))
            .enableAutoTextPosition()
            .showOnce(showCaseIdPrefix + 4)
            .focusShape(FocusShape.CIRCLE)
            .build()
        queue = FancyShowCaseQueue()
            .add(fancyView)
            .add(fancyView2)
            .add(fancyView4)
        // The queue's completion listener is SaveValueCaseListener; it runs after the last mark.
        queue.completeListener = SaveValueCaseListener(this)
        queue.show()
    }

    /**
     * Binds a coach mark's texts and buttons 100 ms after its view is inflated: next hides this
     * one, dismiss cancels the rest of the queue.
     */
    fun postShowCase(view: View, f: FancyShowCaseView, title: String, description: String) {
        // Handler() binds to the calling thread's looper, so postShowCase must be called on a
        // looper thread such as the main thread.
        Handler().postDelayed({
            // The fragment can be detached within the 100 ms, and getString and requireContext
            // below would then throw.
            if (!isAdded) return@postDelayed
            val tvTitle = view.findViewById<TextView>(R.id.tvMain)
            val tvDescription = view.findViewById<TextView>(R.id.tvSub)
            tvTitle.text = title
            tvDescription.text = description
            // Only the last mark (membership) relabels its next button as close.
            if (f == fancyView4) {
                view.findViewById<TextView>(R.id.btn_next).text = getString(R.string.lbl_close)
            }
            view.findViewById<TextView>(R.id.btn_next).setOnClickListener { f.hide() }
            // cancel(true) ends the whole queue, not only the current mark.
            view.findViewById<TextView>(R.id.btn_dismiss).setOnClickListener { queue.cancel(true) }
            tvTitle.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.left_to_right))
        }, 100)
    }

    override fun onStart() {
        super.onStart()
        isStopped = false
    }

    override fun onStop() {
        super.onStop()
        isStopped = true
    }

    override fun onResume() {
        super.onResume()
        loadUnreadCount()
        (activity as AppCompatActivity?)?.supportActionBar?.hide()
    }

    override fun onDestroyView() {
        // Clearing the timer and isCountDownActive here lets showFlashSale start a new timer when
        // the view is created again.
        countDownTimer?.cancel()
        countDownTimer = null
        isCountDownActive = false
        super.onDestroyView()
    }

    /** Pages of the banner carousel; a tap on a banner with a link opens it in the web view. */
    inner class BannerPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Each page is a new BannerFragment given its banner's image and a listener built from its
         * position and this adapter.
         */
        override fun getItem(position: Int): Fragment = BannerFragment().apply {
            imageUrl = banners[position].imageUrl
            listener = ActionCallbackAdapter(BannerItemClickAction(position, this@BannerPagerAdapter))
        }

        override fun getCount(): Int = banners.size

        fun onPageClick(position: Int) {
            // getOrNull returns early for a position past the end of the refilled list.
            val banner = banners.getOrNull(position) ?: return
            // A banner with a blank redirect url does nothing when tapped.
            if (banner.redirectUrl.isNotBlank()) {
                WebViewActivity.startWebView(requireActivity(), banner.title, banner.redirectUrl)
            }
        }
    }

    private inner class SpecialMerchantAdapter(private val items: List<MerchantItemBanner>) :
        RecyclerView.Adapter<SpecialMerchantAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.row_special_merchant, parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val merchant = items[position]
            holder.itemView.findViewById<AppCompatTextView>(R.id.vMerchantName).text = merchant.merchantName
            Glide.with(holder.itemView.context).load(merchant.imageUrl)
                .apply(RequestOptions().placeholder(R.drawable.ic_default_bannerr).error(R.drawable.ic_default_bannerr))
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.vImage))
            // Row taps in both the flash sale and special lists go through onMerchantClick.
            holder.itemView.setOnClickListener { onMerchantClick(merchant) }
        }
    }
}
