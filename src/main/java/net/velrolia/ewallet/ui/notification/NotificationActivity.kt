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
import app.common.core.api.ApiResponse
import app.model.response.ResNotification
import app.common.core.formatDateShort
import app.common.core.model.Notification
import app.core.SessionManager
import app.common.core.type.NotificationType
import app.ui.LockScreenActivity
import app.common.core.ui.notification.NotificationViewModel
import app.common.core.ui.notification.TypeEighteenObserver
import app.common.core.ui.notification.TypeNineObserver
import app.common.core.ui.notification.TypeSeventeenObserver
import app.common.core.ui.notification.TypeSixObserver
import app.common.core.ui.notification.TypeSixteenObserver
import app.common.core.ui.notification.TypeTenObserver
import app.common.core.ui.notification.TypeThreeObserver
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

class NotificationActivity : LockScreenActivity() {

    private val histories = ArrayList<Notification?>()
    private lateinit var historyAdapter: HistoryAdapter
    private var pageSize = 20
    private var pageIndex = 0
    private var isLastPageLoaded = false
    private var hasMorePages = false
    private lateinit var viewModel: NotificationViewModel
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics


    private fun onNotificationsChanged(response: ApiResponse?) {
        var hasData = false
        when (response?.status) {
            ApiResponse.Status.LOADING -> {
                if (!isLastPageLoaded) {
                    swpLayout.isRefreshing = true
                    showList()
                }
            }
            ApiResponse.Status.SUCCESS -> {
                t.a.a.c.b("observe$response")
                if (!isLastPageLoaded) {
                    swpLayout.isRefreshing = false
                }
                if (!isLastPageLoaded) {
                    vError.visibility = View.GONE
                    vNoHistory.visibility = View.VISIBLE
                    vListNotification.visibility = View.GONE
                }
                (response?.data as ResNotification?)?.let {
                    val contents = it.contents
                    if (!contents.isNullOrEmpty()) {
                        showList()

                        //set last page loaded true
                        isLastPageLoaded = true
                        val orgSize = histories.size - 1

                        if (hasMorePages)
                            removeLoadingItem()

                        histories.addAll(contents)
                        historyAdapter.a_4.c(orgSize, histories.size)
                        hasMorePages = true
                        historyAdapter.canLoadMore = true
                        hasData = true
                    }
                }
                if (!hasData && isLastPageLoaded) {
                    removeLoadingItem()
                }
            }
            ApiResponse.Status.ERROR -> {
                t.a.a.c.b("observe${response?.message}")
                swpLayout.isRefreshing = false
                if (!isLastPageLoaded) {
                    vError.visibility = View.VISIBLE
                    vNoHistory.visibility = View.GONE
                    vListNotification.visibility = View.GONE
                }
            }
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun onRefresh() {
        isLastPageLoaded = false
        val size = histories.size
        histories.clear()
        historyAdapter.a_4.d(0, size)
        pageIndex = 0
        viewModel.requestPage(0, pageSize)
    }

    private fun onReloadClicked(view: View) {
        isLastPageLoaded = false
        val size = histories.size
        histories.clear()
        historyAdapter.a_4.d(0, size)
        pageIndex = 0
        viewModel.requestPage(pageIndex, pageSize)
    }

    //region Overrides
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Notification")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Notification")
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        //Header
        vToolbar.setNavigationOnClickListener { onBackClicked(it) }
        //End Header

        viewModel = ViewModelProviders.of(this).get(NotificationViewModel::class.java)

        // setup history recycler view

        historyAdapter = HistoryAdapter(histories, callback = { it ->
            mFirebaseAnalytics.logEvent("click_detail_notifikasi", null)
            when (it.type) {
                NotificationType.ZERO -> {
                    it.reffId?.let {
                        DirectAndTransferInvoiceActivity.start(this, it)
                    }
                }
                NotificationType.NINE -> {
                    it.reffId?.let { id ->
                        t.a.a.c.b("$id&phoneNumber=" + SessionManager.instance.phoneNumber)
                        viewModel.fetchDetail(id).f(this, TypeNineObserver)
                        WebViewActivity.openWebView(this, "Event",
                            "$id&phoneNumber=" + SessionManager.instance.phoneNumber)
                    }
                }
                NotificationType.TEN -> {
                    it.reffId?.let { id ->
                        viewModel.fetchDetail(id).f(this, TypeTenObserver)
                    }
                }
                NotificationType.ELEVEN, NotificationType.TWELVE, NotificationType.THIRTEEN,
                NotificationType.FOURTEEN, NotificationType.FIFTEEN -> {
                    it.reffId?.let { id ->
                        InvoiceDirectActivity.start(this, id)
                    }
                }
                NotificationType.ONE -> {
                    it.reffId?.let {
                        InvoiceOrderCatalogActivity.start(this, it)
                    }
                }
                NotificationType.TWO -> {
                    it.reffId?.let {
                        InvoiceTopUpActivity.start(this, it)
                    }
                }
                NotificationType.THREE -> {
                    it.reffId?.let { id ->
                        viewModel.fetchDetail(id).f(this, TypeThreeObserver)
                    }
                }
                NotificationType.FOUR -> {
                    it.reffId?.let {
                        DetailWithdrawalActivity.start(this, it)
                    }
                }
                NotificationType.FIVE -> {
                    it.reffId?.let { id ->
                        DetailInvoiceOrderActivity2.start(this@NotificationActivity, id, false)
                    }
                }
                NotificationType.SIX -> {
                    it.reffId?.let { id ->
                        viewModel.fetchDetail(id).f(this, TypeSixObserver)
                    }
                    it.url?.let {
                        WebViewActivity.startWebViewWithReffId(this, "Loading ...",
                            "$it?bayarindAccess=" + SessionManager.instance.accessKey, true)
                    }
                }
                NotificationType.SEVEN -> {
                    val reffId = it.reffId
                    if (reffId != null) {
                        DetailInvoiceOrderActivity2.start(this@NotificationActivity, reffId, false)
                    }
                }
                NotificationType.EIGHT -> {
                    val reffId = it.reffId
                    if (reffId != null) {
                        InvoiceDirectActivity.start(this@NotificationActivity, reffId)
                    }
                }
                NotificationType.SIXTEEN -> {
                    it.reffId?.apply {
                        viewModel.fetchDetail(this).f(this@NotificationActivity, TypeSixteenObserver)
                    }
                    TopUpActivity2.go(this)
                }
                NotificationType.SEVENTEEN -> {
                    it.reffId?.apply {
                        viewModel.fetchDetail(this).f(this@NotificationActivity, TypeSeventeenObserver)
                    }
                    startActivity(Intent(this, DetailNotifUAActivity::class.java))
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                }
                NotificationType.EIGHTEEN -> {
                    it.reffId?.apply {
                        viewModel.fetchDetail(this).f(this@NotificationActivity, TypeEighteenObserver)
                        PendingEmoneyActivity.start(this@NotificationActivity, this, false)
                    }
                }
            }
        })
        vListNotification.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vListNotification.adapter = historyAdapter

        c.a.b.b.a.x0(viewModel.requests) { requestModel ->
            viewModel.loadHistoryPage(requestModel)
        }.f(this) { onNotificationsChanged(it) }

        swpLayout.setOnRefreshListener { onRefresh() }
        vBtnReload.setOnClickListener { onReloadClicked(it) }

        vListNotification.h(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (dy > 0) {
                    val rvLastIndex = layoutManager!!.g1()
                    if (rvLastIndex == historyAdapter.itemCount - 2) {
                        if (historyAdapter.canLoadMore) {
                            historyAdapter.canLoadMore = false
                            histories.add(null)
                            historyAdapter.c(histories.size - 1)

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

        isLastPageLoaded = false
        val size = histories.size
        histories.clear()
        historyAdapter.a_4.d(0, size)
        pageIndex = 0

        viewModel.requestPage(pageIndex, pageSize)
    }
    //endregion

    private fun removeLoadingItem() {
        if (histories.size > 0) {
            histories.removeAt(histories.size - 1)
            historyAdapter.d(histories.size)
        }
    }

    private fun showList() {
        vError.visibility = View.GONE
        vNoHistory.visibility = View.GONE
        vListNotification.visibility = View.VISIBLE
    }

    class HistoryAdapter(var histories: List<Notification?>, private val callback: (item: Notification) -> Unit)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val itemViewType = 1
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

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is NotificationViewHolder -> {
                    val history = histories[position]
                    if (history != null) {
                        val dates = history.stamp.formatDateShort().split(" ")
                        holder.vDate.text = "${dates[0]} ${dates[1]} ${dates[2]}"
                        holder.vTitle.text = history.title
                        holder.vDesc.text = history.message

                        when (history.type) {
                            NotificationType.ONE, NotificationType.FIVE, NotificationType.SEVEN, NotificationType.EIGHT
                                , NotificationType.FIFTEEN -> {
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

                        if (history.read) {
                            holder.vTitle.setTypeface(null, Typeface.NORMAL)
                            holder.vDesc.setTypeface(null, Typeface.NORMAL)
                            holder.vNotificationRed.visibility = View.GONE
                        } else {
                            holder.vTitle.setTypeface(null, Typeface.BOLD)
                            holder.vDesc.setTypeface(null, Typeface.BOLD)
                            holder.vNotificationRed.visibility = View.VISIBLE
                        }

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

        class NotificationViewHolder(override val containerView: View, val callback: (Notification) -> Unit) :
            RecyclerView.ViewHolder(containerView), LayoutContainer

        class LoadingViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val pBar = v.findViewById<View>(R.id.pBar) as ProgressBar
        }
    }


}
