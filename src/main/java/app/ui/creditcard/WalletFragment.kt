/*
 * Shows one kind of wallet in a single list, chosen by the integer walletType taken from the
 * fragment arguments: the profile's virtual-account balances, saved cards filtered to credit or
 * debit, or one-click accounts. refreshContent clears the list and the stored data, then observes
 * a LiveData source. A companion result handler built for that source toggles the loading, error
 * and content containers, copies the data into the fragment's fields and invokes a show method
 * that inflates one row_card_wallet per entry. For saved cards, the first six digits of each
 * number are looked up in the bank.json asset to pick bank and background drawables, the full
 * number picks the issuer drawable, and cards of the other type are dropped. Returns from the
 * card-payment and one-click activities call refreshContent on success, and onActivityCreated must
 * assign the view models before its first refreshContent call.
 */
package app.ui.creditcard

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.dashboard.MainViewModel
import app.ewallet.repository.CreditCardListResource
import app.model.CardModel
import app.model.response.CcAccount
import app.model.response.ResAccountOneClick
import app.model.response.ResPaymentCreditCard
import app.model.response.ResUserDetail
import app.net.model.ApiResponse2
import app.net.model.ApiResponse2.Status2
import app.payment.callbacks.PaymentViewModel
import app.payment.support.BankCode
import app.payment.support.CardType
import app.ui.dialog.InfoDialogFragment
import app.ui.dialog.LoadingDialog
import app.util.formatPrice
import app.util.getErrorMessage
import app.util.getMonthNumber
import app.util.getYear
import app.util.getMaskedCardNumber
import app.util.readAssetJson
import app.util.setSingleClickListener
import app.util.showFragmentAccentDialog
import app.util.showFragmentDialogWithDefaults
import app.util.showFragmentInfoDialog
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.oneclick.BCAOneClickActivity
import net.velrolia.ewallet.ui.payment.CCPaymentActivity
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Key under which newInstance stores the wallet type and onCreate reads it back.
 */
private const val ARG_TYPE = "TYPE"

class WalletFragment : Fragment() {
    private lateinit var mainViewModel: MainViewModel
    /**
     * Assigned in onActivityCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var paymentViewModel: PaymentViewModel

    /**
     * Selects the source refreshContent observes: 1 is the profile's virtual accounts, 2 and 3 are
     * saved cards kept as credit or debit by showCards, and 4 is one-click accounts. Any other
     * value leaves the list empty. Stays 1 when the fragment has no arguments.
     */
    var walletType: Int = 1
    /**
     * Filled by onCardsResult with addAll, so refreshContent must replace it before loading, or a
     * reload would list each card twice.
     */
    private var cards = arrayListOf<CcAccount>()
    /**
     * Filled the same way by onOneClickAccountsResult and read by showOneClickAccounts.
     */
    private var oneClickAccounts = arrayListOf<ResAccountOneClick>()
    /**
     * Profile result stored by onVirtualAccountResult; it stays null until the first successful
     * load.
     */
    private var virtualAccount: ResUserDetail? = null
    /**
     * Shown by checkEmailThen and dismissed by onEmailCheckResult once the profile request ends in
     * ERROR or SUCCESS.
     */
    val loadingDialog = LoadingDialog.instance

    /**
     * Pairs a saved card from the server with the display model showCards derives for it, so the
     * row and its delete action receive both.
     */
    data class WrapCard(
        val resCCAccount: CcAccount,
        val cardModel: CardModel
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * Bundle.getInt returns 0 when the key is absent, and 0 matches no branch in
         * refreshContent. With no arguments at all, walletType keeps its initial 1.
         */
        arguments?.let {
            walletType = it.getInt(ARG_TYPE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_wallet, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes both view models to this fragment, so they are not
        // shared with the host activity. Both assignments must come before refreshContent, which
        // reads these lateinit fields.
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)

        refreshContent()

        // The button's label is set per wallet type in refreshContent; single-click wrapping keeps
        // repeated taps from firing TopUpOrOneClickAction more than once per click window.
        requireView().findViewById<Button>(R.id.btnAddCard)
            .setSingleClickListener(TopUpOrOneClickAction(this))
    }


    /**
     * Rebuilds the list from scratch: it clears the rows and stored data, sets the button label,
     * then observes the source for walletType with this fragment as lifecycle owner. Rows appear
     * only when the matching result handler sees SUCCESS and invokes the show callback.
     * onActivityResult also calls it after a successful add-card or one-click return.
     */
    fun refreshContent() {
        requireView().findViewById<LinearLayout>(R.id.listCard).removeAllViews()
        cards = arrayListOf()
        oneClickAccounts = arrayListOf()

        when (walletType) {
            1 -> {
                requireView().findViewById<Button>(R.id.btnAddCard).text = getString(R.string.lbl_top_up)
                // onVirtualAccountResult returns a handler lambda, which is then applied to each
                // emitted response; showVirtualAccounts runs only on SUCCESS with non-null data.
                getMainViewModel().getProfileLiveData().observe(this, { res ->
                    onVirtualAccountResult(this, this::showVirtualAccounts)(res)
                })
            }
            2 -> {
                // Types 2 and 3 load the same saved-card list; showCards splits it by card type
                // afterwards.
                requireView().findViewById<Button>(R.id.btnAddCard).text = getString(R.string.lbl_add_card)
                // CREDIT
                loadSavedCards { showCards() }
            }
            3 -> {
                requireView().findViewById<Button>(R.id.btnAddCard).text = getString(R.string.lbl_add_card)
                // DEBIT
                loadSavedCards { showCards() }
            }
            4 -> {
                // One-click accounts come from paymentViewModel.getTransactionHistory and are
                // handled by onOneClickAccountsResult.
                requireView().findViewById<Button>(R.id.btnAddCard).text = getString(R.string.lbl_add_card)
                // OneClick BCA
                paymentViewModel.getTransactionHistory().observe(this, { res ->
                    onOneClickAccountsResult(this, this::showOneClickAccounts)(res)
                })
            }
            else -> {
            }
        }
    }

    /**
     * Draws one row per entry in the profile's virtualAccounts, showing the cardBayarind half of
     * the row and hiding the card half. Every row shows the same profile phone number with that
     * entry's balance formatted with "Rp". A null profile or null list leaves the container empty,
     * and unlike the other show methods no empty state is shown.
     */
    private fun showVirtualAccounts() {
        requireView().findViewById<LinearLayout>(R.id.listCard).removeAllViews()

        virtualAccount?.run {
            virtualAccounts?.forEach { va ->
                val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Inflating against the list with attachToRoot false gives the row the parent's
                // layout params; addView below attaches it.
                val row = inflater.inflate(R.layout.row_card_wallet, requireView().findViewById<LinearLayout>(R.id.listCard), false)

                val cardBayarind = row.findViewById<CardView>(R.id.cardBayarind)
                val cardCCDebit = row.findViewById<CardView>(R.id.cardCCDebit)
                val textPhoneNumber = row.findViewById<TextView>(R.id.textPhoneNumber)
                val txvBalance = row.findViewById<TextView>(R.id.txvBalance)

                cardBayarind.visibility = VISIBLE
                cardCCDebit.visibility = GONE
                textPhoneNumber.text = this.noHp
                txvBalance.text = va.balance.formatPrice("Rp")

                requireView().findViewById<LinearLayout>(R.id.listCard).addView(row)
            }
        }
    }

    /**
     * Builds a display model for each stored card and keeps the cards matching this tab's type. It
     * then inflates one row per kept card, and shows the empty state if none remain.
     */
    private fun showCards() {
        val availableCards = arrayListOf<WrapCard>()
        cards.forEach { res ->
            val cardNumber = res.cardNumber
            var modelCard = CardModel()

            try {
                // The first six characters of the number are the key looked up in bank.json.
                val cardPrefix = cardNumber.substring(0, 6)

                // The asset is read and parsed again for every card in the loop.
                val obj = JSONObject(readAssetJson("bank.json"))

                // For a prefix missing from the asset, getJSONObject throws JSONException. The
                // catch below swallows it and leaves modelCard with only its initial values, so
                // such a card is kept only on tab 2.
                if (obj.getJSONObject(cardPrefix) != null) {
                    val jsonCard = obj.getJSONObject(cardPrefix).getString("sub_card_type1")
                    // Only the uppercased value picks cardModel; any other value leaves it unset.
                    when (jsonCard.toUpperCase()) {
                        "DEBIT" -> {
                            modelCard.cardModel = "DEBIT_CARD"
                        }
                        "CREDIT" -> {
                            modelCard.cardModel = "CREDIT_CARD"
                        }
                        else -> {
                        }
                    }
                    // cardType keeps the asset's own casing, so the filter after the try matches
                    // only an exact "DEBIT" or "CREDIT".
                    modelCard.cardType = obj.getJSONObject(cardPrefix).getString("sub_card_type1")

                    modelCard.bankName = obj.getJSONObject(cardPrefix).getString("bank_name")
                    // bank logo by BankCode ordinal
                    modelCard.bankIcon = when (BankCode.fromBankId(obj.getJSONObject(cardPrefix).getString("bank_id")).ordinal) {
                            // These ordinals share the generic unknown drawable. Several ordinals
                            // below also share one drawable; for example 14, 15, 41 and 45 all map
                            // to ic_bank_bni.
                            0, 5, 10, 27, 30, 32, 34, 35, 38, 46 -> R.drawable.bt_ic_unknown
                            1 -> R.drawable.ic_bank_aeon
                            2 -> R.drawable.ic_bank_americanexpress
                            3 -> R.drawable.ic_bank_dbs
                            4 -> R.drawable.ic_bank_arthagraha
                            6, 48 -> R.drawable.ic_bank_bukopin
                            7, 50 -> R.drawable.ic_bank_bca
                            8, 43 -> R.drawable.ic_bank_cimb
                            9, 39, 51 -> R.drawable.ic_bank_danamon
                            11, 42 -> R.drawable.ic_bank_mandiri
                            12 -> R.drawable.ic_bank_mega
                            13, 53 -> R.drawable.ic_bank_mnc
                            14, 15, 41, 45 -> R.drawable.ic_bank_bni
                            16 -> R.drawable.ic_bank_ocbc
                            17 -> R.drawable.ic_bank_bankofchina
                            18 -> R.drawable.ic_bank_panin
                            19 -> R.drawable.ic_bank_permata_
                            20 -> R.drawable.ic_bank_qnb_
                            21, 44 -> R.drawable.ic_bank_bri
                            22 -> R.drawable.ic_bank_btn
                            23 -> R.drawable.ic_bank_jenius
                            24 -> R.drawable.ic_bank_uob
                            25, 40, 52 -> R.drawable.ic_bank_citibank
                            26 -> R.drawable.ic_bank_hsbc
                            28 -> R.drawable.bank_ekonomi
                            29 -> R.drawable.bank_icbc
                            31 -> R.drawable.bank_nusantara_parahyangan
                            33 -> R.drawable.ic_bank_sinarmas
                            36 -> R.drawable.ic_bank_shinhan
                            37 -> R.drawable.bank_standard
                            47, 49 -> R.drawable.ic_bank_nobu
                            54 -> R.drawable.ic_bank_commonwealthbank
                            55 -> R.drawable.artajasa
                            else -> throw NoWhenBranchMatchedException()
                        }
                    // issuer logo by CardType ordinal of the full card number
                    modelCard.issuerIcon = when (CardType.fromCardNumber(cardNumber).ordinal) {
                        // CardType is derived from the whole number rather than the six-character
                        // prefix; ordinal 0 gets the unknown drawable.
                        0 -> R.drawable.bt_ic_unknown
                        1 -> R.drawable.ic_bank_visa
                        2 -> R.drawable.ic_bank_mastercard
                        3 -> R.drawable.ic_bank_americanexpress
                        4 -> R.drawable.ic_bank_jcb
                        5 -> R.drawable.gpn
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // background card

                    when (BankCode.fromBankId(obj.getJSONObject(cardPrefix).getString("bank_id")).ordinal) {
                        // Only the ordinals listed here set a background. Every other bank keeps
                        // CardModel's initial backgroundCard, which the row code compares against
                        // ic_card_default to choose text colours.
                        7, 11, 21, 44, 50 -> {
                            modelCard.backgroundCard = R.drawable.ic_card_blue
                        }
                        8, 16, 24, 43 -> {
                            modelCard.backgroundCard = R.drawable.ic_card_red
                        }
                        22 -> {
                            modelCard.backgroundCard = R.drawable.ic_card_gold
                        }
                        23 -> {
                            modelCard.backgroundCard = R.drawable.ic_card_orange
                        }
                        41, 45 -> {
                            modelCard.backgroundCard = R.drawable.ic_card_hijau
                        }
                    }
                }
            } catch (ex: JSONException) {
            }

            // Type 3 keeps debit cards; every other type that reaches here keeps credit cards.
            val globalCardType = if (walletType == 3){"DEBIT"} else {"CREDIT"}
            // Worked cases: on tab 3, a card whose asset entry reads "DEBIT" is kept and a card
            // with an unknown prefix (blank cardType) is dropped. On tab 2, that same unknown card
            // is kept alongside exact "CREDIT" matches.
            if (modelCard.cardType.isNullOrBlank()) {
                if (walletType == 2) {
                    availableCards.add(WrapCard(res, modelCard))
                }
            } else if (modelCard.cardType == globalCardType){
                availableCards.add(WrapCard(res, modelCard))
            }
        }

        // Existing rows are dropped so that only this pass's kept cards are shown.
        requireView().findViewById<LinearLayout>(R.id.listCard).removeAllViews()
        availableCards.forEach { wrapCard ->
            val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val row = inflater.inflate(R.layout.row_card_wallet, requireView().findViewById<LinearLayout>(R.id.listCard), false)

            val cardBayarind = row.findViewById<CardView>(R.id.cardBayarind)
            val cardCCDebit = row.findViewById<CardView>(R.id.cardCCDebit)
            val imgLogoCC = row.findViewById<ImageView>(R.id.imgLogoCC)
            val textCardNumber = row.findViewById<TextView>(R.id.textCardNumber)
            val vExpireDate = row.findViewById<TextView>(R.id.vExpireDate)
            val txvCardNamer = row.findViewById<TextView>(R.id.txvCardName)
            val txvValid = row.findViewById<TextView>(R.id.txvValid)
            val txvThru = row.findViewById<TextView>(R.id.txvThru)
            val lnyDelete = row.findViewById<LinearLayout>(R.id.lnyDelete)
            val txvDlelete = row.findViewById<TextView>(R.id.txvDelete)
            val imgIssuer = row.findViewById<ImageView>(R.id.imgIssuer)
            val backgroundCard = row.findViewById<ImageView>(R.id.cardBackground)


            // Rows on the default background get black text and a primary-coloured delete circle
            // with white text. All other backgrounds get white text and a white delete circle with
            // black text.
            if (wrapCard.cardModel.backgroundCard == R.drawable.ic_card_default){
                textCardNumber.setTextColor(Color.parseColor("#000000"))
                vExpireDate.setTextColor(Color.parseColor("#000000"))
                txvCardNamer.setTextColor(Color.parseColor("#000000"))
                txvThru.setTextColor(Color.parseColor("#000000"))
                txvValid.setTextColor(Color.parseColor("#000000"))
                lnyDelete.setBackgroundResource(R.drawable.circle_primary_50)
                txvDlelete.setTextColor(Color.parseColor("#ffffff"))
            }
            else{
                textCardNumber.setTextColor(Color.parseColor("#ffffff"))
                vExpireDate.setTextColor(Color.parseColor("#ffffff"))
                txvCardNamer.setTextColor(Color.parseColor("#ffffff"))
                txvThru.setTextColor(Color.parseColor("#ffffff"))
                txvValid.setTextColor(Color.parseColor("#ffffff"))
                lnyDelete.setBackgroundResource(R.drawable.bg_circle_white)
                txvDlelete.setTextColor(Color.parseColor("#000000"))
            }

            cardBayarind.visibility = GONE
            cardCCDebit.visibility = VISIBLE

            imgLogoCC.setImageResource(wrapCard.cardModel.bankIcon)
            var cardNumber = wrapCard.resCCAccount.cardNumber
            // If masking throws, the raw number is shown instead.
            cardNumber = try {
                cardNumber.getMaskedCardNumber()
            } catch (e: Exception) {
                cardNumber
            }

            textCardNumber.text = cardNumber
            // Builds "month/year" and shortens a four-character year to its last two characters;
            // for example, year "2027" becomes "27".
            vExpireDate.text = StringBuilder().apply {
                append("${wrapCard.resCCAccount.expiredDate?.getMonthNumber()}")
                append("/")
                append("${wrapCard.resCCAccount.expiredDate?.getYear()?.let {
                    if (it.length == 4) {
                        it.substring(2, 4)
                    } else it}}")
            }.toString()
            txvCardNamer.text = wrapCard.resCCAccount.cardName

            imgIssuer.setImageResource(wrapCard.cardModel.issuerIcon)
            backgroundCard.setImageResource(wrapCard.cardModel.backgroundCard)

            // The delete circle opens a confirmation through ConfirmDeleteCardAction, which
            // carries both the server record and the display model.
            lnyDelete.setSingleClickListener(ConfirmDeleteCardAction(this,wrapCard))
            // Tapping the card itself only logs, through onCardClicked.
            cardCCDebit.setOnClickListener{
                onCardClicked(it)
            }

            requireView().findViewById<LinearLayout>(R.id.listCard).addView(row)
        }

        // Checked after the loop, so a list that was entirely filtered out also shows the empty
        // state.
        if (availableCards.isEmpty()) showEmptyState()
    }

    /**
     * Renders each one-click account with fixed drawables and white text. The chip and the
     * valid-thru block are hidden, so no expiry is shown, and the name line shows the account's
     * maxLimit instead.
     */
    private fun showOneClickAccounts() {
        requireView().findViewById<LinearLayout>(R.id.listCard).removeAllViews()

        oneClickAccounts.forEach { account ->
            val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val row = inflater.inflate(R.layout.row_card_wallet, requireView().findViewById<LinearLayout>(R.id.listCard), false)

            val cardBayarind = row.findViewById<CardView>(R.id.cardBayarind)
            val cardCCDebit = row.findViewById<CardView>(R.id.cardCCDebit)
            val imgLogoCC = row.findViewById<ImageView>(R.id.imgLogoCC)
            val textCardNumber = row.findViewById<TextView>(R.id.textCardNumber)
            val vExpireDate = row.findViewById<TextView>(R.id.vExpireDate)
            val txvCardNamer = row.findViewById<TextView>(R.id.txvCardName)
            val txvValid = row.findViewById<TextView>(R.id.txvValid)
            val txvThru = row.findViewById<TextView>(R.id.txvThru)
            val imgIssuer = row.findViewById<ImageView>(R.id.imgIssuer)
            val backgroundCard = row.findViewById<ImageView>(R.id.cardBackground)
            val imgChip = row.findViewById<ImageView>(R.id.imgChip)
            val lnyValidThru = row.findViewById<LinearLayout>(R.id.lnyValidThru)
            val lnyDelete = row.findViewById<LinearLayout>(R.id.lnyDelete)
            val txvDlelete2 = row.findViewById<TextView>(R.id.txvDelete)


            cardBayarind.visibility = GONE
            cardCCDebit.visibility = VISIBLE
            imgChip.visibility = GONE
            lnyValidThru.visibility = GONE

            // If masking throws, cardNumber keeps the unmasked credentialNumber; a null
            // credentialNumber sets null text.
            var cardNumber = account.credentialNumber
            try {
                cardNumber = cardNumber?.getMaskedCardNumber()
            } catch (e: Exception) {
            }

            imgLogoCC.setImageResource(R.drawable.ic_bank_bca)

            imgIssuer.setImageResource(R.drawable.oneklik_logo)

            backgroundCard.setImageResource(R.drawable.ic_card_bca_oneklik)
            textCardNumber.setText(cardNumber)
            // Produces "Limit " followed by maxLimit formatted with "Rp".
            txvCardNamer.setText("Limit ${account.maxLimit.formatPrice("Rp")}")

            textCardNumber.setTextColor(Color.parseColor("#ffffff"))
            vExpireDate.setTextColor(Color.parseColor("#ffffff"))
            txvCardNamer.setTextColor(Color.parseColor("#ffffff"))
            txvThru.setTextColor(Color.parseColor("#ffffff"))
            txvValid.setTextColor(Color.parseColor("#ffffff"))

            // Delete goes through ShowDeleteCardConfirmAction, a different action from the one on
            // card rows, carrying the one-click account.
            lnyDelete.setSingleClickListener(ShowDeleteCardConfirmAction(this,account))

            requireView().findViewById<LinearLayout>(R.id.listCard).addView(row)
        }

        if (oneClickAccounts.isEmpty()) showEmptyState()
    }

    /**
     * Builds a fresh CreditCardListResource on each call from the payment view model's account
     * repository and its executors. Its LiveData is observed with this fragment as owner and
     * handled by onCardsResult, which runs callback after storing the cards.
     */
    private fun loadSavedCards(callback: () -> Unit) {
        val repository = paymentViewModel.accountRepository
        CreditCardListResource(repository, repository.appExecutors).liveData.observe(this, { res ->
            onCardsResult(this, callback)(res)
        })
    }

    /**
     * When both the redirect URL and the redirect data are present, it shows an info dialog and
     * launches CCPaymentActivity for a result, which onActivityResult then handles. If either
     * value is null, nothing happens.
     */
    val ccPaymentCallback: (ResPaymentCreditCard) -> Unit = { res ->
        val redirectUrl = res.redirectURL
        val redirectData = res.redirectData
        if (redirectUrl != null && redirectData != null) {
            showFragmentInfoDialog()
            CCPaymentActivity.startFromFragment(this, redirectUrl, redirectData)
        }
    }

    /**
     * Handles returns from the two activities this fragment starts, matched by their request
     * codes; other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CCPaymentActivity.getActivityRequestCode()) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The result must carry a serializable extra "data" of type CCPaymentResponse.
                    // Only status "00" shows the success dialog and reloads the list; RESULT_OK
                    // with a null intent does nothing.
                    val response = data.getSerializableExtra("data") as CCPaymentActivity.CCPaymentResponse
                    if (response.status == "00") {
                        val title = getString(R.string.lbl_success)
                        val message = getString(R.string.info_success_add_cc)

                        showFragmentAccentDialog(title, message)
                        refreshContent()
                    } else {
                        val title = getString(R.string.lbl_opps_sorry)
                        val message = getString(R.string.info_error_add_cc)
                        showFragmentDialogWithDefaults(title, message)
                    }
                }
            } else {
                // Any result other than RESULT_OK, including a cancel, shows the add-card error
                // dialog.
                val title = getString(R.string.lbl_opps)
                val message = getString(R.string.info_error_add_cc)
                showFragmentDialogWithDefaults(title, message)
            }
        } else if (requestCode == BCAOneClickActivity.getRequestCode()){
            // Only RESULT_OK reloads; other results leave the list as it was.
            if (resultCode == RESULT_OK) {
                refreshContent()
            }
        }
    }

    /**
     * No-op passed as the info dialog's callback, so confirming the missing-email dialog does
     * nothing further.
     */
    private object EmptyCallback : () -> Unit {
        override fun invoke() {}
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int) =
            WalletFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TYPE, type)
                }
            }

        /**
         * Shows the loading dialog, then observes the profile; the given callback runs only when
         * the profile loads with a non-blank email. LOADING emissions fall into the else branch of
         * onEmailCheckResult, so the dialog stays up until a final status arrives.
         */
        @JvmStatic
        fun checkEmailThen(fragment: WalletFragment, callback: () -> Unit) {
            fragment.loadingDialog.show(fragment.childFragmentManager, "WALLET_FRAGMENT")
            fragment.getMainViewModel().getProfileLiveData().observe(fragment, {
                onEmailCheckResult(fragment, callback)(it)
            })
        }

        /**
         * Curried handler: calling it with the fragment and callback returns the function the
         * observer applies to each response. SUCCESS with null data stops after hiding the loader,
         * which skips the callback and the rows. A null response matches no branch.
         */
        private fun onCardsResult(fragment: WalletFragment, callback: () -> Unit): (ApiResponse2<*>?) -> Unit = { res ->
            when (res?.status) {
                Status2.LOADING -> {
                    fragment.setLoading(true)
                }
                Status2.ERROR -> {
                    fragment.setLoading(false)
                    fragment.showErrorState()
                }
                Status2.SUCCESS -> {
                    fragment.setLoading(false)
                    // Unchecked cast, which relies on the resource emitting a list of CcAccount.
                    val result = res?.data as List<CcAccount>?
                    result?.let {
                        // addAll appends, relying on refreshContent having reset cards beforehand.
                        fragment.cards.addAll(it)

                        callback.invoke()
                    }
                }
                else -> {
                }
            }
        }

        /**
         * Same LOADING, ERROR and SUCCESS handling as onCardsResult, but it appends to
         * oneClickAccounts before running the show callback.
         */
        private fun onOneClickAccountsResult(fragment: WalletFragment, callback: () -> Unit): (ApiResponse2<*>?) -> Unit = { res ->
            when (res?.status) {
                Status2.LOADING -> {
                    fragment.setLoading(true)
                }
                Status2.ERROR -> {
                    fragment.setLoading(false)
                    fragment.showErrorState()
                }
                Status2.SUCCESS -> {
                    fragment.setLoading(false)
                    val result = res?.data as List<ResAccountOneClick>?
                    result?.let {
                        fragment.oneClickAccounts.addAll(it)

                        callback.invoke()
                    }
                }
                else -> {
                }
            }
        }

        /**
         * Same pattern again, except that SUCCESS replaces virtualAccount rather than appending.
         */
        private fun onVirtualAccountResult(fragment: WalletFragment, callback: () -> Unit): (ApiResponse2<*>?) -> Unit = { res ->
            when (res?.status) {
                Status2.LOADING -> {
                    fragment.setLoading(true)
                }
                Status2.ERROR -> {
                    fragment.setLoading(false)
                    fragment.showErrorState()
                }
                Status2.SUCCESS -> {
                    fragment.setLoading(false)
                    val result = res?.data as ResUserDetail?
                    result?.let {
                        fragment.virtualAccount = it
                        callback.invoke()
                    }
                }
                else -> {
                }
            }
        }

        /**
         * Unlike the list handlers, it drives the loading dialog rather than the in-page
         * containers, and it ignores LOADING.
         */
        private fun onEmailCheckResult(fragment: WalletFragment, callback: () -> Unit): (ApiResponse2<*>?) -> Unit = { res ->
            when (res?.status) {
                Status2.ERROR -> {
                    fragment.loadingDialog.dismiss()
                    val title = fragment.getString(R.string.lbl_opps)
                    // A missing error message leaves the dialog body empty.
                    fragment.showFragmentDialogWithDefaults(title, res?.getErrorMessage() ?: "")
                }
                Status2.SUCCESS -> {
                    fragment.loadingDialog.dismiss()
                    val result = res?.data as ResUserDetail?
                    result?.let {
                        // A null or blank email ends the flow at the info dialog, and callback is
                        // not invoked on that path.
                        if (it.email.isNullOrBlank()) {
                            val fragmentManager = fragment.childFragmentManager
                            val title = fragment.getString(R.string.lbl_need_email)
                            val message = fragment.getString(R.string.info_error_email_empty)
                            val buttonText = fragment.getString(R.string.lbl_oke)
                            val dialog = InfoDialogFragment()
                            dialog.title = title
                            dialog.description = message
                            dialog.callback = EmptyCallback
                            dialog.buttonText = buttonText
                            dialog.show(fragmentManager, "InfoDialog")
                        } else {
                            callback.invoke()
                        }
                    }
                }
                else -> {
                }
            }
        }

        /**
         * Tap handler for card rows; it only writes a debug log.
         */
        @JvmStatic
        fun onCardClicked(it: View) {
            Timber.d("cclick")
        }
    }

    /**
     * Reads the lateinit field, so it throws if called before onActivityCreated.
     */
    fun getMainViewModel(): MainViewModel {
        return mainViewModel
    }

    /**
     * The error state hides every other container, including the add-card area.
     */
    private fun showErrorState() {
        requireView().findViewById<LinearLayout>(R.id.emptyData).visibility = GONE
        requireView().findViewById<LinearLayout>(R.id.loading).visibility = GONE
        requireView().findViewById<LinearLayout>(R.id.contentCard).visibility = GONE
        requireView().findViewById<LinearLayout>(R.id.error).visibility = VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lytAddCard).visibility = GONE
    }

    /**
     * The empty state keeps the add-card area visible while hiding the card content.
     */
    private fun showEmptyState() {
        requireView().findViewById<LinearLayout>(R.id.emptyData).visibility = VISIBLE
        requireView().findViewById<LinearLayout>(R.id.loading).visibility = GONE
        requireView().findViewById<LinearLayout>(R.id.contentCard).visibility = GONE
        requireView().findViewById<LinearLayout>(R.id.error).visibility = GONE
        requireView().findViewById<LinearLayout>(R.id.lytAddCard).visibility = VISIBLE
    }

    /**
     * Either way, emptyData and error are hidden; true shows only the loader, while false shows
     * the content and add-card area. A later showErrorState or showEmptyState call overrides this.
     */
    private fun setLoading(state: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.emptyData).visibility = GONE
        requireView().findViewById<LinearLayout>(R.id.error).visibility = GONE
        if (state) {
            requireView().findViewById<LinearLayout>(R.id.loading).visibility = VISIBLE
            requireView().findViewById<LinearLayout>(R.id.contentCard).visibility = GONE
            requireView().findViewById<LinearLayout>(R.id.lytAddCard).visibility = GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.loading).visibility = GONE
            requireView().findViewById<LinearLayout>(R.id.contentCard).visibility = VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lytAddCard).visibility = VISIBLE
        }
    }
}
