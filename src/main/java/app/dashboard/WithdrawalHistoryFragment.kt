/*
 * Shows a paged list of withdrawal requests for a date range and sort order, using
 * WithdrawalViewModel. The fragment and HistoryAdapter share one list, histories, in which a null
 * entry stands for the loading row at the bottom. Requests go out through viewModel.requestHistory
 * with a page number, and responses come back through the switchMap observer into showHistoryData,
 * which appends rows and switches between the progress, empty and error views. Reload, filter
 * changes and scrolling each send requests, and the first two reset page to 0 and clear the list
 * first. onCreateView must run before onActivityCreated because it sets sortHistory.
 */
package app.dashboard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.switchMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.ViewIds
import app.util.formatDateTime
import app.util.formatPrice
import app.net.model.ApiResponse2
import app.network.request.WithDrawHistory
import app.network.request.WithdrawHistoryResponse
import app.ui.dialog.WithdrawalSortDialog
import app.withdrawal.WithdrawalViewModel
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.withDrawal.DetailWithdrawalActivity
import net.velrolia.ewallet.ui.withDrawal.HistoryWithDrawalActivity
import net.velrolia.ewallet.ui.withDrawal.WithdrawalActivity
import timber.log.Timber

class WithdrawalHistoryFragment : Fragment() {
    lateinit var viewModel: WithdrawalViewModel
    /**
     * Set in onActivityCreated only when an activity is attached, and every method that touches it
     * assumes that has happened.
     */
    lateinit var historyAdapter: HistoryAdapter
    /**
     * True once any page has returned rows. It decides whether an empty page means there is no
     * history at all or only the end of the list, and whether LOADING shows the full-screen
     * spinner.
     */
    var dataLoaded = false
    /**
     * Set after the first non-empty page and never cleared, so every later non-empty page first
     * drops the last entry, expecting it to be the null loading row added by loadMoreIfNeeded.
     */
    var loadingRowShown = false
    /**
     * Zero-based number of the last page requested. The first load and every reset use 0.
     */
    var page = 0

    lateinit var sortHistory: HistoryWithDrawalActivity.SortDirection
    val histories = arrayListOf<WithDrawHistory?>()

    /**
     * Date bounds sent with every request, as yyyy-MM-dd HH:mm:ss text set in onActivityCreated or
     * returned by the filter dialog.
     */
    var endDate: String = ""
    var startDate: String = ""
    /**
     * Starts over from page 0 with the current filters. The size is read before clear so the
     * adapter learns how many rows went away, and dataLoaded is reset so LOADING shows the full
     * spinner again.
     */
    fun onReloadClick(v: View) {
        page = 0
        val s = histories.size
        histories.clear()
        historyAdapter.notifyItemRangeRemoved(0, s)
        dataLoaded = false
        viewModel.requestHistory(0, "", startDate, endDate, sortHistory)
    }

    /**
     * Opens the detail screen for the tapped row by its id, and does nothing if the fragment is
     * detached.
     */
    fun onHistoryClick(history: WithDrawHistory) {
        Timber.d("$history")
        activity?.let { DetailWithdrawalActivity.start(it, history.id) }
    }

    /**
     * Runs on every scroll event. Only downward scrolls (dy > 0) are checked, and manager must be
     * non-null, which holds while the list keeps the LinearLayoutManager set in onActivityCreated.
     */
    fun loadMoreIfNeeded(dy: Int, manager: LinearLayoutManager?) {
        if (dy > 0) {
            val lastVisiblePosition = manager!!.findLastVisibleItemPosition()
            // Fires once the last visible position reaches the item before the last, so the next
            // page is asked for just before the end.
            if (lastVisiblePosition >= historyAdapter.itemCount - 2) {
                // hasMore works as a one-shot gate. Clearing it here stops later scroll events
                // from asking for the same page again, and only a non-empty response sets it back
                // to true, so after an empty page paging stays off until some later request
                // returns rows.
                if (historyAdapter.hasMore) {
                    historyAdapter.hasMore = false
                    // a null entry is shown as the loading row
                    histories.add(null)
                    historyAdapter.notifyItemInserted(histories.size - 1)
                    // The first load used page 0, so the first scroll-triggered load asks for page
                    // 1.
                    page++
                    viewModel.requestHistory(page, "", startDate, endDate, sortHistory)
                }

            }
        }
    }

    /**
     * Opens WithdrawalSortDialog with the current sort and dates packed into SortFilterArgs under
     * the "sort" key. When the dialog applies, the callback stores the new values, empties the
     * list and asks for page 0 again, the same reset as onReloadClick.
     */
    fun showFilterDialog(v: View) {
        val sort = SortFilterArgs(sortHistory, startDate, endDate)
        val sortCallback = { it: SortFilterArgs ->
            sortHistory = it.sortHistory
            startDate = it.startDate
            endDate = it.endDate
            val s = histories.size
            histories.clear()
            historyAdapter.notifyItemRangeRemoved(0, s)
            page = 0
            dataLoaded = false
            viewModel.requestHistory(0, "", startDate, endDate, sortHistory)
        }
        val dialog = WithdrawalSortDialog()
        dialog.onApply = sortCallback
        dialog.arguments = Bundle().also {
            it.putSerializable("sort", sort)
        }
        dialog.show(childFragmentManager, "Filtter Transaction Dialog")
    }

    /**
     * Receives each response from the observer set up in onActivityCreated. A null response or any
     * other status does nothing.
     */
    fun showHistoryData(response: ApiResponse2<WithdrawHistoryResponse>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                // This hides the spinner and also the empty and error views, and the code below
                // decides which of them to show again.
                showLoading(false)
                (response!!.data)?.let {
                    try {
                        requireView().findViewById<ConstraintLayout>(ViewIds.vInvoiceContainer).visibility =
                            View.VISIBLE
                        // Records whether this response carried at least one row.
                        var data = false
                        if (it.contents != null) {
                            it.contents.let { invoiceHis ->
                                if (invoiceHis != null && invoiceHis.isNotEmpty()) {
                                    data = true
                                    dataLoaded = true
                                    if (loadingRowShown) removeLoadingItem()
                                    // Read after the loading row is removed, so this is the index
                                    // where new rows begin. With 10 rows plus the loading row,
                                    // s is 10.
                                    val s = histories.size
                                    histories.addAll(invoiceHis)
                                    historyAdapter.notifyItemRangeInserted(s, invoiceHis.size)
                                    loadingRowShown = true
                                    historyAdapter.hasMore = true
                                }
                            }
                        }
                        // Empty first page: nothing was ever loaded, so the no-history view is
                        // shown.
                        if (!data && !dataLoaded) {
                            requireView().findViewById<LinearLayout>(ViewIds.vNoHistory).visibility =
                                View.VISIBLE
                        }
                        // Empty later page: the loading row added by loadMoreIfNeeded is removed
                        // and hasMore stays false, so no further pages are requested.
                        if (!data && dataLoaded) removeLoadingItem()
                    } catch (e: Exception) {
                        Timber.d("Error showDataListHistoryToUi() : $e")
                        showError()
                    }

                }
            }

            ApiResponse2.Status2.LOADING -> {
                // Only the first load shows the full-screen spinner, and later pages rely on the
                // loading row at the end of the list.
                if (!dataLoaded) showLoading(true)
            }

            ApiResponse2.Status2.ERROR -> {
                showError()
            }
            else -> {}
        }
    }

    /**
     * Replaces the list with the error view and sets its reload button to call onReloadClick each
     * time the view is shown.
     */
    fun showError() {
        requireView().findViewById<ProgressBar>(ViewIds.vProgress).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.vNoHistory).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(ViewIds.vInvoiceContainer).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.vError).visibility = View.VISIBLE
        requireView().findViewById<AppCompatButton>(ViewIds.vBtnReload)
            .setOnClickListener { onReloadClick(it) }
    }

    /**
     * Both branches hide the empty and error views, and only the spinner's visibility differs.
     */
    fun showLoading(loading: Boolean) {
        if (loading) {
            requireView().findViewById<ProgressBar>(ViewIds.vProgress).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.vNoHistory).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
        } else {
            requireView().findViewById<ProgressBar>(ViewIds.vProgress).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.vNoHistory).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
        }
    }

    /**
     * Drops the last entry of histories, whatever it is, and reports its old index. With 11
     * entries, index 10 is removed, the size becomes 10, and notifyItemRemoved(10) names the same
     * slot. An empty list is left alone.
     */
    fun removeLoadingItem() {
        if (histories.size > 0) {
            histories.removeAt(histories.size - 1)
            historyAdapter.notifyItemRemoved(histories.size)
        }
    }

    /**
     * Reads the same list instance that the fragment changes, so the fragment must send each
     * change notification itself right after it changes the list.
     */
    class HistoryAdapter(
        val context: Context,
        var histories: List<WithDrawHistory?>,
        val callback: (WithDrawHistory) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val itemViewType = 1
        /**
         * The fragment reads and writes this flag to control paging, and the adapter itself never
         * reads it.
         */
        var hasMore = true

        override fun getItemCount(): Int = histories.size

        // null entries are loading rows (view type 0)
        override fun getItemViewType(position: Int): Int {
            return if (histories[position] != null) itemViewType else 0
        }

        class HistoryViewHolder(
            ctx: Context,
            val containerView: View,
            val onItemClick: (WithDrawHistory) -> Unit
        ) : RecyclerView.ViewHolder(containerView) {
            fun onItemClicked(t: WithDrawHistory, it: View) {
                onItemClick(t)
            }

        }

        class LoadingViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            init {
                val progressBar = v.findViewById<View>(R.id.pBar) as ProgressBar
            }
        }

        /**
         * Only HistoryViewHolder rows are bound, because loading rows need no data. The amount,
         * formatted with the Rp prefix, goes to vStore, namaRekening to vAmount, the request date
         * to vDate and noRekening to vPaymentMethod.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is HistoryViewHolder) {
                val t = histories[position]
                t?.apply {
                    holder.containerView.findViewById<AppCompatTextView>(ViewIds.vStore)
                        .setText(formatPrice(amount, "Rp"))
                    holder.containerView.findViewById<AppCompatTextView>(ViewIds.vAmount)
                        .setText(namaRekening)
                    holder.containerView.findViewById<AppCompatTextView>(ViewIds.vDate)
                        .setText(formatDateTime(requestDate))
                    holder.containerView.findViewById<AppCompatTextView>(ViewIds.vPaymentMethod).visibility =
                        View.VISIBLE
                    holder.containerView.findViewById<AppCompatTextView>(ViewIds.vPaymentMethod)
                        .setText(noRekening)
                    // Only a bank name exactly equal to "BANK BCA" gets the BCA icon, and every
                    // other name, including null, gets detail_in.
                    if (namaBank.equals("BANK BCA")) holder.containerView.findViewById<AppCompatImageView>(
                        ViewIds.vIcon
                    ).setImageResource(R.drawable.ic_bank_bca)
                    else holder.containerView.findViewById<AppCompatImageView>(ViewIds.vIcon)
                        .setImageResource(R.drawable.detail_in)
                    // The listener is replaced on every bind so a click passes the row now bound,
                    // not one from an earlier position.
                    holder.containerView.setOnClickListener { holder.onItemClicked(t, it) }
                    // Status strings are compared with RequestStatus enum names. REGISTERED and
                    // ON_PROCCESS both read In-Progress, and any other value leaves vState as it
                    // was.
                    when (status) {
                        WithdrawalActivity.RequestStatus.REGISTERED.name,
                        WithdrawalActivity.RequestStatus.ON_PROCCESS.name -> {
                            holder.containerView.findViewById<AppCompatTextView>(ViewIds.vState).text =
                                "In-Progress"
                        }
                        WithdrawalActivity.RequestStatus.TRANSFERRED.name -> {
                            holder.containerView.findViewById<AppCompatTextView>(ViewIds.vState).text =
                                "Transferred"
                        }
                        WithdrawalActivity.RequestStatus.REJECTED.name -> {
                            holder.containerView.findViewById<AppCompatTextView>(ViewIds.vState).text =
                                "Declined"
                        }
                    }
                }
            }
        }

        /**
         * View type 1 inflates a history row with the click callback. Any other type, which
         * getItemViewType gives as 0 for null entries, inflates the loading row.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder =
            when (viewType) {
                itemViewType -> {
                    HistoryViewHolder(
                        context,
                        LayoutInflater.from(parent.context).inflate(R.layout.row_history, parent, false),
                        callback
                    )
                }
                else -> {
                    LoadingViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.row_loading, parent, false)
                    )
                }
            }
    }

    /**
     * Serializable so it can travel in the dialog's argument Bundle. It carries the sort direction
     * and both date strings to WithdrawalSortDialog and back through onApply.
     */
    class SortFilterArgs(
        var sortHistory: HistoryWithDrawalActivity.SortDirection,
        var startDate: String,
        var endDate: String
    ) :
        Serializable


    /**
     * Sets up the list, computes the default seven-day range and sends the first page request
     * before the response observer is attached at the end.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(WithdrawalViewModel::class.java)
        requireView().findViewById<RecyclerView>(ViewIds.vListHistory).layoutManager =
            LinearLayoutManager(context)

        // The adapter gets the histories list itself, not a copy, so later changes the fragment
        // makes to histories show up in the adapter.
        activity?.let {
            historyAdapter = HistoryAdapter(it, histories, TransactionUpdateHandler(this))
            requireView().findViewById<RecyclerView>(ViewIds.vListHistory).adapter = historyAdapter
        }

        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // Digits and colons are not pattern letters, so the times are copied literally. For day D,
        // end is "D 23:59:59" and start is seven days earlier at "00:00:00".
        val theDateFormat = SimpleDateFormat("yyyy-MM-dd 23:59:59")
        val theDateStartFormat = SimpleDateFormat("yyyy-MM-dd 00:00:00")
        val labelDateFormat = SimpleDateFormat("dd MMM yyyy")
        endDate = theDateFormat.format(calendar.time)
        labelDateFormat.format(calendar.time)
        // Calendar.add carries across month and year boundaries, so the start is always seven
        // calendar days before the end day.
        calendar.add(Calendar.DAY_OF_YEAR, -7)
        startDate = theDateStartFormat.format(calendar.time)
        labelDateFormat.format(calendar.time)
        Timber.d("$startDate - $endDate")
        requireView().findViewById<ProgressBar>(ViewIds.vProgress).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.vNoHistory).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
        requireView().findViewById<Toolbar>(ViewIds.vToolbar).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.btnFilter)
            .setOnClickListener { showFilterDialog(it) }

        // Asks for page 0 with an empty second argument, using the default range and the DESC sort
        // set in onCreateView.
        viewModel.requestHistory(0, "", startDate, endDate, sortHistory)
        requireView().findViewById<RecyclerView>(ViewIds.vListHistory)
            .addOnScrollListener(HistoryScrollListener(this))
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout)
            .setOnRefreshListener(HistoryRefreshListener(this))
        // switchMap turns each value of historyRequest into the LiveData from loadHistory and
        // drops the previous source, so only the latest request's responses reach showHistoryData.
        // The observer is tied to the view lifecycle.
        viewModel.historyRequest.switchMap {
            WithdrawalViewModel.loadHistory(viewModel, it)
        }.observe(viewLifecycleOwner, Observer(::showHistoryData))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Sets the default DESC sort here because sortHistory is lateinit and onActivityCreated reads
     * it, and that method runs after this one.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProviders.of(this).get(WithdrawalViewModel::class.java)
        sortHistory = HistoryWithDrawalActivity.SortDirection.DESC
        return inflater.inflate(
            R.layout.activity_history_with_drawal, container, false
        ).apply {
            this@WithdrawalHistoryFragment.context
        }
    }

    /**
     * Sets the action bar title only while this fragment is the visible one, and the cast assumes
     * the host is an AppCompatActivity.
     */
    override fun onResume() {
        super.onResume()
        if (!userVisibleHint) {
            return
        }
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.menu_history)
    }

    /**
     * When the fragment becomes visible while it is already resumed, onResume is called directly
     * so the title updates without waiting for a lifecycle change.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) {
            onResume()
        }
    }

}
