/*
 * An activity screen for buying an online game voucher: it loads the product list for one game,
 * lets the user pick a product and enter IDs, shows a confirm page, and then opens a payment
 * dialog. Products arrive through GameOnlineLoader's LiveData into onGamesLoaded, which fills
 * gameList, the same list GamesAdapter draws as a three-column grid. The list and the confirm page
 * share one layout, and the vDetail visibility decides which is showing. Next and Back both read
 * that state. The Next button's alpha (1 for active) and its label pick between "go to confirm"
 * and "pay", so those two view properties act as shared state with the other helpers built in
 * onCreate.
 */
package net.velrolia.ewallet.ui.ppob

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import net.velrolia.ewallet.R
import n.c.a.x.ppob.ZoneIdTextWatcher
import n.c.a.x.ppob.PpobViewModel
import n.c.a.x.ppob.ProductDetailAction
import n.c.a.x.ppob.CustomerIdTextWatcher
import app.util.ViewIds
import app.core.SessionManager
import app.net.model.ApiResponse2
import app.network.request.ReqPaymentPpob
import app.model.response.ResDetailProductPpob
import app.model.response.ResListProductPpob
import app.util.formatPrice
import app.util.getProductIcon
import net.velrolia.ewallet.lib.view.BayarindLoading
import net.velrolia.ewallet.lib.view.ShadowView
import app.model.GameProduct
import app.ewallet.repository.GameOnlineLoader
import app.ui.LockScreenActivity
import net.velrolia.ewallet.ui.dialog.PaymentDialog
import net.velrolia.ewallet.ui.more.WebViewActivity
import timber.log.Timber

/**
 * Extends LockScreenActivity and is started with a "games" extra. The customer and price fields
 * below are public so that objects built here and clearGames can read and reset them.
 */
class GamesFragment : LockScreenActivity() {

    /**
     * Comes from the launching intent, and supplies the toolbar title, the product code for
     * loading and payment, and the slug choice.
     */
    lateinit var games: GameProduct
    lateinit var viewModel: PpobViewModel
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Owned by this screen and handed to GamesAdapter by reference, so adding to it and then
     * notifying the adapter is enough to refresh the grid.
     */
    var gameList: ArrayList<ResDetailProductPpob> = arrayListOf()
    lateinit var gamesAdapter: GamesAdapter
    /**
     * The selection and pricing state read by onNextClick and showConfirmPage. In the shown code
     * these are written only by clearGames, which resets them to empty and zero.
     */
    var customerId = ""
    var productName = ""
    var originalPrice = 0.0
    var totalPrice = 0.0
    var adminFee = 0.0
    /**
     * Read once when the activity object is built, from the session's noHp. It is later sent in
     * the payment request alongside a second fresh read of the same property.
     */
    private val deviceId = SessionManager.getInstance().noHp
    /**
     * Stays empty when the product code matches none of the when branches, because that when has
     * no else.
     */
    private var urlSlug = ""

    /**
     * Reused across presses. Each purchase event overwrites the same three keys before logging.
     */
    private val eventParams = Bundle()

    /**
     * Logs a screen view, reads the product, and sets the start state: progress, cancel buttons,
     * ID row and shadow hidden. It then wires the list, inputs and buttons, chooses the redeem
     * slug, and finally begins observing the product loader.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_games)
        firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Games")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Games Class")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        // A missing or differently typed extra makes this cast throw, so the screen cannot open
        // without a GameProduct.
        games = intent.getSerializableExtra("games") as GameProduct

        viewModel = ViewModelProviders.of(this).get(PpobViewModel::class.java)

        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener(::onToolbarNavigationClick)
        findViewById<Toolbar>(ViewIds.vToolbar).title = games.gameName

        findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.GONE
        findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE
        findViewById<AppCompatImageView>(ViewIds.vBtnCancelZone).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.lytId).visibility = View.GONE
        findViewById<ShadowView>(ViewIds.vShadow).visibility = View.GONE
        // Three columns per row. The adapter is attached below, after its click action has been
        // built around this activity.
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = GridLayoutManager(this, 3)
        gamesAdapter = GamesAdapter(gameList, ProductDetailAction(this))
        findViewById<AppCompatButton>(ViewIds.btnNext).setOnClickListener(::onNextClick)
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = gamesAdapter

        // Both watchers get this activity. The cancel icons hidden above and the Next alpha are
        // the views they can reach through it.
        findViewById<AppCompatEditText>(ViewIds.vIdPelanggan).addTextChangedListener(CustomerIdTextWatcher(this))
        findViewById<AppCompatEditText>(ViewIds.vIdZone).addTextChangedListener(ZoneIdTextWatcher(this))
        findViewById<AppCompatImageView>(ViewIds.vBtnCancel).setOnClickListener(::clearCustomerId)
        findViewById<AppCompatImageView>(ViewIds.vBtnCancelZone).setOnClickListener(::clearZoneId)
        // Slug of the redeem instructions page for this product
        when (games.productCode) {
            "ITUNES" -> {
                urlSlug = "itunes"
            }
            "BATTLENET" -> {
                urlSlug = "battlenet"
            }
            "PLAYSTATION" -> {
                urlSlug = "playstation"
            }
            "UNIPIN" -> {
                urlSlug = "unipin"
            }
            "GEMSCOOL" -> {
                urlSlug = "gemscool"
            }
            "GOOGLEPLAY" -> {
                // Three product codes share this slug. Those same three also swap the redeem
                // description and the button label for the store-specific strings.
                urlSlug = "playstore"
                findViewById<AppCompatTextView>(ViewIds.vDescriptionRedeem).text = getString(R.string.redeem_voucher_playstore)
                findViewById<AppCompatTextView>(ViewIds.btnShow).text = getString(R.string.lbl_show_more)
            }
            "LYTO" -> {
                urlSlug = "lyto"
            }
            "PUBG" -> {
                urlSlug = "playstore"
                findViewById<AppCompatTextView>(ViewIds.vDescriptionRedeem).text = getString(R.string.redeem_voucher_playstore)
                findViewById<AppCompatTextView>(ViewIds.btnShow).text = getString(R.string.lbl_show_more)
            }
            "AERIA" -> {
                urlSlug = "aeria"
            }
            "STEAM" -> {
                urlSlug = "steam"
            }
            "TIXID" -> {
                urlSlug = "tixid"
            }
            "MOBILE LEGEND" -> {
                urlSlug = "playstore"
                findViewById<AppCompatTextView>(ViewIds.vDescriptionRedeem).text = getString(R.string.redeem_voucher_playstore)
                findViewById<AppCompatTextView>(ViewIds.btnShow).text = getString(R.string.lbl_show_more)
            }
            "WAVEGAME" -> {
                urlSlug = "wavegame"
            }
            "MEGAXUS" -> {
                urlSlug = "megaxus"
            }
            "GARENA" -> {
                urlSlug = "garena"
            }
        }

        // The label may have been replaced above, but every product opens the same redeem page
        // through the same handler.
        findViewById<AppCompatTextView>(ViewIds.btnShow).setOnClickListener(::onHowToRedeemClick)

        // Observed with this activity as lifecycle owner, so updates arrive only while it is
        // started and stop when it is destroyed.
        val repository = viewModel.ppobRepository
        GameOnlineLoader(repository, games.productCode, repository.appExecutors).liveData
            .observe(this, Observer { onGamesLoaded(it) })
    }

    /**
     * Opens the in-app web view on the instructions page for urlSlug, with a visible toolbar, back
     * enabled and a dynamic title. An empty slug still opens the base path.
     */
    private fun onHowToRedeemClick(v: View) {
        firebaseAnalytics.logEvent("click_how_to_redeem", null)
        Timber.d("redeem")
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", "https://membership-bo.example/#/widget/instructiongames/$urlSlug")
        intent.putExtra("title", getString(R.string.lbl_how_to_redeem))
        intent.putExtra("isHideToolbar", false)
        intent.putExtra("isUseBack", true)
        intent.putExtra("isUseDynamicTitle", true)
        intent.putExtra("reffIdNotif", "")
        startActivity(intent)
        // Must run right after startActivity so the custom enter and exit animations replace the
        // default transition.
        overridePendingTransition(R.anim.enter, R.anim.exit)
    }

    /**
     * Empties the customer ID and dims Next to 0.5. Because onNextClick acts only at alpha 1, Next
     * ignores taps until something restores full alpha.
     */
    private fun clearCustomerId(view: View) {
        findViewById<AppCompatEditText>(ViewIds.vIdPelanggan).setText(null)
        findViewById<AppCompatButton>(ViewIds.btnNext).alpha = .5f
    }

    /**
     * Same as clearCustomerId, but for the zone field.
     */
    private fun clearZoneId(view: View) {
        findViewById<AppCompatEditText>(ViewIds.vIdZone).setText(null)
        findViewById<AppCompatButton>(ViewIds.btnNext).alpha = .5f
    }

    /**
     * Maps each loader state onto showStatus. A null response or an unknown status leaves the
     * screen unchanged.
     */
    private fun onGamesLoaded(response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                // A SUCCESS carrying null data skips the whole block, so the progress view stays
                // in whatever state LOADING left it.
                val responseData = response.data as ResListProductPpob?
                responseData?.let {
                    val products = it.listGameOnline
                    // An empty or null product list counts as an error. The generic error text is
                    // replaced with the not-available message.
                    if (!products.isNullOrEmpty()) {
                        showStatus("success")
                        // Appends to the list rather than replacing it, so every SUCCESS emission
                        // adds its products to whatever is already shown.
                        gameList.addAll(it.listGameOnline)
                        gamesAdapter.notifyDataSetChanged()
                    } else {
                        showStatus("error")
                        findViewById<AppCompatTextView>(ViewIds.vError).text = getString(R.string.product_not_available)
                    }
                }
            }
            ApiResponse2.Status2.LOADING -> showStatus("loading")
            // Shows the error view in all cases, but replaces its text only when the server
            // message is non-empty. Otherwise the layout's existing text stays.
            ApiResponse2.Status2.ERROR -> {
                showStatus("error")
                if (response.message?.isNotEmpty() == true) {
                    findViewById<AppCompatTextView>(ViewIds.vError).text = response.message
                }
            }
            else -> {}
        }
    }

    /**
     * From the confirm page, hides the details and shows progress for 500 ms before restoring the
     * list. Otherwise it leaves the screen the same way as system back.
     */
    private fun onToolbarNavigationClick(v: View) {
        if (findViewById<ConstraintLayout>(ViewIds.vDetail).visibility == View.VISIBLE) {
            findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(ViewIds.vDetail).visibility = View.GONE
            Handler().postDelayed(::showGameListDelayed, 500)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * A two-step button. With label lbl_next it moves to the confirm page, and once
     * showConfirmPage has relabeled it, it starts payment. At alpha below 1 it does nothing.
     */
    private fun onNextClick(v: View) {
        // The exact float comparison works because only the literal values .5f and 1f are meant to
        // be assigned to this alpha.
        if (findViewById<AppCompatButton>(ViewIds.btnNext).alpha == 1f && findViewById<AppCompatButton>(ViewIds.btnNext).text.toString() == getString(R.string.lbl_next)) {
            // Show confirm page
            findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.VISIBLE
            Handler().postDelayed(::showConfirmPage, 250)
        } else if (findViewById<AppCompatButton>(ViewIds.btnNext).alpha == 1f) {
            // Logs the selected product with its total formatted in Rp. For example, totalPrice
            // 45000.0 is logged as whatever formatPrice gives for 45000.0 and "Rp".
            eventParams.putString("ppob_type", "GAME ONLINE")
            eventParams.putString("ppob_value", formatPrice(totalPrice, "Rp"))
            eventParams.putString("ppob_name", productName)
            firebaseAnalytics.logEvent("ppob_product_selected", eventParams)

            // Sends the held customerId, productName, originalPrice, totalPrice and adminFee, plus
            // the game's code and name as named arguments, and the product icon looked up by code.
            PaymentDialog.show(
                this.supportFragmentManager,
                ReqPaymentPpob(
                    "", 0, "", "", deviceId, customerId,
                    productName, originalPrice, totalPrice, adminFee, "", "GAME ONLINE", "",
                    SessionManager.getInstance().noHp, "",
                    buyType = "GAME ONLINE", kodeProduk2 = games.productCode,
                    namaProduk2 = games.gameName
                ), getProductIcon(games.productCode), productName, false
            )
        }
    }

    /**
     * Runs 250 ms after the tap, while the progress view covers the switch. It swaps the grid for
     * the detail panel, shows the chosen name and price, and relabels Next to lbl_confirm so the
     * next tap pays.
     */
    private fun showConfirmPage() {
        findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.GONE
        findViewById<Toolbar>(ViewIds.vToolbar).title = getString(R.string.lbl_confirm_page)
        findViewById<AppCompatButton>(ViewIds.btnNext).text = getString(R.string.lbl_confirm)
        findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
        findViewById<ConstraintLayout>(ViewIds.vDetail).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(ViewIds.vService).text = productName
        findViewById<AppCompatTextView>(ViewIds.vPrice).text = formatPrice(totalPrice, "Rp")
        // A white background while the detail panel is up. The two list-restoring methods switch
        // back to the background color.
        findViewById<ConstraintLayout>(ViewIds.lytUtama).setBackgroundColor(resources.getColor(R.color.white))
    }

    /**
     * Posted by the toolbar navigation path. vDetail was already hidden before posting, so this
     * only restores the list, the title and the lbl_next label that onNextClick tests for.
     */
    private fun showGameListDelayed() {
        findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.GONE
        findViewById<Toolbar>(ViewIds.vToolbar).title = games.gameName
        findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
        findViewById<AppCompatButton>(ViewIds.btnNext).text = getString(R.string.lbl_next)
        findViewById<ConstraintLayout>(ViewIds.lytUtama).setBackgroundColor(resources.getColor(R.color.background))
    }

    /**
     * The system-back counterpart of showGameListDelayed, with identical steps.
     */
    private fun showGameList() {
        findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.GONE
        findViewById<Toolbar>(ViewIds.vToolbar).title = games.gameName
        findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
        findViewById<AppCompatButton>(ViewIds.btnNext).text = getString(R.string.lbl_next)
        findViewById<ConstraintLayout>(ViewIds.lytUtama).setBackgroundColor(resources.getColor(R.color.background))
    }

    /**
     * Switches among progress, grid and error text by key. Each case sets all three views, so no
     * earlier state lingers, and a key outside the three is ignored.
     */
    fun showStatus(status: String) {
        when (status) {
            "success" -> {
                findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.GONE
                findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.vError).visibility = View.GONE
            }
            "error" -> {
                findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.GONE
                findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
                findViewById<AppCompatTextView>(ViewIds.vError).visibility = View.VISIBLE
            }
            "loading" -> {
                findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.VISIBLE
                findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
                findViewById<AppCompatTextView>(ViewIds.vError).visibility = View.GONE
            }
        }
    }

    /**
     * Mirrors onToolbarNavigationClick: from the confirm page it returns to the list after 500 ms,
     * and otherwise it finishes through the default behavior.
     */
    override fun onBackPressed() {
        if (findViewById<ConstraintLayout>(ViewIds.vDetail).visibility == View.VISIBLE) {
            findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(ViewIds.vDetail).visibility = View.GONE
            Handler().postDelayed(::showGameList, 500)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Receives the activity as a parameter instead of using an instance, so it can be called from
     * code that holds a GamesFragment reference.
     */
    companion object {
        /**
         * Forgets the product picked last, so Next stays dimmed until another product checks out.
         */
        fun clearGames(fragment: GamesFragment) {
            fragment.customerId = ""
            fragment.productName = ""
            fragment.originalPrice = 0.0
            fragment.totalPrice = 0.0
            fragment.adminFee = 0.0
            fragment.findViewById<AppCompatButton>(ViewIds.btnNext).alpha = .5f
        }
    }

    /**
     * Draws the product grid from the shared list and tracks a single highlighted card. Taps are
     * reported to the caller's function with the tapped product.
     */
    class GamesAdapter(private val games: ArrayList<ResDetailProductPpob>, private val onItemClick: (ResDetailProductPpob) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * -1 means nothing is highlighted. It is set only by taps.
         */
        private var selectedPosition: Int = -1

        class GamesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameText: TextView = itemView.findViewById(R.id.vName)
            val iconView: ImageView = itemView.findViewById(R.id.vIcon)
            val titleText: TextView = itemView.findViewById(R.id.vTitle)
            val cardView: CardView = itemView.findViewById(R.id.vContent)
            val discountPriceText: TextView = itemView.findViewById(R.id.vDiscountPrice)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_games_voucher, parent, false)

            return GamesViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return games.size
        }

        /**
         * Resets icon, discount text, title and color first, because holders are recycled and
         * could still carry a previous row's discount styling.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val gamesHolder = holder as GamesViewHolder
            val detailGames = games[position]

            var isDiscounted = false

            gamesHolder.iconView.visibility = View.GONE
            gamesHolder.discountPriceText.visibility = View.GONE
            gamesHolder.titleText.visibility = View.VISIBLE

            gamesHolder.nameText.text = formatPrice(detailGames.hargatotal, "Rp")
            gamesHolder.titleText.text = detailGames.namaproduk
            gamesHolder.nameText.setTextColor(Color.parseColor("#000000"))

            // A positive pre-discount price moves to the main text, struck through and colored,
            // while hargatotal moves to the discount text. For example, hargasebelumdiskon 50000
            // and hargatotal 45000 show a struck 50000 above 45000.
            if (detailGames.hargasebelumdiskon != null && detailGames.hargasebelumdiskon!!.toDouble() > 0.0) {
                isDiscounted = true
                gamesHolder.nameText.text = formatPrice(detailGames.hargasebelumdiskon!!.toDouble(), "Rp")
                gamesHolder.nameText.paintFlags = gamesHolder.nameText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                gamesHolder.discountPriceText.visibility = View.VISIBLE
                gamesHolder.discountPriceText.text = formatPrice(detailGames.hargatotal, "Rp")
                gamesHolder.nameText.setTextColor(Color.parseColor("#de3f17"))
            }

            // The else branch clears only the strike-through bit, keeping any other paint flags,
            // so a recycled discounted row loses its line.
            if (isDiscounted) {
                gamesHolder.nameText.paintFlags = gamesHolder.nameText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                gamesHolder.nameText.setTextColor(Color.parseColor("#de3f17"))
            } else {
                gamesHolder.nameText.setTextColor(Color.parseColor("#000000"))
                gamesHolder.nameText.paintFlags = gamesHolder.nameText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }

            // Captures the position at bind time. Because every tap calls notifyDataSetChanged,
            // rows are rebound and pick up fresh positions.
            gamesHolder.itemView.setOnClickListener {
                onItemClick(position)
            }

            // Only the card at selectedPosition gets the selected color. Every other card is
            // explicitly painted white so recycled holders lose an old highlight.
            if (position == selectedPosition) {
                gamesHolder.cardView.setCardBackgroundColor(gamesHolder.itemView.resources.getColor(R.color.blue_selected))
            } else {
                gamesHolder.cardView.setCardBackgroundColor(gamesHolder.itemView.resources.getColor(R.color.white))
            }
        }

        /**
         * Overloads the constructor's onItemClick by parameter type. The Int version stores the
         * index and forwards the product to the function-typed property via invoke.
         */
        private fun onItemClick(index: Int) {
            selectedPosition = index
            val game = games[index]
            onItemClick.invoke(game)

            // Redraws every row so the newly tapped card turns blue and the previous one turns
            // white. For example, tapping 2 then 0 leaves selectedPosition at 0 and repaints row 2
            // white.
            notifyDataSetChanged()
        }
    }

}
