/*
 * Shows a non-cancelable payment success dialog and plays a success tone shortly after setup.
 * showDialog stores the callback as a field and puts the method, merchant, total and a tip flag in
 * the arguments. onActivityCreated reads them back and fills the views. When the tip flag is set,
 * it also shows the tip row and a total that includes the tip. OK runs the callback and then
 * dismisses.
 */
package app.ui.dialog

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.formatPrice
import kotlinx.android.synthetic.main.dialog_success_payment.*
import net.velrolia.ewallet.R

class PaymentSuccessDialog2 : DialogFragment() {
  var callback: (() -> Unit)? = null
  private var paymentMethod: String? = ""
  private var showTip:Boolean = false
  private var merchant: String? =""
  private var total: Double? = 0.0
  private var tip: Double? = 0.0

  private fun onOkClicked(view: View) {
    callback?.invoke()
    dismiss()
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    paymentMethod = arguments?.getString("paymentMethod")
    merchant = arguments?.getString("merchant")
    total = arguments?.getDouble("total",0.0)
    // showDialog never puts a tip, so this reads the 0.0 default.
    tip= arguments?.getDouble("tip",0.0)
    // getBoolean returns false for a missing key, so showTip is true only if isTip was stored as
    // true. showDialog always stores false.
    showTip = arguments?.getBoolean("isTip", false) as Boolean
    dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    txtDesc1.text = getString(R.string.lbl_payment_success)
    vPaymentMethod.text = paymentMethod
    txvMerchant.text = merchant
    if(merchant == "BAYARIND SEKOLAH"){
      vTMerchant.text = "Transaction Type"
    }
    txvTotal.text = total?.formatPrice("Rp")

    if(showTip) {
      txvTotalTip.text = tip?.formatPrice("Rp")
      // The !! checks hold whenever arguments exists, because getDouble then returns its 0.0
      // default rather than null. For example, a total of 50000.0 and a tip of 5000.0 give
      // 55000.0, which replaces the plain total set above.
      var totalWithTip = total!!.plus(tip!!)
      txvTotal.text = totalWithTip?.formatPrice("Rp")
      lnyTip.visibility = View.VISIBLE
      // The label is changed together with the amount so the row names what it now adds up.
      lblTotal.text = "Total Amount + Tip"
    }

    dialog?.setCancelable(false)

    btnOk.setOnClickListener(::onOkClicked)
    // Posted 300 ms later on the handler of the thread running onActivityCreated, which lets the
    // dialog finish setup before the sound starts.
    Handler().postDelayed({playSuccessTone()}, 300)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,  savedInstanceState: Bundle?): View? {

    context
    dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

    return inflater.inflate(R.layout.dialog_success_payment, container, false)
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
  }

  private fun playSuccessTone() {
    // Any exception thrown in this block is swallowed, so a failure to play the tone just leaves
    // the dialog silent.
    try {
      check.check()
      // MediaPlayer.create returns null when no player can be made. The next call then throws, and
      // the catch below absorbs it.
      val mp = MediaPlayer.create(context, R.raw.bayarind_default_tone)
      // No reference to the player is kept, so it releases itself when playback completes.
      mp.setOnCompletionListener { it.release() }
      mp.start()
    } catch (e: Exception) {
    }
  }



  companion object {
    /**
     * show uses this same tag, so callers can find the dialog with findFragmentByTag(dialogTag()).
     */
    fun dialogTag() = "AppDialog"
    fun showDialog(paymentMethod: String?,merchant:String?, total:Double, fm: FragmentManager,callback: () -> Unit) {
      val fragment = PaymentSuccessDialog2().apply {
        this.callback = callback
        arguments = Bundle().apply {
          putString("paymentMethod", paymentMethod)
          putString("merchant", merchant)
          putDouble("total",total)
          putBoolean("isTip",false)
        }
      }
      fragment.show(fm, dialogTag())
    }

  }
}
