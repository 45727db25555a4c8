/*
 * Shows a paged withdrawal history in a RecyclerView, with pages loaded through
 * WithdrawalViewModel. onCreate asks for page 0 and observes a switchMap over the view model's
 * historyRequest, so each request's states reach handleHistoryState. Successful pages are appended
 * to the histories list, which the adapter reads directly; a null entry stands for a trailing
 * loading row. When scrolling nears the end, loadNextPageOnScroll appends that null row, turns off
 * canLoadMore and asks for the next page, and handleHistoryState then either swaps the row for the
 * new items and turns loading back on or, on an empty page, drops the row.
 */
package net.velrolia.ewallet.ui.withDrawal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewIds
import app.util.formatDateTime
import app.util.formatPrice
import app.util.getDrawableCompat
import app.net.model.ApiResponse2
import app.network.request.WithDrawHistory
import app.network.request.WithdrawHistoryResponse
import app.ui.LockScreenActivity
import app.withdrawal.HistoryScrollListener
import app.withdrawal.WithdrawalViewModel
import net.velrolia.ewallet.R
import timber.log.Timber

class HistoryWithDrawalActivity : LockScreenActivity() {
    private lateinit var _vm: WithdrawalViewModel

    /**
     * The same list object is handed to the adapter, so changing it here and then calling a notify
     * method is what updates the screen. A null entry becomes the loading row.
     */
    private val histories: ArrayList<WithDrawHistory?> = arrayListOf()
    private lateinit var historyAdapter: HistoryAdapter

    /**
     * Turns true at the first non-empty page. It decides between showing the empty-state panel and
     * removing the loading row, and it stops later LOADING states from showing the full-screen
     * progress bar.
     */
    private var hasLoadedData = false
    private var pageIndex = 0
    /**
     * Set after the first non-empty page. From then on each non-empty page first drops the list's
     * last entry, expecting it to be the null row added by loadNextPageOnScroll.
     */
    private var loadingRowShown: Boolean = false

    fun onItemClick(history: WithDrawHistory) {

    }

    /**
     * Only acts on downward scrolls (dy > 0).
     */
    fun loadNextPageOnScroll(dy: Int, layoutManager: LinearLayoutManager?) {
        if (dy > 0) {
            val lastVisibleItem = layoutManager!!.findLastVisibleItemPosition()

            // Fires once the second-to-last row or a later one is the last visible one. With 10
            // rows, that is when position 8 or 9 is the last one showing.
            if (lastVisibleItem >= historyAdapter.itemCount - 2) {

                if (historyAdapter.canLoadMore) {
                    // Cleared before the request so that repeated scroll events cannot ask for the
                    // same page twice; handleHistoryState turns it back on when a non-empty page
                    // arrives.
                    historyAdapter.canLoadMore = false
                    histories.add(null)
                    // The null row sits at the new last index, for example index 10 when there
                    // were 10 rows.
                    historyAdapter.notifyItemInserted(histories.size - 1)

                    // This is the only place pageIndex grows, so the first page loaded by
                    // scrolling is page 1 after page 0 from onCreate.
                    pageIndex += 1
                    _vm.requestHistory(pageIndex, "", null, null, SortDirection.DESC)
                }
            }
        }
    }

    fun onNavigationClick(view: View) {
        super.onBackPressed()
    }


    fun handleHistoryState(response: ApiResponse2<*>?) {
        // A null response or an unlisted status falls into the empty else branch and changes
        // nothing.
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                val data = response.data as WithdrawHistoryResponse?

                data?.let {
                    try {
                        findViewById<LinearLayout>(ViewIds.vNoHistory).isVisible = false

                        var hasData = true

                        val contents = it.contents
                        if (contents.isNullOrEmpty()) {
                            hasData = false
                        } else {
                            hasLoadedData = true

                            if (loadingRowShown) {
                                removeLoadingItem()
                            }
                            // Taken after the loading row is removed so that the inserted range
                            // matches the real positions. With 10 items plus the loading row,
                            // removal leaves 10, and 10 new items give notifyItemRangeInserted(10,
                            // 10).
                            val startRange = histories.size

                            histories.addAll(contents)
                            historyAdapter.notifyItemRangeInserted(startRange, contents.size)
                            loadingRowShown = true
                            historyAdapter.canLoadMore = true

                        }
                        // The empty-state panel appears only when no page has ever had items.
                        if (!hasData && !hasLoadedData) {
                            findViewById<LinearLayout>(ViewIds.vNoHistory).isVisible = true
                        }

                        //remove loading when no data
                        if (!hasData && hasLoadedData) {
                            removeLoadingItem()
                        }

                    } catch (e: Exception) {
                        // Any exception while updating the list or the views is logged, and the
                        // error panel is shown instead.
                        Timber.e("Error showDataListHistoryToUi() : $e")
                        showErrorState()
                    }
                }
                // Runs after every SUCCESS, even when data is null, and hides all three panels.
                showLoading(false)
            }
            ApiResponse2.Status2.LOADING -> {
                // Later pages show only the loading row, not the full-screen progress bar.
                if (!hasLoadedData) {
                    showLoading(true)
                }
            }
            ApiResponse2.Status2.ERROR -> {
                showErrorState()
            }
            else -> {}
        }
    }

    private fun removeLoadingItem() {
        if (histories.isNotEmpty()) {
            // Removes the last entry, whatever it holds. After removal, the new size equals the
            // removed index, so 11 entries give notifyItemRemoved(10). On an empty list nothing
            // happens.
            histories.removeAt(histories.size - 1)
            historyAdapter.notifyItemRemoved(histories.size)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_with_drawal)

        _vm = ViewModelProviders.of(this).get(WithdrawalViewModel::class.java)

        findViewById<RecyclerView>(ViewIds.vListHistory).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The adapter holds onto this list and does not copy it.
        historyAdapter = HistoryAdapter(this, histories, ::onItemClick)
        findViewById<RecyclerView>(ViewIds.vListHistory).adapter = historyAdapter

        setSupportActionBar(findViewById<Toolbar>(ViewIds.vToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<Toolbar>(ViewIds.vToolbar).navigationIcon =
            getDrawableCompat(this, R.drawable.ic_arrow_back_white_18dp)
        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener(::onNavigationClick)

        findViewById<ProgressBar>(ViewIds.vProgress).isVisible = false
        findViewById<LinearLayout>(ViewIds.vNoHistory).isVisible = false
        findViewById<LinearLayout>(ViewIds.vError).isVisible = false

        _vm.requestHistory(0, "", null, null, SortDirection.DESC)
        findViewById<RecyclerView>(ViewIds.vListHistory).addOnScrollListener(HistoryScrollListener(this))

        // Each new historyRequest value swaps in a fresh LiveData from loadHistory. Only the
        // newest request's states then reach handleHistoryState.
        Transformations
            .switchMap(_vm.historyRequest) { WithdrawalViewModel.loadHistory(_vm, it) }
            .observe(
                this,
                Observer(::handleHistoryState)
            )
    }


    private fun showErrorState() {
        findViewById<ProgressBar>(ViewIds.vProgress).isVisible = false
        findViewById<LinearLayout>(ViewIds.vNoHistory).isVisible = false
        findViewById<LinearLayout>(ViewIds.vError).isVisible = true
    }

    /**
     * Both branches hide the empty-state and error panels; they differ only in whether the
     * progress bar shows.
     */
    private fun showLoading(flag: Boolean) {
        if (flag) {
            findViewById<ProgressBar>(ViewIds.vProgress).isVisible = true
            findViewById<LinearLayout>(ViewIds.vNoHistory).isVisible = false
            findViewById<LinearLayout>(ViewIds.vError).isVisible = false
        } else {
            findViewById<ProgressBar>(ViewIds.vProgress).isVisible = false
            findViewById<LinearLayout>(ViewIds.vNoHistory).isVisible = false
            findViewById<LinearLayout>(ViewIds.vError).isVisible = false
        }
    }

    /**
     * Each value's string matches its own name.
     */
    enum class SortDirection(var sortDirection: String) {
        ASC("ASC"),
        DESC("DESC")
    }

    class HistoryAdapter(
        private val ctx: Context,
        private var histories: List<WithDrawHistory?>,
        private val callback: (WithDrawHistory) -> Unit
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Real rows use view type 1, and null entries use 0, which gets the loading layout.
         */
        private val viewTypeItem = 1
        /**
         * Set from the activity: cleared when a page request starts and set again when a non-empty
         * page arrives.
         */
        var canLoadMore: Boolean = true

        class LoadingViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            init {
                val pBar = v.findViewById<View>(R.id.pBar) as ProgressBar
            }
        }

        class HistoryViewHolder(ctx: Context, val containerView: View, callback: (WithDrawHistory) -> Unit) :
            RecyclerView.ViewHolder(containerView) {
        }

        override fun getItemCount(): Int {
            return histories.size
        }

        override fun getItemViewType(position: Int): Int {
            // For example, [item, item, null] gives the types 1, 1, 0.
            return if (histories[position] != null) viewTypeItem else 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Loading holders need no binding, so only HistoryViewHolder is filled.
            if (holder is HistoryViewHolder) {
                val item = histories[position]

                item?.let {
                    // Shown as bank name followed by the account number in parentheses.
                    holder.containerView.findViewById<AppCompatTextView>(ViewIds.vMerchant).text =
                        "${item.namaBank} (${item.noRekening})"
                    holder.containerView.findViewById<AppCompatTextView>(ViewIds.vStore).text =
                        item.namaRekening
                    holder.containerView.findViewById<AppCompatTextView>(ViewIds.vAmount).text =
                        formatPrice(
                            item.amount,
                            "Rp"
                        )
                    holder.containerView.findViewById<AppCompatTextView>(ViewIds.vDate).text =
                        formatDateTime(item.requestDate)
                    holder.containerView.findViewById<AppCompatTextView>(ViewIds.vPaymentMethod).isVisible =
                        true
                    holder.containerView.findViewById<AppCompatTextView>(ViewIds.vPaymentMethod).text =
                        item.status
                    holder.containerView.findViewById<AppCompatImageView>(ViewIds.vIcon).setImageResource(
                        R.drawable.ic_outline_history_white_24)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Any view type other than viewTypeItem inflates the loading row.
            if (viewType == viewTypeItem) {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_invoice, parent, false)
                return HistoryViewHolder(ctx, view, callback)
            } else {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_loading, parent, false)
                return LoadingViewHolder(view)
            }
        }
    }
}
