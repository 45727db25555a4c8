/*
 * Shows the confirmation dialog that appears after a PPOB payment succeeds, and offers follow-up
 * actions from it. The companion's newInstance packs every input into the argument Bundle and
 * shows the dialog. onCreateView inflates a transparent, untitled layout, and onStart widens the
 * window and blocks cancelling. onActivityCreated then reads the arguments back into the fields,
 * fills the view and wires the clicks. From there the user can open the invoice, read redeem
 * instructions, return to the main screen, or save the payment as a favorite through the
 * activity-scoped view model.
 */
package app.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.core.SessionManager
import app.util.formatDateTime
import app.model.FavoritePpob
import app.net.model.ApiResponse2
import app.network.request.ReqPaymentPpob
import app.util.showFragmentDialogWithDefaults
import n.c.a.x.ppob.PpobViewModel
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.dialog_succes_payment.view.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.InvoiceDirectActivity
import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.more.WebViewActivity
import timber.log.Timber

/**
 * Each field holds its default only until onActivityCreated overwrites it from the arguments, so
 * the values are valid only after that callback.
 */
class PaymentSuccessDialog : DialogFragment() {
    var campaign = ""
    var expiredDate = ""
    var reffNumber = ""
    var iconRes = R.drawable.ic_null_white
    /**
     * Nullable because a null or empty token means there is no token section to show.
     */
    var token: String? = ""
    var transactionDate = ""
    lateinit var reqPaymentPpob: ReqPaymentPpob
    var customerName = ""
    var favoriteOn = true

    /**
     * Assigned in onActivityCreated; the favorite button must not be clicked before then.
     */
    lateinit var viewModel: PpobViewModel


    private fun showInvoice(v: View) {
        InvoiceDirectActivity.start(requireActivity(), reffNumber)
    }

    private fun showRedeemInstructions(v: View) {
        // The choice depends only on the second product code, and any unmatched code falls to the
        // bare base path; for example "PUBG" shares the "GOOGLEPLAY" page.
        val urlRedeem = when (reqPaymentPpob.kodeProduk2) {
            "GOOGLEPLAY", "PUBG", "MOBILE LEGEND" -> "https://portal.example/#/widget/instructiongames/playstore"
            "GARENA" -> "https://portal.example/#/widget/instructiongames/garena"
            "UNIPIN" -> "https://portal.example/#/widget/instructiongames/unipin"
            "ITUNES" -> "https://portal.example/#/widget/instructiongames/itunes"
            "WAVEGAME" -> "https://portal.example/#/widget/instructiongames/wavegame"
            "STEAM" -> "https://portal.example/#/widget/instructiongames/steam"
            "PLAYSTATION" -> "https://portal.example/#/widget/instructiongames/playstation"
            "BATTLENET" -> "https://portal.example/#/widget/instructiongames/battlenet"
            "MEGAXUS" -> "https://portal.example/#/widget/instructiongames/megaxus"
            "AERIA" -> "https://portal.example/#/widget/instructiongames/aeria"
            "GEMSCOOL" -> "https://portal.example/#/widget/instructiongames/gemscool"
            "LYTO" -> "https://portal.example/#/widget/instructiongames/lyto"
            "TIXID" -> "https://portal.example/#/widget/instructiongames/tixid"
            else -> {
                "https://portal.example/#/widget/instructiongames/"
            }
        }

        WebViewActivity.startWebViewWithReffId(
            requireActivity(),
            getString(R.string.lbl_how_to_redeem),
            urlRedeem, isUseDynamicTitle = true
        )
    }

    private fun onOkClick(v: View) {
        MainActivity.launch(requireActivity())
    }

    private fun onFavoriteClick(v: View) {
        // Starts from the first customer id, so every product type without a special rule below
        // keeps it unchanged.
        var numberPhone = reqPaymentPpob.idpel

        if (reqPaymentPpob.ppobType == "PULSA") numberPhone = reqPaymentPpob.idpel
        else {
            // For "TELEPON" the two id parts are joined with no separator, so "021" and "5551234"
            // become "0215551234".
            if (reqPaymentPpob.kode_produk == "TELEPON") numberPhone =
                reqPaymentPpob.idpel + reqPaymentPpob.idpel2
        }
        // The returned LiveData is observed with this fragment as lifecycle owner, so results stop
        // arriving once the dialog is destroyed.
        viewModel.addFavoritePpob(
            FavoritePpob(
                reqPaymentPpob.ppobType,
                numberPhone,
                reqPaymentPpob.namaProduk,
                reqPaymentPpob.namaProduk2,
                reqPaymentPpob.kode_produk,
                reqPaymentPpob.kodeProduk2,
                customerName,
                SessionManager.get().getNoHp()
            )
        ).observe(this) { apiResponse: ApiResponse2<*>? ->
            onFavoriteResult(
                apiResponse
            )
        }
    }

    private fun onFavoriteResult(apiResponse: ApiResponse2<*>?) {
        // A null emission is ignored and leaves the dialog open.
        if (apiResponse == null) return
        // Success returns to the main screen, an error shows the message in a child dialog, and
        // any other status does nothing.
        when (apiResponse.status) {
            ApiResponse2.Status2.SUCCESS -> {
                MainActivity.launch(requireActivity())
            }
            ApiResponse2.Status2.ERROR -> {
                showFragmentDialogWithDefaults(
                    this@PaymentSuccessDialog,
                    "Oops", apiResponse.message
                )
            }
            else -> {
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the host activity, so this dialog shares the same PpobViewModel instance as
        // other fragments of that activity.
        viewModel =
            ViewModelProviders.of(requireActivity()).get(
                PpobViewModel::class.java
            )
        // The !! calls throw if newInstance did not put a non-null string under the key; "token"
        // is the only string read here that may be absent.
        expiredDate = requireArguments().getString("expired")!!
        reffNumber = requireArguments().getString("reffNumber")!!
        iconRes = requireArguments().getInt("icon")
        token = requireArguments().getString("token")
        transactionDate = requireArguments().getString("transactionDate")!!
        reqPaymentPpob =
            requireArguments().getSerializable("reqPaymentPpob") as ReqPaymentPpob
        customerName = requireArguments().getString("customerName")!!
        favoriteOn = requireArguments().getBoolean("favoriteOn")
        campaign = requireArguments().getString("campaign")!!

        // requireView works here only because onCreateView has already returned the inflated
        // layout.
        val view = requireView()

        //See Detail Transaction
        view.vReffNumber.text =
            Html.fromHtml(StringBuilder("<u>").append(getString(R.string.lbl_see_detail_transaction))
                .append("</u>").toString())
        //How To Redeem
        view.vRedeem.text =
            Html.fromHtml(StringBuilder("<u>").append(getString(R.string.lbl_how_to_redeem))
                .append("</u>").toString())

        // Only this icon is resized to 200 by 200, and the sizes are raw pixels since layout
        // params take pixels; the change happens before the image is set.
        if (iconRes == R.drawable.ppob_ic_byu) {
            Timber.d("R.drawable.ppob_ic_byu")
            view.vIcon.layoutParams.height = 200
            view.vIcon.layoutParams.width = 200
        }

        view.vIcon.setImageResource(iconRes)
        // transactionDate must be a numeric string, since toLong throws on anything else.
        view.vTglNow.text = formatDateTime(transactionDate.toLong())

        view.vReffNumber.setOnClickListener { view: View -> showInvoice(view) }
        if (token != null && token != "") {
            view.lytToken.visibility = View.VISIBLE
            view.vToken.visibility = View.VISIBLE
            // This local shadows the field; later reads of this.token and of token after this
            // block refer to the field.
            var token = "${getString(R.string.your_token_number)} $token"
            // A comma-separated token holds a serial and a PIN
            if (this.token!!.contains(",")) {
                token = this.token as String
                view.vToken.visibility = View.GONE
                view.lytRedeemCode.visibility = View.VISIBLE
                view.vRedeem.setOnClickListener { v: View ->
                    showRedeemInstructions(v)
                }

                try {
                    // For "Serial:ABC,PIN:123" the parts are "Serial:ABC" and "PIN:123", so code
                    // is "ABC" and serial is "123"; when the first part has no colon, "=" is used
                    // as the separator instead.
                    val arrToken = token.split(",")
                    val serial: String
                    val code: String

                    if (arrToken[0].contains(":")) {
                        code = arrToken[0].split(":")[1]
                        view.vCode.text = "Serial: $code"
                        serial = arrToken[1].split(":")[1]
                        view.vSerial.text = "PIN: $serial"

                    } else {
                        code = arrToken[0].split("=")[1]
                        view.vCode.text = "Serial: $code"
                        serial = arrToken[1].split("=")[1]
                        view.vSerial.text = "PIN: $serial"
                    }


                } catch (e: IndexOutOfBoundsException) {

                    // A token with fewer than two parts, or a part lacking the separator, lands
                    // here and falls back to showing the whole token as plain text.
                    view.lytRedeemCode.visibility = View.GONE
                    view.vToken.visibility = View.VISIBLE
                }
            }
            // Set in both branches, so the plain token view holds text even when it stays hidden.
            view.vToken.text = token
        }
        if(reqPaymentPpob.ppobType == "GAME ONLINE"){
            // Reads the field, because the shadowing local ended with the block above; a game
            // purchase without a token shows the in-process redeem notice.
            if(token.isNullOrEmpty()){
                view.vOnProsesRedeem.visibility = View.VISIBLE
            }
        }

        if (!favoriteOn) {
            view.lytFavorit.visibility = View.GONE
        }

        // A non-empty campaign is rendered as HTML; an empty one leaves the view in its layout
        // state.
        if (campaign.length>0){
            view.textCampaign.visibility = View.VISIBLE
            view.textCampaign.text = Html.fromHtml(campaign)
        }

        view.btnOk.setOnClickListener { v: View -> onOkClick(v) }
        view.btnFavorite.setOnClickListener { v: View -> onFavoriteClick(v) }
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both dialog calls are null-safe, so nothing happens when the fragment has no dialog.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_succes_payment, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Width is forced to the screen width and height follows the content; this runs on each
        // start, after the dialog window exists.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Back presses and outside touches do not dismiss the dialog, so the user must leave
        // through one of its buttons.
        dialog?.setCancelable(false)
    }

    companion object {
        /**
         * Returns nothing: it builds the dialog and shows it immediately, so callers never hold
         * the instance.
         */
        fun newInstance(
            fragmentManager: FragmentManager,
            campaign: String,
            reffNumber: String,
            icon: Int,
            token: String?,
            transactionDate: String?,
            reqPaymentPpob: ReqPaymentPpob,
            customerName: String,
            favoriteOn: Boolean
        ) {
            val f = PaymentSuccessDialog()
            val bundle = Bundle()
            bundle.putString("campaign", campaign)
            // Stores the fresh instance's own default expiredDate, because no expiry parameter is
            // taken.
            bundle.putString("expired", f.expiredDate)
            bundle.putString("reffNumber", reffNumber)
            bundle.putInt("icon", icon)
            bundle.putString("token", token)
            bundle.putString("transactionDate", transactionDate)
            bundle.putSerializable("reqPaymentPpob", reqPaymentPpob)
            bundle.putString("customerName", customerName)
            bundle.putBoolean("favoriteOn", favoriteOn)
            f.arguments = bundle
            // The empty tag means the dialog cannot be looked up later by tag.
            f.show(fragmentManager, "")
        }
    }
}
