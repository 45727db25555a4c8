/*
 * Shows a paged notification list with pull-to-refresh, a reload button and infinite scroll, and
 * opens a screen that depends on each notification's type when it is tapped. Page requests go
 * through viewModel.requestPage, and switchMap turns each one into a loadHistoryPage LiveData. Its
 * responses reach onNotificationsChanged, which updates the shared histories list and tells the
 * adapter. A null at the end of the list is a loading row that the scroll listener adds and that
 * the next response removes. onResume, refresh and reload each clear the list and start again from
 * page 0. The flags isLastPageLoaded and hasMorePages and the adapter's canLoadMore track whether
 * content has arrived and whether another page may be requested.
 */
package net.velrolia.ewallet.ui.notification

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.model.ApiResponse2
import app.model.response.ResNotification
import app.util.formatDateShort
import app.model.Notification
import app.core.SessionManager
import app.model.types.TransactionType
import app.ui.LockScreenActivity
import app.viewmodel.history.HistoryViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_notification.*
import kotlinx.android.synthetic.main.row_notification.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity2
import net.velrolia.ewallet.ui.invoice.DirectAndTransferInvoiceActivity
import net.velrolia.ewallet.ui.invoice.InvoiceDirectActivity
import net.velrolia.ewallet.ui.invoice.InvoiceOrderCatalogActivity
import net.velrolia.ewallet.ui.invoice.InvoiceTopUpActivity
import net.velrolia.ewallet.ui.more.WebViewActivity
import net.velrolia.ewallet.ui.payment.PendingEmoneyActivity
import net.velrolia.ewallet.ui.topup.TopUpActivity2
import net.velrolia.ewallet.ui.withDrawal.DetailWithdrawalActivity
import timber.log.Timber
import androidx.lifecycle.Transformations

/**
 * Holds the list state and connects the view model, adapter, refresh controls and scroll listener;
 * every list change goes through histories, which the adapter reads directly.
 */
class NotificationActivity : LockScreenActivity() {

    /**
     * The adapter holds this same list, not a copy; a null element is the loading row shown while
     * the next page is fetched. Every add or remove here must be followed by the matching notify
     * call, or the RecyclerView and the list fall out of step.
     */
    private val histories = ArrayList<Notification?>()
    private lateinit var historyAdapter: HistoryAdapter
    /**
     * Items requested per page; every requestPage call passes it unchanged.
     */
    private var pageSize = 20
    /**
     * Zero-based page of the latest request; the scroll listener increments it, and an error on a
     * later page decrements it so that page is requested again.
     */
    private var pageIndex = 0
    /**
     * Becomes true once any page with content has arrived; while it is false, LOADING and SUCCESS
     * drive the full-screen states (refresh spinner, empty view, error view) instead of the
     * loading row.
     */
    private var isLastPageLoaded = false
    /**
     * Set after the first non-empty page; after that, each successful page first drops the
     * trailing loading row before appending.
     */
    private var hasMorePages = false
    private lateinit var viewModel: HistoryViewModel
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics


    /**
     * Applies one response from the page LiveData; a null response or any other status does
     * nothing. Example: after 20 items and a scroll the list holds 20 items plus a null, and a
     * SUCCESS with 20 contents removes the null (size back to 20) and inserts at positions 20 to
     * 39.
     */
    private fun onNotificationsChanged(response: ApiResponse2<ResNotification>?) {
        var hasData = false
        when (response?.status) {
            ApiResponse2.Status2.LOADING -> {
                // The pull-to-refresh spinner is used only for the first page; later pages show
                // the loading row instead.
                if (!isLastPageLoaded) {
                    swpLayout.isRefreshing = true
                    showList()
                }
            }
            ApiResponse2.Status2.SUCCESS -> {
                Timber.d("observe$response")
                if (!isLastPageLoaded) {
                    swpLayout.isRefreshing = false
                }
                // The empty view is shown before the data is checked, so a first page with no
                // contents leaves the no-history view visible.
                if (!isLastPageLoaded) {
                    vError.visibility = View.GONE
                    vNoHistory.visibility = View.VISIBLE
                    vListNotification.visibility = View.GONE
                }
                response?.data?.let {
                    val contents = it.contents
                    if (!contents.isNullOrEmpty()) {
                        showList()

                        //set last page loaded true
                        isLastPageLoaded = true

                        // On the first page hasMorePages is still false, so nothing is removed; on
                        // later pages the last element is the loading row.
                        if (hasMorePages)
                            removeLoadingItem()
                        val orgSize = histories.size

                        histories.addAll(contents)
                        historyAdapter.notifyItemRangeInserted(orgSize, contents.size)
                        hasMorePages = true
                        // Turns the scroll listener back on, since it turned itself off when it
                        // requested this page.
                        historyAdapter.canLoadMore = true
                        hasData = true
                    }
                }
                // A later page came back empty: the loading row is dropped and canLoadMore stays
                // false, so scrolling requests no more pages until the list is reset.
                if (!hasData && isLastPageLoaded) {
                    removeLoadingItem()
                }
            }
            ApiResponse2.Status2.ERROR -> {
                Timber.d("observe${response?.message}")
                swpLayout.isRefreshing = false
                // The first page failed, so the error view with the reload button is shown.
                if (!isLastPageLoaded) {
                    vError.visibility = View.VISIBLE
                    vNoHistory.visibility = View.GONE
                    vListNotification.visibility = View.GONE
                } else if (histories.isNotEmpty() && histories.last() == null) {
                    removeLoadingItem()
                    --pageIndex
                    historyAdapter.canLoadMore = true
                }
            }
            else -> {}
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    /**
     * This is the same reset that reload and onResume perform. Clearing isLastPageLoaded makes the
     * coming responses use the first-page UI again. The removal is announced before the request so
     * the adapter matches the emptied list.
     */
    private fun onRefresh() {
        isLastPageLoaded = false
        val size = histories.size
        histories.clear()
        historyAdapter.notifyItemRangeRemoved(0, size)
        pageIndex = 0
        viewModel.requestPage(0, pageSize)
    }

    /**
     * Handler for the error view's reload button; it performs the same reset and requests page 0
     * through pageIndex.
     */
    private fun onReloadClicked(view: View) {
        isLastPageLoaded = false
        val size = histories.size
        histories.clear()
        historyAdapter.notifyItemRangeRemoved(0, size)
        pageIndex = 0
        viewModel.requestPage(pageIndex, pageSize)
    }

    //region Overrides
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        // Logs a screen-view event with fixed name and class values each time the activity is
        // created.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Notification2")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Notification2")
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        //Header
        vToolbar.setNavigationOnClickListener { onBackClicked(it) }
        //End Header

        viewModel = ViewModelProviders.of(this).get(HistoryViewModel::class.java)

        // setup history recycler view

        historyAdapter = HistoryAdapter(histories, callback = { it ->
            mFirebaseAnalytics.logEvent("click_detail_notifikasi", null)
            when (it.type) {
                // Taps are routed by notification type, and types not listed here do nothing. Most
                // branches act only when reffId is non-null.
                TransactionType.TRANSFER -> {
                    it.reffId?.let {
                        DirectAndTransferInvoiceActivity.launch(this, it)
                    }
                }
                TransactionType.EVENT_MEMBERSHIP -> {
                    it.reffId?.let { id ->
                        Timber.d("$id&phoneNumber=" + SessionManager.instance.noHp)
                        // Each tap registers a new observer on a fresh fetchDetail LiveData bound
                        // to this activity's lifecycle. The web view opens at once with the id
                        // followed by the session phone number as a query parameter.
                        viewModel.fetchDetail(id).observe(this, EventMembershipReadObserver)
                        WebViewActivity.startWebView(this, "Event",
                            "$id&phoneNumber=" + SessionManager.instance.noHp)
                    }
                }
                // Only fetches the detail; no screen is opened from this branch, and the same
                // holds for UPGRADE_ACCOUNT.
                TransactionType.PUBLIC -> {
                    it.reffId?.let { id ->
                        viewModel.fetchDetail(id).observe(this, PublicReadObserver)
                    }
                }
                TransactionType.VOID, TransactionType.REFUND, TransactionType.REFUND_PARTIAL,
                TransactionType.PPOB_HISTORY, TransactionType.BAYARIND_SHOP_HISTORY -> {
                    it.reffId?.let { id ->
                        InvoiceDirectActivity.start(this, id)
                    }
                }
                TransactionType.ORDER_HISTORY -> {
                    it.reffId?.let {
                        InvoiceOrderCatalogActivity.start(this, it)
                    }
                }
                TransactionType.TOPUP -> {
                    it.reffId?.let {
                        InvoiceTopUpActivity.start(this, it)
                    }
                }
                TransactionType.UPGRADE_ACCOUNT -> {
                    it.reffId?.let { id ->
                        viewModel.fetchDetail(id).observe(this, UpgradeAccountReadObserver)
                    }
                }
                TransactionType.WITHDRAW -> {
                    it.reffId?.let {
                        DetailWithdrawalActivity.start(this, it)
                    }
                }
                TransactionType.ORDER -> {
                    it.reffId?.let { id ->
                        DetailInvoiceOrderActivity2.start(this@NotificationActivity, id, false)
                    }
                }
                // The detail fetch and the URL launch are independent: a url without a reffId
                // still opens, with the session access key appended as a query parameter.
                TransactionType.WEBVIEW -> {
                    it.reffId?.let { id ->
                        viewModel.fetchDetail(id).observe(this, WebViewReadObserver)
                    }
                    it.url?.let {
                        WebViewActivity.startWebViewWithReffId(this, "Loading ...",
                            "$it?bayarindAccess=" + SessionManager.instance.accessKey, true)
                    }
                }
                TransactionType.INVOICE -> {
                    val reffId = it.reffId
                    if (reffId != null) {
                        DetailInvoiceOrderActivity2.start(this@NotificationActivity, reffId, false)
                    }
                }
                TransactionType.WEB_ORDER -> {
                    val reffId = it.reffId
                    if (reffId != null) {
                        InvoiceDirectActivity.start(this@NotificationActivity, reffId)
                    }
                }
                // The top-up screen opens even when reffId is null; only the detail fetch depends
                // on it. Inside apply, this is the id, so the activity is named explicitly.
                TransactionType.LIMIT_TOP_UP -> {
                    it.reffId?.apply {
                        viewModel.fetchDetail(this).observe(this@NotificationActivity, LimitTopUpReadObserver)
                    }
                    TopUpActivity2.go(this)
                }
                // The detail screen opens with the custom enter and exit animations whether or not
                // reffId is present.
                TransactionType.UPGRADE_ACCOUNT_ACCEPTED -> {
                    it.reffId?.apply {
                        viewModel.fetchDetail(this).observe(this@NotificationActivity, UpgradeAccountAcceptedReadObserver)
                    }
                    startActivity(Intent(this, DetailNotifUAActivity::class.java))
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                }
                // Both the detail fetch and the pending-payment screen need a reffId; here they
                // run only when it is non-null.
                TransactionType.PAYMENT_EMONEY -> {
                    it.reffId?.apply {
                        viewModel.fetchDetail(this).observe(this@NotificationActivity, PaymentEmoneyReadObserver)
                        PendingEmoneyActivity.start(this@NotificationActivity, this, false)
                    }
                }
            }
        })
        vListNotification.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vListNotification.adapter = historyAdapter

        // Each value that requestPage posts to viewModel.requests replaces the source with a new
        // loadHistoryPage LiveData, so only responses to the latest request reach
        // onNotificationsChanged.
        Transformations.switchMap(viewModel.requests) { requestModel ->
            viewModel.loadHistoryPage(requestModel)
        }.observe(this) { onNotificationsChanged(it) }

        swpLayout.setOnRefreshListener { onRefresh() }
        vBtnReload.setOnClickListener { onReloadClicked(it) }

        // Infinite scroll, checked only when the list scrolls downward.
        vListNotification.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (dy > 0) {
                    val rvLastIndex = layoutManager!!.findLastVisibleItemPosition()
                    // Fires near the end of the list. With 20 items, itemCount is 20, so a last
                    // visible index of 18 or more requests the next page.
                    if (rvLastIndex >= historyAdapter.itemCount - 2) {
                        if (historyAdapter.canLoadMore) {
                            // Turned off before the loading row is appended so that further scroll
                            // events cannot request the same page twice; onNotificationsChanged
                            // turns it back on after a non-empty page or a failed later page.
                            historyAdapter.canLoadMore = false
                            histories.add(null)
                            historyAdapter.notifyItemInserted(histories.size - 1)

                            ++pageIndex

                            viewModel.requestPage(pageIndex, pageSize)
                        }
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Every return to the foreground discards the loaded pages and starts again from page 0.
        isLastPageLoaded = false
        val size = histories.size
        histories.clear()
        historyAdapter.notifyItemRangeRemoved(0, size)
        pageIndex = 0

        viewModel.requestPage(pageIndex, pageSize)
    }
    //endregion

    private fun removeLoadingItem() {
        // Removes whatever element is last, on the assumption that it is the loading row; the size
        // guard makes it a no-op on an empty list.
        if (histories.size > 0) {
            histories.removeAt(histories.size - 1)
            // After the removal, the index of the removed element equals the new size.
            historyAdapter.notifyItemRemoved(histories.size)
        }
    }

    private fun showList() {
        vError.visibility = View.GONE
        vNoHistory.visibility = View.GONE
        vListNotification.visibility = View.VISIBLE
    }

    /**
     * Reads the activity's list directly, so it sees each change the activity makes before
     * notifying.
     */
    class HistoryAdapter(var histories: List<Notification?>, private val callback: (item: Notification) -> Unit)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * View type for real notifications; null entries get type 0 and the loading row.
         */
        private val itemViewType = 1
        /**
         * The activity's scroll listener and response handler read and set this; the adapter's own
         * methods never touch it.
         */
        var canLoadMore = true

        override fun getItemCount(): Int {
            return histories.size
        }

        override fun getItemViewType(position: Int): Int {
            return when (histories[position]) {
                null -> 0
                else -> itemViewType
            }
        }

        /**
         * Any view type other than itemViewType, which in practice means 0, inflates the loading
         * row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                itemViewType -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.row_notification, parent, false)
                    NotificationViewHolder(view, callback)
                }
                else -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.row_loading, parent, false)
                    LoadingViewHolder(view)
                }
            }
        }

        /**
         * Loading rows need no binding; only notification rows are filled in.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is NotificationViewHolder -> {
                    val history = histories[position]
                    if (history != null) {
                        // Keeps the first three space-separated parts of the formatted stamp, so
                        // the formatted text must have at least three parts or the indexing
                        // throws.
                        val dates = history.stamp.formatDateShort().split(" ")
                        holder.vDate.text = "${dates[0]} ${dates[1]} ${dates[2]}"
                        holder.vTitle.text = history.title
                        holder.vDesc.text = history.message

                        // Order-related types show the merchant icon and every other type shows
                        // the individual icon; the blank icon is hidden in both cases.
                        when (history.type) {
                            TransactionType.ORDER_HISTORY, TransactionType.ORDER, TransactionType.INVOICE, TransactionType.WEB_ORDER
                                , TransactionType.BAYARIND_SHOP_HISTORY -> {
                                holder.vNotificationBlank.visibility = View.GONE
                                holder.vNotificationMerchant.visibility = View.VISIBLE
                                holder.vNotificationInd.visibility = View.GONE
                            }
                            else -> {
                                holder.vNotificationBlank.visibility = View.GONE
                                holder.vNotificationMerchant.visibility = View.GONE
                                holder.vNotificationInd.visibility = View.VISIBLE
                            }
                        }

                        // Unread notifications are drawn bold with the red dot.
                        if (history.read) {
                            holder.vTitle.setTypeface(null, Typeface.NORMAL)
                            holder.vDesc.setTypeface(null, Typeface.NORMAL)
                            holder.vNotificationRed.visibility = View.GONE
                        } else {
                            holder.vTitle.setTypeface(null, Typeface.BOLD)
                            holder.vDesc.setTypeface(null, Typeface.BOLD)
                            holder.vNotificationRed.visibility = View.VISIBLE
                        }

                        // Runs the activity's routing callback, then draws the row as read. Only
                        // the views change here and history.read is not updated, so a later rebind
                        // draws the row from the model again.
                        holder.containerView.setOnClickListener {
                            holder.callback(history)
                            holder.vTitle.setTypeface(null, Typeface.NORMAL)
                            holder.vDesc.setTypeface(null, Typeface.NORMAL)
                            holder.vNotificationRed.visibility = View.GONE
                        }
                    }
                }
            }
        }

        /**
         * LayoutContainer lets synthetic view references such as holder.vTitle resolve through
         * containerView.
         */
        class NotificationViewHolder(override val containerView: View, val callback: (Notification) -> Unit) :
            RecyclerView.ViewHolder(containerView), LayoutContainer

        /**
         * Holder for the loading row shown for null entries, with its progress bar looked up at
         * construction.
         */
        class LoadingViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val pBar = v.findViewById<View>(R.id.pBar) as ProgressBar
        }
    }


}
