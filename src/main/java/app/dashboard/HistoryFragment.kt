/*
 * Shows the user's payment history in a two-tab pager: the first tab lists transactions grouped by
 * day, and the second hosts WithdrawalHistoryFragment. The transaction tab asks
 * WithdrawalViewModel for one page at a time over a date range that starts as the last three
 * months. It observes the returned LiveData and merges each page into a list of day groups that
 * the outer RecyclerView adapter reads directly. Scrolling to the last group appends a null
 * placeholder, drawn as a loading row, and requests the next page; the next successful response
 * removes that placeholder before merging. Refresh, reload after an error and applying the
 * sort/filter dialog all clear the groups, reset the page to 0 and request again, and tapping a
 * row opens an invoice screen chosen by transaction type.
 */
package app.dashboard

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import androidx.fragment.app.FragmentStatePagerAdapter
import app.core.SessionManager
import app.model.types.OrderType
import app.model.types.PaymentMethod
import app.model.types.PaymentStatus
import app.net.model.ApiResponse2.Status2
import app.net.model.PaymentHistory
import app.net.model.PaymentHistoryDate
import app.network.request.ReqPaymentHistory
import app.ui.dialog.SortFilterDialog
import app.util.ViewIds
import app.util.formatDateShort
import app.util.formatPrice
import app.util.getStringRes
import java.io.Serializable
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading
import net.velrolia.ewallet.ui.invoice.DirectAndTransferInvoiceActivity
import net.velrolia.ewallet.ui.invoice.InvoiceDirectActivity
import net.velrolia.ewallet.ui.invoice.InvoiceOrderCatalogActivity
import net.velrolia.ewallet.ui.invoice.InvoiceTopUpActivity
import timber.log.Timber
import androidx.lifecycle.ViewModelProviders

/**
 * Host fragment that only wires the pager, the tab strip and the action bar title; all loading
 * happens in the child page fragments.
 */
class HistoryFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main_history, container, false)
    }

    /**
     * The pager is looked up from requireView() each time, so this relies on onCreateView having
     * inflated fragment_main_history. The child fragment manager is passed so the page fragments
     * are owned by this fragment and are restored with it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (context != null) {
            requireView().findViewById<ViewPager>(ViewIds.vPagerHistory).apply {
                adapter = HistoryPagerAdapter(childFragmentManager, requireContext())
            }

            requireView().findViewById<ViewPager>(ViewIds.vPagerHistory).offscreenPageLimit = 0
            // setupWithViewPager builds one tab per page and takes each tab's text from
            // HistoryPagerAdapter.getPageTitle, so tab order follows the adapter's positions.
            requireView().findViewById<TabLayout>(ViewIds.vTabHistory).setupWithViewPager(requireView().findViewById<ViewPager>(ViewIds.vPagerHistory))
            requireView().findViewById<ViewPager>(ViewIds.vPagerHistory)?.addOnPageChangeListener(PageChangeListener())
        }
    }

    /**
     * Sets the history title and shows the action bar each time this fragment resumes; a cast to
     * AppCompatActivity is assumed for any non-null host activity.
     */
    override fun onResume() {
        super.onResume()
        val activity = activity
        if (activity != null) {
            val actionBar = (activity as AppCompatActivity).supportActionBar
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.menu_history))
                actionBar.show()
            }
        }
    }

    /**
     * Supplies exactly two pages. Because it extends FragmentStatePagerAdapter, pages can be
     * destroyed and recreated through getItem, so any per-page settings must travel in the
     * arguments Bundle rather than in constructor fields.
     */
    class HistoryPagerAdapter(fm: FragmentManager, val context: Context) : FragmentStatePagerAdapter(fm) {

        /**
         * Position 0 builds a transaction page whose "type" argument is HistoryType.ALL, which
         * TransactionHistoryFragment reads back in onCreateView; position 1 is the withdrawal
         * page. The else branch only covers positions beyond getCount.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> TransactionHistoryFragment().apply {
                    arguments = Bundle().apply { putSerializable("type", HistoryType.ALL) }
                }
                1 -> WithdrawalHistoryFragment()
                else -> TransactionHistoryFragment().apply {
                    arguments = Bundle().apply { putSerializable("type", HistoryType.ALL) }
                }
            }
        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * Titles come from string resources through the stored context; positions other than 0 and
         * 1 get an empty title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> getStringRes(context, R.string.lbl_transaction)
                1 -> getStringRes(context, R.string.lbl_withdrawal)
                else -> ""
            }
        }
    }

    /**
     * Registered on the pager, but every callback is a no-op, so page changes trigger nothing
     * here.
     */
    class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(p0: Int) {
        }

        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
        }

        override fun onPageSelected(p0: Int) {
        }
    }

    /**
     * One transaction page. Its state (page number, date range, sort and the list of day groups)
     * lives in fields of the fragment instance, so it outlives the fragment's view and is reset
     * explicitly by refresh, reload and filter.
     */
    class TransactionHistoryFragment : Fragment() {

        /**
         * Obtained in onCreateView with this fragment as owner, so the same instance and its
         * LiveData survive view recreation.
         */
        lateinit var viewModel : WithdrawalViewModel
        /**
         * Read from the "type" argument; in the load-more request it picks the payment method sent
         * to the server.
         */
        lateinit var type : HistoryType
        /**
         * Outer list shared by reference with HistoryAdapter: one PaymentHistoryDate per day, plus
         * at most one trailing null that the adapter draws as a loading row.
         */
        var histories : ArrayList<PaymentHistoryDate?> = ArrayList()
        private lateinit var historyAdapter: HistoryAdapter
        /**
         * Starts as date, descending, 20 per page; replaced wholesale when the filter dialog is
         * applied.
         */
        lateinit var sortHistory : SortOption

        /**
         * Zero-based page index sent with each request; incremented by load-more and set back to 0
         * whenever the list is rebuilt.
         */
        private var page = 0
        /**
         * Becomes true after the first non-empty page and tells the next non-empty page to drop
         * the trailing null placeholder before merging.
         */
        private var hasLoadingItem = false
        /**
         * True once any page has produced groups; it keeps the full-screen spinner hidden during
         * paging and chooses between the empty view and removing the placeholder when a page comes
         * back empty.
         */
        private var hasHistory = false
        private var endDate = ""
        private var startDate = ""
        /**
         * Status filter sent with every request; nothing in this file changes it from
         * PaymentStatus.ALL.
         */
        private var status = PaymentStatus.ALL.status

        var uniqueTransactions: ArrayList<PaymentHistory> = ArrayList()
        private var transactions: ArrayList<PaymentHistory> = ArrayList()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setHasOptionsMenu(true)
        }

        /**
         * Resolves the view model, the page type and the default sort, then computes the initial
         * date range before inflating the page layout.
         */
        @SuppressLint("SimpleDateFormat")
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            viewModel = ViewModelProviders.of(this).get(WithdrawalViewModel::class.java)
            type = arguments?.getSerializable("type") as HistoryType
            sortHistory = SortOption(
                sortBy = SortBy.DATE,
                sortDirection = SortDirection.DESC,
                limit = 20
            )

            // endDate is today with a fixed 23:59:59 time and startDate is the same calendar day
            // three months earlier at 00:00:00. Calendar.add clamps the day, so the 31st of a
            // month whose month three back has 30 days starts on the 30th.
            val cal = Calendar.getInstance()
            cal.time = Date()
            val format1 = SimpleDateFormat("yyyy-MM-dd 23:59:59")
            val format2 = SimpleDateFormat("yyyy-MM-dd 00:00:00")

            val format3 = SimpleDateFormat("dd MMM yyyy")

            endDate = format1.format(cal.time)
            format3.format(cal.time)

            cal.add(Calendar.MONTH, -3)
            startDate = format2.format(cal.time)
            format3.format(cal.time)

            Timber.d("DATA DATE: $startDate - $endDate")

            return inflater.inflate(R.layout.fragment_main_history_item, container, false)
        }

        /**
         * Wires the filter button, the outer list with its paging scroll listener, the first
         * request, the LiveData observer that merges pages, and swipe-to-refresh.
         */
        @SuppressLint("SimpleDateFormat")
        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)

            // Passes this fragment so the dialog's apply callback can write the new sort and dates
            // back into it.
            requireView().findViewById<LinearLayout>(ViewIds.btnFilter).setOnClickListener {
                showFilterDialog(this)
            }

            val llm = LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(ViewIds.vListHistory).layoutManager = llm
            // The adapter receives the same histories list, so every later add, remove or clear
            // here is what the list shows after the matching notify call.
            historyAdapter = HistoryAdapter(requireContext(), histories, {
                openInvoice(it)
            }, HistoryLoadMoreListener())

            requireView().findViewById<LinearLayout>(ViewIds.vNoHistory).visibility = View.GONE
            requireView().findViewById<RecyclerView>(ViewIds.vListHistory).adapter = historyAdapter
            // Paging trigger: it fires only while scrolling down and the last visible outer row is
            // the last item. The count is of day groups, not transactions, so with 5 groups the
            // request goes out once position 4 is visible.
            requireView().findViewById<RecyclerView>(ViewIds.vListHistory).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    Timber.d("addOnScrollListener: $dy > 0 && ${layoutManager.findFirstVisibleItemPosition()} == ${historyAdapter.itemCount - 1}")
                    if (dy > 0 && layoutManager.findLastVisibleItemPosition() == historyAdapter.itemCount - 1) {
                        Timber.d("addOnScrollListener: 1")
                        // canLoadMore is cleared here and set again only after a non-empty page,
                        // so repeated scroll events send at most one request per page. After an
                        // empty page it stays false, which ends paging.
                        if (historyAdapter.canLoadMore && histories != null) {
                            Timber.d("addOnScrollListener: 2")
                            historyAdapter.canLoadMore = false
                            // The null entry becomes a loading row because
                            // HistoryAdapter.getItemViewType returns 0 for null.
                            histories.add(null)
                            historyAdapter.notifyItemInserted(histories!!.size - 1)
                            page++
                            val accountNo = SessionManager.getInstance().getNoHp()
                            viewModel.setAccountNumber(accountNo)
                            // Maps the page's HistoryType to the payment method string sent with
                            // the next-page request; the else branch is only a fallback for the
                            // when expression.
                            val method = when (type) {
                                HistoryType.ALL -> PaymentMethod.ALL.method
                                HistoryType.BAYARIND -> PaymentMethod.WALLET.method
                                HistoryType.BANK -> PaymentMethod.BANK.method
                                HistoryType.CREDIT_CARD -> PaymentMethod.CREDIT_CARD.method
                                else -> ""
                            }
                            // Next pages use this fragment's startDate and endDate, so they match
                            // the first page and the current filter.
                            viewModel.requests.value =
                                ReqPaymentHistory(
                                    page,
                                    sortHistory.limit,
                                    sortHistory.sortDirection.sortDirection,
                                    sortHistory.sortBy.sortBy,
                                    startDate,
                                    endDate,
                                    status,
                                    viewModel.type,
                                    method,
                                    accountNo
                                )
                        }
                    }
                }
            })

            // First load for this view, using page as it stands and the current range, sort and
            // status.
            viewModel.requestHistory(startDate, endDate, page, SessionManager.getInstance().getNoHp(), type, status, sortHistory.limit, sortHistory.sortBy, sortHistory.sortDirection)
            // histories is a field, so groups left from an earlier view of this fragment are
            // dropped before the observer starts merging into it.
            histories.clear()
            viewModel.loadHistory().observe(viewLifecycleOwner) {
                when (it?.status) {
                    Status2.SUCCESS -> {
                        setLoading(false)
                        requireView().findViewById<LinearLayout>(ViewIds.vNoHistory).visibility = View.GONE

                        // Until some page has produced groups, the list stays hidden, so an empty
                        // first response shows only the no-history view.
                        if (!hasHistory) {
                            requireView().findViewById<RecyclerView>(ViewIds.vListHistory).visibility = View.GONE
                        }

                        var hasListItem = false
                        val items : List<PaymentHistory>

                        val history = it.data as app.model.response.PaymentHistory?
                        if (history?.contents != null && history.contents!!.isNotEmpty()) {
                            hasListItem = true
                            requireView().findViewById<RecyclerView>(ViewIds.vListHistory).visibility = View.VISIBLE
                            // A non-empty page that follows an earlier one first removes the null
                            // placeholder added by the scroll listener, so merging works only on
                            // real groups.
                            if (hasLoadingItem) removeLoadingItem()

                            items = history.contents!!
                            // Keeps the first transaction of each day in this page, in response
                            // order, to decide which new day groups to create.
                            val lists = items.distinctBy {
                                it.transactionDate.formatDateShort()
                            }

                            uniqueTransactions = java.util.ArrayList(lists)
                            // A group is added only when no existing non-null group has the same
                            // short date. For example, with groups for two days and a page holding
                            // one of those days plus a new one, only the new day gets a group,
                            // appended at the end.
                            for (tmp in uniqueTransactions) {
                                // true while no group with this date exists yet
                                var flag = true
                                for (distinct in histories) {
                                    if (distinct == null) continue
                                    if (tmp.transactionDate.formatDateShort() == distinct.transactionDate.formatDateShort()){
                                        flag = false
                                    }
                                }
                                if (flag || histories.size == 0) {
                                    histories.add(PaymentHistoryDate(tmp.transactionDate, ArrayList()))
                                }
                            }

                            // Each transaction in this page is appended to the group with the same
                            // short date. Earlier groups can therefore grow when a later page
                            // continues a day that the previous page ended on.
                            for(hist in histories) {
                                if (hist == null) continue
                                val listPaymentHistory = hist.listPaymentHistory
                                for (transaction in items) {
                                    if (hist.transactionDate.formatDateShort() == transaction.transactionDate.formatDateShort()) {
                                        listPaymentHistory.add(transaction)
                                    }
                                }
                            }

                            historyAdapter.notifyDataSetChanged()
                            // Marks that the next non-empty page must first remove the placeholder
                            // that the scroll listener will have added.
                            hasLoadingItem = true
                            hasHistory = true

                            historyAdapter.canLoadMore = true
                        }

                        // Empty response with nothing shown yet: the no-history view appears.
                        if (!hasListItem && !hasHistory) {
                            requireView().findViewById<LinearLayout>(ViewIds.vNoHistory).visibility = View.VISIBLE
                        }

                        // Empty response after earlier pages: only the trailing placeholder is
                        // removed. canLoadMore remains false, so no further page is requested.
                        if (!hasListItem && hasHistory) {
                            removeLoadingItem()
                        }
                    }
                    // An error hides the spinner and the no-history view and shows the error view,
                    // whose reload button rebuilds the list from page 0.
                    Status2.ERROR -> {
                        setLoading(false)
                        requireView().findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(ViewIds.vNoHistory).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(ViewIds.vError).visibility = View.VISIBLE

                        requireView().findViewById<AppCompatButton>(ViewIds.vBtnReload).setOnClickListener {
                            reloadHistory(it)
                        }
                    }
                    // The full-screen spinner appears only before any groups exist; while paging,
                    // the placeholder row is the only loading indicator.
                    Status2.LOADING -> {
                        if (!hasHistory) {
                            setLoading(true)
                        }
                    }
                    else -> {}
                }
            }

            // The list is cleared and the removal notified before the new request, so groups from
            // the earlier data are not merged with the fresh page 0. hasHistory is reset so the
            // full-screen spinner shows again.
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout).setOnRefreshListener(object :
                SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    val size = histories.size
                    histories.clear()
                    transactions.clear()
                    historyAdapter.notifyItemRangeRemoved(0, size)
                    page = 0
                    hasHistory = false
                    viewModel.requestHistory(startDate, endDate, 0, SessionManager.getInstance().getNoHp(), type, status, sortHistory.limit, sortHistory.sortBy, sortHistory.sortDirection)
                    // The swipe indicator is turned off at once; progress is then shown only
                    // through the observer's LOADING branch.
                    requireView().findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout).isRefreshing = false
                }
            })
        }

        /**
         * Only the visible page sets the title; pages kept alive off screen by the pager return
         * early.
         */
        override fun onResume() {
            super.onResume()

            if (!userVisibleHint)
                return

            val actionBar = (activity as AppCompatActivity).supportActionBar
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.menu_history))
            }
        }

        /**
         * When the pager makes this page visible while it is already resumed, onResume is called
         * again so the title is set for the newly shown page.
         */
        override fun setUserVisibleHint(isVisibleToUser: Boolean) {
            super.setUserVisibleHint(isVisibleToUser)

            if (isVisibleToUser && isResumed){
                onResume()
            }

        }

        /**
         * Hides the error and no-history views in both states and toggles only the progress view.
         */
        private fun setLoading(loading : Boolean) {
            requireView().findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.vNoHistory).visibility = View.GONE
            requireView().findViewById<BayarindLoading>(ViewIds.vProgress).visibility = if (loading) View.VISIBLE else View.GONE
        }

        /**
         * Reload clears the groups already in histories, resets the page and asks again.
         */
        private fun reloadHistory(view: View) {
            // The size is read before clear so that notifyItemRangeRemoved covers every row the
            // adapter was showing.
            val size = histories.size
            histories.clear()
            historyAdapter.notifyItemRangeRemoved(0, size)
            hasHistory = false
            page = 0
            viewModel.requestHistory(startDate, endDate, 0, SessionManager.getInstance().getNoHp(), type, status, sortHistory.limit, sortHistory.sortBy, sortHistory.sortDirection)
        }

        /**
         * Opens SortFilterDialog with the current sort and date range and, on apply, copies the
         * returned values into the fragment and rebuilds the list from page 0.
         */
        private fun showFilterDialog(fragment: TransactionHistoryFragment) {
            // HistoryFilter is Serializable, so it can be carried to the dialog in its arguments
            // Bundle.
            val v = HistoryFilter(fragment.sortHistory,  fragment.startDate, fragment.endDate)

            val transactionFilterDialog = SortFilterDialog().apply {
                // The first apply block stores the new sort and dates. The second one clears and
                // reloads, so the request below already uses the new values.
                onApplyListener = {
                    fragment.apply {
                        sortHistory = it.sortHistory
                        startDate = it.startDate
                        endDate = it.endDate
                    }

                    fragment.apply {
                        val size = histories.size
                        histories.clear()
                        historyAdapter.notifyItemRangeRemoved(0, size)
                        page = 0
                        hasHistory = false
                        viewModel.requestHistory(startDate, endDate, 0, SessionManager.getInstance().getNoHp(), type, status, sortHistory.limit, sortHistory.sortBy, sortHistory.sortDirection)
                    }
                }
                // The dialog reads its initial sort and dates from the "sort" argument.
                arguments = Bundle().apply { putSerializable("sort", v) }
            }
            transactionFilterDialog.show(fragment.childFragmentManager, "Filtter Transaction Dialog")
        }

        /**
         * Always removes the last element, which is where the scroll listener puts the null
         * placeholder, and notifies that position; an empty list is left alone.
         */
        private fun removeLoadingItem() {
            if (histories != null && histories!!.size > 0) {
                histories!!.removeAt(histories!!.size - 1)
                historyAdapter.notifyItemRemoved(histories!!.size)
            }
        }

        /**
         * Routes a tapped transaction to an invoice screen by matching transactionType against
         * OrderType values, passing only transactionNo. A type with no matching branch opens
         * nothing.
         */
        private fun openInvoice(i: PaymentHistory) {
            val context = activity
            if(context === null) return

            when {
                i.transactionType == OrderType.ORDER.type -> {
                    InvoiceOrderCatalogActivity.start(context, i.transactionNo)
                }
                i.transactionType == OrderType.WEB_ORDER.type -> {
                    InvoiceDirectActivity.start(context, i.transactionNo)
                }
                i.transactionType == OrderType.DIRECT_INVOICE.type -> {
                    // Direct invoices are split by merchantId: the value "1" uses the catalog
                    // invoice screen and any other value the direct invoice screen.
                    if (i.merchantId == "1") {
                        InvoiceOrderCatalogActivity.start(context, i.transactionNo)
                    } else {
                        InvoiceDirectActivity.start(context, i.transactionNo)
                    }
                }
                i.transactionType == OrderType.QR_DYNAMIC.type -> {
                    InvoiceDirectActivity.start(context, i.transactionNo)
                }
                i.transactionType == OrderType.QR_CASHIER.type -> {
                    InvoiceDirectActivity.start(context, i.transactionNo)
                }
                i.transactionType == OrderType.TRANSFER_BALANCE.type -> {
                    DirectAndTransferInvoiceActivity.launch(context, i.transactionNo)
                }
                i.transactionType == OrderType.TOPUP_BAYARIND.type -> {
                    InvoiceTopUpActivity.start(context, i.transactionNo)
                }
                i.transactionType == OrderType.TOPUP_ONE_KLIK.type -> {
                    InvoiceTopUpActivity.start(context, i.transactionNo)
                }
                i.transactionType == OrderType.TOPUP.type -> {
                    InvoiceTopUpActivity.start(context, i.transactionNo)
                }
                i.transactionType == OrderType.TOPUP_MERCHANT.type -> {
                    InvoiceTopUpActivity.start(context, i.transactionNo)
                }
                i.transactionType == OrderType.PAYMENT_PPOB.type -> {
                    InvoiceDirectActivity.start(context, i.transactionNo)
                }
                i.transactionType == OrderType.EVENT_MERCEDES.type -> {
                    InvoiceDirectActivity.start(context, i.transactionNo)
                }
                i.transactionType == OrderType.MERCEDES.type -> {
                    InvoiceDirectActivity.start(context, i.transactionNo)
                }
                i.transactionType == OrderType.MERMBERSHIP_PAYMENT.type -> {
                    InvoiceDirectActivity.start(context, i.transactionNo)
                }
                i.transactionType == OrderType.BARCODE_DYNAMIC.type -> {
                    InvoiceOrderCatalogActivity.start(context, i.transactionNo)
                }
                i.transactionType == OrderType.BARCODE_STATIC.type -> {
                    InvoiceDirectActivity.start(context, i.transactionNo)
                }

            }
        }

        class HistoryLoadMoreListener : HistoryAdapter.OnLoadMoreListener {
        }
    }

    /**
     * Outer list adapter. Each non-null entry is a day group shown with its own nested list, and
     * each null entry is a loading row. It reads the list it was given directly, so the owner must
     * call the notify methods after changing it.
     */
    class HistoryAdapter(
        val context: Context,
        var histories: ArrayList<PaymentHistoryDate?>,
        val callback: (PaymentHistory) -> Unit,
        onLoadMoreListener: OnLoadMoreListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val viewType = 1
        /**
         * Read and written by the fragment's scroll listener and observer to block duplicate
         * next-page requests.
         */
        var canLoadMore = true

        override fun getItemCount(): Int {
            return histories.size
        }

        /**
         * Type 1 marks a day group and type 0 the null placeholder; onCreateViewHolder picks the
         * layout from this value.
         */
        override fun getItemViewType(position: Int): Int {
            return if (this.histories[position] != null) this.viewType else 0
        }

        /**
         * Loading rows need no binding, so only group holders are bound, and a null entry is
         * skipped.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is HistoryGroupViewHolder) {
                val historyDate = histories[position]
                historyDate?.run {
                    holder.bind(this)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == this.viewType) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.row_history2, parent, false)
                HistoryGroupViewHolder(context, view, callback)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.row_loading, parent, false)
                LoadingViewHolder(view)
            }
        }

        interface OnLoadMoreListener
        class LoadingViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val progressBar: ProgressBar

            init {
                progressBar = v.findViewById<View>(R.id.pBar) as ProgressBar
            }
        }
        /**
         * Binds one day: the short-date header and a nested RecyclerView of that day's
         * transactions, each tap being forwarded to the outer callback.
         */
        class HistoryGroupViewHolder(val context : Context, val containerView: View, val callback: (PaymentHistory) -> Unit) : RecyclerView.ViewHolder(containerView) {

            @SuppressLint("SetTextI18n")
            fun bind(data: PaymentHistoryDate) {
                val transactionDate = data.transactionDate.formatDateShort()
                containerView.findViewById<AppCompatTextView>(ViewIds.vDate).text = transactionDate

                // A new inner adapter is built on every bind, so a recycled holder always shows
                // the current group's list.
                val adapter =
                    HistoryItemAdapter(
                        data.listPaymentHistory
                    ) { callback(it) }

                containerView.findViewById<RecyclerView>(ViewIds.vRecyclerItem).adapter = adapter
                containerView.findViewById<RecyclerView>(ViewIds.vRecyclerItem).layoutManager = LinearLayoutManager(
                    context
                )
                containerView.findViewById<RecyclerView>(ViewIds.vRecyclerItem).setHasFixedSize(true)
                // Freezing the nested list stops it from scrolling or laying itself out again, so
                // the outer list handles scrolling.
                containerView.findViewById<RecyclerView>(ViewIds.vRecyclerItem).setLayoutFrozen(true)
            }
        }
    }

    /**
     * Adapter for the transactions of one day; every row uses the same item layout and holder
     * type.
     */
    class HistoryItemAdapter constructor(
        val history: List<PaymentHistory>,
        val callback: (PaymentHistory) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = history.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as HistoryItemViewHolder).bind(history[position], callback)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            HistoryItemViewHolder(

                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_history2_item, parent, false)

            )

        /**
         * Looks up each row's views once at construction and fills them in bind.
         */
        class HistoryItemViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView){
            val icon = itemView.findViewById<ImageView>(R.id.vIcon)
            val transactionName = itemView.findViewById<TextView>(R.id.vTransactionName)
            val statusText = itemView.findViewById<TextView>(R.id.vStatus)
            val price  = itemView.findViewById<TextView>(R.id.vPrice)
            val time   = itemView.findViewById<TextView>(R.id.vTime)
            val paymentMethodText = itemView.findViewById<TextView>(R.id.vPaymentMethod)

            companion object {
                // Only the item is passed on; the clicked view is not used.
                private fun invokeCallback(callback : (PaymentHistory) -> Unit, item: PaymentHistory, view : View){
                    callback.invoke(item)
                }
            }
            // Fills one row: product name, time, amount in rupiah, a display status and a label
            // and icon chosen by transaction type. A null item leaves the row untouched.
            @SuppressLint("SetTextI18n", "SimpleDateFormat")
            fun bind(item : PaymentHistory?, callback: (PaymentHistory) -> Unit) {
                item?.run {
                    itemView.setOnClickListener {
                        invokeCallback(callback, item, it)
                    }
                    // namaProduk is the default name; most transaction-type branches below replace
                    // it.
                    transactionName.text = namaProduk

                    // transactionDate is used as epoch milliseconds. Minutes are zero-padded,
                    // so 9:05 PM shows as "9:05 PM".
                    time.text = SimpleDateFormat("h:mm a").format(
                        Date(
                            Timestamp(
                                transactionDate
                            ).time
                        )
                    )
                    price.text = formatPrice(totalAmount, "Rp")
                    // Display status: a PAID top-up of type TOPUP_BAYARIND shows as "SUCCESS",
                    // REFUND_PARTIAL shows with a space, and every other status is shown as
                    // received.
                    if(status == "PAID" && transactionType == "TOPUP_BAYARIND"){
                        statusText.text = "SUCCESS"
                    } else {
                        if(status == PaymentStatus.REFUND_PARTIAL.name){
                            statusText.text = "REFUND PARTIAL"
                        } else {
                            statusText.text = status
                        }
                    }

                    when {
                        // Merchant top-ups show the store name, with the stored value "ONE_KLIK"
                        // displayed as "OneKlik", plus the top-up label and incoming icon.
                        transactionType == OrderType.TOPUP_MERCHANT.type -> {
                            transactionName.text = storeName

                            if (storeName == "ONE_KLIK") transactionName.text = "OneKlik"

                            paymentMethodText.text = getStringRes(itemView.context, R.string.lbl_top_up)
                            icon.setImageResource(R.drawable.detail_in)
                        }
                        // Top-ups to a virtual account are named by a bank label picked from the
                        // start of transactionNo. When none of the listed prefixes matches, the
                        // name stays as namaProduk.
                        transactionType == OrderType.TOPUP.type -> {
                            // the virtual account bank is recognised by the transaction number prefix
                            if (transactionNo.substring(0, 4) == "8469") {
                                transactionName.text = getStringRes(itemView.context, R.string.lbl_permata_va)
                            } else if (transactionNo.substring(
                                    0,
                                    5
                                ) == "39218"
                            ) {
                                transactionName.text = getStringRes(itemView.context, R.string.lbl_bca_va)
                            } else if (transactionNo.substring(
                                    0,
                                    5
                                ) == "25819"
                            ) {
                                transactionName.text = getStringRes(itemView.context, R.string.lbl_bri_va)
                            } else if (transactionNo.substring(
                                    0,
                                    6
                                ) == "800682"
                            ) {
                                transactionName.text = getStringRes(itemView.context, R.string.lbl_bni_va)
                            }

                            paymentMethodText.text = getStringRes(itemView.context, R.string.lbl_top_up)

                            icon.setImageResource(R.drawable.detail_in)
                        }
                        // Transfers are named after the receiving user and shown with the outgoing
                        // label and icon.
                        transactionType == OrderType.TRANSFER_BALANCE.type -> {
                            transactionName.text = destinationUserName
                            if (transactionType == OrderType.TRANSFER_BALANCE.type) {
                                paymentMethodText.text = getStringRes(itemView.context, R.string.lbl_transfer_out)

                                icon.setImageResource(R.drawable.detail_out)
                            }
                            if (transactionType == OrderType.TOPUP_BAYARIND.type) {
                                paymentMethodText.text = getStringRes(itemView.context, R.string.lbl_transfer_in)

                                icon.setImageResource(R.drawable.detail_in)
                            }
                        }
                        // Both of these top-up types share bindTopUp, so they look the same as
                        // merchant top-ups.
                        transactionType == OrderType.TOPUP_BAYARIND.type -> {
                            bindTopUp(item)
                        }
                        transactionType == OrderType.TOPUP_ONE_KLIK.type -> {
                            bindTopUp(item)
                        }
                        else -> {
                            // All other types start from the store name with a success icon. PPOB
                            // merchant rows use "PPOB " plus the product name, and a missing or
                            // empty store name falls back to a fixed app name.
                            transactionName.text = storeName
                            icon.setImageResource(R.drawable.detail_success)

                            if (item.merchantName == "PPOB Aps") {
                                transactionName.text = "PPOB " + item.namaProduk
                            } else {
                                if (item.storeName === null || item.storeName!!.isEmpty()) {
                                    transactionName.text = "Examplepay"
                                }
                            }

                            // Only the four listed payment methods get a readable label; for any
                            // other method, this block does not set the payment method text.
                            try {
                                when {
                                    paymentMethod == PaymentMethod.CREDIT_CARD.method -> paymentMethodText.text = "CC / DC"
                                    paymentMethod == PaymentMethod.WALLET.method -> paymentMethodText.text = "Kas Examplepay"
                                    paymentMethod == PaymentMethod.ONE_KLIK.method -> paymentMethodText.text = "OneKlik"
                                    paymentMethod == PaymentMethod.TOK_TOK_PAY_LATER.method -> paymentMethodText.text = "Tok-tok Kasbon"
                                }
                            } catch (e: Exception) {
                                paymentMethodText.text = paymentMethod
                            }
                        }
                    }
                }
            }

            // Same layout as the merchant top-up branch in bind: the store name with the
            // "ONE_KLIK" rename, the top-up label and the incoming icon.
            private fun bindTopUp(item: PaymentHistory?) {
                item?.run {
                    transactionName.text = storeName

                    if (storeName == "ONE_KLIK") transactionName.text = "OneKlik"

                    paymentMethodText.text = getStringRes(itemView.context, R.string.lbl_top_up)

                    icon.setImageResource(R.drawable.detail_in)
                }
            }
        }
    }

    /**
     * Sort and paging settings sent with each request; it is Serializable so it can travel inside
     * HistoryFilter to the filter dialog.
     */
    class SortOption(var sortBy: SortBy, var sortDirection: SortDirection, var limit: Int) : Serializable {

    }

    /**
     * Bundle of the sort options and date range that goes to SortFilterDialog under "sort" and
     * comes back through its apply listener.
     */
    class HistoryFilter(val sortHistory: SortOption, var startDate: String, var endDate: String) :
        Serializable

    /**
     * Each constant carries the exact string sent as the sort direction in requests.
     */
    enum class SortDirection(val sortDirection: String) {
        ASC("ASC"), DESC("DESC")
    }

    /**
     * Each constant carries the field name sent as the sort key in requests.
     */
    enum class SortBy(val sortBy: String) {
        DATE("transactionDate"), TRANSACTION_TYPE("transactionType"), PAYMENT_METHOD("paymentMethod"), STATUS("status")
    }

    /**
     * Page variant passed in the "type" argument; the load-more request maps it to a
     * PaymentMethod, and the pager creates only ALL pages.
     */
    enum class HistoryType { ALL, BAYARIND, BANK, CREDIT_CARD }

}
