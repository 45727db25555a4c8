/*
 * Shows a list of bank options and switches among loading, content and error panels as the data
 * loads. onCreate takes the repository and executors from WalletViewModel, builds a
 * BankOptionsResource from them and observes its result with this activity as lifecycle owner.
 * Each emission goes to renderState. On success, renderState puts a new BankAdapter on the
 * RecyclerView, which shows each option's namaBank in a row_city row. Tapping a row passes that
 * BankOption to LogBankIdCallback.
 */
package net.velrolia.ewallet.ui.ppob

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders.of
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewIds
import app.net.model.ApiResponse2
import app.model.response.BankOption
import app.util.getColorCompat
import app.util.getDrawableCompat
import app.ewallet.repository.BankOptionsResource
import n.c.a.x.wallet.WalletViewModel
import n.c.a.x.ppob.PpobViewModel
import net.velrolia.ewallet.R
import timber.log.Timber

class PrezentActivity : AppCompatActivity() {

    /**
     * Stateless singleton used as the row click callback; it only writes the tapped option's id to
     * the debug log through Timber.
     */
    object LogBankIdCallback : (BankOption) -> Unit {
        override fun invoke(p1: BankOption) {
            Timber.d(p1.id)
        }
    }

    /**
     * Each known status leaves exactly one of the three panels visible. A null response, or any
     * other status, leaves the views as they were. On SUCCESS with null data, the content panel is
     * shown but the earlier adapter, if there is one, stays in place.
     */
    private fun renderState(it: ApiResponse2<List<BankOption>?>?) {
        when (it?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                findViewById<NestedScrollView>(ViewIds.vContent).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
                findViewById<ProgressBar>(ViewIds.loading).visibility = View.GONE

                // A fresh adapter is built on each successful emission, so new data rebuilds the
                // whole list.
                it.data?.let { data->
                    findViewById<RecyclerView>(ViewIds.recyclerView).adapter = BankAdapter(data, LogBankIdCallback)
                }
            }
            ApiResponse2.Status2.LOADING -> {
                findViewById<ProgressBar>(ViewIds.loading).visibility = View.VISIBLE
                findViewById<NestedScrollView>(ViewIds.vContent).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
            }
            ApiResponse2.Status2.ERROR -> {
                findViewById<ProgressBar>(ViewIds.loading).visibility = View.GONE
                findViewById<NestedScrollView>(ViewIds.vContent).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.vError).visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * Set in onCreate before it is read; here it is only used to reach walletRepository.
     */
    private lateinit var addBankViewModel: WalletViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prezent)

        findViewById<Toolbar>(ViewIds.vToolbar).navigationIcon = getDrawableCompat(R.drawable.ic_arrow_back_white_18dp)
        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener(::onNavigationClick)
        findViewById<AppCompatImageView>(ViewIds.vBtnSearch).setColorFilter(getColorCompat(R.color.black))
        // Combines the text class with the sentence-capitalization flag, so the keyboard
        // capitalizes the first letter of each sentence.
        findViewById<AppCompatAutoCompleteTextView>(ViewIds.vCity).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES

        val viewModel = of(this).get(PpobViewModel::class.java)

        addBankViewModel = of(this).get(WalletViewModel::class.java)
        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener(::onNavigationClick)
        // The layout manager is set before any data arrives, so the adapter assigned later in
        // renderState can lay out its rows right away.
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(applicationContext)

        val accountRepository = addBankViewModel.walletRepository
        val appExecutors = accountRepository.appExecutors

        // The observer is bound to this activity's lifecycle, so updates stop once it is
        // destroyed.
        BankOptionsResource(accountRepository, appExecutors).result.observe(this) {
            renderState(it)
        }
    }

    private fun onEmptyClick(view: View) {

    }

    /**
     * The navigation icon behaves like the system back action.
     */
    private fun onNavigationClick(view: View) {
        super.onBackPressed()
    }

    /**
     * Adapter over a fixed list with a single view type. The list is never replaced, so new data
     * needs a new adapter.
     */
    class BankAdapter(val items: List<BankOption> ,val callback: (BankOption) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only creates BankViewHolder instances.
            holder as BankViewHolder
            items[position].apply {
                holder.title.text = namaBank
                // The listener is set again on every bind, so a recycled row reports the item it
                // currently shows.
                holder.container.setOnClickListener {
                    callback.invoke(this)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_city, parent, false)
            return BankViewHolder(view)
        }

        override fun getItemCount() = items.size

        /**
         * Looks up the title and container once for each inflated row, so binding does not repeat
         * findViewById.
         */
        class BankViewHolder(view: View): RecyclerView.ViewHolder(view) {
            val title = view.findViewById<TextView>(R.id.vCity)
            val container = view.findViewById<LinearLayout>(R.id.vItem)
        }
    }
}
