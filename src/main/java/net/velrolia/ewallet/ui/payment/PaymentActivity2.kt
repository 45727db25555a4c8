/*
 * Drives a checkout screen that loads an invoice and lists the ways to pay it: wallet balance,
 * saved credit and debit cards, OneKlik accounts and, for one store, a membership credit limit. It
 * then runs the chosen payment through confirm, PIN or OTP dialogs. init reads the launch intent
 * and either watches an invoice LiveData keyed by requestIdData or takes a serialized invoice
 * directly, and both paths end in loadPaymentData. That call chains the loads from dashboard user
 * to wallet accounts to card methods, alongside OneKlik accounts and membership. The shared
 * invoice and user fields must be set before the click handlers act, and results from the card and
 * OneKlik screens come back through onActivityResult.
 */
package net.velrolia.ewallet.ui.payment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import cdflynn.android.library.checkview.CheckView
import kotlinx.android.synthetic.main.activity_payment2.*
import net.cachapa.expandablelayout.ExpandableLayout
import app.model.membership.MembershipList
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import app.model.types.MerchantStatus
import app.util.formatPrice
import app.util.getDrawableCompat
import app.util.getStringRes
import app.util.logWithTag
import app.model.Account
import app.model.CreditCardAccount
import app.model.User
import app.model.WalletAccount
import app.net.model.ApiResponse2
import app.net.model.ApiResponse2.Status2
import app.network.request.CreditCardPaymentRequest
import app.network.request.ReqTopUpOneKlik
import app.model.response.CcRedirectUrl
import app.model.response.MembershipMembers
import app.model.response.MsisdnOneklikResponse
import app.model.response.OneKlikTransaction
import app.model.response.ResPaymentCreditCard
import app.model.response.ResAccountOneClick
import app.model.response.ResInvoiceOrder
import app.model.response.ResPayment
import app.model.response.StoreInfo
import app.util.readAssetJson
import app.util.showDialog
import app.ui.LockScreenActivity
import app.ui.creditcard.CreditCardFragment
import app.ui.dialog.AlertDialogs
import app.ui.dialog.AlertDialogs.AlertStyle
import app.ui.dialog.AlertDialogs.AlertType
import app.ui.dialog.PaymentSuccessDialog2
import app.payment.callbacks.MembershipPaymentHandler
import app.payment.callbacks.PaymentTokenLambda
import app.payment.callbacks.PaymentCheckAction
import app.payment.callbacks.PaymentViewModel
import app.payment.callbacks.RedirectPaymentHandler
import app.util.getModeDevice
import app.util.getOsInfo
import app.ui.dialog.OneKlikListDialog
import app.ui.dialog.OtpDialog2
import app.ui.dialog.PaymentConfirmDialog
import app.ui.dialog.PinDialog3
import app.ui.dialog.SuccessDialogOneKlik
import net.velrolia.ewallet.ui.main.MainActivity
import app.dashboard.MainViewModel
import app.membership.MembershipViewModel
import net.velrolia.ewallet.ui.more.ProfileActivity
import net.velrolia.ewallet.ui.more.UpgradeAccountActivity
import net.velrolia.ewallet.ui.oneclick.BCAOneKlikActivity
import app.payment.support.BankCode
import app.payment.support.CardType
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * All screen state lives in the mutable fields declared near the end of the class. Most loaders
 * are LiveData observers whose ApiResponse2 status selects the loading, error or success handling.
 */
class PaymentActivity2 : LockScreenActivity() {

    /**
     * Card-entry callback handed to CreditCardFragment.showPayCardDialog by both the credit and
     * debit add buttons. It does nothing when no invoice is loaded. Otherwise it starts a card
     * payment and, on success, opens CCPaymentActivity with the redirect URL the server returned.
     */
    val cardCallback : (CreditCardPaymentRequest) -> Unit = { res ->
        Timber.d("Card payment request")
        when {
            invoice != null -> {
                // Only the card security code from the entered request is carried in this account
                // object; every other field is empty, zero or false.
                val cc = CreditCardAccount(
                    "", "", "", "", "", 0L, "", "", "", "", "", "",
                    res.cardSecurityCode, "", false
                )
                // Card name, number and expiry go as separate arguments. Each status emitted by
                // the returned LiveData is handled below and toggles the detail spinner.
                paymentViewModel.payWithCard(
                    "",
                    res.cardName,
                    res.cardNo,
                    res.cardExpiryYear,
                    res.cardExpiryMonth,
                    res.cardTokenUse,
                    cc,
                    invoice!!,
                    storeInfo
                ).observe(this@PaymentActivity2, Observer { result ->

                    when (result?.status) {
                        // On failure the spinner is hidden and the server message is shown in a
                        // dialog.
                        Status2.ERROR -> {
                            setPaymentDetailLoading(false)
                            this@PaymentActivity2.showDialog(getString(R.string.lbl_opps_sorry), result.message)
                        }
                        // The success data is cast to CcRedirectUrl. A null payload just hides the
                        // spinner and opens nothing; otherwise the server's card token and
                        // security code are combined with the entered number, expiry and type.
                        Status2.SUCCESS -> {
                            setPaymentDetailLoading(false)
                            (result.data as CcRedirectUrl?)?.let { redirect ->
                                CCPaymentActivity.startFromActivity(
                                    this@PaymentActivity2,
                                    redirect.redirectURL,
                                    ResPaymentCreditCard.PGInsertPaymentRedirectData(
                                        redirect.redirectData?.cardToken,
                                        res.cardNo,
                                        res.cardExpiryYear,
                                        res.cardExpiryMonth,
                                        res.cardType,
                                        redirect.redirectData?.cardSecurityCode
                                    )
                                )
                            }

                        }
                        // Loading hides the invoice detail and shows its spinner until the next
                        // status arrives.
                        Status2.LOADING -> {
                            setPaymentDetailLoading(true)
                        }
                        else -> {
                        }
                    }
                })
            }
        }

    }
    /**
     * Builds the debit card list from the saved card methods. Each card's first six account digits
     * are used as a key into the bank.json asset, and only cards whose "sub_card_type1" there is
     * "DEBIT" are kept. For example, account "1234567890123456" is looked up under "123456". The
     * kept rows are inflated into contentDebitCard, and the add-debit button is wired.
     */
    private fun onDebitAccountsLoaded(
            type: String,
            it: ApiResponse2<List<CreditCardAccount>>?
    ) {
        // Null emissions are ignored, so the spinner keeps its current state.
        if (it == null) return
        when (it.status) {
            Status2.ERROR -> setPaymentMethodLoading(false)
            Status2.LOADING -> setPaymentMethodLoading(true)
            Status2.SUCCESS -> {
                setPaymentMethodLoading(false)
                // An empty or null list adds no rows, but the add button below is still wired.
                if ((it.data?.size ?: 0) > 0) {
                    val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val tempList = arrayListOf<CreditCardAccount>()
                    it.data?.forEach {
                        try {
                            // take(6) returns the whole string when it has fewer than six
                            // characters, so short numbers are looked up as they are.
                            val cardNumber = it.accountNumber.take(6)
                            // org.json's getJSONObject throws JSONException for a missing key
                            // rather than returning null, so a missing prefix goes straight to the
                            // catch below.
                            val obj = JSONObject(readAssetJson("bank.json"))
                            if (obj.getJSONObject(cardNumber) != null) {
                                val cardType = obj.getJSONObject(cardNumber).getString("sub_card_type1")
                                Timber.d("card_type $cardType")
                                contentDebitCard.removeAllViews()
                                // onAccountsLoaded always passes "DEBIT" here, so this branch
                                // filters by the card type recorded in the asset.
                                when (type) {
                                    "DEBIT" -> {
                                        if (cardType == "DEBIT") {
                                            tempList.add(it)
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            // Card prefix not found in bank.json: not listed as debit card.
                        }

                    }

                    // One row is inflated per kept card; the credit and OneKlik lists use the same
                    // row layout.
                    tempList.forEach { cc ->


                        val v = inflater.inflate(
                                R.layout.row_wallet_account,
                                contentDebitCard,
                                false
                        )

                        val txvRek = v.findViewById<TextView>(R.id.txvRek)
                        val txvStatus = v.findViewById<TextView>(R.id.txvStatus)
                        val txvName = v.findViewById<TextView>(R.id.txvName)
                                val img = v.findViewById<ImageView>(R.id.imgBank)
                        val btnOption = v.findViewById<LinearLayout>(R.id.btnOption)
                        val vContent = v.findViewById<LinearLayout>(R.id.vContent)
                        val imgDelete = v.findViewById<ImageView>(R.id.imgDelete)

                        // The row shows the full account number and the card name; the status
                        // label is hidden for cards.
                        txvRek.text = cc.accountNumber
                        txvStatus.visibility = View.GONE
                        txvName.text = cc.cardName
                        // The network logo comes from CardType.fromCardNumber on cardNumber, while
                        // the bank lookups use accountNumber. The when is an exhaustive
                        // expression, so a new CardType value will not compile until it gets a
                        // drawable.
                        img.setImageResource(

                            when (CardType.fromCardNumber(cc.cardNumber)) {
                                CardType.VISA -> R.drawable.ic_bank_visa
                                CardType.MASTERCARD -> R.drawable.ic_bank_mastercard
                                CardType.AMERICAN_EXPRESS -> R.drawable.ic_bank_americanexpress
                                CardType.JCB -> R.drawable.ic_bank_jcb
                                CardType.GPN -> R.drawable.gpn
                                CardType.UNKNOWN -> R.drawable.bt_ic_unknown
                            }
                        )
                        // A second lookup of the same prefix reads "bank_id", which
                        // BankCode.fromBankId maps to a bank logo. Several codes fall back to the
                        // generic unknown icon.
                        try {
                            val obj = JSONObject(readAssetJson("bank.json"))
                            val cardNumber = cc.accountNumber.substring(0, 6)
                            if (obj.getJSONObject(cardNumber) !=  null) {
                                val bankId = obj.getJSONObject(cardNumber).getString("bank_id")
                                Timber.d("bank_id $bankId")
                                // This when is an exhaustive expression over BankCode, so adding a
                                // BankCode value requires a drawable here and in the credit list.
                                val image = when (BankCode.fromBankId(bankId)) {
                                    BankCode.UNKNOWN -> R.drawable.bt_ic_unknown
                                    BankCode.AEON -> R.drawable.ic_bank_aeon
                                    BankCode.AMERICANEXPRESSBNI -> R.drawable.ic_bank_americanexpress
                                    BankCode.DBS -> R.drawable.ic_bank_dbs
                                    BankCode.ARTHAGRAHA -> R.drawable.ic_bank_arthagraha
                                    BankCode.BALI -> R.drawable.bt_ic_unknown
                                    BankCode.BUKOPIN -> R.drawable.ic_bank_bukopin
                                    BankCode.BCA -> R.drawable.ic_bank_bca
                                    BankCode.CIMB -> R.drawable.ic_bank_cimb
                                    BankCode.DANAMONID -> R.drawable.ic_bank_danamon
                                    BankCode.INTERNASIONALID -> R.drawable.bt_ic_unknown
                                    BankCode.MANDIRI -> R.drawable.ic_bank_mandiri
                                    BankCode.MEGA -> R.drawable.ic_bank_mega
                                    BankCode.MNC -> R.drawable.ic_bank_mnc
                                    BankCode.NEGARA -> R.drawable.ic_bank_bni
                                    BankCode.NEGARAID -> R.drawable.ic_bank_bni
                                    BankCode.OCBC -> R.drawable.ic_bank_ocbc
                                    BankCode.CHINA -> R.drawable.ic_bank_bankofchina
                                    BankCode.PANIN -> R.drawable.ic_bank_panin
                                    BankCode.PERMATA -> R.drawable.ic_bank_permata_
                                    BankCode.QNB -> R.drawable.ic_bank_qnb_
                                    BankCode.BRI -> R.drawable.ic_bank_bri
                                    BankCode.BTN -> R.drawable.ic_bank_btn
                                    BankCode.BTPN -> R.drawable.ic_bank_jenius
                                    BankCode.UOB -> R.drawable.ic_bank_uob
                                    BankCode.CITIBANK -> R.drawable.ic_bank_citibank
                                    BankCode.HSBC -> R.drawable.ic_bank_hsbc
                                    BankCode.NIAGA -> R.drawable.bt_ic_unknown
                                    BankCode.EKONOMIRAHARJA -> R.drawable.bank_ekonomi
                                    BankCode.ICBC -> R.drawable.bank_icbc
                                    BankCode.MUAMALAT -> R.drawable.bt_ic_unknown
                                    BankCode.NUSANTARAPARAHYANGAN -> R.drawable.bank_nusantara_parahyangan
                                    BankCode.PEMBANGUNAN -> R.drawable.bt_ic_unknown
                                    BankCode.SINARMAS -> R.drawable.ic_bank_sinarmas
                                    BankCode.LIPPO -> R.drawable.bt_ic_unknown
                                    BankCode.PRIMASWADANA -> R.drawable.bt_ic_unknown
                                    BankCode.SHINHAN -> R.drawable.ic_bank_shinhan
                                    BankCode.STANDARD -> R.drawable.bank_standard
                                    BankCode.TAMARA -> R.drawable.bt_ic_unknown
                                    BankCode.DANAMON -> R.drawable.ic_bank_danamon
                                    BankCode.CITIBANKNA -> R.drawable.ic_bank_citibank
                                    BankCode.BNI -> R.drawable.ic_bank_bni
                                    BankCode.MANDIRIGAZCARD -> R.drawable.ic_bank_mandiri
                                    BankCode.CIMBNIAGA -> R.drawable.ic_bank_cimb
                                    BankCode.BRI2 -> R.drawable.ic_bank_bri
                                    BankCode.BNI2 -> R.drawable.ic_bank_bni
                                    BankCode.NIAGA2 -> R.drawable.bt_ic_unknown
                                    BankCode.NATIONALNOBU -> R.drawable.ic_bank_nobu
                                    BankCode.BUKOPIN2 -> R.drawable.ic_bank_bukopin
                                    BankCode.NOBU -> R.drawable.ic_bank_nobu
                                    BankCode.BCA2 -> R.drawable.ic_bank_bca
                                    BankCode.DANAMON2 -> R.drawable.ic_bank_danamon
                                    BankCode.CITIBANK2 -> R.drawable.ic_bank_citibank
                                    BankCode.MNC2 -> R.drawable.ic_bank_mnc
                                    BankCode.COMMONWEALTH -> R.drawable.ic_bank_commonwealthbank
                                    BankCode.ARTAJASA -> R.drawable.artajasa
                                }
                                // The bank logo goes into the imgDelete view at full width and a
                                // fixed height of 100, which LayoutParams reads as pixels.
                                val param = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        100
                                )
                                imgDelete.setImageResource(image)
                                imgDelete.layoutParams = param
                            }
                        } catch (e: JSONException) {
                        }

                        // Tapping the row content goes through onDebitAccountClick into the shared
                        // confirm-and-PIN flow.
                        vContent.setOnClickListener {
                            onDebitAccountClick(cc)
                        }
                        contentDebitCard.addView(v)
                    }
                }

                // The button is wired on every SUCCESS, including an empty list, so a card can be
                // added even when none is saved.
                addDebit.setOnClickListener {
                    onAddDebitClick()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Debit cards are CreditCardAccount instances, so they take the card branch of
     * onPaymentMethodSelected.
     */
    private fun onDebitAccountClick(it: CreditCardAccount) {
        onPaymentMethodSelected(it)
    }

    /**
     * Lets the user add a debit card only with an email and an ACTIVATED status. A null or empty
     * email fails the outer check. An email of only spaces, such as "  ", passes the outer check
     * but fails isNullOrBlank, so both cases end in showEmailRequired. user is set by the time
     * this runs, because the button is wired from the card list, which only loads after
     * onUserLoaded.
     */
    private fun onAddDebitClick() {
        if (!user.email.isNullOrEmpty()) {
            if (!user.email.isNullOrBlank()) {
                when (user.status) {
                    MerchantStatus.ACTIVATED -> {
                        // Opens the card entry dialog labelled "Debit"; the entered card comes
                        // back through cardCallback.
                        CreditCardFragment.showPayCardDialog("Debit", supportFragmentManager, cardCallback)
                    }
                    // Registered users are told to upgrade, and confirming opens the upgrade
                    // screen.
                    MerchantStatus.REGISTERED -> {
                        AlertDialogs.openDialog(AlertType.INFO, AlertStyle.DEFAULT,
                            getString(R.string.lbl_info), getString(R.string.lbl_info_status_upgrade), supportFragmentManager,
                                {
                                    UpgradeAccountActivity.startUpgradeAccountNew(this)
                                }
                        )
                    }
                    // Accounts under verification get an info dialog with no follow-up action; any
                    // other status does nothing.
                    MerchantStatus.ON_PROCCESS -> {
                        AlertDialogs.openDialog(AlertType.INFO, AlertStyle.DEFAULT,
                            getString(R.string.lbl_info), getString(R.string.lbl_info_status_verifikasi), supportFragmentManager, {})
                    }
                    else -> {
                    }
                }
            } else {
                showEmailRequired()
            }
        } else {
            showEmailRequired()
        }
    }

    /**
     * Works as an accordion: the other two sections are collapsed and their carets reset before
     * this one is toggled, so at most one of the three sections is open.
     */
    private fun onOneClickExpand() {

        vCollapseCC.collapse()
        vCollapseDebit.collapse()

        vCaretCC.setImageResource(R.drawable.baseline_keyboard_arrow_down_blue_24)
        vCaretDebit.setImageResource(R.drawable.baseline_keyboard_arrow_down_blue_24)

        toggleExpand(vCarretBca, vCollapseBca)
    }

    /**
     * Applies the same accordion rule to the credit card section.
     */
    private fun onCcCardExpand() {

        vCollapseBca.collapse()
        vCollapseDebit.collapse()

        vCarretBca.setImageResource(R.drawable.baseline_keyboard_arrow_down_blue_24)
        vCaretDebit.setImageResource(R.drawable.baseline_keyboard_arrow_down_blue_24)

        toggleExpand(vCaretCC, vCollapseCC)
    }
    /**
     * Applies the same accordion rule to the debit card section.
     */
    private fun onDebitCardExpand() {

        vCollapseCC.collapse()
        vCollapseBca.collapse()

        vCaretCC.setImageResource(R.drawable.baseline_keyboard_arrow_down_blue_24)
        vCarretBca.setImageResource(R.drawable.baseline_keyboard_arrow_down_blue_24)

        toggleExpand(vCaretDebit, vCollapseDebit)
    }

    /**
     * Shows the membership credit option. Only the first member in the response is read, and the
     * option appears only when that member's limit status is exactly "ACTIVE". Any other status, a
     * missing member or a missing limit leaves it hidden once loading ends.
     */
    private fun onMembershipLoaded(it: ApiResponse2<MembershipMembers>?) {
        if (it == null) return
        when (it.status) {
            Status2.ERROR -> {
                // On failure the option and its spinner are both hidden, and no message is shown.
                loadingTOkTOk.visibility = View.GONE
                tokTokKasbon.visibility = View.GONE
            }
            Status2.LOADING -> {
                loadingTOkTOk.visibility = View.VISIBLE
                tokTokKasbon.visibility = View.GONE
            }
            Status2.SUCCESS -> {
                loadingTOkTOk.visibility = View.GONE
                // The option is hidden first, so it reappears only when every check below passes.
                tokTokKasbon.visibility = View.GONE
                val data = it.data
                if (data != null) {
                    val tempMember = data.contents?.firstOrNull()
                    if (tempMember != null) {
                        val tempLimit = tempMember.indodanaLimit
                        if (tempLimit != null) {
                            if (tempLimit.status == "ACTIVE") {
                                loadingTOkTOk.visibility = View.GONE

                                // formatPrice renders the limit balance with the "Rp" prefix.
                                val formattedText = formatPrice(tempLimit.limit_balance, "Rp")
                                txvLimit.text = formattedText
                                tokTokKasbon.visibility = View.VISIBLE
                                // The click captures this member, so the PIN step pays with it.
                                tokTokKasbon.setOnClickListener {
                                    onTokTokKasbonClick(tempMember)
                                }
                            }
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Builds the confirmation text from the invoice: a merchant number "INV-7" gives "Order ID :
     * INV-7", and the store name becomes the description. Either value stays empty when its field
     * is null. Without an invoice no dialog opens; confirming leads to requestKasbonPin.
     */
    private fun onTokTokKasbonClick(membershipList: MembershipList) {
        var orderId = ""
        var desc = ""
        if (invoice != null) {

            if (invoice!!.merchantTransactionNumber != null) {
                orderId += "Order ID : ".plus(invoice!!.merchantTransactionNumber)
            }
        }
        if (invoice != null) {

            if (invoice!!.storeName != null) {
                desc += "".plus(invoice!!.storeName)
            }
        }
        if (invoice != null) {
            val amount = formatPrice(invoice!!.totalAmount, "Rp")

            PaymentConfirmDialog.showPaymentDialog(
                supportFragmentManager,
                orderId,
                amount, desc) {
                requestKasbonPin(membershipList)
            }
        }
    }

    /**
     * Lists OneKlik accounts in contentOneKlik. An error shows a retry view that reloads the list.
     * A success rebuilds the rows after clearing the container.
     */
    private fun onOneKlikAccountsLoaded(it: ApiResponse2<List<ResAccountOneClick>>?) {
        if (it == null) return
        when (it.status) {
            Status2.ERROR -> {
                progressOneKlik.visibility = View.GONE
                errorOneKlik.visibility = View.VISIBLE
                errorOneKlik.setOnClickListener {
                    onOneKlikRetryClick()
                }
            }
            Status2.LOADING -> {
                progressOneKlik.visibility = View.VISIBLE
                errorOneKlik.visibility = View.GONE
            }
            Status2.SUCCESS -> {
                    progressOneKlik.visibility = View.GONE
                errorOneKlik.visibility = View.GONE
                // An empty list keeps the existing rows, because the clear below only runs when
                // there is data.
                if ((it.data?.size ?: 0) > 0) {
                    val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    Timber.d(it.data.toString())
                    contentOneKlik.removeAllViews()
                    it.data?.forEach {

                        val v = inflater.inflate(
                            R.layout.row_wallet_account,
                            contentCreditCard,
                            false
                        )
                        val txvRek = v.findViewById<TextView>(R.id.txvRek)
                        val txvStatus = v.findViewById<TextView>(R.id.txvStatus)
                        val txvName = v.findViewById<TextView>(R.id.txvName)
                        val tgh = v.findViewById<LinearLayout>(R.id.tgh)
                                val img = v.findViewById<ImageView>(R.id.imgBank)
                        val btnOption = v.findViewById<LinearLayout>(R.id.btnOption)
                        val vContent = v.findViewById<LinearLayout>(R.id.vContent)
                        val imgDelete = v.findViewById<ImageView>(R.id.imgDelete)
                        // Each row shows the OneKlik logo, the credential number, a bold label
                        // from lbl_paspor and a label from lbl_card_no at 13sp. A BCA logo goes in
                        // imgDelete, and the tgh section is hidden.
                        img.setImageResource(R.drawable.oneklik_logo)
                        txvRek.text = it.credentialNumber
                        txvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
                        txvStatus.text = getString(R.string.lbl_paspor)
                        txvStatus.typeface = Typeface.DEFAULT_BOLD
                        txvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
                        txvName.text = getString(R.string.lbl_card_no)
                        tgh.visibility = View.GONE
                        imgDelete.setImageResource(R.drawable.ic_bank_bca)
                        contentOneKlik.addView(v)

                        vContent.setOnClickListener { con ->
                            onOneKlikItemClick(it)
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Uses the same confirmation text as the other flows, but with the label "Order Id : ". The
     * confirm action is a PaymentCheckAction built from this activity and the account rather than
     * a lambda.
     */
    private fun onOneKlikItemClick(account: ResAccountOneClick) {
        var orderId = ""
        var desc = ""
        if (invoice != null) {

            if (invoice!!.merchantTransactionNumber != null) {
                orderId += "Order Id : ".plus(invoice!!.merchantTransactionNumber)
            }
        }
        if (invoice != null) {

            if (invoice!!.storeName != null) {
                desc += "".plus(invoice!!.storeName)
            }
        }
        if (invoice != null) {
            val amount = formatPrice(invoice!!.totalAmount, "Rp")

            PaymentConfirmDialog.showPaymentDialog(
                supportFragmentManager,
                orderId,
                amount, desc,
                PaymentCheckAction(this, account)
            )
        }
    }




    /**
     * Retry re-runs the load, which registers another observer.
     */
    private fun onOneKlikRetryClick() {
        loadOneKlikAccounts()
    }

    /**
     * Returns to MainActivity as the root of a fresh task. NEW_TASK with CLEAR_TASK replaces the
     * old task, and finishAffinity finishes this activity and those below it with the same
     * affinity.
     */
    private fun onSuccessDoneClick() {

        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        overridePendingTransition(R.anim.enter, R.anim.exit)
        ActivityCompat.finishAffinity(this)
    }

    /**
     * Animates the check mark and plays the success tone, releasing the player when playback
     * completes. MediaPlayer.create returns null when it cannot prepare the sound; the resulting
     * exception is swallowed, so the dialog still works.
     */
    private fun playSuccessEffect(check: CheckView, dialog: Dialog) {

        try {
            check.check()
            val player = MediaPlayer.create(dialog.context, R.raw.bayarind_default_tone)
            player.setOnCompletionListener { it.release() }
            player.start()
        } catch (e: Exception) {
            // do nothing.
        }
    }

    /**
     * Handles the direct-QR invoice stream. Success stores the invoice and renders it. showInvoice
     * then starts loadPaymentData, so each SUCCESS emission registers the payment loaders again.
     * An error switches the screen to the error view.
     */
    private fun onTransactionLoaded(it: ApiResponse2<ResInvoiceOrder>?) {
        if (it == null) return
        when (it.status) {
            Status2.ERROR -> {
                setPaymentDetailLoading(false)
                showError()
            }
            Status2.LOADING -> {
                setPaymentDetailLoading(true)
            }
            Status2.SUCCESS -> {
                setPaymentDetailLoading(false)
                invoice = it.data
                showInvoice()
            }
            else -> {
            }
        }
    }

    /**
     * Handles the invoice stream used when the screen is not direct QR, in the same way as
     * onTransactionLoaded.
     */
    private fun onTransactionRefreshed(it: ApiResponse2<ResInvoiceOrder>?) {
        if (it == null) return
        when (it.status) {
            Status2.ERROR -> {
                setPaymentDetailLoading(false)
                showError()
            }
            Status2.LOADING -> {
                setPaymentDetailLoading(true)
            }
            Status2.SUCCESS -> {
                setPaymentDetailLoading(false)
                invoice = it.data
                showInvoice()
            }
            else -> {
            }
        }
    }

    /**
     * The toolbar arrow uses the default back behaviour.
     */
    private fun onBackClick() {
        super.onBackPressed()
    }

    /**
     * Returns quietly while user is still uninitialised, since reading the lateinit property would
     * throw. Activated users open the OneKlik linking screen with type 0 and an empty xcoId under
     * request code 90. onActivityResult answers that code by reloading the list.
     */
    private fun onAddOneKlikClick() {
        if (!this::user.isInitialized) return
        when (user.status) {
            MerchantStatus.ACTIVATED -> {
                val i = Intent(this, BCAOneKlikActivity::class.java)
                i.putExtra("type", 0)
                i.putExtra("xcoId", "")
                startActivityForResult(i, 90)
                overridePendingTransition(R.anim.enter, R.anim.exit)
            }
            MerchantStatus.REGISTERED -> {
                AlertDialogs.openDialog(AlertType.INFO, AlertStyle.DEFAULT,
                    getString(R.string.lbl_info), getString(R.string.lbl_info_status_upgrade), supportFragmentManager,
                        {
                            UpgradeAccountActivity.startUpgradeAccountNew(this)
                        }
                )
            }
            MerchantStatus.ON_PROCCESS -> {
                AlertDialogs.openDialog(AlertType.INFO, AlertStyle.DEFAULT,
                    getString(R.string.lbl_info), getString(R.string.lbl_info_status_verifikasi), supportFragmentManager, {})
            }
            else -> {
            }
        }
    }

    /**
     * Public entry to the PIN step for a membership payment. The PIN dialog reports to a
     * MembershipPaymentHandler built with this activity and the member, with null as its last
     * argument.
     */
    fun requestKasbonPin(member: MembershipList) {
        PinDialog3.show(supportFragmentManager, MembershipPaymentHandler(this, member), null)
    }

    /**
     * Each call fetches the transaction afresh and observes a new LiveData. The ids are passed on
     * to onTransactionStatusChecked so a refresh can repeat the same check.
     */
    private fun checkTransactionStatus(transactionId: String, storeId: String) {
        paymentViewModel.getTransactionDetail(
            transactionId,
            storeId
        ).observe(this, Observer {
            onTransactionStatusChecked(transactionId, storeId, it)
        })
    }

    /**
     * PAID opens the success dialog, whose action relaunches MainActivity. PENDING offers a
     * Refresh button that checks again after a delay. Any other status only hides the spinner.
     */
    private fun onTransactionStatusChecked(
            transactionId: String,
            storeId: String,
            it: ApiResponse2<ResPayment>?
    ) {
        if (it == null) return
        when (it.status) {
            Status2.ERROR -> {
                setPaymentDetailLoading(false)
                showDialog(getString(R.string.lbl_opps), it.message)
            }
            Status2.LOADING -> {
                setPaymentDetailLoading(true)
            }
            Status2.SUCCESS -> {
                setPaymentDetailLoading(false)
                val data = it.data
                // data?.status is null when data is null, so the comparison is false and nothing
                // opens.
                if (data?.status == "PAID") {
                    // The first argument passed to the success dialog begins with a newline.
                    PaymentSuccessDialog2.showDialog("\nExample PayLater" ,data.storeName, data.totalAmount, supportFragmentManager){
                        MainActivity.launch(this)
                    }
                }
                // This is a separate if rather than else-if, but one status cannot equal both
                // "PAID" and "PENDING", so at most one dialog opens.
                if (it.data?.status == "PENDING") {
                    AlertDialogs.openDialogWithPositive(
                        AlertType.INFO,
                        AlertStyle.DEFAULT,
                        "Oops",
                        "It looks like there was an error while paying, click the refresh button to repeat the payment",
                        "Refresh",
                        supportFragmentManager,
                        {
                            // Refresh does not check at once; it waits 4000 ms through
                            // checkTransactionStatusDelayed, and each further PENDING result shows
                            // the prompt again.
                            checkTransactionStatusDelayed(transactionId, storeId)
                        }
                    )

                }
            }
            else -> {
            }
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, here the main thread, so the check runs
     * there 4 seconds later.
     */
    private fun checkTransactionStatusDelayed(transactionId: String, storeId: String) {
        Handler().postDelayed({
            checkTransactionStatus(transactionId, storeId)
        }, 4000)
    }

    /**
     * Sends a OneKlik payment as a top-up request, and nothing is sent unless the invoice and its
     * transactionType are present. deviceInfo joins the device mode and OS info with "||", so mode
     * "A" and OS "B" give "A||B". The admin fee is fixed at 0.0 and ref2 is empty. The OTP dialogs
     * call this method again with the entered code.
     */
    fun submitOneKlikPayment(xcoId: String, totalAmount: Double, transactionId: String, otp: String, mssidnId: String) {
        val type = invoice?.transactionType ?: return
        Timber.d("TYPE ".plus(type))
        val location = "${getModeDevice(App.instance.applicationContext)}||${getOsInfo(App.instance.applicationContext)}"
        val topupOneKlik = ReqTopUpOneKlik(
                xcoid = xcoId,
                totalAmount = totalAmount,
                adminFee = 0.0,
                description = "PAYMENT Examplepay",
                otp = otp, 
                transactionNo = transactionId,
                transactionType = type,
                paymentOptionName = "ONE_KLIK",
                deviceInfo = location,
                ref2 = ""
        )
        // Calls the repository directly; each emission feeds onOneKlikPaymentResult with the
        // identifiers needed to resubmit.
        paymentViewModel.transactionRepository.getTopUp(topupOneKlik).observe(
                this@PaymentActivity2,
                Observer {
                    onOneKlikPaymentResult(xcoId, transactionId, mssidnId, totalAmount, it)
                }
        )
    }

    /**
     * An error with code "411" opens the OTP dialog, and its code resubmits with the same ids. A
     * success carrying the device-mismatch status lets the user pick a phone entry before the OTP
     * step. Any other success shows the OneKlik success dialog.
     */
    private fun onOneKlikPaymentResult(
            xcoId: String,
            transactionId: String,
            mssidnId: String,
            totalAmount: Double,
            it: ApiResponse2<OneKlikTransaction>?
    ) {
        if (it == null) return
        when (it.status) {
            Status2.ERROR -> {
                setPaymentDetailLoading(false)
                // The error code is compared as a string.
                if (it.code == "411") {
                    OtpDialog2.show(supportFragmentManager, false, xcoId, transactionId, mssidnId) { otp ->
                        submitOneKlikPayment(xcoId, totalAmount, transactionId, otp, mssidnId)
                    }
                } else {
                    // Other errors show the server message.
                    this@PaymentActivity2.showDialog(getString(R.string.lbl_error), it.message)
                }
            }
            Status2.LOADING -> {
                setPaymentDetailLoading(true)
            }
            Status2.SUCCESS -> {
                setPaymentDetailLoading(false)
                it.data?.let { data ->
                    if (data.status == OneKlikTransaction.TransactionStatus.DEVICE_ID_IS_DIFFERENT.status) {
                        // A null list still goes on; only an empty list is an error.
                        if (data.msisdnlist?.size != 0) {
                            // With a null list this let does nothing, so no dialog appears at all.
                            data.msisdnlist?.let { msisdnList ->
                                OneKlikListDialog.showOneKlikList(supportFragmentManager, msisdnList, { msisdn: MsisdnOneklikResponse ->
                                    selectedMsisdn = msisdn
                                    // The resubmission uses the transactionID from this response,
                                    // or "" when it is absent, together with the chosen entry's
                                    // msisdnid. The choice is also kept in selectedMsisdn.
                                    OtpDialog2.show(supportFragmentManager, true, xcoId, data.transactionID ?: "", msisdn.msisdnid) { otp ->
                                        submitOneKlikPayment(xcoId, totalAmount, data.transactionID ?: "", otp, msisdn.msisdnid)
                                    }
                                })
                            }
                        } else {
                            showDialog(getString(R.string.lbl_error), getString(R.string.lbl_something_wrong))
                        }
                    } else {
                        // The success dialog opens only when linkedAccount and its xcoid are set.
                        // The invoice's transactionType is asserted non-null with !!.
                        linkedAccount?.xcoid?.let { xcoid ->
                            SuccessDialogOneKlik.showTopUp(
                                invoice?.transactionType!!,
                                xcoid,
                                data.transactionID ?: "",
                                supportFragmentManager
                            ) {
                                // Done relaunches MainActivity.
                                MainActivity.launch(this)
                            }
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Stores the loaded user, then shows the payment-method spinner and starts watching the wallet
     * accounts. Errors show the server message; loading changes nothing.
     */
    private fun onUserLoaded(it: ApiResponse2<User>?) {
        if (it == null) return
        when (it.status) {
            Status2.ERROR -> {
                showDialog(getString(R.string.lbl_opps), it.message)
            }
            Status2.LOADING -> {
            }
            Status2.SUCCESS -> {
                it.data?.let {
                    this.user = it
                    this.setPaymentMethodLoading(true)
                    paymentViewModel.accounts.observe(this, Observer {
                        this.onAccountsLoaded(it)
                    })
                }
            }
            else -> {
            }
        }
    }

    /**
     * Uses only the first wallet account: its balance fills txvSaldo and a tap on it starts the
     * wallet payment. An empty list makes it[0] throw; the catch swallows that, so no balance,
     * wallet click or card lists appear. A null list does nothing.
     */
    private fun onAccountsLoaded(it: List<WalletAccount>?) {
        when {
            it != null -> try {
                val account = it[0]
                txvSaldo.text = formatPrice(account.balance, "Rp")
                kasBayarind.setOnClickListener {
                    onKasBayarindClick(account)
                }
                // getPaymentMethods is called and observed twice, once for the debit list and once
                // for the credit list, and each handler filters the cards by type.
                paymentViewModel.getPaymentMethods().observe(this, Observer {
                    this.onDebitAccountsLoaded("DEBIT", it)
                })

                paymentViewModel.getPaymentMethods().observe(this, Observer {
                    this.onCreditAccountsLoaded("CREDIT", it)
                })

            } catch (e: Exception) {
            }
        }
    }

    /**
     * Wallet accounts take the wallet branch of onPaymentMethodSelected.
     */
    private fun onKasBayarindClick(model: Account) {
        onPaymentMethodSelected(model)
    }


    /**
     * Runs after the confirmation dialog. A wallet payment needs an invoice and a balance at least
     * equal to the total. With a total of 50000 and a balance of 30000 the shortage dialog shows,
     * while equal values go on to the PIN. Card accounts go straight to the PIN with a
     * PaymentTokenLambda in "USETOKEN" mode. Without an invoice nothing happens.
     */
    fun requestPin(account: Account) {
        Timber.d("ACCOUNT $account")
        if (account is WalletAccount) {
            if (invoice != null) {
                if (invoice!!.totalAmount > account.balance) {
                    showDialog(getString(R.string.lbl_opps), getString(R.string.info_balance_not_enought))
                } else {
                    PinDialog3.show(supportFragmentManager, RedirectPaymentHandler(this, account), null)
                }
            }
        } else if (account is CreditCardAccount && invoice != null) {
            PinDialog3.show(supportFragmentManager, PaymentTokenLambda(this, "USETOKEN", account), null)
        }
    }

    /**
     * Uses the same email and status gate as onAddDebitClick, but opens the card dialog labelled
     * "Credit".
     */
    private fun onAddCcClick() {
        if (!user.email.isNullOrEmpty()) {
            if (!user.email.isNullOrBlank()) {
                when (user.status) {
                    MerchantStatus.ACTIVATED -> {
                        CreditCardFragment.showPayCardDialog("Credit", supportFragmentManager, cardCallback)
                    }
                    MerchantStatus.REGISTERED -> {
                        AlertDialogs.openDialog(AlertType.INFO, AlertStyle.DEFAULT,
                            getString(R.string.lbl_info), getString(R.string.lbl_info_status_upgrade), supportFragmentManager,
                                {
                                    UpgradeAccountActivity.startUpgradeAccountNew(this)
                                }
                        )
                    }
                    MerchantStatus.ON_PROCCESS -> {
                        AlertDialogs.openDialog(AlertType.INFO, AlertStyle.DEFAULT,
                            getString(R.string.lbl_info), getString(R.string.lbl_info_status_verifikasi), supportFragmentManager, {})
                    }
                    else -> {
                    }
                }
            } else {
                showEmailRequired()
            }
        } else {
            showEmailRequired()
        }
    }

    /**
     * Builds the credit card list. It keeps cards whose bank.json entry says "CREDIT", and also
     * cards whose six-digit prefix is missing from the file, since type is always "CREDIT" here. A
     * card listed there as "DEBIT" is left out, so it appears only in the debit list.
     */
    private fun onCreditAccountsLoaded(
            type: String,
            it: ApiResponse2<List<CreditCardAccount>>?
    ) {
        if (it == null) return
        when (it.status) {

            Status2.ERROR -> setPaymentMethodLoading(false)

            Status2.LOADING -> setPaymentMethodLoading(true)
            Status2.SUCCESS -> {

                setPaymentMethodLoading(false)

                if ((it.data?.size ?: 0) > 0) {

                    val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val tempList = arrayListOf<CreditCardAccount>()
                    it.data?.forEach {
                        try {
                            val objCard = it.accountNumber.take(6)
                            val bankInfo = JSONObject(readAssetJson("bank.json"))
                            // A missing key throws JSONException here, which the catch below
                            // handles.
                            if (bankInfo.getJSONObject(objCard) !=  null) {

                                val cardType = bankInfo.getJSONObject(objCard).getString("sub_card_type1")
                                Timber.d("card_type $cardType")

                                when (type) {
                                    "CREDIT" -> {
                                        if (cardType == "CREDIT") {
                                            tempList.add(it)
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            // Cards missing from bank.json are listed unless debit cards are wanted.
                            if (type != "DEBIT") {
                                tempList.add(it)
                            }
                        }


                    }
                    // The container is cleared once, after filtering, so it ends up empty when
                    // every card was filtered out.
                    contentCreditCard.removeAllViews()

                    tempList.forEach { cc ->

                        val v = inflater.inflate(
                                R.layout.row_wallet_account,
                                contentCreditCard,
                                false
                        )
                        val txvRek = v.findViewById<TextView>(R.id.txvRek)
                        val txvStatus = v.findViewById<TextView>(R.id.txvStatus)
                        val txvName = v.findViewById<TextView>(R.id.txvName)
                        val img = v.findViewById<ImageView>(R.id.imgBank)
                        val btnOption = v.findViewById<LinearLayout>(R.id.btnOption)
                        val vContent = v.findViewById<LinearLayout>(R.id.vContent)
                        val imgDelete = v.findViewById<ImageView>(R.id.imgDelete)

                        txvRek.text = cc.accountNumber
                        txvStatus.visibility = View.GONE
                        txvName.text = cc.cardName
                        // The network logo comes from cardNumber, as in the debit list.
                        img.setImageResource(

                            when (CardType.fromCardNumber(cc.cardNumber)) {
                                CardType.VISA -> R.drawable.ic_bank_visa
                                CardType.MASTERCARD -> R.drawable.ic_bank_mastercard
                                CardType.AMERICAN_EXPRESS -> R.drawable.ic_bank_americanexpress
                                CardType.JCB -> R.drawable.ic_bank_jcb
                                CardType.GPN -> R.drawable.gpn
                                CardType.UNKNOWN -> R.drawable.bt_ic_unknown
                            }
                        )

                        // The bank logo comes from the prefix's "bank_id", as in the debit list.
                        try {
                            val obj = JSONObject(readAssetJson("bank.json"))
                            val cardNumber = cc.accountNumber.take(6)
                            if (obj.getJSONObject(cardNumber) !=  null) {
                                val bankId = obj.getJSONObject(cardNumber).getString("bank_id")
                                Timber.d("bank_id $bankId")
                                val image = when (BankCode.fromBankId(bankId)) {
                                    BankCode.UNKNOWN -> R.drawable.bt_ic_unknown
                                    BankCode.AEON -> R.drawable.ic_bank_aeon
                                    BankCode.AMERICANEXPRESSBNI -> R.drawable.ic_bank_americanexpress
                                    BankCode.DBS -> R.drawable.ic_bank_dbs
                                    BankCode.ARTHAGRAHA -> R.drawable.ic_bank_arthagraha
                                    BankCode.BALI -> R.drawable.bt_ic_unknown
                                    BankCode.BUKOPIN -> R.drawable.ic_bank_bukopin
                                    BankCode.BCA -> R.drawable.ic_bank_bca
                                    BankCode.CIMB -> R.drawable.ic_bank_cimb
                                    BankCode.DANAMONID -> R.drawable.ic_bank_danamon
                                    BankCode.INTERNASIONALID -> R.drawable.bt_ic_unknown
                                    BankCode.MANDIRI -> R.drawable.ic_bank_mandiri
                                    BankCode.MEGA -> R.drawable.ic_bank_mega
                                    BankCode.MNC -> R.drawable.ic_bank_mnc
                                    BankCode.NEGARA -> R.drawable.ic_bank_bni
                                    BankCode.NEGARAID -> R.drawable.ic_bank_bni
                                    BankCode.OCBC -> R.drawable.ic_bank_ocbc
                                    BankCode.CHINA -> R.drawable.ic_bank_bankofchina
                                    BankCode.PANIN -> R.drawable.ic_bank_panin
                                    BankCode.PERMATA -> R.drawable.ic_bank_permata_
                                    BankCode.QNB -> R.drawable.ic_bank_qnb_
                                    BankCode.BRI -> R.drawable.ic_bank_bri
                                    BankCode.BTN -> R.drawable.ic_bank_btn
                                    BankCode.BTPN -> R.drawable.ic_bank_jenius
                                    BankCode.UOB -> R.drawable.ic_bank_uob
                                    BankCode.CITIBANK -> R.drawable.ic_bank_citibank
                                    BankCode.HSBC -> R.drawable.ic_bank_hsbc
                                    BankCode.NIAGA -> R.drawable.bt_ic_unknown
                                    BankCode.EKONOMIRAHARJA -> R.drawable.bank_ekonomi
                                    BankCode.ICBC -> R.drawable.bank_icbc
                                    BankCode.MUAMALAT -> R.drawable.bt_ic_unknown
                                    BankCode.NUSANTARAPARAHYANGAN -> R.drawable.bank_nusantara_parahyangan
                                    BankCode.PEMBANGUNAN -> R.drawable.bt_ic_unknown
                                    BankCode.SINARMAS -> R.drawable.ic_bank_sinarmas
                                    BankCode.LIPPO -> R.drawable.bt_ic_unknown
                                    BankCode.PRIMASWADANA -> R.drawable.bt_ic_unknown
                                    BankCode.SHINHAN -> R.drawable.ic_bank_shinhan
                                    BankCode.STANDARD -> R.drawable.bank_standard
                                    BankCode.TAMARA -> R.drawable.bt_ic_unknown
                                    BankCode.DANAMON -> R.drawable.ic_bank_danamon
                                    BankCode.CITIBANKNA -> R.drawable.ic_bank_citibank
                                    BankCode.BNI -> R.drawable.ic_bank_bni
                                    BankCode.MANDIRIGAZCARD -> R.drawable.ic_bank_mandiri
                                    BankCode.CIMBNIAGA -> R.drawable.ic_bank_cimb
                                    BankCode.BRI2 -> R.drawable.ic_bank_bri
                                    BankCode.BNI2 -> R.drawable.ic_bank_bni
                                    BankCode.NIAGA2 -> R.drawable.bt_ic_unknown
                                    BankCode.NATIONALNOBU -> R.drawable.ic_bank_nobu
                                    BankCode.BUKOPIN2 -> R.drawable.ic_bank_bukopin
                                    BankCode.NOBU -> R.drawable.ic_bank_nobu
                                    BankCode.BCA2 -> R.drawable.ic_bank_bca
                                    BankCode.DANAMON2 -> R.drawable.ic_bank_danamon
                                    BankCode.CITIBANK2 -> R.drawable.ic_bank_citibank
                                    BankCode.MNC2 -> R.drawable.ic_bank_mnc
                                    BankCode.COMMONWEALTH -> R.drawable.ic_bank_commonwealthbank
                                    BankCode.ARTAJASA -> R.drawable.artajasa
                                }
                                val param = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        100
                                )
                                imgDelete.setImageResource(image)
                                imgDelete.layoutParams = param
                            }
                        } catch (e: JSONException) {
                            // Unlike the debit list, a card without a bank entry shows the unknown
                            // icon in place of the bank logo.
                            imgDelete.setImageResource(R.drawable.bt_ic_unknown)
                        }
                        vContent.setOnClickListener {
                            onCreditAccountClick(cc)
                        }
                        contentCreditCard.addView(v)
                    }
                }

                // The button is wired on every success, so a card can be added even with an empty
                // list.
                addCC.setOnClickListener {
                    onAddCcClick()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Leads to the card branch: confirmation, then a PIN with a stored-token payment.
     */
    private fun onCreditAccountClick(model: CreditCardAccount) {
        onPaymentMethodSelected(model)
    }

    /**
     * Called from loadPaymentData, the retry view and the OneKlik linking result. Each call
     * observes whatever getTransactionHistory returns and feeds it to onOneKlikAccountsLoaded.
     */
    fun loadOneKlikAccounts() {
        paymentViewModel.getTransactionHistory().observe(this, Observer {
            this.onOneKlikAccountsLoaded(it)
        })
    }

    /**
     * Shared entry once a method is chosen, and both branches show the same confirmation dialog
     * built from the invoice. For example, merchant number "INV-7", store "Shop" and total 25000
     * give "Order ID : INV-7", "Shop" and the amount as formatPrice renders it with "Rp".
     * Confirming calls requestPin, which separates wallet from card. Other Account types and a
     * missing invoice do nothing.
     */
    fun onPaymentMethodSelected(model: Account) {
        if (model is WalletAccount) {
            var orderId = ""
            var desc = ""
            if (invoice != null) {
                if (invoice!!.merchantTransactionNumber != null) {
                    orderId += "Order ID : ".plus(invoice!!.merchantTransactionNumber)
                }
            }
            if (invoice != null) {
                if (invoice!!.storeName != null) {
                    desc += "".plus(invoice!!.storeName)
                }
            }
            if (invoice != null) {
                val amount = formatPrice(invoice!!.totalAmount, "Rp")
                PaymentConfirmDialog.showPaymentDialog(
                    supportFragmentManager,
                    orderId,
                    amount,
                    desc
                ) {
                    requestPin(model)
                }
            }
        } else if (model is CreditCardAccount) {
            var orderId = ""
            var desc = ""
            if (invoice != null) {
                if (invoice!!.merchantTransactionNumber != null) {
                    orderId += "Order ID : ".plus(invoice!!.merchantTransactionNumber)
                }
            }
            if (invoice != null) {
                if (invoice!!.storeName != null) {
                    desc += "".plus(invoice!!.storeName)
                }
            }
            if (invoice != null) {
                val amount = formatPrice(invoice!!.totalAmount, "Rp")
                PaymentConfirmDialog.showPaymentDialog(
                    supportFragmentManager,
                    orderId,
                    amount,
                    desc
                ) {
                    requestPin(model)
                }
            }
        }
    }


    /**
     * Renders the invoice header; a missing merchant number prints "Order ID : null". It then
     * starts the payment-method loads, so every render also triggers loading.
     */
    fun showInvoice() {
        desc1.text = "Order ID : ".plus(invoice?.merchantTransactionNumber ?: "null")
        desc2.text = invoice?.storeName
        // With no total the let yields null, and the amount view shows empty text.
        val formattedText = invoice?.totalAmount?.let {
            formatPrice(it, "Rp")
        }
        amount.text = formattedText
        loadPaymentData()
    }

    /**
     * Replaces the screen with the error view; nothing in this class restores the hidden views.
     */
    fun showError() {
        vError.visibility = View.VISIBLE
        bottomView.visibility = View.GONE
        topView.visibility = View.GONE
    }

    /**
     * Swaps the invoice detail block with its spinner; the card, OneKlik and status flows all
     * drive this same pair.
     */
    fun setPaymentDetailLoading(isLoading: Boolean) {
        if (isLoading) {
            detailPayment.visibility = View.GONE
            progressDetail.visibility = View.VISIBLE
        } else {
            detailPayment.visibility = View.VISIBLE
            progressDetail.visibility = View.GONE
        }
    }

    /**
     * Does the same swap for the payment-method container.
     */
    fun setPaymentMethodLoading(isLoading: Boolean) {
        if (isLoading) {
            paymentContainer.visibility = View.GONE
            progressPaymentMethod.visibility = View.VISIBLE
        } else {
            paymentContainer.visibility = View.VISIBLE
            progressPaymentMethod.visibility = View.GONE
        }
    }

    /**
     * Asks whether to open the profile screen to add an email; declining does nothing.
     */
    fun showEmailRequired() {
        AlertDialogs.openDialogWithCancel(
            AlertType.SUCCESS,
            AlertStyle.CONFIRM,
            getStringRes(R.string.lbl_need_email),
            getStringRes(R.string.info_error_email_empty),
            getStringRes(R.string.lbl_yes),
            getStringRes(R.string.lbl_no),
            supportFragmentManager,
            {
                ProfileActivity.start(this)
            }, {}
        )
    }

    /**
     * The caret image is chosen after toggle, so it matches the state the layout is moving to.
     */
    fun toggleExpand(caret: AppCompatImageView, view: ExpandableLayout) {
        view.toggle()
        if (view.isExpanded) {
            caret.setImageResource(R.drawable.baseline_keyboard_arrow_up_blue_24)
        } else {
            caret.setImageResource(R.drawable.baseline_keyboard_arrow_down_blue_24)
        }
    }

    /**
     * Starts all method loads: user and wallet, then cards through onUserLoaded, then OneKlik
     * accounts, and in QR-cashier mode the membership limit. Membership is loaded only for store
     * id 541, using the fixed string argument shown. Every call registers fresh observers.
     */
    fun loadPaymentData() {
        mainViewModel.getDashboardLiveData().observe(this, Observer {
            this.onUserLoaded(it)
        })

        loadOneKlikAccounts()
        if (isQrCashier) {
            // A null storeInfo or store yields null, which is not equal to 541, so membership is
            // skipped.
            val isMemberAllowed = storeInfo?.store?.id == 541

            if (isMemberAllowed) {
                membershipViewModel.loadMembershipDetail("c05CSmxmdmlUeGtXdkFnYlAzYTJnQT09").observe(this, Observer {
                    onMembershipLoaded(it)
                })
            }
        }
    }

    /**
     * The three view models are set in init; any access before onCreate runs init throws.
     */
    lateinit var paymentViewModel: PaymentViewModel
    lateinit var mainViewModel: MainViewModel
    lateinit var membershipViewModel: MembershipViewModel
    /**
     * Set only when the dashboard user loads. onAddOneKlikClick checks isInitialized, while the
     * email-gated add buttons are wired only after it is set.
     */
    lateinit var user: User

    /**
     * Null until an invoice arrives from the stream or the intent; every payment flow checks it
     * first.
     */
    var invoice: ResInvoiceOrder? = null
    /**
     * Filled only in the QR-cashier path, where it decides the membership check.
     */
    var storeInfo: StoreInfo? = null

    /**
     * Set in init from the intent extras.
     */
    var isQrCashier: Boolean = false
    /**
     * Becomes true whenever the intent has an "isDirectQr" extra, whatever its value.
     */
    var isDirectQr: Boolean = false
    /**
     * Read only for its xcoid when the OneKlik success dialog is shown.
     */
    var linkedAccount: ResAccountOneClick? = null
    /**
     * Holds the phone entry chosen in the device-mismatch flow.
     */
    var selectedMsisdn: MsisdnOneklikResponse? = null
    var pendingType = ""
    var pendingValue = ""

    /** The payment view model under the name the payment handlers use. */
    val _vm: PaymentViewModel get() = paymentViewModel

    /**
     * Instance alias of setPaymentDetailLoading.
     */
    fun setDetailLoading(isLoading: Boolean) = setPaymentDetailLoading(isLoading)

    /**
     * Static-style entry points that act on a given activity instance. checkTransactionStatus here
     * reaches the private instance method and starts a status check with the ids passed.
     */
    companion object {
        fun setDetailLoading(activity: PaymentActivity2, isLoading: Boolean) = activity.setPaymentDetailLoading(isLoading)

        fun checkTransactionStatus(activity: PaymentActivity2, transactionId: String, storeId: String) =
            activity.checkTransactionStatus(transactionId, storeId)
    }

    /**
     * Called once from onCreate, after setContentView, and handles three launch modes. A
     * "transactionNo" extra loads the invoice through requestIdData, whose switchMap picks the
     * account or invoice stream by isDirectQr. An "isQrCashier" flag takes the invoice and store
     * info from serialized extras. Otherwise the activity finishes. The toolbar and section
     * listeners are wired in every case.
     */
    fun init() {

        // ViewModelProviders scopes each model to this activity, so they survive configuration
        // changes.
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        membershipViewModel = ViewModelProviders.of(this).get(MembershipViewModel::class.java)

        val transactionId = intent.getStringExtra("transactionNo")
        // Read before the streams are chosen, because isDirectQr decides which one is observed.
        if (intent.hasExtra("isDirectQr")) {
            isDirectQr = true
        }

        if (transactionId != null) {
            detailPayment.visibility = View.GONE

            // The value is set before observing, so the switchMap runs with this id as soon as the
            // observer becomes active.
            paymentViewModel.requestIdData.value = transactionId

            if (isDirectQr) {
                // Direct QR uses switchAccountLiveData, and its results go to onTransactionLoaded.
                Transformations.switchMap(paymentViewModel.requestIdData) {
                    paymentViewModel.switchAccountLiveData(it)
                }.observe(this, Observer {
                    onTransactionLoaded(it)
                })
            } else {
                // Otherwise switchInvoiceLiveData is used, with results going to
                // onTransactionRefreshed.
                Transformations.switchMap(paymentViewModel.requestIdData) {
                    paymentViewModel.switchInvoiceLiveData(it)
                }.observe(this, Observer {
                    onTransactionRefreshed(it)
                })
            }


        } else if (intent.getBooleanExtra("isQrCashier", false)) {
            isQrCashier = true
                // These non-null casts throw if either extra is missing or of another type.
                invoice = intent.getSerializableExtra("invoice") as ResInvoiceOrder
            storeInfo = intent.getSerializableExtra("resStoreInfo") as StoreInfo

            setPaymentDetailLoading(false)

            // The order id line is hidden in this mode, and the header is filled here rather than
            // by showInvoice.
            desc1.visibility = View.GONE
            desc2.text = invoice?.storeName
            val formattedText = invoice?.totalAmount?.let {
                formatPrice(it, "Rp")
            }
            amount.text = formattedText

            // loadPaymentData runs at once because the invoice is already known.
            loadPaymentData()
        } else {
            // Without either extra there is nothing to pay, so the screen closes, though the setup
            // below still runs first.
            supportFinishAfterTransition()
        }

        setSupportActionBar(vToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // The back arrow uses ic_arrow_back_white_18dp, and tapping it goes through onBackClick.
        vToolbar.navigationIcon = getDrawableCompat(this, R.drawable.ic_arrow_back_white_18dp)
        vToolbar.setNavigationOnClickListener {
            onBackClick()
        }

        // Logs the store info id, or "null" outside QR-cashier mode.
        Timber.d("RESTORE ID ".plus(storeInfo?.id?.toString() ?: "null"))

        // Each section header toggles its accordion section.
        oneClick.setOnClickListener {
            onOneClickExpand()
        }

        ccCard.setOnClickListener {
            onCcCardExpand()
        }

        debitCard.setOnClickListener {
            onDebitCardExpand()
        }

        addOneClick.setOnClickListener {
            onAddOneKlikClick()
        }


    }

    /**
     * Handles three request codes: the card payment screen, 89 for adding a card and 90 for
     * linking OneKlik. super is called last for every code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Credit card payment
        if (requestCode == CCPaymentActivity.activityRequestCode) {

            // A non-OK result skips the response and shows the generic card payment error.
            if (resultCode == RESULT_OK) {

                // The cast requires the "data" extra to be present on an OK result.
                val res = data?.getSerializableExtra("data") as CCPaymentActivity.CCPaymentResponse
                logWithTag("activityResult", res.toString())
                Timber.d(res.message)

                // Status "00" is the only one treated as success; any other status shows the
                // returned message or a fallback text.
                if (res.status == "00") {
                    // Builds a custom success dialog with no title that cannot be cancelled by
                    // back or outside taps.
                    val dialog = Dialog(this)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setCancelable(false)
                    dialog.setContentView(R.layout.dialog_success_payment)
                    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                    val txtDesc1 = dialog.findViewById<View>(R.id.txtDesc1) as TextView
                    val txvMerchant = dialog.findViewById<View>(R.id.txvMerchant) as TextView
                    val txvTotal = dialog.findViewById<View>(R.id.txvTotal) as TextView
                    val btnOk = dialog.findViewById<View>(R.id.btnOk) as TextView
                    val check = dialog.findViewById<View>(R.id.check) as CheckView
                    val txvPaymentMethod = dialog.findViewById<View>(R.id.vPaymentMethod) as TextView

                    // The labels and the OK button are filled only when an invoice is loaded.
                    val trx = invoice
                    if (trx != null) {
                        txvPaymentMethod.text = getString(R.string.lbl_credit_card)
                        txtDesc1.text = getString(R.string.lbl_payment_success)
                        txvMerchant.text = trx.storeName
                        txvTotal.text = formatPrice(trx.totalAmount, "Rp")

                        btnOk.setOnClickListener {
                            onSuccessDoneClick()
                        }
                    }

                    // The check animation and tone start 300 ms later, by which time dialog.show
                    // below has run.
                    Handler().postDelayed({
                        playSuccessEffect(check, dialog)
                    }, 300)

                    dialog.show()

                } else {
                    showDialog(getString(R.string.lbl_opps_sorry), res.message
                            ?: getString(R.string.info_error_add_cc))
                }

            } else {
                showDialog(getString(R.string.lbl_opps_sorry), getString(R.string.info_error_payment_cc))
            }
        }

        // Add credit card
        if (requestCode == 89) {
            if (resultCode == RESULT_OK) {
                // After a card was added, the view model is asked for a new transaction id.
                paymentViewModel.newTransactionId()
            } else {
                showDialog(getString(R.string.lbl_opps), getString(R.string.info_error_add_cc))
            }
        }

        // After OneKlik linking succeeds the account list is reloaded; other results for this code
        // are ignored.
        if (requestCode == 90 && resultCode == RESULT_OK) {
            loadOneKlikAccounts()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * setContentView must come before init, because the synthetic view references used there
     * resolve against this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment2)
        init()
    }

    /**
     * init runs only in onCreate, so returning to the foreground does not re-register observers
     * and listeners.
     */
    override fun onResume() {
        super.onResume()
    }

}
