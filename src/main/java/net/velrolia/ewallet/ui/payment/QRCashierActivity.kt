/*
 * Lets the user enter an amount to pay a store whose id comes from the "storeId" intent extra. The
 * id goes into codeResult, and switchMap turns it into a store lookup whose ApiResponse2 states
 * drive the loading, error and invoice views. After a successful lookup, the payment method field
 * opens a PaymentMethodDialog. Next parses the amount and passes it with the store info to
 * ConfirmQrCashierActivity.
 */
package net.velrolia.ewallet.ui.payment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.switchMap
import kotlinx.android.synthetic.main.activity_qrcashier2.*
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.ConfirmQrCashierActivity
import app.net.model.ApiResponse2
import app.model.response.Store
import app.model.response.StoreInfo
import app.util.getDrawableCompat
import app.util.showDialogWithDefaults
import app.util.toEditable
import app.ui.LockScreenActivity
import app.ui.dialog.PaymentMethodDialog
import app.payment.callbacks.CodeLookupViewModel
import app.payment.callbacks.PaymentViewModel
import app.payment.callbacks.QRCashierAmountWatcher
import timber.log.Timber

class QRCashierActivity() : LockScreenActivity() {

	/**
	 * Holds codeResult, the store id; every value set on it starts a new lookup through the
	 * switchMap in onCreate.
	 */
	private lateinit var viewModel: CodeLookupViewModel
	/**
	 * Assigned only by a lookup that succeeds with data, and read by onNextClick.
	 */
	private lateinit var storeInfo: StoreInfo
	private var store: Store? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_qrcashier2)

		viewModel = ViewModelProviders.of(this).get(CodeLookupViewModel::class.java)

		ViewModelProviders.of(this).get(PaymentViewModel::class.java)

		// Without an id nothing is looked up and the screen finishes, yet the rest of onCreate
		// still runs.
		val storeId = intent.getStringExtra("storeId");
		if (storeId != null) {
			viewModel.codeResult.value = storeId
		} else {
			supportFinishAfterTransition()
		}

		setSupportActionBar(vToolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setDisplayShowHomeEnabled(true)
		vToolbar.navigationIcon = getDrawableCompat(this, R.drawable.ic_arrow_back_white_18dp)
		vToolbar.setNavigationOnClickListener {
			onBackClick(it)
		}

		vDateNow.text = SimpleDateFormat("dd MMM yyyy, HH:mm:ss").format(Calendar.getInstance().time)

		vBtnNext.setOnClickListener { onNextClick(it) }

		// switchMap drops the previous lookup whenever a new id arrives, so only the latest
		// lookup's responses reach onStoreInfoResult.
		viewModel.codeResult
			.switchMap { id -> viewModel.lookupCode(id) }
			.observe(this, Observer { onStoreInfoResult(it as ApiResponse2<*>?) })

		vTransactionAmount.addTextChangedListener(QRCashierAmountWatcher(this))
	}

	/**
	 * Both states hide the error view, which is why the ERROR branch shows it again after calling
	 * this.
	 */
	private fun showLoading(show: Boolean) {
		vProgress.visibility = if (show) View.VISIBLE else View.GONE
		vInvoice.visibility = if (show) View.GONE else View.VISIBLE
		vError.visibility = View.GONE
	}

	private fun onStoreInfoResult(result: ApiResponse2<*>?) {
		when (result?.status) {
			ApiResponse2.Status2.SUCCESS -> {
				showLoading(false)

				val store: StoreInfo? = result?.data as StoreInfo?
				if (store != null) {
					this.store = store.store
					storeInfo = store

					vMerchantName.text = this.store?.storeName

					val timestamp = Timestamp(System.currentTimeMillis())
					timestamp.time

					vPaymentMethod.setOnClickListener {
						openPaymentMethodDialog(store)
					}
				}
			}
			ApiResponse2.Status2.ERROR -> {
				showLoading(false)
				vInvoice.visibility = View.GONE
				vError.visibility = View.VISIBLE

				vBtnReload.setOnClickListener(this::onReloadClick)
			}
			ApiResponse2.Status2.LOADING -> {
				showLoading(true)
			}
		    else -> {
		    }
		}
	}

	// Re-emits the current store id so the lookup runs again.
	private fun onReloadClick(v: View?) {
		// The current id is captured first, so after the null it emits that same id again.
		viewModel.codeResult.let { result ->
			result.value.let {
				result.value = null
				result.value = it
			}
		}
	}

	private fun openPaymentMethodDialog(storeInfo: StoreInfo) {
		// With an empty amount the dialog is not opened and vEmptyAmount is made visible instead.
		if (vTransactionAmount.text.toString().isNotEmpty()) {
			PaymentMethodDialog().also {
				// Only the four listed method codes change the field's label; any other code
				// leaves it unchanged.
				it.callback = { payment ->
					when (payment.paymentMethod) {
						"ONE_KLIK" -> {
							vPaymentMethod.setText(("OneKlik").toEditable())
							val oneKlik = payment.bank!!.xcoid
						}
						"TOK_TOK" -> {
							vPaymentMethod.setText(("Tok-Tok Kasbon").toEditable())
							val tokTok = payment.membershipList!!
						}
						"KAS_BAYARIND" -> {
							vPaymentMethod.setText(("Kas Bayarind").toEditable())
							val kasBayarind = payment.account!!
						}
						"CREDIT_CARD" -> {
							vPaymentMethod.setText(("Debit/Credit Card").toEditable())
							val cc = payment.detail!!
						}
					    else -> {
					    }
					}
				}

				// The amount is passed as the raw field text, including any formatting, not as a
				// parsed number.
				it.arguments = Bundle().apply {
					putSerializable("resStoreInfo", storeInfo)
					putSerializable("totalAmount", vTransactionAmount.text.toString())
					putSerializable("isQrCashier", true)
				}
				PaymentMethodDialog.getDialogTitle()
			}.show(supportFragmentManager, "Payment Method Dialog")

			vEmptyAmount.visibility = View.INVISIBLE
		} else {
			vEmptyAmount.visibility = View.VISIBLE
		}
	}

	private fun onBackClick(v: View) {
		supportFinishAfterTransition()
	}

	private fun onNextClick(view: View) {
		var amount = if (vTransactionAmount.text.toString() == "") {
			0.0
		} else {
			vTransactionAmount.text.toString().replace("[.Rp]".toRegex(), "").toDouble()
		}

		Timber.d("amount $amount")

		if (amount > 0.0) {
			amount = if (vTransactionAmount.text.toString() == "") {
				0.0
			} else {
				vTransactionAmount.text.toString().replace("[.Rp]".toRegex(), "").toDouble()
			}

			val s = storeInfo

			Timber.d("storeInfo $s")

			if (amount <= 0.0 || vTransactionAmount.text.toString().isEmpty()) {
				showDialogWithDefaults("Error", "Payment amount cannot be empty")
			} else {
				// The confirm screen gets the StoreInfo under "store" and the Double under
				// "amount"; this screen then finishes.
				val intent = s.let { it ->
					Intent(this, ConfirmQrCashierActivity::class.java).apply {
						putExtra("store", it)
						putExtra("amount", amount)
					}
				}
				startActivity(intent)
				overridePendingTransition(R.anim.enter, R.anim.exit)
				finishAfterTransition()
			}
		}
	}

	companion object {

		// Enables the next button only for a positive amount.
		@JvmStatic
		fun updateNextButtonState(activity: QRCashierActivity) {
			// Trims the ends, removes "Rp", then dots: "Rp1.500" becomes "1.500", then "1500",
			// parsed as 1500.0, which enables the button.
			val transactionAmount =
				activity.vTransactionAmount.text.toString().trim().replace("Rp", "")

			val amountValue =
				if (transactionAmount.isNotEmpty()) transactionAmount.replace(".", "").toDouble()
				else 0.0

			if (amountValue <= 0.0) {
				activity.vBtnNext.isEnabled = false
				activity.vBtnNext.background =
					activity.getDrawable(R.drawable.background_rounded_grey)
			} else {
				activity.vBtnNext.isEnabled = true
				activity.vBtnNext.background =
					activity.getDrawable(R.drawable.background_rounded_primary)
			}
		}
	}
}
