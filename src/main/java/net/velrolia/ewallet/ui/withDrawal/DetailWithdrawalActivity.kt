/*
 * Shows the detail of one withdrawal whose id arrives as the "data" extra, which start puts there.
 * onCreate reads the id and calls loadDetail, which observes a WithdrawalDetailLoader built on the
 * view model's repository and redraws as each LOADING, SUCCESS or ERROR value arrives. showLoading
 * switches between the progress bar and the detail panel, and the error branch shows a panel whose
 * reload button calls loadDetail again. The HistoryViewModel fetch in loadTabContent runs
 * alongside it, but only when the id is non-empty.
 */
package net.velrolia.ewallet.ui.withDrawal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import timber.log.Timber

import app.net.model.ApiResponse2
import app.network.request.WithDrawHistory
import app.ewallet.repository.WithdrawalDetailLoader
import app.ui.LockScreenActivity
import app.util.ViewIds
import app.util.formatDateTime
import app.util.formatPrice
import app.withdrawal.WithdrawalViewModel
import app.viewmodel.history.HistoryViewModel

import net.velrolia.ewallet.R

class DetailWithdrawalActivity : LockScreenActivity() {

    lateinit var _vm: WithdrawalViewModel
    lateinit var _nvm: HistoryViewModel
    var withdrawalData: WithDrawHistory? = null
    var transactionId: String = ""


    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_withdrawal_new)

        setSupportActionBar(findViewById(ViewIds.vToolbarDetailWithdrawal))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        _vm = ViewModelProviders.of(this).get(WithdrawalViewModel::class.java)
        _nvm = ViewModelProviders.of(this).get(HistoryViewModel::class.java)

        findViewById<Toolbar>(ViewIds.vToolbarDetailWithdrawal).setNavigationOnClickListener {onBackClicked(it)}



        val extras = intent.extras
        // getString with a default returns "" when the key is absent. If the intent carries no
        // extras at all, the !! throws, so the activity must be started with extras, as start
        // does.
        transactionId = extras?.getString("data","")!!

        // An empty id skips only the HistoryViewModel fetch; loadDetail below still runs and asks
        // the loader for the empty id.
        if (!transactionId.isNullOrEmpty()){
            loadTabContent()
        }
        Timber.d(transactionId.toString())
        loadDetail()
    }

    private fun loadDetail() {
        findViewById<Toolbar>(ViewIds.vToolbarDetailWithdrawal).setTitle("Detail Withdrawal")

        val repository = _vm.historyRepository
        // The observer is tied to this activity's lifecycle, so updates stop once the activity is
        // destroyed. Every call, including each reload, builds a new loader and attaches a new
        // observer.
        WithdrawalDetailLoader(repository, transactionId, repository.appExecutors).asLiveData().observe(this , Observer {
            
            when (it?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    showLoading(false)
                    // If the success value carries null data, the let block is skipped, and the
                    // detail panel is shown with whatever the views already hold.
                    withdrawalData = it.data as WithDrawHistory?
                    withdrawalData?.let {
                        findViewById<AppCompatTextView>(ViewIds.vBankName).text = it.namaBank
                        findViewById<AppCompatTextView>(ViewIds.vRekNumber).text = it.noRekening
                        findViewById<AppCompatTextView>(ViewIds.vTransactionDate).text = formatDateTime(it.requestDate)


                        // The status is a string compared against the names of
                        // WithdrawalActivity.RequestStatus. A value that matches none of the three
                        // leaves the state label as the layout set it.
                        when (it.status) {
                            WithdrawalActivity.RequestStatus.ON_PROCCESS.name -> {
                                findViewById<AppCompatTextView>(ViewIds.vState).text = "In-Progress"
                                findViewById<AppCompatTextView>(ViewIds.vState).setTextColor(resources.getColor(R.color.orange))
                            }
                            WithdrawalActivity.RequestStatus.REJECTED.name -> {
                                findViewById<AppCompatTextView>(ViewIds.vState).text = "Declined"
                                findViewById<AppCompatTextView>(ViewIds.vState).setTextColor(resources.getColor(R.color.red))
                                // Only the rejected case reveals the reason row.
                                findViewById<LinearLayout>(ViewIds.lytReason).visibility = View.VISIBLE
                                findViewById<AppCompatTextView>(ViewIds.vReason).text = it.rejectedReason
                            }
                            WithdrawalActivity.RequestStatus.TRANSFERRED.name -> {
                                findViewById<AppCompatTextView>(ViewIds.vState).text = "Transferred"
                                findViewById<AppCompatTextView>(ViewIds.vState).setTextColor(resources.getColor(R.color.black))
                            }
                        }

                        findViewById<AppCompatTextView>(ViewIds.vTransactionTotal).text = formatPrice(it.amount,"Rp")
                        
                        findViewById<AppCompatTextView>(ViewIds.vRekName).text = it.namaRekening
                        findViewById<AppCompatTextView>(ViewIds.vTrxNumber).text = it.id
                        
                    }
                }
                ApiResponse2.Status2.LOADING -> showLoading(true)
                ApiResponse2.Status2.ERROR -> {
                    // showLoading(false) runs first, which hides the error panel and shows the
                    // detail. The next lines then override it so that only the error panel stays
                    // visible.
                    showLoading(false)
                    findViewById<LinearLayout>(ViewIds.linearDetail).visibility = View.GONE
                    findViewById<ProgressBar>(ViewIds.vProgress).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.error).visibility = View.VISIBLE

                    findViewById<AppCompatButton>(ViewIds.vBtnReload).setOnClickListener { onReloadClicked(it) }
                }
                else -> {}
            }
        })
    }

    private fun loadTabContent() {
        _nvm.fetchDetail(transactionId.toString()).observe(this, Observer {
        })
    }

    private fun onReloadClicked(view: View) {
        loadDetail()

    }

    private fun onBackClicked(view: View) {
        super.onBackPressed()
    }

    /**
     * Keeps the error panel hidden in both cases and makes the detail panel and the progress bar
     * mutually exclusive.
     */
    fun showLoading(loading: Boolean) {
        if (loading) {
            findViewById<LinearLayout>(ViewIds.linearDetail).visibility = View.GONE
            findViewById<ProgressBar>(ViewIds.vProgress).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.error).visibility = View.GONE

        } else {
            findViewById<LinearLayout>(ViewIds.linearDetail).visibility = View.VISIBLE
            findViewById<ProgressBar>(ViewIds.vProgress).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.error).visibility = View.GONE
        }

    }

    companion object {
        @JvmStatic
        fun start(source: Activity, data: String) {
            val intent = Intent(source, DetailWithdrawalActivity::class.java)
            intent.putExtra("data", data)
            source.startActivity(intent)
            source.overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }
}
